package com.belralin;

import android.view.View;

class EditModeToggleListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  EditModeToggleListener(HYFFileExploreGridList paramHYFFileExploreGridList)
  {
    list = paramHYFFileExploreGridList;
  }

  @Override
  public void onClick(View paramView)
  {
    // setDeleteMode(false) runs before isSelectMode is inverted. The view is then refreshed.
    list.setDeleteMode(false);
    list.isSelectMode = (!list.isSelectMode);
    list.onResume();
  }
}
