/*
 * Describes one file or directory entry for a list, with its id, name, date, path, status codes
 * and sizes. filter decides whether the entry is shown under one of the FILTER_ constants. The
 * class is Serializable with a fixed serialVersionUID.
 */
package com.belralin.everbox.entity;

import java.io.Serializable;

public class ListItemData implements Serializable {

	private static final long serialVersionUID = 871571234372551301L;
	public int fileId = 0;
	public String fileName = null;
	public String fileDate = null;
	public String desc = null;
	public String fileAbolutelyPath = null;
	public int fileStatus = 0;
	public int fileShareStatus = 0;
	public boolean isDir = false;
	public int fileConvertStatus = 0;
	public long fileSize;
	public String officePath;
	public int dirId = 0;
	public int dirSize;

	// 定义过滤条件
	public static final int FILTER_ALL = 0;
	public static final int FILTER_WORD = 1;
	public static final int FILTER_EXCEL = 2;
	public static final int FILTER_PPT = 3;
	public static final int FILTER_PDF = 4;
	public static final int FILTER_TXT = 5;

	// @param filterType: 过滤条件，为ListItemData中定义的过滤条件常量
	// @return 返回true表示要列出来，返回false表示不列出来
	public boolean filter(int filterType) {
		// 目录类型在FILTER_ALL条件下都列出来
		if (isDir && filterType == FILTER_ALL) {
			return true;
		}
		fileName.toLowerCase();
		// The type is the lowercase extension from the last dot, so "Report.DOCX" gives ".docx". A
		// name with no dot is used whole and is not lowercased. fileName must be non-null once the
		// directory shortcut above is passed.
		String type = null;
		if (fileName.contains(".")) {
			type = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
		} else {
			type = fileName;
		}

		// Matching is by suffix, so "readme.txt" passes FILTER_TXT and FILTER_ALL but no other
		// filter. A directory under any filter other than FILTER_ALL is judged by its name like a
		// file, and an unknown filterType returns false.
		switch (filterType) {
		case FILTER_ALL:
			if (type.endsWith("txt") || type.endsWith("doc")
					|| type.endsWith("docx") || type.endsWith("xls")
					|| type.endsWith("xlsx") || type.endsWith("pps")
					|| type.endsWith("ppt") || type.endsWith("pptx")
					|| type.endsWith(".pdf") || isDir)
				return true;
			else
				return false;
		case FILTER_WORD:
			if (type.endsWith("doc") || type.endsWith("docx"))
				return true;
			else
				return false;
		case FILTER_EXCEL:
			if (type.endsWith("xls") || type.endsWith("xlsx"))
				return true;
			else
				return false;
		case FILTER_PPT:
			if (type.endsWith("pps") || type.endsWith("ppt")
					|| type.endsWith("pptx"))
				return true;
			else
				return false;
		case FILTER_PDF:
			if (type.endsWith(".pdf"))
				return true;
			else
				return false;
		case FILTER_TXT:
			if (type.endsWith("txt"))
				return true;
			else
				return false;
		default:
			break;
		}
		return false;
	}
}
