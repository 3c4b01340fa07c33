package com.belralin;

import android.view.View;

/**
 * "By size" item of the explorer's sort popup: sortType = 3, then the list is reloaded.
 */
class SortBySizeClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	SortBySizeClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.sortType = 3;
		list.onPopupItemSelected(0);
	}
}
