/*
 * Posted to the handler by SmbConnectThread on an SmbAuthException, so the permission-error toast
 * is shown on the handler's thread instead of the worker.
 */
package com.belralin.network;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class PermissionErrorToastRunnable implements Runnable {
	final SmbConnectThread thread;
	PermissionErrorToastRunnable(SmbConnectThread thread){
		this.thread = thread;
	}
	@Override
	public void run() {
		ToastUtils.getInstance(thread.files.activity).showToast(MResource.getIdByName(thread.files.getApplication(), "string", "ftp_permission_error"));
	}
}
