/*
 * Dialog button listener that only dismisses the dialog, with no other effect on the viewer.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

class HYFDocviewer$105 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$105(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
