/*
 * A slide-show control bar holding previous, exit and next buttons, inflated from a vertical or
 * horizontal layout chosen at construction. Callers attach click handlers through the three
 * setters. show and hide fade the bar over 500 ms and record the state that isShowing returns, and
 * rotateButton turns the arrow buttons a quarter turn.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class PptSlideBar extends LinearLayout {
	private ImageButton preButton;
	private ImageButton exitButton;
	private ImageButton nextButton;
	Context mContext;
	/**
	 * Tracks only calls to show and hide; visibility changed by any other means is not reflected
	 * here.
	 */
	private boolean isShowing = false;

	public PptSlideBar(Context context, boolean isVertical) {
		super(context);
		mContext = context;

		LayoutInflater inflater;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (isVertical) {
			inflater.inflate(MResource.getIdByName(context, "layout",
					"viwer_ppt_slide_vertical_bar"), this, true);
		} else {
			inflater.inflate(MResource.getIdByName(context, "layout",
					"viwer_ppt_slide_horizontal_bar"), this, true);
		}

		preButton = (ImageButton) findViewById(MResource.getIdByName(context,
				"id", "viewer_ppt_slide_left"));
		exitButton = (ImageButton) findViewById(MResource.getIdByName(context,
				"id", "viewer_ppt_slide_exit"));
		nextButton = (ImageButton) findViewById(MResource.getIdByName(context,
				"id", "viewer_ppt_slide_right"));
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void show() {
		fade(View.VISIBLE, 0.0f, 1.0f);
		isShowing = true;
	}

	public void hide() {
		fade(View.GONE, 1.0f, 0.0f);
		isShowing = false;
	}

	/**
	 * Visibility is applied at once rather than when the 500 ms alpha animation ends.
	 */
	private void fade(int visibility, float startAlpha, float endAlpha) {

		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(500);
		startAnimation(anim);
		setVisibility(visibility);
	}
	
	public void rotateButton()
	{
		 float fromDegrees = 0f;
		 float toDegrees = 90f;  
	     float pivotXValue = 0.5f;  
	     float pivotYValue = 0.5f;  
	     // Pivots of 0.5 relative to each button make it turn 90 degrees about its own centre.
	     // setFillAfter keeps the turned pose after the 500 ms run, and one animation object
	     // drives both buttons.
	     RotateAnimation rAnimation = new RotateAnimation(fromDegrees, toDegrees,  
	        Animation.RELATIVE_TO_SELF , pivotXValue ,  
	        Animation.RELATIVE_TO_SELF, pivotYValue);  
	     rAnimation.setDuration(500);
	     rAnimation.setFillAfter(true);
	     
	     nextButton.startAnimation(rAnimation);
	     preButton.startAnimation(rAnimation);
	}

	public void setOnPPTForwardClickListener(OnClickListener listener) {
		// The null checks cover a layout without the matching id, since findViewById then returns
		// null.
		if (nextButton != null) {
			nextButton.setOnClickListener(listener);
		}
	}

	public void setOnPPTBackwardClickListener(OnClickListener listener) {
		if (preButton != null) {
			preButton.setOnClickListener(listener);
		}
	}

	public void setOnPPTCloseClickListener(OnClickListener listener) {
		if (exitButton != null) {
			exitButton.setOnClickListener(listener);
		}
	}
}
