/*
 * Accepts readable directories and readable files whose names end in .png, .jpg, .bmp, .emf or
 * .wmf, for use with File.listFiles.
 */
package com.belralin;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter
implements FileFilter
{

	final PictureBrowser browser;

	ImageFileFilter(PictureBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public boolean accept(File file)
	{
		// Readability is checked first, so an unreadable directory is rejected too and is logged.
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
			// The name is lowercased, so "IMG.JPG" passes.
			String name = file.getName().toLowerCase();
			return name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".bmp") || name.toLowerCase().endsWith(".emf") || name.toLowerCase().endsWith(".wmf");
		}
	}
}
