package com.belralin.docviewer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Slide-show settings screen opened by HYFDocviewer.onPptPreference; it keeps the orientation the
 * viewer had (extra "isPortrait").
 */
public class PPTSlidePreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("isPortrait")) {
			setRequestedOrientation(getIntent().getBooleanExtra("isPortrait", true)
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
