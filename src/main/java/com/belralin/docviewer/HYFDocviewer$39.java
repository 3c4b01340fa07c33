/*
 * Exit menu click. It hides mhyf_menu first, calls scrollLineViewStop, marks the menu dismissed,
 * and only then resets menuMode to 0 before showing the scroll_line_excel_stop toast.
 */
package com.belralin.docviewer;

import android.util.Log;
import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$39 implements View.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$39(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void onClick(final View v) {
    docViewer.mhyf_menu.setVisibility(View.GONE);
    docViewer.scrollLineViewStop();
    docViewer.mhyf_menu_dismiss = true;
    docViewer.menuMode = 0;
    Log.i("devlog", "menuMode mMenu_exit");
    ToastUtils.getInstance(docViewer.mSelf).showToast(
        MResource.getIdByName(docViewer.getApplication(), "string",
        "scroll_line_excel_stop"));
  }

}
