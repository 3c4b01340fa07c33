package com.admogo;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the AdMogo ad SDK's banner view: an empty layout, no ad network is reached and no
 * advertisement is shown; the listener is kept and never called.
 */
public class AdMogoLayout extends LinearLayout {
	private AdMogoListener listener;

	public AdMogoLayout(Activity activity, String appId) {
		super(activity);
	}

	public void setAdMogoListener(AdMogoListener listener) {
		this.listener = listener;
	}
}
