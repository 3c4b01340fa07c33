/*
 * Opens the file details through list.showDetails when dialog item 0 is chosen; any other index is
 * ignored, and the dialog is not dismissed here.
 */
package com.belralin;

import android.content.DialogInterface;

class PositiveActionDialogListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;

  PositiveActionDialogListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default:
      break;
    case 0:
      list.showDetails();
      break;
    }
  }
}
