/*
 * Opens the PDF outline dialog from the popup menu, or shows message 26 when the document has no
 * outline table. The top-level outline is loaded once into docviewer.mPdfOutlinesTotal at level 0
 * and reused on later opens. Each open copies those entries, collapsed, into a fresh list. That
 * list backs a HYFDocviewer$FileExploreAdapter, and HYFDocviewer$74$1 edits it as rows are
 * expanded or collapsed. The built dialog is stored in docviewer.outlineDialog so the item
 * listener can dismiss it.
 */
package com.belralin.docviewer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belralin.OutlineDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;

class HYFDocviewer$74
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$74(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.docviewer.mscreenView.isExistPDFOutlineTbl())
    {
      ArrayList<OutlineElement> localArrayList1 = new ArrayList<OutlineElement>();
      ArrayList localArrayList2 = new ArrayList();
      // The cache is filled only while it is empty. Later opens skip loadPDFOutlineTbl and leave
      // localArrayList1 empty.
      if (this.docviewer.mPdfOutlinesTotal.size() == 0)
      {
        this.docviewer.mscreenView.loadPDFOutlineTbl(localArrayList1);
        Iterator localIterator = localArrayList1.iterator();
        while (localIterator.hasNext())
        {
          OutlineElement localOutlineElement = (OutlineElement)localIterator.next();
          PDFOutlineElement localPDFOutlineElement2 = new PDFOutlineElement(0, localOutlineElement, false);
          this.docviewer.mPdfOutlinesTotal.add(localPDFOutlineElement2);
        }
      }
      // The shared elements get their expanded flag reset and are copied into a new list.
      // Expansions then change only this dialog's list, never the cache.
      Iterator localIterator2 = this.docviewer.mPdfOutlinesTotal.iterator();
      while (localIterator2.hasNext())
      {
        PDFOutlineElement localPDFOutlineElement1 = (PDFOutlineElement)localIterator2.next();
        localPDFOutlineElement1.setExpanded(false);
        localArrayList2.add(localPDFOutlineElement1);
      }
      HYFDocviewer$FileExploreAdapter localFileExploreAdapter = new HYFDocviewer$FileExploreAdapter(this.docviewer, this.docviewer.mSelf, MResource.getIdByName(this.docviewer.getApplication(), "layout", "file_row"), localArrayList2);
      View localView = LayoutInflater.from(this.docviewer.mSelf).inflate(MResource.getIdByName(this.docviewer.getApplication(), "layout", "outline_list"), null);
      ListView localListView = (ListView)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "lv_outline"));
      localListView.setAdapter(localFileExploreAdapter);
      // localArrayList1, filled above or still empty, becomes the list selectPDFOutline is given
      // when a row expands.
      localListView.setOnItemClickListener(new HYFDocviewer$74$1(this, localArrayList2, localFileExploreAdapter, localArrayList1));
      OutlineDialogBuilder localOutlineDialogBuilder = new OutlineDialogBuilder(this.docviewer.mSelf);
      localOutlineDialogBuilder.setTitle(this.docviewer.getResources().getString(MResource.getIdByName(this.docviewer.getApplication(), "string", "viewer_menu_view_pdfoutline")));
      localOutlineDialogBuilder.setTitleBarColor(Color.argb(255, 191, 191, 191));
      // The height fills the display below the title and status bars. For example, 1920 - (96 +
      // 72) = 1752.
      localOutlineDialogBuilder.setHeight(this.docviewer.getWindowManager().getDefaultDisplay().getHeight() - (this.docviewer.titleHeight + this.docviewer.statusBarHeight()));
      localOutlineDialogBuilder.setContentView(localView);
      localOutlineDialogBuilder.setOnCancelListener(new HYFDocviewer$74$2(this));
      // Kept on the viewer so HYFDocviewer$74$1 can dismiss it after a jump.
      this.docviewer.outlineDialog = localOutlineDialogBuilder.create();
      this.docviewer.outlineDialog.show();
    }
    else
    {
      this.docviewer.showMessage(26);
    }
    this.docviewer.pop.dismiss();
  }
}
