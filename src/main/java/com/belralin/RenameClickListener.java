/*
 * Handles the rename dialog's confirm action by reading the entered text and then either rejecting
 * it or renaming the selected bookmark of the activity's file.
 */
package com.belralin;

import android.content.DialogInterface;
import android.os.Message;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVException;

class RenameClickListener
  implements DialogInterface.OnClickListener
{
  final BookmarkActivity activity;

  RenameClickListener(BookmarkActivity bookmarkActivity)
  {
    this.activity = bookmarkActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Logger.log("renameDlg.setOnOkClickListener", "renameDlg.setOnOkClickListener");

    String text = this.activity.inputDialog.GetInputText();
    System.out.println(text);

    // Empty or whitespace-only input clears the field and posts message code 1 to the activity's
    // handler; no rename is attempted.
    if ((text.length() == 0) || (Constant.isWhiteString(text))) {
      this.activity.inputDialog.clear();
      Message message = new Message();
      message.what = 1;
      this.activity.handler.sendMessage(message);
    } else {
      try {
        BookmarkActivity.bookmarkManager.renameBookmark(this.activity.filePath, this.activity.bookmarkIndex, text);
        this.activity.setListAdapter(this.activity.bookmarkAdapter);
        // The list is reattached and refreshed before the dialog is cleared and hidden, so the new
        // name is already shown when the dialog goes away.
        this.activity.refreshList();

        this.activity.inputDialog.clear();
        this.activity.inputDialog.hide();
      } catch (HVException e) {
        // Only result code 7 is reported, as message code 4; any other HVException is dropped and
        // the dialog is neither cleared nor hidden.
        if (e.EBRESULT == 7) {
          Message message2 = new Message();
          message2.what = 4;
          this.activity.handler.sendMessage(message2);
        }
      }
    }
  }
}
