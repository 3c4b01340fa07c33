package com.belralin;

import android.content.Context;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the explorer's rows from a listing: hidden entries left out, folders first (by name),
 * then the files in the chosen order (0 name, 1 time, 2 type, 3 size) with date, size and star.
 * In starred and recent mode (mode != 0) a row keeps its full path.
 */
class FileListLoader
{
	final Context context;
	private final List<FileEntry> folders = new ArrayList<FileEntry>();
	private final List<FileEntry> files = new ArrayList<FileEntry>();
	private final int mode;

	FileListLoader(Context context, File[] srcFiles, int mode, int sortType)
	{
		this.context = context;
		this.mode = mode;
		if (srcFiles != null)
		{
			for (File f : srcFiles)
			{
				if (f.isHidden())
					continue;
				if (f.isDirectory())
					folders.add(new FileEntry(null, f, 0));
				else
					files.add(new FileEntry(null, f, sortType));
			}
		}
	}

	public List<FileItem2> load()
	{
		HYFFileExploreGridList owner = context instanceof HYFFileExploreGridList ? (HYFFileExploreGridList) context : null;
		FileEntry[] dirs = folders.toArray(new FileEntry[0]);
		FileEntry[] docs = files.toArray(new FileEntry[0]);
		Arrays.sort(dirs);
		Arrays.sort(docs);
		List<FileItem2> items = new ArrayList<FileItem2>();
		for (FileEntry d : dirs)
		{
			FileItem2 item = new FileItem2(owner);
			item.name = d.file.getName();
			item.isParent = true;
			if (mode != 0)
				item.path = d.file.getAbsolutePath();
			items.add(item);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (FileEntry e : docs)
		{
			FileItem2 item = new FileItem2(owner);
			item.name = e.file.getName();
			if (e.file.exists())
			{
				item.modifiedDate = formatter.format(Long.valueOf(e.file.lastModified()));
				item.size = formatSize(e.file.length());
			}
			else
			{
				item.modifiedDate = "-";
				item.size = "-";
			}
			item.important = Constant.importantfile.strImportantFile.contains(e.file.getAbsolutePath());
			if (mode != 0)
				item.path = e.file.getAbsolutePath();
			items.add(item);
		}
		return items;
	}

	/** from 80% of a unit on: 900000 -> "0.86M", 900 -> "0.88K", 500 -> "500Bytes", 0 -> "0Byte" */
	static String formatSize(long fileSize)
	{
		DecimalFormat df = new DecimalFormat("#.##");
		if (fileSize >= 1024 * 819.2)
			return df.format(fileSize / 1048576.0) + "M";
		else if (fileSize >= 819.2)
			return df.format(fileSize / 1024.0) + "K";
		else if (fileSize == 0)
			return df.format(fileSize) + "Byte";
		return df.format(fileSize) + "Bytes";
	}
}
