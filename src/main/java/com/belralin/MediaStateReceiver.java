/*
 * Receives storage-media broadcasts for RecentFileActivity and reacts on the topmost screen
 * tracked by ScreenManager. A mount action only shows a toast; every other action is handled as
 * card removal.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

class MediaStateReceiver extends BroadcastReceiver
{
	final RecentFileActivity activity;

	MediaStateReceiver(RecentFileActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Any exception raised here is caught and ignored, including the one thrown when a null
		// action reaches equals.
		try
		{
			ScreenManager activityManager= ScreenManager.getScreenManager();
			if (action.equals("android.intent.action.MEDIA_MOUNTED"))
			{
				Toast.makeText(activityManager.getTopActivity( ),
						MResource.getIdByName(activity.context, "string", "sd_mount"), 2000).show();
			}
			else
			{
				// On removal ReadandWriteThreadControl.SDCardRemoved runs first, then a toast
				// appears if a screen is on top, and last ScreenManager navigates to
				// RecentFileActivity.
				new ReadandWriteThreadControl().SDCardRemoved();
				
				if(activityManager.getTopActivity( )!= null)
				{
					Toast.makeText(activityManager.getTopActivity( ),
						MResource.getIdByName(activity.context, "string", "sd_removed"), 2000).show();
				}
				
				activityManager.navigateTo(RecentFileActivity.class);
			}
		}
		catch (Exception e)
		{
		}
	}
}
