package com.belralin;

import com.belralin.docviewer.Constant;

/**
 * Brings the reloaded list back to the position and offset kept in Constant.ListScrollState.
 */
class ListPostTask implements Runnable
{
	final HYFFileExploreGridList list;

	ListPostTask(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void run()
	{
		list.listView.setSelectionFromTop(Constant.ListScrollState[0], Constant.ListScrollState[1]);
	}
}
