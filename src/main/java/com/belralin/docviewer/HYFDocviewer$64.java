/*
 * Starts a conversion from a popup menu entry. It shows a ConvertProgressDialog and pins the
 * screen to its current orientation family while the dialog is up. The index picks whether the
 * Constant.isPDFTranslate gate applies. An empty file gets a toast instead of a conversion.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.AppUtils;
import com.belralin.ConvertProgressDialog;
import com.belralin.ToastUtils;

class HYFDocviewer$64
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;
  /**
   * Menu entry index. It is only compared against 32 to decide whether the feature gate applies.
   */
  private final int index;

  HYFDocviewer$64(HYFDocviewer paramHYFDocviewer, int paramInt)
  {
    this.docviewer = paramHYFDocviewer;
    this.index = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    // Index 32 passes even when Constant.isPDFTranslate is false. Every other index needs the
    // flag.
    if ((!Constant.isPDFTranslate) && (this.index != 32))
    {
      AppUtils.createFeatureLockedDialog(this.docviewer.mSelf, this.docviewer.mHandler).show();
      return;
    }
    if (this.docviewer.isEmptyFile)
    {
      ToastUtils.getInstance(this.docviewer).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "file_no_content"));
    }
    else
    {
      // lock the current orientation while converting
      if (this.docviewer.mSelf.getResources().getConfiguration().orientation == 2)
        this.docviewer.setRequestedOrientation(6);
      else
        this.docviewer.setRequestedOrientation(7);
      if (this.docviewer.convertDialog != null)
        this.docviewer.convertDialog = null;
      // Any earlier dialog reference is replaced. The cancel listener is attached before show() so
      // it applies from the start.
      this.docviewer.convertDialog = new ConvertProgressDialog(this.docviewer.mSelf, 4, 0);
      this.docviewer.convertDialog.setCanceledOnTouchOutside(false);
      this.docviewer.convertDialog.setOnCancelListener(new HYFDocviewer$64$1(this));
      this.docviewer.convertDialog.show();
    }
    this.docviewer.pop.dismiss();
  }
}
