/*
 * Cancel button of the timeout retry dialog built for message 4: it dismisses the dialog and
 * finishes ListAllFiles.
 */
package com.belralin.network;

import android.content.DialogInterface;

class LogonRetryCancelListener implements DialogInterface.OnClickListener {

	final ListAllFilesHandler handler;

	LogonRetryCancelListener(ListAllFilesHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.files.finish();
	}
}
