/*
 * Carries out a choice from the transfer menu: item 0 opens RemoteHostList, item 1 starts or stops
 * the shared transfer server when Constant.isShowScreenShot is set, and item 2 opens file search
 * if storage is mounted or shows the sdcard_hangup layout otherwise. The dialog is dismissed after
 * every choice.
 */
package com.belralin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.network.RemoteHostList;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;

class ServerChoiceDialogListener
  implements DialogInterface.OnClickListener
{
  final ServerChoiceClickListener owner;

  ServerChoiceDialogListener(ServerChoiceClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default:
      break;
    case 0:
      Intent hostListIntent = new Intent(owner.list, RemoteHostList.class);
      owner.list.startActivity(hostListIntent);
      break;
    case 1:
      if (Constant.isShowScreenShot)
      {
        if (!RecentFileActivity.isRemoteAssistOn)
        {
          AppLogger.log("jd", "file onclick flag is false");
          // A server is created only when none exists, and a TcpServer only alongside a newly
          // created MultiThreadServer and only when RecentFileActivity.tcpServer is null.
          if (HYFFileExploreGridList.transferServer == null)
          {
            HYFFileExploreGridList.transferServer = new MultiThreadServer(owner.list, owner.list.messageHandler);
            HYFFileExploreGridList.transferServer.service();
            if (RecentFileActivity.tcpServer == null)
            {
              RecentFileActivity.tcpServer = new TcpServer(owner.list);
              RecentFileActivity.tcpServer.service();
            }
          }
          // Code 202 makes the handler set isRemoteAssistOn and relabel item 1, so the next choice
          // of item 1 takes the stop branch.
          Message message = owner.list.messageHandler.obtainMessage();
          message.what = 202;
          owner.list.messageHandler.sendMessage(message);
        }
        else
        {
          AppLogger.log("jd", "file onclick flag is true");
          AppLogger.log("janedoe", "stop Service!");
          if (HYFFileExploreGridList.transferServer != null)
          {
            HYFFileExploreGridList.transferServer.close();
            // Clearing the static reference lets the next start create a fresh MultiThreadServer.
            HYFFileExploreGridList.transferServer = null;
          }
          // This branch leaves RecentFileActivity.tcpServer as it is; code 201 relabels item 1 and
          // clears the flag.
          Message message = owner.list.messageHandler.obtainMessage();
          message.what = 201;
          owner.list.messageHandler.sendMessage(message);
        }
      }
      break;
    case 2:
      if (owner.list.storageState.equals("mounted"))
      {
        Intent searchIntent = new Intent(owner.list, SearchFile_Activity.class);
        owner.list.startActivity(searchIntent);
      }
      else
      {
        owner.list.setContentView(MResource.getIdByName(owner.list.context, "layout", "sdcard_hangup"));
      }
    }
    dialog.dismiss();
  }
}
