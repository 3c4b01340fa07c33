/*
 * Button handler for the low-space warning shown by ScreenShotStorageCheckListener; it closes the
 * warning, leaving the screenshot unsaved and the screen open.
 */
package com.belralin;

import android.content.DialogInterface;

class StorageWarningDismissListener implements DialogInterface.OnClickListener
{
	ScreenShotStorageCheckListener screenShotCheckStorageListener;
	StorageWarningDismissListener(ScreenShotStorageCheckListener s)
	{
		screenShotCheckStorageListener = s;
	}
	//取消关闭警告文本
	@Override
	public void onClick(DialogInterface dltDismiss, int id)
	{
		dltDismiss.dismiss();
	}
}
