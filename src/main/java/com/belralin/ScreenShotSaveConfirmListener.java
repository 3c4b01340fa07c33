/*
 * Dialog button handler that, in this order, saves through saveScreenShot, closes the dialog,
 * shows the saved toast and finishes the screenshot screen.
 */
package com.belralin;

import android.content.DialogInterface;

import com.belralin.docviewer.MResource;

class ScreenShotSaveConfirmListener implements DialogInterface.OnClickListener
{
	ScreenShot screenShot;
	ScreenShotSaveConfirmListener(ScreenShot s)
	{
		screenShot = s;
	}
	@Override
	public void onClick(DialogInterface dia, int which)
	{
		//保存截图操作
		screenShot.saveScreenShot(this.screenShot);
		dia.dismiss();
		ToastUtils.getInstance(screenShot).showToast(MResource.getIdByName(screenShot.context, "string", "save_successed"));
		screenShot.finish();
	}
}
