/*
 * Button handler that closes a warning dialog without saving and without leaving the screenshot
 * screen.
 */
package com.belralin;

import android.content.DialogInterface;

class ScreenShotDismissListener implements DialogInterface.OnClickListener
{
	ScreenShot screenShot;
	ScreenShotDismissListener(ScreenShot s)
	{
		screenShot = s;
	}
	//取消关闭警告文本
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
