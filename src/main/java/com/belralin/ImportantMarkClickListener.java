/*
 * Star-toggle handler for one list row. It rebuilds the row's path the same way the adapter does
 * and shows a toast if the file is missing. Otherwise it adds the path to, or removes it from, the
 * shared important-file store, then asks the list to redraw.
 */
package com.belralin;

import android.view.View;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;

class ImportantMarkClickListener
  implements View.OnClickListener
{
  final FileExploreAdapter adapter;
  private final int position;

  ImportantMarkClickListener(FileExploreAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public void onClick(View view)
  {
    String selectPath = null;
    if (this.adapter.list.exploreMode != 0)
      selectPath = this.adapter.list.fileList.get(this.position).path;
    else {
      selectPath = this.adapter.list.currentDir + "/" + this.adapter.list.fileList.get(this.position).name;
    }
    if (!new File(selectPath).exists())
    {
      Toast.makeText(this.adapter.list, MResource.getIdByName(this.adapter.list.context, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
    }
    else {
      if (this.adapter.list.fileList.get(this.position).important)
      {
        Constant.importantfile.DeleteImportantFile(selectPath);
        this.adapter.list.fileAdapter.notifyDataSetChanged();
      }
      else {
        Constant.importantfile.AddImportantFile(selectPath);
        this.adapter.list.fileAdapter.notifyDataSetChanged();
      }
      // The in-memory flag is flipped only when the file exists, so it stays in step with the
      // store updated above.
      this.adapter.list.fileList.get(this.position).important = (!this.adapter.list.fileList.get(this.position).important);
    }
  }
}
