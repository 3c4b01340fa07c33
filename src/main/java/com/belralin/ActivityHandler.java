package com.belralin;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Home screen messages: 1 = the file list is loaded (HistoryLoaderThread, PathLoadThread);
 * 2 = the version check answered (VersionChecker), "-1" meaning no newer version, else the address
 * of the new package, which is offered for installation; 3 = the check failed; 4 = the new package is
 * downloaded.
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
				offerUpdate(returnMsg, msg.getData().getLong("upApkSize"));
			}
			break;
		case 4:
			activity.installApk();
			break;
		default:
			break;
		}
	}

	/** asks whether to install the new version; yes downloads it where installApk finds it */
	private void offerUpdate(final String url, long size)
	{
		OfficeDialog.Builder builder = new OfficeDialog.Builder(activity);
		builder.setTitle(MResource.getIdByName(activity, "string", "hint"));
		builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "has_new_version"), size / 1024));
		builder.setPositiveButton(MResource.getIdByName(activity, "string", "exit_ok"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				new Thread()
				{
					public void run()
					{
						File apk = new File(Environment.getExternalStorageDirectory() + "/.jpg", "ApkUpdateAndroid.apk");
						apk.getParentFile().mkdirs();
						try
						{
							InputStream in = new URL(url).openStream();
							try
							{
								FileOutputStream out = new FileOutputStream(apk);
								try
								{
									byte[] buf = new byte[4096];
									for (int n; (n = in.read(buf)) > 0;)
										out.write(buf, 0, n);
								} finally
								{
									out.close();
								}
							} finally
							{
								in.close();
							}
							sendEmptyMessage(4);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		builder.setNegativeButton(MResource.getIdByName(activity, "string", "cancel"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
