/*
 * Opens the sort popup from the file_sort layout next to the tapped view through togglePopup, or
 * shows a warning toast when the file list is empty.
 */
package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

class SortMenuClickListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  SortMenuClickListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(View v)
  {
    // popupWidth is in dp, converted with density and rounded; at x 900, width 120, density 2.0
    // and screen 1080, 900 + 240.5 does not fit, so popupPadding becomes (int) 60.5 = 60. If it
    // fits, popupPadding keeps its earlier value.
    v.getLocationOnScreen(list.positionBuffer);
    // shift the popup left when it would run past the right edge of the screen
    if (!(list.positionBuffer[0] + (list.popupWidth * list.displayMetrics.density + 0.5F) < list.displayMetrics.widthPixels))
      list.popupPadding = ((int)(list.positionBuffer[0] - (list.displayMetrics.widthPixels - (list.popupWidth * list.displayMetrics.density + 0.5F))));
    if (list.fileList.size() != 0)
    {
      list.popupMenuView = list.getLayoutInflater().inflate(MResource.getIdByName(list.context, "layout", "file_sort"), null);
      list.setupPopupItems(list.popupMenuView, MResource.getIdByName(list.context, "id", "title_sort_doc"));
      list.togglePopup(list.popupMenuView, v);
    }
    else
      ToastUtils.getInstance(list).showToast(MResource.getIdByName(list.context, "string", "warn_filelist_null"));
  }
}
