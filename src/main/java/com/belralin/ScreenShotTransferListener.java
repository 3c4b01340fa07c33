/*
 * Click handler that hands the screenshot bitmap to the transfer module through static fields:
 * Constants.send_bmp is set to the bitmap and TransferMain.transferFlag to 1. Both are set before
 * TransferMain starts.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;

import com.belralin.transfer.Constants;
import com.belralin.transfer.TransferMain;

class ScreenShotTransferListener implements View.OnClickListener
{
	ScreenShot screenShot;

	ScreenShotTransferListener(ScreenShot s)
	{
		screenShot = s;
	}

	//实现文档传输监听
	@Override
	public void onClick(View v)
	{
		Constants.send_bmp = screenShot.screenBitmap;
		TransferMain.transferFlag = 1;
		//启动传输模块
		Intent intent = new Intent(screenShot, TransferMain.class);
		screenShot.startActivity(intent);
	}
}
