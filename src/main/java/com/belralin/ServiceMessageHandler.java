/*
 * Handles the result message of a version check for CountServce and then stops the service. A
 * returnMsg starting with 0 or 1 records isSended in the service's preferences and clears
 * Constant.isDemoVirsion. Message what 2, a reply starting with fail, or any other text changes
 * nothing.
 */
package com.belralin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belralin.docviewer.Constant;

class ServiceMessageHandler extends android.os.Handler {
	final CountServce service;

	ServiceMessageHandler(CountServce countServce) {
		super();
		this.service = countServce;
	}

	@Override
	public void handleMessage(Message msg) {
		String version;
		Bundle bundle;
		AppLogger.debug("devlog", "service msg.what" + msg.what);
		int result = 0;
		if (msg.what == 2) {
		} else {
			bundle = msg.getData();
			version = bundle.getString("returnMsg");
			if (version.startsWith("0") || version.startsWith("1")) {
				result = 1;
			} else if (version.startsWith("fail")) {
				result = 2;
			} else {
				result = 0;
			}
		}

		switch (result) {
		case 0:
			break;
		case 1:
			service.editor.putBoolean("isSended", true);
			service.editor.commit();
			Constant.isDemoVirsion = false;
			break;
		case 2:
			break;
		}
		service.stopSelf();
	}

}
