package com.belralin;

import android.view.View;

/**
 * "E-book" (html, chm, epub) item of the explorer's filter popup: filterType = 12, then the list is reloaded.
 */
class FilterEchClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterEchClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 12;
		list.onPopupItemSelected(0);
	}
}
