/*
 * Cancel button handler for a screenshot dialog; it only dismisses the dialog and keeps the
 * ScreenShot screen open.
 */
package com.belralin;

import android.content.DialogInterface;

//实现取消按钮监听
class ScreenShotCancelListener implements DialogInterface.OnClickListener
{
	ScreenShot screenShot;
	ScreenShotCancelListener(ScreenShot s)
	{
		screenShot = s;
	}
	//取消操作
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
