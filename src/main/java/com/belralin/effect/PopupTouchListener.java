/*
 * Closes the play menu when a touch lands outside its window.
 */
package com.belralin.effect;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside the play menu closes it. */
public class PopupTouchListener implements View.OnTouchListener {
	private AnimView animView;

	public PopupTouchListener(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			animView.window.dismiss();
			// The outside touch is consumed here; every other touch returns false and is left to
			// the menu's views.
			return true;
		}
		return false;
	}
}
