/*
 * Wakes every ten seconds while running is set. Once neither loading nor busy holds, it posts
 * message 3 to show the logon-failed dialog, then clears running to stop.
 */
package com.belralin.network;

class LogonTimeoutThread extends Thread {
	final ListAllFiles files;
	LogonTimeoutThread(ListAllFiles files){
		this.files = files;
	}
	@Override
	public void run() {
		while (files.running) {
			try {
				sleep(10000);
				if(!files.loading && !files.busy){
					files.handler.sendEmptyMessage(3);
					files.running = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
