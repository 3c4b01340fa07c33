package com.belralin;

import android.view.View;

/**
 * Title back button: in the explorer it goes up a folder (or leaves select mode, or closes at the
 * root); on the home screen it asks whether to exit.
 */
class BackClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;
	final HYFFileExploreGridList list;

	BackClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
		this.list = null;
	}

	BackClickListener(HYFFileExploreGridList list)
	{
		this.activity = null;
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		if (list != null)
		{
			list.goBack();
		}
		else
		{
			activity.showExitDialog();
		}
	}
}
