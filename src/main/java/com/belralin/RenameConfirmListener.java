/*
 * Validates the name typed into list.renameEditText and renames the file in list.currentDir,
 * keeping the original suffix. Each rejection dismisses the dialog and reopens it via
 * showRenameDialog with a code: 3 for empty, 1 when hasNoLeadingSpace fails, 2 for a forbidden
 * character, 4 when the target is taken.
 */
package com.belralin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

import java.io.File;

class RenameConfirmListener
  implements DialogInterface.OnClickListener
{
  final HYFFileExploreGridList list;
  private final String originalName;
  /**
   * Index in originalName where the kept suffix begins; with "report.pdf" and 6 the suffix is
   * ".pdf".
   */
  private final int suffixStart;

  RenameConfirmListener(HYFFileExploreGridList list, String originalName, int suffixStart)
  {
    this.list = list;
    this.originalName = originalName;
    this.suffixStart = suffixStart;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    list.pendingName = list.renameEditText.getText().toString();
    if (list.pendingName.length() <= 0)
    {
      list.renameDialog.dismiss();
      list.showRenameDialog(3);
    }
    else
    {
      // Newlines become spaces before the checks, so a pasted multi-line name is tested in its
      // single-line form.
      list.pendingName = list.pendingName.replace("\n", " ");
      boolean isLegal = false;
      if (list.hasNoLeadingSpace(list.pendingName))
      {
        CharSequence[] illegalChars = new CharSequence[] { "?", "\\", "/", "*", "\"", ":", "<", ">", "|", "\t" };
        // the name is accepted only if it contains none of the characters above
        for (int i = 0; ; i++)
        {
          // Reaching i == 10 means all ten characters were checked without a match.
          if (i > 9)
          {
            isLegal = true;
            break;
          }
          if (list.pendingName.contains(illegalChars[i]))
            break;
        }
        if (!isLegal)
        {
          list.renameDialog.dismiss();
          list.showRenameDialog(2);
        }
        else
        {
          // Typing "summary" for "report.pdf" with suffixStart 6 gives the new name "summary.pdf".
          String suffix = this.originalName.substring(this.suffixStart);
          File oldFile = new File(list.currentDir, this.originalName);
          File newFile = new File(list.currentDir, new StringBuilder(String.valueOf(list.pendingName)).append(suffix).toString());
          AppLogger.log("filerename", this.originalName);
          AppLogger.log("filenewname", new StringBuilder(String.valueOf(list.pendingName)).append(suffix).toString());
          // A different target that already exists counts as taken and gives code 4. A missing
          // target passes.
          if ((!this.originalName.equals(new StringBuilder(String.valueOf(list.pendingName)).append(suffix).toString())) && (newFile.exists()))
          {
            list.renameDialog.dismiss();
            list.showRenameDialog(4);
          }
          else
          {
            // Keeping the same name skips the exists check and reaches renameTo directly.
            boolean renamed = oldFile.renameTo(newFile);
            list.pendingName = null;
            if (!renamed)
            {
              Toast.makeText(list.context, "Rename failed", Toast.LENGTH_SHORT).show();
              // On failure the dialog stays open and pendingName is already null.
              return;
            }
            Toast.makeText(list.context, MResource.getIdByName(list.context, "string", "renamesucceed"), 2000).show();
            // Refreshes the listing before the keyboard is hidden and the dialog closed.
            list.onResume();
            list.hideSoftInput();
            list.renameDialog.dismiss();
          }
        }
      }
      else
      {
        // A name rejected by hasNoLeadingSpace reopens the dialog with code 1.
        list.renameDialog.dismiss();
        list.showRenameDialog(1);
      }
    }
  }
}
