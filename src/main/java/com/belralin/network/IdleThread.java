/*
 * Thread whose run body is empty; RemoteHostHandler starts one after each scan start.
 */
package com.belralin.network;

class IdleThread extends Thread {

	final RemoteHostList host;
	IdleThread(RemoteHostList remoteHostList) {
        host = remoteHostList;
	}

	@Override
	public void run() {
    }
}
