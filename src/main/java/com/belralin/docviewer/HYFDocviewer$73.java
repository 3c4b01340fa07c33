/*
 * Stops read-aloud from the popup menu. It shows drawLayout for some document types and hides the
 * bars. It stops the voice and hides the read bar if it is showing. A "voice closed" toast appears
 * only when Constant.isShowPrompt is set.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$73
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$73(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    if ((Constant.docType == 4) || (Constant.docType == 19) || (Constant.docType == 17) || (Constant.docType == 3))
    {
      // 0 is View.VISIBLE.
      this.docviewer.drawLayout.setVisibility(0);
      if ((Constant.docType == 15) || (Constant.docType == 14) || (Constant.docType == 16))
        this.docviewer.drawLayout.setVisibility(8);
    }
    this.docviewer.hideAllBarExceptZoomBar();
    // The voice is stopped before the read bar is hidden.
    this.docviewer.mscreenView.StopVocie();
    if (this.docviewer.mReadbar.isShown())
      this.docviewer.mReadbar.hide();
    this.docviewer.pop.dismiss();
    if (Constant.isShowPrompt)
      ToastUtils.getInstance(this.docviewer.mSelf).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "Voice_close"));
  }
}
