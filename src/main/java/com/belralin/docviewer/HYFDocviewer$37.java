/*
 * Menu click that sets menuMode to 1 before calling scrollLineViewStart, then hides mhyf_menu,
 * sets mhyf_menu_dismiss and shows the scroll_line_view_start toast. The mode 2 handler differs
 * only in the mode value and the toast text.
 */
package com.belralin.docviewer;

import android.util.Log;
import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$37 implements View.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$37(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void onClick(final View v) {
    docViewer.menuMode = 1;
    Log.i("devlog", "menuMode mMenu_start");
    docViewer.scrollLineViewStart();
    docViewer.mhyf_menu_dismiss = true;
    docViewer.mhyf_menu.setVisibility(View.GONE);
    ToastUtils.getInstance(docViewer.mSelf).showToast(
        MResource.getIdByName(docViewer.getApplication(), "string",
        "scroll_line_view_start"));
  }

}
