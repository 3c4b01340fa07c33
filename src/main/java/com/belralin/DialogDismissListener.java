/*
 * Closes the dialog on any button press; the stored list is not used.
 */
package com.belralin;

import android.content.DialogInterface;

class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;

  DialogDismissListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
