/*
 * Wraps a file so that an array of wrappers sorts by length in bytes, smallest first.
 */
package com.belralin;

import java.io.File;

class FileBySize
implements Comparable
{

	final FileSorter sorter;
	public File file;

	public FileBySize(FileSorter filesorter, File file1)
	{
		sorter = filesorter;
		file = file1;
	}

	@Override
	public int compareTo(Object obj)
	{
		FileBySize other = (FileBySize)obj;
		// Files of equal length compare as 0.
		return file.length() <= other.file.length() ? file.length() >= other.file.length() ? 0 : -1 : 1;
	}
}
