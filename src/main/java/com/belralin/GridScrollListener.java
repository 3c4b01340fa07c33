package com.belralin;

import android.view.View;
import android.widget.AbsListView;

import com.belralin.docviewer.Constant;

/**
 * Keeps where the explorer's file grid rests (first position and its top) in
 * Constant.GridScrollState, for GridPostTask to restore after a reload.
 */
class GridScrollListener implements AbsListView.OnScrollListener
{
	final HYFFileExploreGridList list;

	GridScrollListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			Constant.GridScrollState[0] = view.getFirstVisiblePosition();
			View first = view.getChildAt(0);
			Constant.GridScrollState[1] = (first == null ? 0 : first.getTop());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
