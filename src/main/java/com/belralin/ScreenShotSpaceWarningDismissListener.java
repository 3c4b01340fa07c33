/*
 * Button handler for the low-space warning opened by ScreenShotConfirmListener; it only closes the
 * warning, so nothing is saved.
 */
package com.belralin;

import android.content.DialogInterface;

class ScreenShotSpaceWarningDismissListener implements DialogInterface.OnClickListener
{
	ScreenShotConfirmListener screenShotConfirmL;
	ScreenShotSpaceWarningDismissListener(ScreenShotConfirmListener s)
	{
		screenShotConfirmL = s;
	}
	//取消警告文本
	@Override
	public void onClick(DialogInterface dltDismiss, int id)
	{
		dltDismiss.dismiss();
	}
}
