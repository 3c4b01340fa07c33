package com.belralin;

import java.io.File;
import java.io.FileFilter;

/**
 * The temporary files FileCleaner deletes: every plain file but the .xml records.
 */
class TempFileFilter implements FileFilter
{
	final FileCleaner cleaner;

	TempFileFilter(FileCleaner cleaner)
	{
		this.cleaner = cleaner;
	}

	public boolean accept(File pathname)
	{
		return !pathname.isDirectory() && !pathname.getName().toLowerCase().endsWith(".xml");
	}
}
