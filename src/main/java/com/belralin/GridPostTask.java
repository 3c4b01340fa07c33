package com.belralin;

import com.belralin.docviewer.Constant;

/**
 * Brings the reloaded grid back to the position kept in Constant.GridScrollState.
 */
class GridPostTask implements Runnable
{
	final HYFFileExploreGridList list;

	GridPostTask(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void run()
	{
		list.gridView.setSelection(Constant.GridScrollState[0]);
	}
}
