/*
 * Long-press handler that stores the pressed position on the screen and opens its long-click menu;
 * returning true consumes the event, so no normal click follows.
 */
package com.belralin;

import android.view.View;
import android.widget.AdapterView;

class FileItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final HYFFileExploreGridList owner;

  FileItemLongClickListener(HYFFileExploreGridList list)
  {
    this.owner = list;
  }

  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    System.out.println("onItemLongClick");

    this.owner.selectedPosition = position;
    this.owner.showLongClickMenu();

    return true;
  }
}
