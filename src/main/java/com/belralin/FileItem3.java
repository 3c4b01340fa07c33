package com.belralin;

/**
 * One entry of the recent-files gallery, built by FileListBuilder.
 */
class FileItem3
{
	final RecentFileActivity owner;
	public String name = null;
	public String date = null;
	public String size = null;
	public String path = null;
	public boolean folder = false;
	public boolean important = false;

	public FileItem3(RecentFileActivity activity)
	{
		this.owner = activity;
	}
}
