/*
 * Reacts to a broadcast by marking the SD card as removed through ReadandWriteThreadControl,
 * showing the sd_removed string on whichever activity is current, and returning the screen stack
 * to RecentFileActivity.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

class DetailsSdRemovedReceiver extends BroadcastReceiver {
	/**
	 * Set by the constructor, but onReceive works only from the context it is given.
	 */
	final DetailsActivity activity;

	DetailsSdRemovedReceiver(DetailsActivity a) {
		super();
		this.activity = a;
	}

	public void onReceive(Context context, Intent intent) {
		try {
			ReadandWriteThreadControl control = new ReadandWriteThreadControl();
			control.SDCardRemoved();
			ScreenManager screenManager = ScreenManager.getScreenManager();
			if (screenManager.getCurrentActivity() != null)
				Toast.makeText(screenManager.getCurrentActivity(), MResource.getIdByName(context,
						"string", "sd_removed"), 2000).show();
			screenManager.backTo(RecentFileActivity.class);
		} catch (Exception e) {
		}
		if (Constant.isProgramStarted) {

		}
	}

}
