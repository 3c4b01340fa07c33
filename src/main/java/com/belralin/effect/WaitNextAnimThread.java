package com.belralin.effect;

/**
 * Started (or woken) by AnimView.nextAnim when the next step is not ready yet: waits until the
 * data thread has made it, asks the UI thread to step on, then sleeps until woken again.
 * closeAnimData ends it (waitThreadRunning false, then notify).
 */
public class WaitNextAnimThread extends Thread {
	private AnimView animView;

	public WaitNextAnimThread(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public void run() {
		try {
			while (animView.waitThreadRunning) {
				if (!animView.isMaked) {
					sleep(50);
					continue;
				}
				animView.mHandler.sendEmptyMessage(AnimView.MSG_ANIM_NEXT_ANIM);
				synchronized (this) {
					wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
