/*
 * Cancel button of the logon-failed dialog built for message 3: it dismisses the dialog and
 * finishes ListAllFiles.
 */
package com.belralin.network;

import android.content.DialogInterface;

class LogonFailCancelListener implements DialogInterface.OnClickListener {

	final ListAllFilesHandler handler;

	LogonFailCancelListener(ListAllFilesHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.files.finish();
	}
}
