package com.belralin;

import android.view.View;

/**
 * "Excel" item of the explorer's filter popup: filterType = 2, then the list is reloaded.
 */
class FilterExcelClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterExcelClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 2;
		list.onPopupItemSelected(0);
	}
}
