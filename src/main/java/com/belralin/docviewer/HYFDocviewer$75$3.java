/*
 * Handles the positive button of the slide-show dialog that HYFDocviewer$75 builds. It hides the
 * draw button and thumbnails, sets FingerPaint.clearScreen and records the current page as the
 * slide start. It then runs PptSlide() in automatic or manual mode, chosen by
 * docviewer.isPPTPlayAuto.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

class HYFDocviewer$75$3
  implements DialogInterface.OnClickListener
{
  final HYFDocviewer$75 this$0;

  HYFDocviewer$75$3(HYFDocviewer$75 paramClickListener)
  {
    this.this$0 = paramClickListener;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.this$0.docviewer.drawButton.setVisibility(8);
    this.this$0.docviewer.mscreenView.mThumbListView.setVisibility(8);
    FingerPaint localFingerPaint = this.this$0.docviewer.mscreenView.mfingerPaint;
    // The flag is static, so it is set through the class. The local reference is not used for it.
    FingerPaint.clearScreen = true;
    // The page shown when play starts is saved in PptslideStart.
    this.this$0.docviewer.PptslideStart = this.this$0.docviewer.mscreenView.mcurPageNumber;
    if (this.this$0.docviewer.isPPTPlayAuto)
    {
      this.this$0.docviewer.isAuto = true;
      this.this$0.docviewer.hideAllBar();
      if (this.this$0.docviewer.msearchBar.isShown())
        this.this$0.docviewer.msearchBar.hide();
      // countslide is set before PptSlide() in both branches: false for automatic play, true for
      // manual play.
      DocScreenView.countslide = false;
      this.this$0.docviewer.mscreenView.PptSlide();
      if ((!Constant.isImageFile) && (this.this$0.docviewer.mtoolBar.getVisibility() == 0))
        this.this$0.docviewer.mtoolBar.hideImmediately();
    }
    else
    {
      this.this$0.docviewer.hideAllBar();
      if ((!Constant.isImageFile) && (this.this$0.docviewer.msearchBar.isShown()))
        this.this$0.docviewer.msearchBar.hide();
      if (Constant.isOpenFingerPaint)
        this.this$0.docviewer.drawButton.setVisibility(8);
      DocScreenView.countslide = true;
      // Only manual play shows the slide bar, before PptSlide() runs.
      this.this$0.docviewer.mpptslidebar.show();
      this.this$0.docviewer.mscreenView.PptSlide();
    }
    paramDialogInterface.dismiss();
  }
}
