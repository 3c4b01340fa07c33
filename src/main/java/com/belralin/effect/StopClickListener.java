/*
 * Closes the menu, then posts MSG_ANIM_STOP, which AnimHandler acts on only while misPptslideAnim
 * is set.
 */
package com.belralin.effect;

import android.view.View;

/** Play menu "stop": ends the show. */
public class StopClickListener implements View.OnClickListener {
	private AnimView animView;

	public StopClickListener(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public void onClick(View v) {
		animView.window.dismiss();
		animView.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_STOP);
	}
}
