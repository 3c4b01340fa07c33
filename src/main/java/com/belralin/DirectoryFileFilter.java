/*
 * File filter that accepts only directories, so File.listFiles with it returns just the subfolders
 * of a path, hidden ones included.
 */
package com.belralin;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFileFilter implements FileFilter
{
	final SearchFile_Activity activity;

	public DirectoryFileFilter(SearchFile_Activity searchActivity)
	{
		activity = searchActivity;
	}

	
	@Override
	//实现文件过滤
	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return true;
		}
	

		
		return false;
	}
}
