/*
 * On a broadcast, marks the SD card as removed through a new ReadandWriteThreadControl, shows the
 * sd_removed string through ToastUtils on the current activity, and unwinds the screen stack to
 * RecentFileActivity.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belralin.docviewer.MResource;

class PictureSdRemovedReceiver extends BroadcastReceiver {
	final GridViewPictureBrowser browser;

	PictureSdRemovedReceiver(GridViewPictureBrowser gridViewPictureBrowser) {
		super();
		this.browser = gridViewPictureBrowser;
	}

	public void onReceive(Context context, Intent intent) {
		try {
			new ReadandWriteThreadControl().SDCardRemoved();
			ScreenManager am = ScreenManager.getScreenManager();
			// With no current activity the message is skipped, but the stack is still unwound.
			if (am.getCurrentActivity() != null)
				ToastUtils.getInstance(am.getCurrentActivity()).showToast(
						MResource.getIdByName(browser, "string",
								"sd_removed"));
			am.backTo(RecentFileActivity.class);
		} catch (Exception e) {
		}
	}
}
