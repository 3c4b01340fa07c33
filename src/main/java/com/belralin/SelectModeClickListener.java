package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

class SelectModeClickListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  SelectModeClickListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(View v)
  {
    // setDeleteMode runs first. The branches below read isSelectMode as it stands after that call.
    list.setDeleteMode(!list.isSelectMode);
    if (list.fileList.size() != 0)
    {
      if (list.isGridList)
      {
        // In grid mode, isSelectMode is simply inverted and the view refreshed.
        list.isSelectMode = !list.isSelectMode;
        list.onResume();
      }
      else if (list.isSelectMode)
      {
        // If items are selected, the button asks to delete them. If nothing is selected, select
        // mode ends.
        if (list.selectedPositions.size() != 0)
        {
          list.confirmDelete(0);
        }
        else
        {
          list.isSelectMode = false;
          list.selectedPositions.clear();
          list.onResume();
        }
      }
      else
      {
        list.isSelectMode = true;
        list.selectedPositions.clear();
        list.onResume();
      }
    }
    else
    {
      // With an empty list, only a warning toast is shown after setDeleteMode.
      ToastUtils.getInstance(list).showToast(list.getResources().getString(MResource.getIdByName(list.context, "string", "warn_filelist_null")));
    }
  }
}
