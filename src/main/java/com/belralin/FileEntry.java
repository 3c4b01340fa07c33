package com.belralin;

import java.io.File;

	class FileEntry implements Comparable
	{
		public FileEntry(FileListBuilder builder, File file, int sortType)
		{
			owner = builder;
			// This 3 is overwritten at once by sortType.
			this.kind = 3;
			this.file = file;
			kind = sortType;
		}

		@Override
		public int compareTo(Object entry)
		{
			// The switch on kind has no cases, so every comparison returns −1.
			switch (kind)
			{

			}
			return -1;
		}

		private int kind;
		public File file;
		final FileListBuilder owner;
	}
