/*
 * Play button of the read bar: when not already playing, it swaps the play button for a focused
 * pause button. It starts reading with readNextInPage for docType 3 and readNextInPDF otherwise,
 * then sets isPlay and refreshes the bar.
 */
package com.belralin.docviewer;

import android.view.View;

class HYFDocviewer$19 implements View.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$19(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(View v) {
		// A click while already playing does nothing, since isPlay is true.
		if (!docviewer.isPlay) {
			docviewer.mReadbar.playButton.setVisibility(View.GONE);
			docviewer.mReadbar.pauseButton.setVisibility(View.VISIBLE);
			docviewer.mReadbar.pauseButton.requestFocus();
			if (Constant.docType == 3) {
				docviewer.mscreenView.readNextInPage();
			} else {
				docviewer.mscreenView.readNextInPDF();
			}
			docviewer.isPlay = true;
			docviewer.mReadbar.refreshState();
		}
	}
}
