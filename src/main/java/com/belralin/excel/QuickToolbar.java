/*
 * A LinearLayout that slides vertically by its own height over two seconds when shown or hidden.
 */
package com.belralin.excel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Toolbar that merely slides in to view for temporary use. Call show/hide to
 * slide it in and out of view.
 */
public class QuickToolbar extends LinearLayout {
	public QuickToolbar(Context context) {
		this(context, null);
	}

	public QuickToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bar is made non-focusable, so it does not take focus from other views.
		this.setFocusable(false);
	}

	public void show() {
		fade(VISIBLE, 0.0f, 0.0f, -1.0f, 0.0f);
	}

	public void hide() {
		fade(GONE, 0.0f, 0.0f, 0.0f, -1.0f);
	}

	/**
	 * The values are fractions of the view's own size. show moves from -1.0, one height above,
	 * down to 0, and hide moves from 0 back up to -1.0.
	 */
	private void fade(
						int visibility,
						float fromXValue,
						float toXValue,
						float fromYValue,
						float toYValue) {
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,
				fromXValue,
				TranslateAnimation.RELATIVE_TO_SELF,
				toXValue,
				TranslateAnimation.RELATIVE_TO_SELF,
				fromYValue,
				TranslateAnimation.RELATIVE_TO_SELF,
				toYValue);
		anim.setDuration(2000);
		this.startAnimation(anim);
		// Visibility changes right after the animation starts, so hide sets GONE immediately
		// rather than when the slide ends.
		this.setVisibility(visibility);
	}
}
