/*
 * Waits three seconds off the UI thread, reruns the host list's network check, then posts code 2
 * or 4 to the handler depending on the subnet.
 */
package com.belralin.network;

class DelayedRefreshThread extends Thread {
    final RemoteHostList host;

	DelayedRefreshThread(RemoteHostList remoteHostList) {
		host = remoteHostList;
	}

	@Override
	public void run() {
		try {
			sleep(3000);
			host.checkNetwork();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (host.subnet.equals("0.0.0.")) {
			host.handler.sendEmptyMessage(2);
		} else {
            host.handler.sendEmptyMessage(4);
		}
	}

}
