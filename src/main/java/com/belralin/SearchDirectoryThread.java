/*
 * Background thread that runs the activity's searchFile for one folder path and File, with true as
 * the third argument, off the UI thread.
 */
package com.belralin;

import java.io.File;

class SearchDirectoryThread extends Thread
{
	final SearchFile_Activity activity;
	String dirPath;
	File dirFile;

	public SearchDirectoryThread(SearchFile_Activity s, String path, File file)
	{
		super();
		activity = s;
		dirPath = path;
		dirFile = file;
	}

	@Override
	public void run()
	{
		super.run();
		//读取传入目录文档列表
		activity.searchFile(dirPath, dirFile, true);
	}
}
