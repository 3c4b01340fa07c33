/*
 * A Gallery subclass that adds no behaviour of its own: its three constructors only hand their
 * arguments to Gallery, so the widget can be made in code or inflated from layout XML.
 */
package com.belralin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home screen's gallery of recent files (hyf_recent_imageview, Gallery01).
 */
public class NewMainGallery extends Gallery
{
	public NewMainGallery(Context context)
	{
		super(context);
	}

	public NewMainGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NewMainGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
