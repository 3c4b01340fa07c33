/*
 * Handles the delete confirmation by removing every bookmark of the activity's current file from
 * the shared manager. It then reattaches the adapter so the list rereads the manager. If no
 * bookmarks remain anywhere, it shows a warning toast and finishes the activity. Otherwise it
 * toasts a success message joined from two localized strings.
 */
package com.belralin;

import android.content.DialogInterface;

import com.belralin.docviewer.MResource;

class DeleteBookmarkListener
  implements DialogInterface.OnClickListener
{
  final BookmarkActivity activity;

  DeleteBookmarkListener(BookmarkActivity bookmarkActivity)
  {
    this.activity = bookmarkActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    BookmarkActivity.bookmarkManager.deleteBookmarks(this.activity.filePath);
    this.activity.setListAdapter(this.activity.bookmarkAdapter);

    if (BookmarkActivity.bookmarkManager.getCount() == 0) {
      ToastUtils.getInstance(this.activity).showToast(MResource.getIdByName(this.activity.getApplication(), "string", "viewer_warn_bookmark_empty"));

      this.activity.finish();
    } else {
      ToastUtils.getInstance(this.activity).showToast(this.activity.getResources().getString(MResource.getIdByName(this.activity.getApplication(), "string", "viewer_menu_bookmark")) + 
        this.activity.getResources().getString(MResource.getIdByName(this.activity.getApplication(), "string", "delete_successed")));
    }
  }
}
