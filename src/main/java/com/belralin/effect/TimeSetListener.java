package com.belralin.effect;

import android.view.View;
import android.widget.TextView;

/**
 * One of the intervals in the play menu (its text gives the seconds): auto play waits that long
 * on each slide from the next slide on.
 */
public class TimeSetListener implements View.OnClickListener {
	private AnimView animView;

	public TimeSetListener(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public void onClick(View v) {
		String digits = ((TextView) v).getText().toString().replaceAll("[^0-9]", "");
		if (digits.length() > 0) {
			animView.autoPlayDelay = Integer.parseInt(digits) * 1000;
		}
		if (animView.window != null) {
			animView.window.dismiss();
		}
	}
}
