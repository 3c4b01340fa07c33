/*
 * Save button handler for a named save. When a path was given, it writes the shared bitmap from
 * MyApplication.getApbitmap to that file as PNG at quality 100, whatever the path's extension.
 * Without a path, it falls back to ScreenShot.saveScreenShot. It then marks the shot saved,
 * finishes the screen and shows a success toast.
 */
package com.belralin;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//实现保存键监听
class ScreenShotNamedSaveListener implements DialogInterface.OnClickListener
{
	ScreenShot screenShot;
	private final String path;
	ScreenShotNamedSaveListener(ScreenShot s,String path)
	{
		screenShot = s;
		this.path = path;
	}
	//保存操作
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(path != null)
		{
			Bitmap bitmap = ((MyApplication)screenShot.getApplication()).getApbitmap();
			
			try
			{
				File f = new File(path);
				FileOutputStream fOut = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();
			}
			catch(IOException e1)
			{
				// On a write failure the dialog closes, saved is left unchanged and the screen
				// stays open, so no success toast appears.
				e1.printStackTrace();
				dialog.dismiss();
				return;
			}

		}
		else
		{
			//若不存在保存路径，直接执行保存
			screenShot.saveScreenShot(this.screenShot);
		}
		dialog.dismiss();
		screenShot.saved = true;
		screenShot.finish();
		ToastUtils.getInstance(screenShot).showToast(MResource.getIdByName(screenShot.context, "string", "save_successed"));
	}

}
