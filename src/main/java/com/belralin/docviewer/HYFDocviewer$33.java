/*
 * Full-screen click handler. In reflow modes 1 and 2, before mscreenView.isLoadFileFinish is set,
 * it shows the reflow_warning toast and returns; otherwise it calls fullScreen on the viewer.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$33 implements View.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$33(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void onClick(final View v) {
    if ((Constant.reflowMode == 1 || Constant.reflowMode == 2)
      && !docViewer.mscreenView.isLoadFileFinish) {
      ToastUtils.getInstance(docViewer.mSelf).showToast(
          MResource.getIdByName(docViewer.getApplication(), "string",
          "reflow_warning"));
      return;
    }
    docViewer.fullScreen();
  }

}
