package com.belralin.effect;

import android.os.Message;

/** Builds the picture of the step before (AnimView.lastAnim) and hands it to the UI thread. */
public class LastAnimThread extends Thread {
	private AnimView animView;

	public LastAnimThread(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public void run() {
		Message msg = animView.mHandler.obtainMessage(AnimView.MSG_CACULATE_LASTPAGE_END);
		msg.obj = animView.makeLastBitmap();
		animView.mHandler.sendMessage(msg);
	}
}
