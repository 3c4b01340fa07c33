package com.belralin;

import android.view.View;

/**
 * "By type" item of the explorer's sort popup: sortType = 2, then the list is reloaded.
 */
class SortByTypeClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	SortByTypeClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.sortType = 2;
		list.onPopupItemSelected(0);
	}
}
