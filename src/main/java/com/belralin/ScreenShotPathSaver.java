/*
 * Takes the path chosen in the save-as flow and writes the screenshot there. A path whose last
 * dot-suffix is png or jpg, in any case, is kept as is; any other path gets .png appended, so
 * shot.txt becomes shot.txt.png and shot becomes shot.png. The bitmap is encoded as JPEG when the
 * path ends in .jpg and as PNG otherwise, at quality 100. On success the shot is marked saved, the
 * screen closes and a toast is shown.
 */
package com.belralin;

import android.graphics.Bitmap;

import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenShotPathSaver implements PathChangeListener
{
	ScreenShot screenShot;
	ScreenShotPathSaver(ScreenShot s)
	{
		screenShot = s;
	}
	//实现截图保存路径监听
	@Override
	public void pathChangedListener(String newPath)
	{
		String path;
		//判断保存路径是否带保存类型文件后缀
		if(newPath.contains("."))
		{
			// The dot test looks at the whole path, so /a.b/shot gives the suffix b/shot, which is
			// not png or jpg, and becomes /a.b/shot.png.
			String ext = newPath.substring(newPath.lastIndexOf(".") + 1);
			if(ext != null)
			{
				//若文件后缀不为PNG或JPG，添加指定PNG文件后缀
				if(!ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("jpg"))
				{
					path = newPath + ".png";
				}
				else
				//文件存在后缀且属于PNG或JPG，直接保存
				{
					path = newPath;
				}
			}
			else
			{
				path = null;
			}
		}
		else
		{
			//文件不带后缀，添加指定PNG文件后缀
			path = newPath + ".png";
		}
		// 保存截图文件
		if(path != null)
		{
			Bitmap bitmap = ((MyApplication)screenShot.getApplication()).getApbitmap();
			
			try
			{
				File f = new File(path);
				FileOutputStream fOut = new FileOutputStream(f);
				// The path is lower-cased first, so a .JPG suffix also selects JPEG.
				bitmap.compress(path.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();
			}
			catch(IOException e1)
			{
				// A failed write returns early, which leaves saved unchanged, the screen open and
				// no toast.
				e1.printStackTrace();
				return;
			}

		}
		else
		{
			screenShot.saveScreenShot(this.screenShot);
		}
		//保存完毕关闭截图界面
		screenShot.saved = true;
		screenShot.finish();
		ToastUtils.getInstance(screenShot).showToast(MResource.getIdByName(screenShot.context, "string", "save_successed"));
	}

}
