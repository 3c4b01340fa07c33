/*
 * For any broadcast it receives, whatever the action, it tells a new ReadandWriteThreadControl the
 * card was removed, shows the "sd_removed" toast over the top activity if one exists, and opens
 * RecentFileActivity; an exception in any step is caught and skips the later steps.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

class SdCardRemovedReceiver extends BroadcastReceiver {
	final HYFFileExploreGridList list;

	SdCardRemovedReceiver(final HYFFileExploreGridList list) {
		this.list = list;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		intent.getAction();
		try {
			new ReadandWriteThreadControl().SDCardRemoved();
			final ScreenManager am = ScreenManager.getScreenManager();
			if (am.getTopActivity() != null) {
				Toast.makeText(
						am.getTopActivity(),
						MResource.getIdByName(list.context, "string", "sd_removed"),
						2000).show();
			}
			am.openActivity(RecentFileActivity.class);
		} catch (final Exception ex) {
		}
	}
}
