package com.belralin;

import android.view.View;

import com.belralin.docviewer.Constant;

/**
 * Storage popup item of the explorer: lists the root of the internal storage.
 */
class OpenSdcardClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	OpenSdcardClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		Constant.TCARD = false;
		list.currentDir = Constant.getRootdir();
		list.filterType = 0;
		list.onPopupItemSelected(0);
	}
}
