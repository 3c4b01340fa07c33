/*
 * Handles taps on explorer items. It first saves the first visible position and its top offset
 * into the shared scroll-state arrays, then either toggles selection (select mode) or opens the
 * tapped item. A directory becomes the new current directory and the screen refreshes through
 * onResume. A file is routed by the type from Constant.docType to a viewer or editor activity, and
 * some types are also recorded as recent files.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;


import java.io.File;

class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final HYFFileExploreGridList owner;

  FileItemClickListener(HYFFileExploreGridList list)
  {
    this.owner = list;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Set so the adapter restores checked rows when the screen is redrawn.
    this.owner.restoreOnResume = true;
    if (this.owner.isGridList)
    {
      Constant.GridScrollState[0] = this.owner.gridView.getFirstVisiblePosition();
      View v = this.owner.gridView.getChildAt(0);

      // Top offset of the first child; 0 when no child is laid out yet.
      Constant.GridScrollState[1] = (v == null ? 0 : v.getTop());
    }
    else {
      Constant.ListScrollState[0] = this.owner.listView.getFirstVisiblePosition();
      View v = this.owner.listView.getChildAt(0);

      Constant.ListScrollState[1] = (v == null ? 0 : v.getTop());
    }

    if (this.owner.isSelectMode) {
      if (this.owner.isGridList) {
        this.owner.onGridItemListSelect(position);
      } else {
        // Integer objects are used, so remove deletes that value rather than the element at that
        // index.
        if (this.owner.selectedPositions.contains(new Integer(position)))
          this.owner.selectedPositions.remove(new Integer(position));
        else {
          this.owner.selectedPositions.add(new Integer(position));
        }

        // setDeleteMode gets false while at least one item is selected and true when none is.
        if (this.owner.selectedPositions.size() > 0)
          this.owner.setDeleteMode(false);
        else {
          this.owner.setDeleteMode(true);
        }
      }

      // onResume is called directly to redraw the list with the new selection.
      this.owner.onResume();
    }
    else
    {
      File clickedFile;
      if (this.owner.exploreMode != 0)
        clickedFile = new File(this.owner.fileList.get(position).path);
      else {
        clickedFile = new File(this.owner.currentDir + "/" + this.owner.fileList.get(position).name);
      }
      // listFiles returns null for a plain file or on an I/O error; the directory check below
      // treats null as empty.
      File[] listFiles = clickedFile.listFiles();

      if (clickedFile.isDirectory())
      {
        // An empty or unreadable directory is not entered; a toast is shown and the current
        // directory stays as it was.
        if ((listFiles == null) || (listFiles.length <= 0)) {
          Toast.makeText(this.owner, MResource.getIdByName(this.owner.context, "string", "warn_filelist_no_file"), Toast.LENGTH_SHORT).show();

          return;
        }

        this.owner.currentDir = clickedFile.getAbsolutePath();
        // Entering a directory resets the filter type to 0.
        this.owner.filterType = 0;
        this.owner.onResume();
      }
      else {
        if (!clickedFile.exists())
        {
          Toast.makeText(this.owner, MResource.getIdByName(this.owner.context, "string", "wordeditor_alert_dialog_file_not_exists"), 2000).show();
          return;
        }
        String pathString = clickedFile.getAbsolutePath();
        Intent intent = new Intent();

        intent.putExtra("filename", pathString);

        int docType = Constant.docType(clickedFile.getName());

        // Created for every file tap, but only the cases that call addFile and saveToXml record
        // anything.
        RecentFileManager recordFile = new RecentFileManager();

        switch (docType)
        {
        // Types 14 and 15 need the unlock flag; without it an unlock dialog is shown, and with it
        // control falls through to the handling for types 5, 16 and 1.
        case 14:
        case 15:
          if (!Constant.isCanReadCHMEpub)
          {
            AppUtils.createUnlockDialog(this.owner.context, this.owner.messageHandler).show();

            return;
          }
        case 5:
        case 16:
        case 1:
          intent.setClass(this.owner, HYFDocviewer.class);
          intent.putExtra("FromOffReader", true);
          recordFile.addFile(pathString, 0);
          recordFile.saveToXml();
          break;
        // Type 4 opens the viewer but is not added to the recent files.
        case 4:
          intent.setClass(this.owner, HYFDocviewer.class);
          intent.putExtra("FromOffReader", true);
          break;
        case 2:
          intent.setClass(this.owner, ExcelEditActivity.class);

          break;
        // Types 3 and 17 open the PowerPoint activity by class name when isPptEdit is set and the
        // viewer otherwise; neither is recorded as recent.
        case 3:
        case 17:
          if (Constant.isPptEdit)
            intent.setClassName(this.owner, "com.belralin.powerpoint.PPTActivity");
          else {
            intent.setClass(this.owner, HYFDocviewer.class);
          }
          intent.putExtra("FromOffReader", true);
          break;
        case 7:
        case 8:
        case 9:
        case 13:
          intent.putExtra("imagePath", pathString);
          intent.setClass(this.owner, HYFDocviewer.class);
          intent.putExtra("FromOffReader", true);
          recordFile.addFile(pathString, 0);
          recordFile.saveToXml();
          break;
        case 12:
          intent.putExtra("imagePath", pathString);
          intent.setClass(this.owner, HYFDocviewer.class);
          intent.putExtra("FromOffReader", true);
          recordFile.addFile(pathString, 0);
          recordFile.saveToXml();
          break;
        // Any other type returns here, so no activity is started.
        default:
          return;
        }
        this.owner.startActivity(intent);

        // Requests a garbage collection after launching; the VM may ignore the request.
        System.gc();
      }
    }
  }
}
