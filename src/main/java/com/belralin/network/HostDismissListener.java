/*
 * Dialog button handler that only dismisses its dialog; the stored RemoteHostList reference is
 * never read.
 */
package com.belralin.network;

import android.content.DialogInterface;

class HostDismissListener implements DialogInterface.OnClickListener {

	final RemoteHostList host;

	HostDismissListener(RemoteHostList remoteHostList) {
		host = remoteHostList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
