/*
 * Toggles repeating slideshow playback. It shows a toast for the state being switched to, flips
 * mpptSlideRepeat, saves it with PPTsettingWrite and closes the popup.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.ToastUtils;

class RepeatSlideClickListener implements View.OnClickListener {
	final HYFDocviewer docviewer;
	RepeatSlideClickListener(HYFDocviewer _docviewer){
		docviewer = _docviewer;
	}
	@Override
	public void onClick(View v) {
		docviewer.hideAllBar();
		// The message is chosen from the value before the flip, so a false flag shows the "open"
		// message.
		if (!docviewer.mscreenView.mpptSlideRepeat) {
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							MResource.getIdByName(
									docviewer.getApplication(), "string",
									"viewer_repeat_slide_open"));
		} else {
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							MResource.getIdByName(
									docviewer.getApplication(), "string",
									"viewer_repeat_slide_close"));
		}
		docviewer.mscreenView.mpptSlideRepeat = !docviewer.mscreenView.mpptSlideRepeat;
		docviewer.mscreenView.PPTsettingWrite();
		docviewer.pop.dismiss();
	}

}
