/*
 * Click handler that checks the free space at Constant.selectedPath before saving the screenshot.
 * With more than 2 * 1024 * 1024 available it calls saveTo in mode 2, where
 * ScreenShotConfirmListener uses mode 1. Otherwise it shows a warning that can only be closed with
 * its button. There is no already-saved check here.
 */
package com.belralin;

import android.view.View;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;

class ScreenShotStorageCheckListener implements View.OnClickListener
{
	ScreenShot screenShot;
	ScreenShotStorageCheckListener(ScreenShot s)
	{
		screenShot = s;
	}
	@Override
	public void onClick(View v)
	{
		//校验保存位置存储空间
		File path = new File(Constant.selectedPath);
		long availSize = Constant.getAvailuableSize(path);
		if(availSize > 2 * 1024 * 1024)
		{
			//空间足够
			screenShot.saveTo(2, null);
		}
		else
		{
			//空间不足，弹出警告文本
			OfficeDialog.Builder builder = new OfficeDialog.Builder(screenShot.context);
			builder.setTitle(MResource.getIdByName(screenShot.context, "string", "hint"))
			.setMessage(MResource.getIdByName(screenShot.context, "string", "InsufficientMemory")).setCancelable(false);
			builder.setCanceledOnTouchOutside(false);
			builder.setPositiveButton(MResource.getIdByName(screenShot.context, "string", "ensure"),new StorageWarningDismissListener(this)).show();
		}
	}
}
