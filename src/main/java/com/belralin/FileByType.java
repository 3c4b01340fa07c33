/*
 * Wraps a file so that an array of wrappers sorts by the integer code PictureBrowser.docType gives
 * its name.
 */
package com.belralin;

import java.io.File;

class FileByType
implements Comparable
{

	final FileSorter sorter;
	public File file;

	public FileByType(FileSorter filesorter, File file1)
	{
		sorter = filesorter;
		file = file1;
	}

	@Override
	public int compareTo(Object obj)
	{
		FileByType other = (FileByType)obj;
		int i = PictureBrowser.docType(file.getName());
		int j = PictureBrowser.docType(other.file.getName());
		// Equal codes compare as 0, so the stable Arrays.sort for objects keeps those files in
		// their input order.
		return i <= j ? i >= j ? 0 : -1 : 1;
	}
}
