/*
 * Click handler that sets the static saveAsClicked flag and opens a SaveAsDialog in mode 2,
 * prefilled with the screenshot's name.
 */
package com.belralin;

import android.view.View;

//实现界面保存选项监听
class ScreenShotStartListener implements View.OnClickListener
{
	ScreenShot screenShot;
	ScreenShotStartListener(ScreenShot s)
	{
		screenShot = s;
	}
	@Override
	public void onClick(View v)
	{
		ScreenShot.saveAsClicked = true;
		//弹出截图保存路径设置对话框
		SaveAsDialog saveAsDialog = new SaveAsDialog(screenShot, 2, screenShot.screenShotName, null, null);
		saveAsDialog.show();
	}
}
