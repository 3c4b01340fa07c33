/*
 * Filter used when listing for documents. It accepts directories whose own name does not start
 * with a dot, and files whose lower-cased name ends with one of the listed office, PDF, CHM, EPUB,
 * HTML, text or image suffixes. Everything else is rejected.
 */
package com.belralin;

import java.io.File;
import java.io.FileFilter;

class DocumentFileFilter implements FileFilter
{
	final SearchFile_Activity activity;

	public DocumentFileFilter(SearchFile_Activity searchActivity)
	{
		activity = searchActivity;
	}

	@Override
	public boolean accept(File file)
	{
		// 非隐藏目录直接接受，其余按文档后缀过滤
		if (file.isDirectory())
		{
			String dirName = file.getAbsolutePath();
			// Keeps the text after the last slash, the folder's own name; for /sdcard/.cache this
			// gives .cache, which fails the dot test below.
			dirName = dirName.substring(dirName.lastIndexOf("/") + 1, file.getAbsolutePath().length());
			if (!dirName.startsWith(".")){
				return true;
			}
		}
		
		// Hidden directories fall through to this suffix test as well. Lower-casing makes the
		// match case-insensitive, so Report.PDF matches .pdf.
		String name = file.getName().toLowerCase();
		if ((name.endsWith(".xls")) || (name.endsWith(".xlsx")) ||
				(name.endsWith(".xlsm")) || (name.endsWith(".xltm")) ||
				(name.endsWith(".doc")) || (name.endsWith(".docx")) ||
				(name.endsWith(".dotm")) || (name.endsWith(".docm")) ||
				(name.endsWith(".dotx")) || (name.endsWith(".pps")) ||
				(name.endsWith(".ppt")) || (name.endsWith(".pptx")) ||
				(name.endsWith(".ppsx")) || (name.endsWith(".pptm")) ||
				(name.endsWith(".potm")) || (name.endsWith(".pots")) ||
				(name.endsWith(".ppsm")) ||
				(name.endsWith(".pdf")) || (name.endsWith(".chm")) ||
				(name.endsWith(".epub")) ||
				(name.endsWith(".html")) || (name.endsWith(".txt")) ||
				(name.endsWith(".jpg")) || (name.endsWith(".jpeg")) ||
				(name.endsWith(".png")) || (name.endsWith(".bmp")) ||
				(name.endsWith(".gif"))){
			return true;
		}
		return false;
	}
}
