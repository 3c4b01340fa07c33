/*
 * Decides which local files a listing shows. Directories always pass; every other file is tested
 * on its lowercased name against the suffixes chosen by fileType. Type 0 accepts the full set of
 * documents and images, with pdf, epub, chm, html/htm and swf each gated by a Constant flag. Types
 * 1 to 6, 11 and 12 each accept one family, type 7 accepts only entries in Constant.importantfile,
 * and any other value rejects all non-directories.
 */
package com.belralin.network;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.io.FileFilter;

class FileTypeFilter implements FileFilter {

	final FTPActivity activity;
	/**
	 * Picks the branch taken in accept; it is set only in the constructor.
	 */
	private int fileType = 0;

	public FileTypeFilter(FTPActivity activity,int fileType) {
        this.activity = activity;
        this.fileType = fileType;
    }
	@Override
	public boolean accept(File file) {
	
		//如果是文件夹则返回true
		
		if (file.isDirectory()) {
			return true;
		}
		
		//判断是否为 txt，doc，xls等常用类型
		String name = file.getName();
		name = name.toLowerCase();
		switch (fileType) {
		// Tests the absolute path rather than the lowercased name, so a matching suffix alone does
		// not admit a file here.
		case 7:
			if (Constant.importantfile.strImportantFile.contains(file
					.getAbsolutePath())) {
				return true;
			}else{
				return false;
			}
		case 0:
			// && binds tighter than ||, so each flag gates only its own suffix. For example,
			// "a.pdf" passes only when isShowPDF is true, while "a.txt" always passes. The html
			// and htm tests are grouped so that isShowHtml covers both.
			if (name.toLowerCase().endsWith("xls")
					|| name.toLowerCase().endsWith("xlsx")
					|| name.toLowerCase().endsWith("doc")
					|| name.toLowerCase().endsWith("txt")
					|| name.endsWith("docx")
					|| name.toLowerCase().endsWith("pps")
					|| name.toLowerCase().endsWith("ppt")
					|| name.toLowerCase().endsWith("pptx")
					|| name.toLowerCase().endsWith(".pdf")&&Constant.isShowPDF
					|| name.toLowerCase().endsWith(".png")
					|| name.toLowerCase().endsWith(".jpg")
					|| name.toLowerCase().endsWith(".jpeg")
					|| name.toLowerCase().endsWith("bmp")
					|| name.toLowerCase().endsWith(".gif")
					|| name.toLowerCase().endsWith(".epub")&&Constant.isShowEpub
					|| name.toLowerCase().endsWith(".chm") && Constant.isShowChm
					|| (name.toLowerCase().endsWith(".html")
							|| name.toLowerCase().endsWith(".htm"))
					&& Constant.isShowHtml
					|| name.toLowerCase().endsWith("swf") && Constant.isShowFlash) {
				return true;
			}
			break;
		case 1: // word
			if (name.toLowerCase().endsWith("doc")
					|| name.toLowerCase().endsWith("docx")) {
				return true;
			}
			break;
		case 2: // excel
			if (name.toLowerCase().endsWith("xls")
					|| name.toLowerCase().endsWith("xlsx")) {
				return true;
			}
			break;
		case 3: // ppt
			if (name.toLowerCase().endsWith("pps")
					|| name.toLowerCase().endsWith("ppt")
					|| name.toLowerCase().endsWith("pptx")) {
				return true;
			}
			break;
		case 4: // pdf
			if (name.toLowerCase().endsWith(".pdf")) {
				return true;
			}
			break;
		case 5: // txt
			if (name.toLowerCase().endsWith("txt")) {
				return true;
			}
			break;

		case 6: // images
			if (name.toLowerCase().endsWith(".png")
					|| name.toLowerCase().endsWith(".jpeg")
					|| name.toLowerCase().endsWith(".jpg")
					|| name.toLowerCase().endsWith(".bmp")
					|| name.toLowerCase().endsWith(".gif")) {
				return true;
			}
			break;

		case 12:// html, chm, epub
			if ((name.toLowerCase().endsWith(".html") || name.toLowerCase()
					.endsWith(".htm"))
					|| name.toLowerCase().endsWith(".chm")
					|| name.toLowerCase().endsWith(".epub")) {
				return true;
			}
			break;
		// A name without the swf suffix continues into default and ends with false.
		case 11:
			if (name.toLowerCase().endsWith("swf")) {
				return true;
			}
		default:
			break;
		}
		return false;
	}
}
