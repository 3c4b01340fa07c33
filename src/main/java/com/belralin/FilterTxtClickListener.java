package com.belralin;

import android.view.View;

/**
 * "TXT" item of the explorer's filter popup: filterType = 5, then the list is reloaded.
 */
class FilterTxtClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterTxtClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 5;
		list.onPopupItemSelected(0);
	}
}
