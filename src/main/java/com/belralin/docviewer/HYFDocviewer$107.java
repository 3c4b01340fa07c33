/*
 * When the user confirms conversion, PDF-translate and image documents get a new non-cancelable
 * ConvertProgressDialog, and the static drawConvertPdf flag is raised. Other documents get the
 * dialog from AppUtils.createDialog, bound to the viewer's handler.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

import com.belralin.AppUtils;
import com.belralin.ConvertProgressDialog;

class HYFDocviewer$107 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$107(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if ((Constant.isPDFTranslate) || (Constant.isImageFile)) {
			if (docviewer.convertDialog != null) {
				docviewer.convertDialog = null;
			}
			docviewer.convertDialog = new ConvertProgressDialog(
					docviewer.mSelf,
					4, 0);
			docviewer.convertDialog.setCancelable(false);
			docviewer.convertDialog.setCanceledOnTouchOutside(false);
			docviewer.convertDialog.show();
			HYFDocviewer.drawConvertPdf = true;
		} else {
			AppUtils.createDialog(docviewer.mSelf, docviewer.mHandler).show();
		}
	}
}
