/*
 * OK button of the bad-network dialog built for RemoteHostHandler code 3; it dismisses the dialog
 * and finishes the host list activity.
 */
package com.belralin.network;

import android.content.DialogInterface;

class NetBadFinishListener implements DialogInterface.OnClickListener {

	final RemoteHostHandler handler;
	NetBadFinishListener(RemoteHostHandler remoteHostHandler) {
        handler = remoteHostHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        handler.host.finish();
	}

}
