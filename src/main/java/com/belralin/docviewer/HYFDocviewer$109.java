/*
 * Exit path: closes the dialog, clears drawConvertPdf and sets result -1, which equals
 * Activity.RESULT_OK. It then clears the screen view, posts message 135 to the viewer's handler
 * and finishes the activity.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

class HYFDocviewer$109 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$109(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		HYFDocviewer.drawConvertPdf = false;
		docviewer.setResult(-1);
		docviewer.mscreenView.clearDocScreenC();
		docviewer.mHandler.sendEmptyMessage(135);
		docviewer.mSelf.finish();
	}
}
