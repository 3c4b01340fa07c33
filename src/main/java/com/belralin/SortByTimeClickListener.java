package com.belralin;

import android.view.View;

/**
 * "By time" item of the explorer's sort popup: sortType = 1, then the list is reloaded.
 */
class SortByTimeClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	SortByTimeClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.sortType = 1;
		list.onPopupItemSelected(0);
	}
}
