package com.belralin;

import android.view.View;

/**
 * "Starred" item of the explorer's filter popup: filterType = 7, then the list is reloaded.
 */
class FilterImportantClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterImportantClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 7;
		list.onPopupItemSelected(0);
	}
}
