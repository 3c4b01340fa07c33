/*
 * Handles a popup menu entry whose result depends on the document type. An empty file only gets a
 * toast. For most types it shows the toolbar with the current page and total page count. For
 * docType 14 or 15 it toggles the slide menu if controlChapterclick() allows it, or shows a short
 * toast when controlChapter is false. Image files skip all of this.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.Toast;

import com.belralin.ToastUtils;

class HYFDocviewer$78
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$78(HYFDocviewer paramHYFDocviewer)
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
      this.docviewer.mscreenView.closeFindText();
      if (!Constant.isImageFile)
      {
        if ((Constant.docType != 15) && (Constant.docType != 14))
        {
          this.docviewer.msearchBar.setVerticalGravity(8);
          // The page label is set before show(), so the toolbar appears with the current numbers.
          this.docviewer.mtoolBar.setCurrentPageNumber(this.docviewer.mscreenView.mcurPageNumber, this.docviewer.mTotalPageCount);
          this.docviewer.mtoolBar.show();
        }
        else if (this.docviewer.controlChapter)
        {
          boolean bool = this.docviewer.controlChapterclick();
          // The slide menu is toggled only when controlChapterclick() returns true and slideMenu
          // exists: if the menu is showing, the content comes back, and otherwise the menu opens.
          if ((bool) && (this.docviewer.slideMenu != null))
          {
            if (this.docviewer.slideMenu.isMenuShowing())
              this.docviewer.slideMenu.showContent();
            else
              this.docviewer.slideMenu.showMenu(true);
          }
        }
        else
        {
          // Toast duration 0 is Toast.LENGTH_SHORT.
          Toast.makeText(this.docviewer.mSelf, MResource.getIdByName(this.docviewer.getApplication(), "string", "exit_current_brush_please"), 0).show();
        }
      }
    }
    if (this.docviewer.pop != null)
      this.docviewer.pop.dismiss();
  }
}
