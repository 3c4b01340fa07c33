/*
 * Runs one web-service request on a background thread and reports the result to a Handler. Each of
 * the three do methods stores the request, shows a progress dialog with its own loading message
 * and calls start; the constructor that takes the request fields lets a caller start the thread
 * without a dialog. run calls WebServiceUtils.requestWebService and sends what 1, with the reply
 * under returnMsg when it is non-empty, or what 2 with the exception message under error. Because
 * each do method calls start, an instance can run only once, and a second call throws
 * IllegalThreadStateException.
 */
package com.belralin.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;

import java.io.FileOutputStream;
import java.util.HashMap;

public class ThreadUtil extends Thread {
	private FileOutputStream fos;
	private Context activity;
	private Handler handler;
	private String connectWay;
	private String urlPath;
	private HashMap paramValues;
	private OfficeDialog progressDialog = null;

	public ThreadUtil(Handler handler) {
		this.handler = handler;
	}

	public ThreadUtil(Handler handler, String connectWay, String urlPath,
			HashMap paramValues) {
		this.handler = handler;
		this.connectWay = connectWay;
		this.urlPath = urlPath;
		this.paramValues = paramValues;
	}

	public void doSendEmail(Context activity, String connectWay,
			String urlPath, HashMap paramValues) {
		this.activity = activity;
		this.paramValues = paramValues;
		this.urlPath = urlPath;
		this.connectWay = connectWay;
		String postMsg = activity.getResources().getString(
				MResource.getIdByName(activity, "string",
						"reg_post_loading"));
		OfficeDialog.Builder bprogressDialog = new OfficeDialog.Builder(activity);
		bprogressDialog.setTitle(MResource.getIdByName(
				activity, "string", "hint"));
		bprogressDialog
				.setMessage(postMsg);

		bprogressDialog.setCancelable(false);

		bprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		// Showing the dialog before start keeps it up for the whole request, and run dismisses it
		// from the worker thread once the reply arrives.
		progressDialog = bprogressDialog.show();
		this.start();
	}

	public void doActivityProsess(Context activity, String connectWay,
			String urlPath, HashMap paramValues) {
		this.activity = activity;
		this.urlPath = urlPath;
		this.paramValues = paramValues;
		this.connectWay = connectWay;
		String postMsg = activity.getResources().getString(
				MResource.getIdByName(activity, "string",
						"soft_activation_loading"));
		OfficeDialog.Builder bprogressDialog = new OfficeDialog.Builder(activity);
		bprogressDialog.setTitle(MResource
				.getIdByName(activity, "string", "hint"));
		bprogressDialog
				.setMessage(postMsg);

		bprogressDialog.setCancelable(false);

		bprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		progressDialog = bprogressDialog.show();
		this.start();
	}

	public void doCheckProsess(Activity activity, String connectWay,
			String urlPath, HashMap paramValues) {
		this.activity = activity;
		this.urlPath = urlPath;
		this.paramValues = paramValues;
		this.connectWay = connectWay;
		String postMsg = activity.getResources().getString(
				MResource.getIdByName(activity, "string",
						"version_check_loading"));
		OfficeDialog.Builder bprogressDialog = new OfficeDialog.Builder(activity);
		bprogressDialog.setTitle(MResource
				.getIdByName(activity, "string", "hint"));
		bprogressDialog
				.setMessage(postMsg);

		// Unlike the other two methods, this one does not call setCancelable(false), leaving
		// cancelability to the builder's default.
		bprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		progressDialog = bprogressDialog.show();
		this.start();
	}

	public void run() {
		// No Runnable was passed to Thread, so super.run does nothing here.
		super.run();
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		String returnMsg = "";
		try {
			returnMsg = WebServiceUtils.requestWebService(connectWay, urlPath,
					paramValues);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			msg.what = 1;
			// A null or empty reply still sends what 1 but without a returnMsg key, so the
			// receiver must handle its absence.
			if (returnMsg != null && !returnMsg.equals("")) {
				data.putString("returnMsg", returnMsg);
			}
		} catch (Exception e) {
			msg.what = 2;
			// getMessage can return null, in which case error is stored as null.
			data.putString("error", e.getMessage());
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

}
