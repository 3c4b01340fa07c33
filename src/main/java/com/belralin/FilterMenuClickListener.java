package com.belralin;

import android.view.View;
import android.widget.LinearLayout;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

/**
 * Shows the filter popup. Unlike the sort menu, it opens even when the file list is empty.
 */
class FilterMenuClickListener
  implements View.OnClickListener
{
  final HYFFileExploreGridList list;

  FilterMenuClickListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onClick(View v)
  {
    // Same right-edge shift as the sort menu: popupWidth is converted to pixels using density and
    // then rounded.
    v.getLocationOnScreen(list.positionBuffer);
    // shift the popup left when it would run past the right edge of the screen
    if (!(list.positionBuffer[0] + (list.popupWidth * list.displayMetrics.density + 0.5F) < list.displayMetrics.widthPixels))
      list.popupPadding = ((int)(list.positionBuffer[0] - (list.displayMetrics.widthPixels - (list.popupWidth * list.displayMetrics.density + 0.5F))));
    list.popupMenuView = list.getLayoutInflater().inflate(MResource.getIdByName(list.context, "layout", "filter_choose"), null);
    LinearLayout pdfLine = (LinearLayout)list.popupMenuView.findViewById(MResource.getIdByName(list.context, "id", "filter_line_on_pdf"));
    LinearLayout pdfLayout = (LinearLayout)list.popupMenuView.findViewById(MResource.getIdByName(list.context, "id", "filter_pdf_layout"));
    // When PDF is not shown, the PDF row and its divider line are hidden.
    if (!Constant.isShowPDF)
    {
      pdfLine.setVisibility(View.GONE);
      pdfLayout.setVisibility(View.GONE);
    }
    list.setupPopupItems(list.popupMenuView, MResource.getIdByName(list.context, "id", "title_filter_doc"));
    list.togglePopup(list.popupMenuView, v);
  }
}
