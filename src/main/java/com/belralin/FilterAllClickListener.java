package com.belralin;

import android.view.View;

/**
 * "All" item of the explorer's filter popup: filterType = 0, then the list is reloaded.
 */
class FilterAllClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterAllClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 0;
		list.onPopupItemSelected(0);
	}
}
