/*
 * Gate for LAN browsing: when Constant.isCanVisitLan is false it shows the dialog built by
 * AppUtils.createDialog and leaves the popup open; otherwise it starts RemoteHostList and closes
 * the popup.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;

import com.belralin.docviewer.Constant;
import com.belralin.network.RemoteHostList;

class LanHostClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	LanHostClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!Constant.isCanVisitLan)
		{
			AppUtils.createDialog(activity.context, activity.handler).show();
		}
		else
		{
			Intent it = new Intent(activity, RemoteHostList.class);
			activity.startActivity(it);
			activity.popupWindow.dismiss();
		}
	}
}
