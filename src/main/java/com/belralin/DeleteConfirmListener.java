/*
 * Deletes files once a confirmation dialog is accepted: each target path is removed from disk via
 * deleteRecursive, from the important-file and recent-file records, and its cached PNG preview is
 * deleted; the list is then refreshed with onResume and the dialog closed.
 */
package com.belralin;

import android.content.DialogInterface;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.util.Iterator;

class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;
  private final int position;

  DeleteConfirmListener(HYFFileExploreGridList list, int position)
  {
    this.list = list;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String selectedPath;
    // Outside grid mode every index in selectedPositions is deleted; in grid mode only the
    // position this listener was built with.
    if (!list.isGridList)
    {
      Iterator iterator = list.selectedPositions.iterator();
      while (true)
      {
        if (iterator.hasNext())
        {
          int j = ((Integer)iterator.next()).intValue();
          selectedPath = new StringBuilder(String.valueOf(list.currentDir)).append("/").append(list.fileList.get(j).name).toString();
          list.deleteRecursive(selectedPath);
          Constant.importantfile.DeleteImportantFile(selectedPath);
          new RecentFileManager().removeFromList(selectedPath, 0);
          // The preview name is the path with "/" turned into "-", so "/sdcard/a.pdf" maps to
          // ForeverImagePath + "/-sdcard-a.pdf.png".
          new File(new StringBuilder(String.valueOf(Constant.ForeverImagePath)).append("/").append(selectedPath.replace("/", "-")).append(".png").toString()).delete();
          continue;
        }
        // Selections are cleared after the loop because their indices refer to the list as it was
        // before these deletions.
        list.selectedPositions.clear();
        list.setDeleteMode(true);
        break;
      }
    }
    else
    {
      String path = new StringBuilder(String.valueOf(list.currentDir)).append("/").append(list.fileList.get(this.position).name).toString();
      list.deleteRecursive(path);
      Constant.importantfile.DeleteImportantFile(path);
      new RecentFileManager().removeFromList(path, 0);
      new File(new StringBuilder(String.valueOf(Constant.ForeverImagePath)).append("/").append(path.replace("/", "-")).append(".png").toString()).delete();
    }
    list.onResume();
    dialog.dismiss();
  }
}
