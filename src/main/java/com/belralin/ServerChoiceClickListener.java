/*
 * Shows a single-choice dialog of list.transferMenuItems with item 0 preselected and hands the
 * choice to ServerChoiceDialogListener; message codes 201 and 202 rebuild those labels.
 */
package com.belralin;

import android.app.AlertDialog;
import android.view.View;

import com.belralin.docviewer.MResource;

class ServerChoiceClickListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  ServerChoiceClickListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(View v)
  {
    new AlertDialog.Builder(list).setTitle(MResource.getIdByName(list.context, "string", "transfer_menuServer_choosePosition")).setSingleChoiceItems(list.transferMenuItems, 0, new ServerChoiceDialogListener(this)).show();
  }
}
