/*
 * Broadcast receiver that first hands the action to utilTransfer.broadCastReceiver_Transfer with
 * code 102. It then re-initializes the cache directories, shows the sd_removed toast on the
 * current activity, sets Constant.ListmDirTmp to /mnt and opens RecentFileActivity. Every received
 * action takes this path; the action string only reaches the transfer call.
 */
package com.belralin.docviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.ActivityNavigator;
import com.belralin.CacheDirInitializer;
import com.belralin.RecentFileActivity;

class HYFDocviewer$5 extends BroadcastReceiver {
  final HYFDocviewer docViewer;

  HYFDocviewer$5(final HYFDocviewer h) {
    super();
    docViewer = h;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    
    String action = intent.getAction();
    docViewer.utilTransfer
        .broadCastReceiver_Transfer(docViewer.mSelf, docViewer.mSelf, action,
            102);
    // Any exception here is swallowed, so a failure part way leaves the later steps undone, for
    // example ListmDirTmp unchanged if initialize throws.
    try {
      new CacheDirInitializer().initialize();
      ActivityNavigator navigator = ActivityNavigator.getInstance();
      // The toast is skipped when no activity is current, but navigation still runs.
      if (navigator.getCurrentActivity() != null) {
        Toast.makeText(navigator.getCurrentActivity(),
        MResource.getIdByName(docViewer.getApplication(), "string",
        "sd_removed"), Toast.LENGTH_LONG).show();
      }
      Constant.ListmDirTmp = "/mnt";
      navigator.openActivity(RecentFileActivity.class);

    } catch (Exception e) {

    }
    boolean currentActivit = Constant.isProgramStarted;
  }
}
