/*
 * Checks loading every ten seconds while shouldConnect holds. If loading is still false, it posts
 * message 4 with arg1 1, so the handler toasts and finishes, and it clears shouldConnect to stop.
 */
package com.belralin.network;

import android.os.Message;

class LoginTimeoutThread extends Thread {
	final LoginClickListener login;

	LoginTimeoutThread(LoginClickListener login) {
		this.login = login;
	}
	
	@Override
	public void run() {
		while (this.login.files.shouldConnect) {
			try {
				sleep(10000);
				if(!this.login.files.loading){
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.what = 4;
					this.login.files.handler.sendMessage(msg);
					this.login.files.shouldConnect = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
