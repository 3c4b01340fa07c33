package com.belralin;

/**
 * Loads the entries of a folder off the UI thread, then sends message 1 so the handler shows
 * them.
 */
class PathLoadThread extends Thread
{
	final RecentFileActivity activity;
	final String path;

	PathLoadThread(RecentFileActivity activity, String path)
	{
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run()
	{
		activity.currentPath = path;
		activity.fileItems = activity.loadFiles(path, activity.selectedIndex);
		activity.handler.sendEmptyMessage(1);
	}
}
