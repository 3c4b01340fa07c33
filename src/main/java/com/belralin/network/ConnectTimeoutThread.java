/*
 * Polls every ten seconds while firstRun is set. Once loading is still false after a sleep, it
 * posts message 4 to the handler, clears firstRun and advances pageIndex.
 */
package com.belralin.network;

class ConnectTimeoutThread extends Thread{
	final ListAllFiles files;
	ConnectTimeoutThread(ListAllFiles files){
		this.files = files;
	}
	@Override
	public void run() {
		while(files.firstRun){
			try {
				sleep(10000);
				if(!files.loading){
					files.handler.sendEmptyMessage(4);
					files.firstRun = false;
					files.pageIndex++;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
