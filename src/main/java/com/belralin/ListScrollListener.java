package com.belralin;

import android.view.View;
import android.widget.AbsListView;

import com.belralin.docviewer.Constant;

/**
 * Keeps where the explorer's file list rests (first position and its top) in
 * Constant.ListScrollState, for ListPostTask to restore after a reload.
 */
class ListScrollListener implements AbsListView.OnScrollListener
{
	final HYFFileExploreGridList list;

	ListScrollListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			Constant.ListScrollState[0] = view.getFirstVisiblePosition();
			View first = view.getChildAt(0);
			Constant.ListScrollState[1] = (first == null ? 0 : first.getTop());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
