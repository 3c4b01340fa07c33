/*
 * Dialog button that closes the dialog and clears the static drawConvertPdf flag, the same flag
 * that HYFDocviewer$107 raises.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

class HYFDocviewer$108 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$108(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		HYFDocviewer.drawConvertPdf = false;
	}
}
