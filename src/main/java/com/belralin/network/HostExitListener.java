/*
 * Dialog button handler that dismisses its dialog, then finishes the RemoteHostList activity it
 * was built with.
 */
package com.belralin.network;

import android.content.DialogInterface;

class HostExitListener implements DialogInterface.OnClickListener {

	final RemoteHostList host;

	HostExitListener(RemoteHostList remoteHostList) {
		host = remoteHostList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.finish();
	}

}
