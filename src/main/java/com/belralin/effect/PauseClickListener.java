/*
 * Closes the menu, flips isPause, and on resume posts one message to pick up where the show
 * stopped.
 */
package com.belralin.effect;

import android.view.View;

/** Play menu "pause"/"play": holds the show, or goes on from where it was held. */
public class PauseClickListener implements View.OnClickListener {
	private AnimView animView;

	public PauseClickListener(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public void onClick(View v) {
		animView.window.dismiss();
		animView.isPause = !animView.isPause;
		if (!animView.isPause) {
			// On resume a waiting transition comes first, then the step after a finished
			// transition, else in auto play the next step; pausing sends nothing.
			if (animView.slideAnimWaiting && animView.currentSlideAnim != null) {
				animView.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_SLIDEANIM_START);
			} else if (animView.lastInvalidateBeforeSlideAnim) {
				animView.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_NEXT);
			} else if (animView.isAutoPlay) {
				animView.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_NEXT_ANIM);
			}
		}
	}
}
