/*
 * Serves as the cancel handler of the logon-failed dialog from message 3: cancelling dismisses it
 * and finishes the activity reached through the handler's files.
 */
package com.belralin.network;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	final ListAllFilesHandler handler;

	FinishOnCancelListener(ListAllFilesHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		handler.files.activity.finish();
	}
}
