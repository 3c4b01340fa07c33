package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

class DetailsSdRemovedReceiver extends BroadcastReceiver {
	final DetailsActivity activity;

	DetailsSdRemovedReceiver(DetailsActivity a) {
		super();
		this.activity = a;
	}

	public void onReceive(Context context, Intent intent) {
		try {
			ReadandWriteThreadControl sp = new ReadandWriteThreadControl();
			sp.SDCardRemoved();
			ScreenManager am = ScreenManager.getScreenManager();
			if (am.getCurrentActivity() != null)
				Toast.makeText(am.getCurrentActivity(), MResource.getIdByName(context,
						"string", "sd_removed"), 2000).show();
			am.backTo(RecentFileActivity.class);
		} catch (Exception e) {
		}
		if (Constant.isProgramStarted) {

		}
	}

}
