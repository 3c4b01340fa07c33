/*
 * Menu click that sets menuMode to 2 before calling scrollLineViewStart, then hides mhyf_menu,
 * sets mhyf_menu_dismiss and shows the scroll_tra_screen toast. Apart from the mode and text, it
 * matches the mode 1 handler.
 */
package com.belralin.docviewer;

import android.util.Log;
import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$38 implements View.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$38(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void onClick(final View v) {
    docViewer.menuMode = 2;
    Log.i("devlog", "menuMode mMenu_sta_screen");
    docViewer.scrollLineViewStart();
    docViewer.mhyf_menu_dismiss = true;
    docViewer.mhyf_menu.setVisibility(View.GONE);
    ToastUtils.getInstance(docViewer.mSelf).showToast(
        MResource.getIdByName(docViewer.getApplication(), "string",
        "scroll_tra_screen"));
  }

}
