/*
 * Vertical seek bar that reads minimum and maximum width and height from the RotatableSeekBarStyle
 * attributes and hands them to the base class's setRect. Both shorter constructors chain into the
 * three-argument one, so every construction path reads these attributes. An unset attribute reads
 * as 0.
 */
package com.belralin.print;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eg.android.RotatableSeekBar.RotatableSeekBar;
import com.belralin.docviewer.MResource;

/**
 * 垂直的SeekBar
 * 
 */
public class vSeekBar extends RotatableSeekBar {


	public vSeekBar(Context context) {
		this(context, null);
	}

	public vSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public vSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				MResource.getIdByNameReArraInt(context, "styleable",
						"RotatableSeekBarStyle"), defStyle, 0);

		int mMinWidth = typedArray.getDimensionPixelSize(
				MResource.getIdByName(context, "styleable",
						"RotatableSeekBarStyle_android_minWidth"), 0);

		int mMaxWidth = typedArray.getDimensionPixelSize(
				MResource.getIdByName(context, "styleable",
						"RotatableSeekBarStyle_android_maxWidth"), 0);

		int mMinHeight = typedArray.getDimensionPixelSize(
				MResource.getIdByName(context, "styleable",
						"RotatableSeekBarStyle_android_minHeight"), 0);

		int mMaxHeight = typedArray.getDimensionPixelSize(
				MResource.getIdByName(context, "styleable",
						"RotatableSeekBarStyle_android_maxHeight"), 0);

		// Recycled once all four values are copied into locals. Nothing reads the array after
		// this.
		typedArray.recycle();

		// The arguments go in the order min width, min height, max width, max height, which
		// differs from the order they were read in.
		setRect(mMinWidth, mMinHeight, mMaxWidth, mMaxHeight);
	}		
}
