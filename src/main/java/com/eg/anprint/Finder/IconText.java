package com.eg.anprint.Finder;

import android.graphics.drawable.Drawable;

/**
 * One row of a file list: icon, shown name, full path and the line under the name.
 */
public class IconText {
	private Drawable mIcon;
	private String mText;
	private String mFullName;
	public String subString;

	public IconText(Drawable icon, String text, String fullName, String subString) {
		mIcon = icon;
		mText = text;
		mFullName = fullName;
		this.subString = subString;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getText() {
		return mText;
	}
}
