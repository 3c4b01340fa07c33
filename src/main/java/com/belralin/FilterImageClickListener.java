package com.belralin;

import android.view.View;

/**
 * "Image" item of the explorer's filter popup: filterType = 6, then the list is reloaded.
 */
class FilterImageClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	FilterImageClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.filterType = 6;
		list.onPopupItemSelected(0);
	}
}
