package com.belralin.effect;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Touches on the slide show: a tap steps on (right half) or back (left half), a double tap opens the play menu. */
public class AnimGestureListener extends GestureDetector.SimpleOnGestureListener {
	private AnimView animView;

	public AnimGestureListener(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		animView.isDoubleClick = false;
		animView.singleClick(e);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		animView.isDoubleClick = true;
		animView.doubleClick(e);
		return true;
	}
}
