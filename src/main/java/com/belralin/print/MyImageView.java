/*
 * An ImageView subclass whose only code passes each of the three standard constructors to
 * ImageView, so it can be created from code or layout XML.
 */
package com.belralin.print;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview page image (id preview_image in preview_print).
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
