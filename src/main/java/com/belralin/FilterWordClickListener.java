package com.belralin;

import android.view.View;

/**
 * "Word" item of the explorer's filter popup: filterType = 1, then the list is reloaded.
 */
class FilterWordClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterWordClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 1;
		list.onPopupItemSelected(0);
	}
}
