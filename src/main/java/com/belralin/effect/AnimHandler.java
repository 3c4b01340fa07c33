/*
 * The handler is bound to the main looper, so messages posted by the data, wait and last-picture
 * threads run on the UI thread, where AnimView's drawing happens. Each case reads and sets flags
 * of the one shared AnimView, and the show stops only through MSG_ANIM_STOP, sent here, by the
 * data thread on failure or by the stop menu.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belralin.Logger;
import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;

/** The slide show's messages (AnimView.MSG_*), handled on the UI thread. */
public class AnimHandler extends Handler {
	private AnimView v;

	public AnimHandler(AnimView animView) {
		super(Looper.getMainLooper());
		v = animView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AnimView.MSG_ANIM_NEXT_ANIM:
			// next step: after an element animation in auto play or for a trigger, or when the
			// data thread has the next step ready
			if (v.isPause || !v.misPptslideAnim) {
				break;
			}
			// Once the last step has played, nothing steps further; in auto play the show stops
			// itself after autoPlayDelay milliseconds, for example 5000 after choosing "5" in the
			// menu.
			if (v.isAnimEnd) {
				if (v.isAutoPlay) {
					sendEmptyMessageDelayed(AnimView.MSG_ANIM_STOP, v.autoPlayDelay);
				}
				break;
			}
			v.nextAnim();
			break;
		case AnimView.MSG_ANIM_NEXT_PAGE:
			v.swithSlideAnim(msg.arg1);
			v.invalidate();
			break;
		case AnimView.MSG_ANIM_STOP:
			if (v.misPptslideAnim) {
				v.docviewer.stopPPTSlideAnim();
			}
			break;
		case AnimView.MSG_ANIM_READDATA_FINISH:
			Logger.log(AnimView.TAG, "animation data read: " + v.animPages.size() + " pages");
			break;
		case AnimView.MSG_START_SUB_ANIM:
			((PPTElemAnimEffect) msg.obj).startAnimation();
			break;
		case AnimView.MSG_SHOW_PROGRESSDIALOG:
			// A dialog already showing is kept, so repeated show messages do not stack dialogs.
			if (v.progressDialog == null || !v.progressDialog.isShowing()) {
				v.progressDialog = new OfficeDialog.Builder(v.docviewer)
						.setMessage(MResource.getIdByName(v.docviewer, "string", "please_wait"))
						.setShowProgress(true).show();
			}
			break;
		case AnimView.MSG_DISMISS_PROGRESSDIALOG:
			if (v.progressDialog != null) {
				v.progressDialog.dismiss();
				// Cleared so that the next show message builds a fresh dialog.
				v.progressDialog = null;
			}
			break;
		case AnimView.MSG_CACULATE_LASTPAGE_END:
			// the picture of the step before is ready (LastAnimThread)
			if (msg.obj != null && v.misPptslideAnim) {
				// The previous step's picture becomes the base; the effect is dropped and isMaked
				// cleared so the step ahead must be remade, and a data thread is started only if
				// none runs.
				v.currentBasicBitmap = (Bitmap) msg.obj;
				v.effect = null;
				v.isMaked = false;
				v.foreSeekIndex();
				if (!v.initAnimDataThreadRunning) {
					new InitAnimDataThread(v).start();
				}
			}
			// Redraws even when no picture came back.
			v.invalidate();
			break;
		case AnimView.MSG_ANIM_NEXT:
			// the slide transition has ended and its last frame is drawn
			if (!v.lastInvalidateBeforeSlideAnim) {
				break;
			}
			// Cleared before the checks; if paused it is set again so that PauseClickListener
			// resends MSG_ANIM_NEXT on resume.
			v.lastInvalidateBeforeSlideAnim = false;
			if (v.isPause) {
				v.lastInvalidateBeforeSlideAnim = true;
				break;
			}
			if (v.isAnimEnd) {
				if (v.isAutoPlay) {
					sendEmptyMessageDelayed(AnimView.MSG_ANIM_STOP, v.autoPlayDelay);
				}
			} else if (v.isAutoPlay || v.isSlideTrigger) {
				v.nextAnim();
			}
			break;
		case AnimView.MSG_ANIM_SHOW_PAGENUM:
			v.showPagenumInfo();
			break;
		case AnimView.MSG_ANIM_SLIDEANIM_START:
			// A paused show does not start its transition; PauseClickListener resends this message
			// on resume while slideAnimWaiting is set.
			if (!v.isPause && v.currentSlideAnim != null) {
				v.currentSlideAnim.start();
			}
			break;
		// Message 1999 only logs the element animation type given in arg1.
		case 1999:
			Logger.log(AnimView.TAG, "element animation type " + msg.arg1 + " plays as a fade");
			break;
		}
	}
}
