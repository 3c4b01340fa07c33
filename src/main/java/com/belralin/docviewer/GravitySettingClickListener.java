/*
 * Closes all bars, logs the click, has the host apply its gravity sensor selection through
 * selectGravitySenser, then dismisses the popup.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.Logger;

class GravitySettingClickListener implements View.OnClickListener {
	final HYFDocviewer docviewer;

	GravitySettingClickListener(HYFDocviewer _docviewer) {
		docviewer = _docviewer;
	}

	@Override
	public void onClick(View v) {
		docviewer.hideAllBar();
		Logger.debug("Gravity", "Gravity");
		docviewer.selectGravitySenser();
		docviewer.pop.dismiss();
	}

}
