package com.belralin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Home screen messages: 1 = the file list is loaded (HistoryLoaderThread, PathLoadThread);
 * 2 = the version check answered (VersionChecker), "-1" meaning no newer version.
 */
class ActivityHandler extends Handler
{
	final RecentFileActivity activity;

	ActivityHandler(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			activity.setFileList(activity.fileItems);
			break;
		case 2:
			String returnMsg = msg.getData().getString("returnMsg");
			if (returnMsg != null && !returnMsg.equals("-1") && activity.moreIconImage != null)
			{
				activity.moreIconImage.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
