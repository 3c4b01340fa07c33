package com.belralin.effect;

/** Reads the animation data and builds the first slide off the UI thread (AnimView.show). */
public class ShowAnimThread extends Thread {
	private AnimView animView;

	public ShowAnimThread(AnimView animView) {
		this.animView = animView;
	}

	@Override
	public void run() {
		animView.initData();
	}
}
