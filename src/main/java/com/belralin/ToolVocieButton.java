/*
 * Inflates a toolbar layout into this bar and finds its back, pause, play and close image buttons,
 * so callers can attach a click listener to each. hide() runs a half-second fade-out and removes
 * the bar from layout.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belralin.docviewer.MResource;

public class ToolVocieButton extends LinearLayout
{
	protected ImageButton mBack = null;
	public ImageButton mPause = null;
	public ImageButton mPlay = null;
	protected ImageButton mClose = null;
	
	public ToolVocieButton(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with this as root and attach true makes the buttons children of this bar, so
		// the findViewById calls below can find them.
		inflater.inflate(MResource.getIdByName(context, "layout", "wordeditor_vocie_toolbar"), this, true);
		mBack = (ImageButton) findViewById(
				MResource.getIdByName(context, "id", "read_back"));
		mPause = (ImageButton) findViewById(
				MResource.getIdByName(context, "id", "read_pause"));
		mPlay = (ImageButton) findViewById(
				MResource.getIdByName(context, "id", "read_play"));
		mClose = (ImageButton) findViewById(
				MResource.getIdByName(context, "id", "read_close"));
	}
	public void show()
	{
	
	}
	public void hide()
	{
		fade(View.GONE, 1.0f, 0);
	}
	/**
	 * Visibility is set right after the alpha animation starts, not when its 500 ms end.
	 */
	private void fade(int visibility, float startAlpha, float endAlpha) 
	{
		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(500);
		startAnimation(anim);
		setVisibility(visibility);
	}
	
	/**
	 * Each setter checks for null because findViewById returns null when the inflated layout has
	 * no view with that id.
	 */
	public void setOnBackClickListener(OnClickListener listener)
	{
		if (mBack != null)
			mBack.setOnClickListener(listener);
	}
	
	public void setOnPauseClickListener(OnClickListener listener)
	{
		if (mPause != null)
			mPause.setOnClickListener(listener);
	}
	
	public void setOnPlayClickListener(OnClickListener listener)
	{
		if (mPlay != null)
			mPlay.setOnClickListener(listener);
	}

	public void setOnCloseClickListener(OnClickListener listener)
	{
		if (mClose != null)
			mClose.setOnClickListener(listener);
	}

}
