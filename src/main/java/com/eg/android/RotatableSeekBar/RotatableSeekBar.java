/*
 * Forwards the base class's package-private progress and touch-tracking hooks to one optional
 * listener; each hook does nothing when no listener is set, and the progress hook runs the base
 * refresh before calling out.
 */
package com.eg.android.RotatableSeekBar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RotatableAbsSeekBar that tells a listener about progress changes and touch tracking.
 */
public class RotatableSeekBar extends RotatableAbsSeekBar {

	public interface OnRotatableSeekBarChangeListener {
		void onProgressChanged(RotatableSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(RotatableSeekBar seekBar);

		void onStopTrackingTouch(RotatableSeekBar seekBar);
	}

	private OnRotatableSeekBarChangeListener mOnRotatableSeekBarChangeListener;

	public RotatableSeekBar(Context context) {
		super(context);
	}

	public RotatableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotatableSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any earlier listener; passing null stops all callbacks.
	 */
	public void setOnRotatableSeekBarChangeListener(OnRotatableSeekBarChangeListener l) {
		mOnRotatableSeekBarChangeListener = l;
	}

	@Override
	void onProgressRefresh(float scale, boolean fromUser) {
		// The base refresh runs first, so whatever it changes is done before the listener is
		// called.
		super.onProgressRefresh(scale, fromUser);
		if (mOnRotatableSeekBarChangeListener != null) {
			mOnRotatableSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	void onStartTrackingTouch() {
		// The start and stop hooks add nothing of their own; with no listener they do nothing.
		if (mOnRotatableSeekBarChangeListener != null) {
			mOnRotatableSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	@Override
	void onStopTrackingTouch() {
		if (mOnRotatableSeekBarChangeListener != null) {
			mOnRotatableSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}
}
