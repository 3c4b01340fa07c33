/*
 * Dialog button handler that only dismisses the dialog; it is the cancel button of
 * RemoteHostHandler's no-wifi dialog.
 */
package com.belralin.network;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final RemoteHostHandler handler;
	DismissDialogListener(RemoteHostHandler remoteHostHandler) {
        handler = remoteHostHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
