/*
 * Routes a choice from a five-item file action dialog to the list: index 0 shows details, 1
 * confirms deletion, 2 opens the rename dialog with code 0, 3 shares, 4 toggles the important
 * mark; other indices do nothing.
 */
package com.belralin;

import android.content.DialogInterface;

class FileActionDialogListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;

  FileActionDialogListener(HYFFileExploreGridList list)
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
    case 1:
      list.confirmDeleteSelected();
      break;
    case 2:
      list.showRenameDialog(0);
      break;
    case 3:
      list.shareFile();
      break;
    case 4:
      list.toggleImportant();
    }
  }
}
