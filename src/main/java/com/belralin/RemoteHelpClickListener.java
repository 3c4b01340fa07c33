/*
 * Toggles remote assistance, gated by Constant.isCanRemoteHelp; when that is false it shows the
 * AppUtils dialog and keeps the popup open. The on/off flag and both servers are static fields of
 * RecentFileActivity, so they outlive any single activity instance and every instance shares them.
 * Each toggle shows a toast and then closes the popup.
 */
package com.belralin;

import android.view.View;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;

class RemoteHelpClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	RemoteHelpClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!Constant.isCanRemoteHelp)
		{
			AppUtils.createDialog(activity.context, activity.handler).show();
		}
		else
		{
			if (!RecentFileActivity.isRemoteAssistOn)
			{
				Toast.makeText(activity,
						MResource.getIdByName(activity.context, "string", "open_remote_assistance"),
						Toast.LENGTH_SHORT).show();
				// Each server is created and started only when its field is null, so turning the
				// feature on while one server still exists leaves that server untouched.
				if (RecentFileActivity.multiThreadServer == null)
				{
					RecentFileActivity.multiThreadServer = new MultiThreadServer(
							activity, activity.handler);
					RecentFileActivity.multiThreadServer.service();
				}
				if (RecentFileActivity.tcpServer == null)
				{
					RecentFileActivity.tcpServer = new TcpServer(activity);
					RecentFileActivity.tcpServer.service();
				}
				RecentFileActivity.isRemoteAssistOn = true;
			}
			else
			{
				Toast.makeText(activity,
						MResource.getIdByName(activity.context, "string", "close_remote_assistance"),
						Toast.LENGTH_SHORT).show();
				AppLogger.log("jsmith", "stop Service!");
				// Turning the feature off closes and clears each server that exists, so the next
				// turn-on builds new ones.
				if (RecentFileActivity.multiThreadServer != null)
				{
					RecentFileActivity.multiThreadServer.close();
					RecentFileActivity.multiThreadServer = null;
				}
				if (RecentFileActivity.tcpServer != null)
				{
					RecentFileActivity.tcpServer.close();
					RecentFileActivity.tcpServer = null;
				}
				RecentFileActivity.isRemoteAssistOn = false;
			}
			activity.popupWindow.dismiss();
		}
	}
}
