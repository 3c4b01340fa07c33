/*
 * Hides the zoom controls only while the zoom layout is visible, so running it when the layout is
 * already hidden does nothing.
 */
package com.belralin.excel;

import android.view.View;

class ViewHideRunnable implements Runnable {

    ViewHideRunnable(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
    public void run() {
        if (activity.zoomLayout.getVisibility() == View.VISIBLE) {
            activity.excelView.zoomControls.hideControls();
        }
    }

    final ExcelEditActivity activity;
}
