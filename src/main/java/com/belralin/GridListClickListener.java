package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

/**
 * Title "files" button of the home screen: shows the storage popup (open_sdcard / open_tcard).
 */
class GridListClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	GridListClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		final View menuView = activity.getLayoutInflater().inflate(
				MResource.getIdByName(activity.context, "layout", "open_sdcard_model"), null);
		activity.setupMenuItems(menuView, MResource.getIdByName(activity.context, "id", "title_grid_list"));
		activity.togglePopup(menuView, v);
	}
}
