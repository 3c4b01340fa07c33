package com.belralin.excel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.belralin.docviewer.MResource;

/**
 * Storage removed while the function picker is open: stops reading and writing, tells the user
 * and closes every screen but the home screen, as the editor's own storage listener does.
 */
public class FormulsMediaReceiver extends BroadcastReceiver {
	private final Activity activity;

	public FormulsMediaReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new ReadandWriteThreadControl().SDCardRemoved();
		Toast.makeText(activity, MResource.getIdByName(activity, "string", "sd_removed"), Toast.LENGTH_LONG).show();
		ScreenManager.getScreenManager().finnishAllActivityExceptOne(RecentFileActivity.class);
	}
}
