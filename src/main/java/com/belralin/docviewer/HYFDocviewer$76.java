/*
 * Opens search from the popup menu unless the file is empty, in which case a toast appears. The
 * popup is dismissed either way.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.ToastUtils;

class HYFDocviewer$76
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$76(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.docviewer.isEmptyFile)
    {
      ToastUtils.getInstance(this.docviewer).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "file_no_content"));
    }
    else
    {
      this.docviewer.hideAllBarExceptZoomBar();
      this.docviewer.searchPop();
    }
    // Unlike the other menu handlers, this one checks pop for null before dismissing it.
    if (this.docviewer.pop != null)
      this.docviewer.pop.dismiss();
  }
}
