package com.belralin;

import android.view.View;

class EditModeToggleListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  EditModeToggleListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(View v)
  {
    // setDeleteMode(false) runs before isSelectMode is inverted. The view is then refreshed.
    list.setDeleteMode(false);
    list.isSelectMode = (!list.isSelectMode);
    list.onResume();
  }
}
