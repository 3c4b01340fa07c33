/*
 * Toggles full-screen viewing from the popup menu. In reflow mode 1 or 2, the toggle waits until
 * the file has finished loading and shows a reflow warning toast until then. The popup is
 * dismissed on both paths.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$69
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$69(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    this.docviewer.hideAllBarExceptZoomBar();
    // Blocks only when reflowMode is 1 or 2 and loading is unfinished. Any other mode goes through
    // at once.
    if (((Constant.reflowMode != 1) && (Constant.reflowMode != 2)) || (this.docviewer.mscreenView.isLoadFileFinish))
    {
      if (Constant.docType == 3)
        this.docviewer.mscreenView.mThumbListView.setVisibility(8);
      this.docviewer.fullScreen();
      if (!Constant.isImageFile)
        this.docviewer.mtoolBar.setFullscreenPush(this.docviewer.mscreenView.misFullscreen);
      this.docviewer.mScreenbar.requestFocus();
    }
    else
    {
      ToastUtils.getInstance(this.docviewer.mSelf).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "reflow_warning"));
    }
    this.docviewer.pop.dismiss();
  }
}
