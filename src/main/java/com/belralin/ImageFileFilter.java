package com.belralin;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter
implements FileFilter
{

	final PictureBrowser browser;

	ImageFileFilter(PictureBrowser mainActivity)
	{
		browser = mainActivity;
	}

	/**
	 * Unreadable entries are logged and excluded, even directories. Readable directories are kept
	 * so the user can browse into them.
	 */
	@Override
	public boolean accept(File file)
	{
		if(!file.canRead())
		{
			Logger.log("PictureBrowser", (new StringBuilder()).append(file).append("can not read").toString());
			return false;
		}
		if(file.isDirectory())
		{
			return true;
		} else
		{
			String s = file.getName().toLowerCase();
			// Only these five extensions pass, in any case. ".wbmp" and ".gif" files are not
			// listed.
			return s.toLowerCase().endsWith(".png") || s.toLowerCase().endsWith(".jpg") || s.toLowerCase().endsWith(".bmp") || s.toLowerCase().endsWith(".emf") || s.toLowerCase().endsWith(".wmf");
		}
	}
}
