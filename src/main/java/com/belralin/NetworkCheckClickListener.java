package com.belralin;

import android.app.AlertDialog;
import android.view.View;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

/**
 * Menu handler that, outside demo mode, needs a network connection before it reports version info.
 */
class NetworkCheckClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	NetworkCheckClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!Constant.isDemoVirsion)
		{
			// With no network it shows an OK dialog and returns early, leaving the popup open.
			// Otherwise it reports and falls through to close the popup. In demo mode the popup
			// simply closes.
			if (!activity.isNetworkAvailable())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(MResource.getIdByName(activity.context, "string", "netmessage"));
				builder.setPositiveButton(MResource.getIdByName(activity.context, "string", "ok"),
						new NetworkDialogOkListener(this));
				builder.show();
				return;
			}
			activity.reportVersionInfo();
		}
		activity.popupWindow.dismiss();
	}
}
