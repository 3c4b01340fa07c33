package com.belralin;

import android.view.View;

/**
 * "PDF" item of the explorer's filter popup: filterType = 4, then the list is reloaded.
 */
class FilterPdfClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterPdfClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 4;
		list.onPopupItemSelected(0);
	}
}
