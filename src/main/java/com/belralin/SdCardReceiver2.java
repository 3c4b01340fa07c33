/*
 * Reacts to a broadcast by notifying ReadandWriteThreadControl that the SD card was removed. It
 * shows a toast on the current activity, if there is one, and navigates back to
 * RecentFileActivity.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belralin.docviewer.MResource;

class SdCardReceiver2 extends BroadcastReceiver
{
	final PictureBrowser browser;

	SdCardReceiver2(PictureBrowser mainActivity)
	{
		super();
		browser = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any exception thrown in here is caught and ignored, so the receiver never fails on it.
		try
		{
			new ReadandWriteThreadControl().SDCardRemoved();
			ScreenManager navigator = ScreenManager.getScreenManager();
			if(navigator.getCurrentActivity() != null){
				// The toast text is resolved by name from the browser's resources, using the
				// string "sd_removed".
				ToastUtils.getInstance(navigator.getCurrentActivity()).showToast(MResource.getIdByName(browser, "string", "sd_removed"));
			}
			navigator.returnTo(RecentFileActivity.class);
		}
		catch(Exception e)
		{
			
		}
	}
}
