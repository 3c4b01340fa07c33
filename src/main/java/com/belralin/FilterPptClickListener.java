package com.belralin;

import android.view.View;

/**
 * "PPT" item of the explorer's filter popup: filterType = 3, then the list is reloaded.
 */
class FilterPptClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterPptClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 3;
		list.onPopupItemSelected(0);
	}
}
