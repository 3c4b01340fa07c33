/*
 * Accepts only entries that are not directories and whose lowercased name does not end in .xml;
 * all else is rejected.
 */
package com.belralin.docviewer;

import java.io.File;
import java.io.FileFilter;

class EmptyFileFilter implements FileFilter  
{
	public boolean accept(File pathname) 
	{
		if(pathname.isDirectory())
		{
			return false;
		}
		else
		{
			String strPathName = pathname.getName();
			strPathName = strPathName.toLowerCase();
			if(strPathName.toLowerCase().endsWith(".xml"))
			{
				return false;
			}
			return true;
		}
	}
}
