/*
 * Gated by Constant.isCanShareFile: when it is false this shows the AppUtils dialog and leaves the
 * popup open; otherwise it shows the FTP setting dialog and closes the popup.
 */
package com.belralin;

import android.view.View;

import com.belralin.docviewer.Constant;

class ShareFileClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	ShareFileClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!Constant.isCanShareFile)
		{
			AppUtils.createDialog(activity.context, activity.handler).show();
		}
		else
		{
			activity.showFtpSettingDialog();
			activity.popupWindow.dismiss();
		}
	}
}
