package com.belralin;

import android.view.View;

/**
 * Title "file manager" button of the home screen: opens a storage root in the explorer.
 */
class FileManagerClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	FileManagerClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showStorageChooser();
	}
}
