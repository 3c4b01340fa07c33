/*
 * Turns a directory listing into display rows for RecentFileActivity. The constructor drops hidden
 * files and splits the rest into folder entries, which always sort by name, and file entries,
 * which sort by the caller's mode. buildItems then sorts both groups and emits FileItem3 rows.
 * When the activity's isFirstShow flag is set, folders come first and files follow in ascending
 * order with date and size filled in. Otherwise files come first in descending order, flagged when
 * listed as important, and folders follow in descending order.
 */
package com.belralin;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

	class FileListBuilder
	{
		final RecentFileActivity activity;
		private List<FileEntry> fileEntries;
		private List<FileEntry> folderEntries;
		/**
		 * Nonzero means file rows carry their absolute path in item.path.
		 */
		private int showFullPath = 0;

		public FileListBuilder(RecentFileActivity activity, File files[], int isShowFullPath, int sortMode)
		{
			this.activity = activity;
			this.fileEntries = null;
			this.folderEntries = null;
			this.showFullPath = 0;

			showFullPath = isShowFullPath;
			int size = files.length;
			this.fileEntries = new ArrayList<FileEntry>();
			this.folderEntries = new ArrayList<FileEntry>();
			for (int i = 0; i < size; ++i)
			{
				if (files[i].isHidden())
				{
					continue;
				}
				if (files[i].isDirectory())
				{
					// Folder entries use mode 0, name ignoring case, whatever sortMode the caller
					// passed.
					this.folderEntries.add(new FileEntry(this, files[i], 0));
				}

				else
				{
					this.fileEntries.add(new FileEntry(this, files[i], sortMode));
				}
			}
		}

		/**
		 * Picks the unit at 0.8 of the next unit: 819.2 bytes switches to K and 838860.8 bytes
		 * switches to M. For example, 900 gives 0.88K, 1,000,000 gives 0.95M, 500 gives 500Bytes
		 * and 0 gives 0Byte. The "#.##" pattern keeps at most two decimals.
		 */
		private String formatSize(long fileSize)
		{
			DecimalFormat df = new DecimalFormat("#.##");
			double size;
			if (fileSize >= 1024 * 819.2)
			{
				size = fileSize / 1048576.0;
				return df.format(size) + "M";
			}
			else if (fileSize >= 819.2)
			{
				size = fileSize / 1024.0;
				return df.format(size) + "K";
			}
			else if (fileSize == 0)
			{
				return df.format(fileSize) + "Byte";
			}
			else
			{
				return df.format(fileSize) + "Bytes";
			}
		}

		public ArrayList<FileItem3> buildItems()
		{
			ArrayList<FileItem3> fileItem3s = new ArrayList<FileItem3>();
			FileEntry folders[] = new FileEntry[folderEntries.size()];
			FileEntry files[] = new FileEntry[fileEntries.size()];
			folderEntries.toArray(folders);
			Arrays.sort(folders);
			fileEntries.toArray(files);
			Arrays.sort(files);
			// The two branches differ in order and content: only the first fills date and size,
			// and only the second checks the important list.
			if (activity.isFirstShow)
			{
				for (int i = 0; i < folders.length; i++)
				{
					FileItem3 item = new FileItem3(activity);
					item.name = folders[i].file.getName();
					item.folder = true;
					fileItem3s.add(item);
				}
				for (int i = 0; i < files.length; i++)
				{
					FileItem3 item = new FileItem3(activity);
					item.name = files[i].file.getName();
					// A file deleted after listing still gets a row, with "-" shown for both date
					// and size.
					if (files[i].file.exists())
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date lastModDate = new Date(files[i].file.lastModified());
						item.date = sdf.format(lastModDate);
						item.size = this.formatSize(files[i].file.length());
					}
					else
					{
						item.date = "-";
						item.size = "-";
					}
					if (showFullPath != 0)
					{
						item.path = files[i].file.getAbsolutePath();
					}
					fileItem3s.add(item);
				}
			}
			else
			{
				// Walking from the end of the ascending arrays yields descending order; in name
				// mode, b.doc comes before a.doc.
				int i = files.length;
				while (i > 0)
				{
					FileItem3 item = new FileItem3(activity);
					item.name = files[i - 1].file.getName();

					// The absolute path is looked up with contains on
					// Constant.importantfile.strImportantFile, and a hit marks the row important.
					if (Constant.importantfile.strImportantFile.contains(files[i - 1].file.getAbsolutePath()))
					{
						item.important = true;
					}
					if (showFullPath != 0)
					{
						item.path = files[i - 1].file.getAbsolutePath();
					}
					fileItem3s.add(item);
					--i;
				}
				int j = folders.length;
				while (j > 0)
				{
					FileItem3 item = new FileItem3(activity);
					item.name = folders[j - 1].file.getName();
					item.folder = true;
					fileItem3s.add(item);
					--j;
				}
			}

			return fileItem3s;
		}
	}
