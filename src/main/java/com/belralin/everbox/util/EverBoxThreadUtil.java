/*
 * Runs one form POST on a background thread while a progress dialog is shown, then hands the
 * server reply back to the caller's Handler. Callers construct it, then call doActivityProsess,
 * which shows the dialog and starts the thread; run performs the request through EverBoxWebUtils
 * and posts a Message whose what is MESSAGE_BACK or MESSAGE_BACK_ERROR. Cancelling the dialog sets
 * a flag shared between the UI and worker threads, guarded by this object's lock, and that flag
 * drops the reply.
 */
package com.belralin.everbox.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;

import java.util.List;

import org.apache.http.NameValuePair;

public class EverBoxThreadUtil extends Thread {
	private Handler handler;
	private Context activity;
	private String urlPath;
	private List<NameValuePair> params;
	private String connectWay;

	public static final int MESSAGE_BACK = 10;
	public static final int MESSAGE_BACK_ERROR = 11;
	private OfficeDialog progressDialogConnect = null;

	private volatile boolean isCanceled = false;

	public EverBoxThreadUtil(Handler handler, Context activity,
			String connectWay, String urlPath, boolean isLogin,
			List<NameValuePair> params) {
		this.handler = handler;
		this.activity = activity;
		// Login paths are used as full URLs; any other path is taken as relative to UtilTools.URL,
		// so "x.action" becomes the base URL followed by "x.action".
		if (isLogin)
			this.urlPath = urlPath;
		else
			this.urlPath = UtilTools.URL + urlPath;
		this.params = params;
		this.connectWay = connectWay;
	}

	/**
	 * Overwrites every request field set by the constructor, so urlPath here is used exactly as
	 * passed, without the UtilTools.URL prefix. It starts this Thread, and a Thread may be started
	 * only once per instance.
	 */
	public void doActivityProsess(Context activity, String connectWay,
			String urlPath, List<NameValuePair> params) {
		this.activity = activity;
		this.urlPath = urlPath;
		this.params = params;
		this.connectWay = connectWay;

		OfficeDialog.Builder builderDialogConnect = new OfficeDialog.Builder(
				activity);
		builderDialogConnect.setTitle(MResource.getIdByName(activity, "string",
				"hint"));
		builderDialogConnect.setMessage(activity.getResources().getString(
				MResource.getIdByName(activity, "string",
						"isconnectiong_please_wait")));
		builderDialogConnect.setCancelable(false);
		builderDialogConnect
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						synchronized (EverBoxThreadUtil.this) {
							isCanceled = true;
						}
					}
				});
		builderDialogConnect.setCancelable(true);
		progressDialogConnect = builderDialogConnect.show();
		EverBoxThreadUtil.this.start();
	}

	@Override
	public void run() {
		super.run();
		Message message = handler.obtainMessage();
		Bundle b = new Bundle();
		try {
			String retCode = EverBoxWebUtils.requestWebService(connectWay,
					urlPath, params);
			// The context is cast to Activity, so callers must pass an Activity; once that
			// Activity is finishing the dialog is left alone.
			if (activity != null && !(((Activity) activity).isFinishing())) {
				if (progressDialogConnect != null
						&& progressDialogConnect.isShowing())
					progressDialogConnect.dismiss();
			}
			// A null or empty reply still yields MESSAGE_BACK, just without a "returnMsg" key; a
			// timeout from EverBoxWebUtils arrives here as the text "The operation timed out".
			message.what = MESSAGE_BACK;
			if (retCode != null && !(retCode.equals(""))) {
				b.putString("returnMsg", retCode);
			}
		} catch (Exception e) {
			message.what = MESSAGE_BACK_ERROR;
			b.putString("error", e.getMessage());
		}
		message.setData(b);
		// A cancelled dialog suppresses the result message
		synchronized (this) {
			if (isCanceled == false) {
				handler.sendMessage(message);
			}
			// Reset under the same lock so a cancel suppresses only this one reply.
			isCanceled = false;
		}
	}
}
