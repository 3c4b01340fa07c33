/*
 * After the user agrees to fetch the TTS package, checks the network first. If it is available, it
 * opens a progress dialog with a bar and a cancel button, then requests the download. Without a
 * network it only shows a toast.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import com.belralin.AlertDialogBuilder;
import com.belralin.ToastUtils;

class HYFDocviewer$104 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$104(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (docviewer.checkNetWork()) {
			docviewer.TTSDialog = new AlertDialogBuilder(docviewer.mSelf);
			docviewer.TTSDialog.setTitle(MResource
					.getIdByName(docviewer.mSelf, "string", "ftp_downloading"));
			View localView = View.inflate(docviewer.mSelf, MResource
					.getIdByName(docviewer.mSelf, "layout", "update"),
					null);
			// The bar is stored on the viewer rather than in a local variable, so code outside
			// this listener can reach it while the dialog is up.
			docviewer.TTS_progressB = ((ProgressBar) localView
					.findViewById(MResource.getIdByName(docviewer.mSelf,
							"id", "update_Bar")));
			docviewer.TTS_progressB
					.setMax((int) 13531136L);
			docviewer.TTSDialog.setView(localView);
			// Back presses and outside touches are blocked, so the Cancel button, handled by
			// HYFDocviewer$104$1, is the only way to leave this dialog.
			docviewer.TTSDialog.setCancelable(false);
			docviewer.TTSDialog.setCanceledOnTouchOutside(false);
			docviewer.TTSDialog.setNegativeButton(MResource
					.getIdByName(docviewer.mSelf, "string", "cancel"), 
					new HYFDocviewer$104$1(this));
			docviewer.TTSDialog.show();
			docviewer
					.downlaodTTSThread("http://203.0.113.45:8080/officeBrowses/xfyy/xfyy1.1.1005.apk");
		} else {
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							MResource.getIdByName(
									docviewer.getApplication(),
									"string", "netmessage"));
		}
	}
}
