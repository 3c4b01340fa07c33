package com.belralin;

import android.view.View;

import com.belralin.docviewer.Constant;

/**
 * Switches between grid and list display, saving where the old view was scrolled.
 */
class GridListToggleListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  GridListToggleListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(View v)
  {
    // remember the scroll position of the view being left
    if (list.isGridList)
    {
      Constant.GridScrollState[0] = list.gridView.getFirstVisiblePosition();
      View first = list.gridView.getChildAt(0);
      // When the view has no children yet, a top offset of 0 is stored.
      Constant.GridScrollState[1] = (first == null ? 0 : first.getTop());
    }
    else
    {
      Constant.ListScrollState[0] = list.listView.getFirstVisiblePosition();
      View first = list.listView.getChildAt(0);
      Constant.ListScrollState[1] = (first == null ? 0 : first.getTop());
    }
    // In grid mode with items selected, setDeleteMode gets false. In every other select-mode case
    // it gets true.
    if (list.isSelectMode)
      if (list.isGridList)
      {
        if (list.selectedPositions.size() > 0)
          list.setDeleteMode(false);
        else
          list.setDeleteMode(true);
      }
      else
        list.setDeleteMode(true);
    boolean toGrid;
    if (!list.isGridList)
      toGrid = true;
    else
      toGrid = false;
    list.isGridList = toGrid;
    // The new mode is published to Constant.isGridList before onResume runs.
    Constant.isGridList = list.isGridList;
    list.onResume();
  }
}
