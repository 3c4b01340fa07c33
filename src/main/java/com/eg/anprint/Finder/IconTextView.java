/*
 * Horizontal row with an icon to the left of a text label. Both constructors pass the two views to
 * construct, which pads them and adds icon then text at wrap-content size. The first constructor
 * creates both views itself and sets the text size to 24.
 */
package com.eg.anprint.Finder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconTextView extends LinearLayout {

	/**
	 * TextView.setTextSize reads this value as scaled pixels.
	 */
	private static final float FONT_SIZE = 24;
	private ImageView mIcon;
	private TextView mText;
	private int WRAP = LayoutParams.WRAP_CONTENT;
	
	public IconTextView(Context context, Drawable drawable, String txt)
	{
		super(context);
		
		mIcon = new ImageView(context);
		mIcon.setImageDrawable(drawable);
		
		mText = new TextView(context);
		mText.setText(txt);
		mText.setTextSize(FONT_SIZE);
		construct(mIcon, mText);
	}
	
	public IconTextView(Context context, 
						ImageView icon,
			 			TextView text)
	{
		super(context);
		mIcon = icon;
		mText = text;
		construct(icon, text);
	}
	
	public void construct(ImageView icon,
			 			  TextView text)
	{
		setOrientation(HORIZONTAL);
		icon.setPadding(8, 2, 8, 0);
		text.setPadding(0, 8, 0, 0);
		// The icon is added first so it sits at the left of the horizontal row.
		addView(icon, new LayoutParams(WRAP, WRAP));
		addView(text, new LayoutParams(WRAP, WRAP));
	}
	
	public TextView getText()
	{
		return mText;
	}
	
	public ImageView getIcon()
	{
		return mIcon;
	}
	
	public void setText(String words)
	{
		mText.setText(words);
	}
	
	public void setIcon(Drawable bullet)
	{
		mIcon.setImageDrawable(bullet);
	}
}
