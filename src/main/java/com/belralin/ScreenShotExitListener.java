/*
 * Dialog button handler that closes the dialog and then finishes the ScreenShot activity, with no
 * further save step.
 */
package com.belralin;

import android.content.DialogInterface;

//实现保存退出监听
class ScreenShotExitListener implements DialogInterface.OnClickListener
{
	ScreenShot screenShot;
	ScreenShotExitListener(ScreenShot s)
	{
		screenShot = s;
	}
	//退出
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		screenShot.finish();
	}

}
