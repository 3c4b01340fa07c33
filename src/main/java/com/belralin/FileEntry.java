/*
 * Wraps a File together with a comparison mode so arrays of entries can be ordered with
 * Arrays.sort; FileListBuilder creates one entry per listed file and chooses the mode.
 */
package com.belralin;

import com.belralin.docviewer.Constant;

import java.io.File;

	class FileEntry implements Comparable
	{
		public FileEntry(FileListBuilder builder, File file, int sortType)
		{
			owner = builder;
			this.kind = 3;
			this.file = file;
			// The sortType argument overwrites the 3 written two lines above, so the mode is
			// always the caller's value.
			kind = sortType;
		}

		@Override
		public int compareTo(Object entry)
		{
			// kind: 0 name (ignoring case), 1 modification time, 2 document type, 3 length.
			File other = ((FileEntry) entry).file;
			switch (kind)
			{
			case 0:
				return Integer.signum(file.getName().compareToIgnoreCase(other.getName()));
			case 1:
				return Long.compare(file.lastModified(), other.lastModified());
			case 2:
				return Integer.compare(Constant.docType(file.getName()), Constant.docType(other.getName()));
			case 3:
				return Long.compare(file.length(), other.length());
			}
			// A kind outside 0 to 3 makes this entry compare as smaller than any other.
			return -1;
		}
		private int kind;
		public File file;
		final FileListBuilder owner;
	}
