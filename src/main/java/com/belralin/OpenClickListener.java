package com.belralin;

import android.view.View;

/**
 * Title "open" button of the home screen: opens a storage root in the explorer.
 */
class OpenClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	OpenClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showStorageChooser();
	}
}
