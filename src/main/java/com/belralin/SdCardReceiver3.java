/*
 * Receiver tied to BookmarkActivity.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

class SdCardReceiver3 extends BroadcastReceiver
{
  final BookmarkActivity activity;

  SdCardReceiver3(BookmarkActivity bookmarkActivity)
  {
    super();
    this.activity = bookmarkActivity;
  }

  public void onReceive(Context context, Intent intent)
  {
    // On any broadcast it calls SDCardRemoved, toasts over the activity ScreenManager reports as
    // current, and navigates to RecentFileActivity. One try covers all three steps, so an
    // exception in one skips the later ones and is swallowed.
    try {
      new ReadandWriteThreadControl().SDCardRemoved();
      ScreenManager activityNavigator = ScreenManager.getScreenManager();
      if (activityNavigator.getCurrentActivity() != null) {
        Toast.makeText(activityNavigator.getCurrentActivity(), MResource.getIdByName(this.activity.getApplication(), "string", "sd_removed"), 2000).show();
      }
      activityNavigator.navigateTo(RecentFileActivity.class);
    }
    catch (Exception e) {
    }
  }
}
