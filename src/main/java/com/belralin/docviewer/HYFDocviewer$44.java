/*
 * Confirm button handler. It reads the filename extra from the intent that opened the viewer and
 * passes it, with mSaveBookmarkname and the current page number, to mbookmark.a along with fixed
 * values false, 100 and three zeros. It then clears renameDlg, dismisses the dialog and shows the
 * bookmarkcovered toast.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

import com.belralin.ToastUtils;

class HYFDocviewer$44 implements DialogInterface.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$44(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // 此处执行覆盖操作

    String filename = docViewer.getIntent().getStringExtra("filename");

    HYFDocviewer.mbookmark.a(filename, docViewer.mSaveBookmarkname,
      docViewer.mscreenView.mcurPageNumber, false, 100,
      0, 0, 0);
    docViewer.renameDlg.clear();
    dialog.dismiss();
    ToastUtils.getInstance(docViewer.mSelf).showToast(
        MResource.getIdByName(docViewer.mSelf.getApplication(),
        "string", "bookmarkcovered"));
  }

}
