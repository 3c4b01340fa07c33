/*
 * Wraps a file so that an array of wrappers sorts by file name.
 */
package com.belralin;

import java.io.File;

class FileByName
implements Comparable
{

	final FileSorter sorter;
	public File file;

	public FileByName(FileSorter filesorter, File file1)
	{
		sorter = filesorter;
		file = file1;
	}

	@Override
	public int compareTo(Object obj)
	{
		FileByName other = (FileByName)obj;
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because 'Z' (90) is
		// below 'a' (97).
		return file.getName().compareTo(other.file.getName()) <= 0 ? file.getName().compareTo(other.file.getName()) >= 0 ? 0 : -1 : 1;
	}
}
