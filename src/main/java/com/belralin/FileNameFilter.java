/*
 * Decides, file by file, which entries the explorer lists. Folders pass at once; a file's name is
 * lowercased and tested by suffix against the set the filter code chooses, and an unknown code
 * admits folders only.
 */
package com.belralin;

import android.content.Context;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.io.FileFilter;

/**
 * The explorer's folder listing filter, by the filter codes of its popup: 0 all documents,
 * 1 Word, 2 Excel, 3 PowerPoint, 4 PDF, 5 text, 6 pictures, 7 starred, 11 Flash, 12 e-books.
 * Folders always pass, so every folder can be entered.
 */
class FileNameFilter implements FileFilter
{
	final Context context;
	private final int type;

	FileNameFilter(Context context, int type)
	{
		this.context = context;
		this.type = type;
	}

	public boolean accept(File pathname)
	{
		if (pathname.isDirectory())
			return true;
		// Lowercasing lets "REPORT.PDF" match ".pdf".
		String n = pathname.getName().toLowerCase();
		switch (type)
		{
		case 0:
			// Only in this all-documents set do the Constant switches gate PDF, EPUB, CHM, HTML,
			// Flash and HYF; codes 4, 11 and 12 accept those suffixes whatever the switches hold.
			// Tests without a dot match the name's last letters alone, e.g. "notes.doc" and
			// "notesdoc" both pass.
			return n.endsWith("xls") || n.endsWith("xlsx") || n.endsWith("doc") || n.endsWith("txt") || n.endsWith("docx")
					|| n.endsWith("pps") || n.endsWith("ppt") || n.endsWith("pptx") || (Constant.isShowPDF && n.endsWith(".pdf"))
					|| n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith("bmp") || n.endsWith(".gif")
					|| (Constant.isShowEpub && n.endsWith(".epub")) || (Constant.isShowChm && n.endsWith(".chm"))
					|| (Constant.isShowHtml && (n.endsWith(".html") || n.endsWith(".htm")))
					|| (Constant.isShowFlash && n.endsWith("swf")) || (Constant.isShowHYF && n.endsWith(".hyf"));
		case 1:
			return n.endsWith("doc") || n.endsWith("docx");
		case 2:
			return n.endsWith("xls") || n.endsWith("xlsx");
		case 3:
			return n.endsWith("pps") || n.endsWith("ppt") || n.endsWith("pptx");
		case 4:
			return n.endsWith(".pdf") || n.endsWith(".hyf");
		case 5:
			return n.endsWith("txt");
		case 6:
			return n.endsWith(".png") || n.endsWith(".jpeg") || n.endsWith(".jpg") || n.endsWith(".bmp") || n.endsWith(".gif");
		case 7:
			// Compares the full path, so a starred file that is moved or renamed no longer passes.
			return Constant.importantfile.strImportantFile.contains(pathname.getAbsolutePath());
		case 11:
			return n.endsWith("swf");
		case 12:
			return n.endsWith(".html") || n.endsWith(".htm") || n.endsWith(".chm") || n.endsWith(".epub");
		default:
			return false;
		}
	}
}
