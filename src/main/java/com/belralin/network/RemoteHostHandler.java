/*
 * Main-thread handler for the host search in RemoteHostList. Codes 2 and 4 follow a network check:
 * a subnet of "0.0.0." leads to the no-wifi dialog on code 2 and to nothing on code 4, while any
 * other subnet starts a scan. Code 1 carries one scanned range's hosts and appends them to the
 * adapter. Code 3 shows the bad-network dialog and sets searching, after which later code 1
 * results are dropped.
 */
package com.belralin.network;

import android.os.Handler;
import android.os.Message;

import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;
import com.belralin.ToastUtils;

import java.util.ArrayList;

class RemoteHostHandler extends Handler {

	final RemoteHostList host;

	RemoteHostHandler(RemoteHostList remoteHostList) {
		host = remoteHostList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			host.dialog.dismiss();
			// Results are ignored once searching is true, and only code 3 sets it here.
			if (!host.searching) {
				ArrayList<String> fetchedHosts = (ArrayList<String>) msg.obj;
				host.hosts.addAll(fetchedHosts);
				host.hostAdapter.setItems(host.hosts);
				host.hostAdapter.notifyDataSetChanged();
				// last range scanned and no host found
				if (msg.arg1 == 1 && host.hosts.size() == 0) {
					// Toast and finish happen only on the last range's message, so empty earlier
					// ranges never close the screen.
					ToastUtils.getInstance(host).toast(host.noHostText);
					host.finish();
				}
			}
			break;
		case 2:
			host.dialog.dismiss();
			// A null subnet makes code 2 do nothing beyond dismissing the dialog.
			if (null != host.subnet) {
				if (host.subnet.equals("0.0.0.")) {
					host.wifiDialogBuilder = new OfficeDialog.Builder(host.self);
					host.wifiDialogBuilder
							.setMessage(MResource.getIdByName(host.getApplication(),
									"string", "netmessage_no_wifi"))
							.setPositiveButton(MResource.getIdByName(host.getApplication(),
									"string", "alert_dialog_ok"),
									new FinishDialogListener(this))
							.setNegativeButton(MResource.getIdByName(host.getApplication(),
									"string", "alert_dialog_cancel"),
									new DismissDialogListener(this)).show();
				} else {
					// The progress dialog is shown again for the scan, and each following code 1
					// message dismisses it.
					host.dialog.show();
					host.startScan();
					IdleThread idleThread = new IdleThread(host);
					idleThread.start();
				}
			}
			break;
		case 3:
			host.dialog.dismiss();
			host.searching = true;
			host.wifiDialogBuilder = new OfficeDialog.Builder(host.self);
			host.wifiDialogBuilder
					.setMessage(MResource.getIdByName(host.getApplication(), "string",
							"netmessage_net_bad"))
					.setPositiveButton(MResource.getIdByName(host.getApplication(), "string",
							"alert_dialog_ok"), new NetBadFinishListener(this))
					.setNegativeButton(MResource.getIdByName(host.getApplication(), "string",
							"alert_dialog_cancel"),
							new NetBadDismissListener(this)).show();
			break;
		// Unlike code 2, code 4 neither dismisses the dialog nor reports a missing network.
		case 4:
			if (null != host.subnet) {
				if (!host.subnet.equals("0.0.0.")) {
					host.startScan();
					IdleThread idleThread = new IdleThread(host);
					idleThread.start();
				}
			}
			break;
		default:
			break;
		}
	}
}
