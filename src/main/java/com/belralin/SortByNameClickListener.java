package com.belralin;

import android.view.View;

/**
 * "By name" item of the explorer's sort popup: sortType = 0, then the list is reloaded.
 */
class SortByNameClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	SortByNameClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.sortType = 0;
		list.onPopupItemSelected(0);
	}
}
