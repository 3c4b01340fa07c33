/*
 * Dialog button handler that dismisses the dialog and finishes the RemoteHostList activity; it is
 * the OK button of RemoteHostHandler's no-wifi dialog.
 */
package com.belralin.network;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final RemoteHostHandler handler;
	FinishDialogListener(RemoteHostHandler remoteHostHandler) {
        handler = remoteHostHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        handler.host.finish();
	}

}
