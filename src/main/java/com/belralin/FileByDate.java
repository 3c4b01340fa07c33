/*
 * Wraps a file so that an array of wrappers sorts by last-modified time, oldest first.
 */
package com.belralin;

import java.io.File;

class FileByDate
implements Comparable
{

	final FileSorter sorter;
	public File file;

	public FileByDate(FileSorter filesorter, File file1)
	{
		sorter = filesorter;
		file = file1;
	}

	@Override
	public int compareTo(Object obj)
	{
		FileByDate other = (FileByDate)obj;
		// Yields -1, 0 or 1, and equal timestamps compare as 0.
		return file.lastModified() <= other.file.lastModified() ? file.lastModified() >= other.file.lastModified() ? 0 : -1 : 1;
	}
}
