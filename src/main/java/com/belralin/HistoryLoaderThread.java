/*
 * Loads the file list for the activity's current path and selected index off the UI thread, then
 * sends message 1 to the activity's handler.
 */
package com.belralin;

class HistoryLoaderThread extends Thread
{
	final RecentFileActivity activity;

	public HistoryLoaderThread(RecentFileActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.fileItems = activity.loadFiles(activity.currentPath, activity.selectedIndex);
		activity.handler.sendEmptyMessage(1);
	}
}
