/*
 * Cancel button of the bad-network dialog built for RemoteHostHandler code 3; it only dismisses
 * and leaves the host list open.
 */
package com.belralin.network;

import android.content.DialogInterface;

class NetBadDismissListener implements DialogInterface.OnClickListener {

	final RemoteHostHandler handler;
	NetBadDismissListener(RemoteHostHandler remoteHostHandler) {
        handler = remoteHostHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
