/*
 * Broadcast receiver that tells ReadandWriteThreadControl the SD card was removed, shows a toast
 * on the current activity if there is one, and sends the screen stack back to RecentFileActivity.
 * Exceptions are swallowed, so onReceive never throws.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

class SdCardReceiver extends BroadcastReceiver
{
  final NewExcelActivity activity;

  SdCardReceiver(NewExcelActivity activity)
  {
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent)
  {
    try
    {
      new ReadandWriteThreadControl().SDCardRemoved();
      ScreenManager manager = ScreenManager.getScreenManager();
      // The toast uses the tracked current activity as its context, while the string id is looked
      // up through the receiver's own activity.
      if (manager.getCurrentActivity() != null) {
        Toast.makeText(manager.getCurrentActivity(), MResource.getIdByName(this.activity, "string", "sd_removed"), 2000).show();
      }

      manager.backTo(RecentFileActivity.class);
    } catch (Exception e) {
    }
  }
}
