/*
 * Reacts to a broadcast by telling ReadandWriteThreadControl that the SD card was removed, showing
 * a toast on the current activity, and going back to the recent files screen through
 * ScreenManager.
 */
package com.belralin.excel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belralin.ScreenManager;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

class SdCardRemovedReceiver extends BroadcastReceiver {

    SdCardRemovedReceiver(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        // Any exception from these steps is swallowed and the steps after the failing one are
        // skipped, so a failure in SDCardRemoved also skips the navigation back.
        try {
            ReadandWriteThreadControl cacheDirInitializer = new ReadandWriteThreadControl();
            cacheDirInitializer.SDCardRemoved();

            ScreenManager activityNavigator = ScreenManager.getScreenManager();
            Context activityContext = activityNavigator.getCurrentActivity();
            // The toast needs a current activity as its context; without one, only the navigation
            // runs.
            if (activityContext != null) {
                ToastUtils toastUtils = ToastUtils
                        .getInstance(activityContext);

                toastUtils
                        .showToast(MResource.getIdByName(
                                activity.getApplication(), "string", "sd_removed"));
            }
            activityNavigator.backTo(RecentFileActivity.class);

        } catch (Exception e) {
        }

        boolean isProgramStarted = Constant.isProgramStarted;
    }

    
    final ExcelEditActivity activity;
}
