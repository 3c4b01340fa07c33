/*
 * Runs RemoteHostList.checkNetwork once on a background thread, with no delay.
 */
package com.belralin.network;

class HostRefreshThread extends Thread {

	final RemoteHostList host;

	HostRefreshThread(RemoteHostList remoteHostList) {
		host = remoteHostList;
	}

	@Override
	public void run() {
		host.checkNetwork();
	}

}
