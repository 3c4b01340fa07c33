package com.belralin;

import android.content.DialogInterface;

class PositiveActionDialogListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;

  PositiveActionDialogListener(HYFFileExploreGridList paramHYFFileExploreGridList)
  {
    list = paramHYFFileExploreGridList;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only item 0, file details, has an action. Other indices do nothing.
    switch (paramInt)
    {
    default:
      break;
    case 0:
      list.showDetails();
      break;
    }
  }
}
