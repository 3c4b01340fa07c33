package com.belralin.network;

import android.os.Message;

import java.util.ArrayList;

class FetchListThread extends Thread {
	int start;
	int end;
    final RemoteHostList host;
	public FetchListThread(RemoteHostList remoteHostList, int start, int end) {
        host = remoteHostList;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
        // Scans from start to end on this worker thread. The result reaches the handler as
        // message 1.
        ArrayList<String> fetchedHosts = host.scanRange(start, end);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = fetchedHosts;
		// marks the last range of the scan
		if (end == 255) {
			msg.arg1 = 1;
			try {
				// Only the last range waits 2 s before posting.
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
        host.handler.sendMessage(msg);
	}
}
