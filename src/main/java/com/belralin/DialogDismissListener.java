package com.belralin;

import android.content.DialogInterface;

/**
 * Closes the dialog for any button, with no other action.
 */
class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;

  DialogDismissListener(HYFFileExploreGridList paramHYFFileExploreGridList)
  {
    list = paramHYFFileExploreGridList;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
