/*
 * Forwards each broadcast it receives to the explorer activity's transfer helper. It passes the
 * intent action, the activity as both context arguments, and dialog id 102.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileExploreShowReceiver extends BroadcastReceiver {
	final HYFFileExploreGridList activity;

	public FileExploreShowReceiver(HYFFileExploreGridList explorer) {
		activity = explorer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		activity.transfer.broadCastReceiver_Transfer(activity.context, activity.context, action,
				102);
	}
}
