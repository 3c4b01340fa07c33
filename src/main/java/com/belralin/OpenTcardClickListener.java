package com.belralin;

import android.view.View;

import com.belralin.docviewer.Constant;

/**
 * Storage popup item of the explorer: lists the root of the second (T-) card.
 */
class OpenTcardClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	OpenTcardClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		Constant.TCARD = true;
		list.currentDir = Constant.getRootdir();
		list.filterType = 0;
		list.onPopupItemSelected(0);
	}
}
