/*
 * Handles taps in the PDF outline list that HYFDocviewer$74 builds. The list is flat, and each
 * entry's level gives its depth. Tapping a parent expands or collapses it by inserting or removing
 * rows in myOutlines and then refreshing the adapter. Tapping a leaf resolves its page, jumps
 * there and closes the outline dialog.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;

class HYFDocviewer$74$1
  implements AdapterView.OnItemClickListener
{
  final HYFDocviewer$74 this$0;
  /**
   * The flat list the adapter shows. Rows are inserted into and removed from it directly.
   */
  private final ArrayList myOutlines;
  private final HYFDocviewer$FileExploreAdapter fileExploreAdapter;
  /**
   * The list given to selectPDFOutline. It is read for the children of the tapped entry.
   */
  private final ArrayList moutlines;

  HYFDocviewer$74$1(HYFDocviewer$74 paramClickListener, ArrayList paramArrayList1, HYFDocviewer$FileExploreAdapter paramFileExploreAdapter, ArrayList paramArrayList2)
  {
    this.this$0 = paramClickListener;
    this.myOutlines = paramArrayList1;
    this.fileExploreAdapter = paramFileExploreAdapter;
    this.moutlines = paramArrayList2;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (((PDFOutlineElement)this.myOutlines.get(paramInt)).getOutlineElement().mhasChild)
    {
      if (((PDFOutlineElement)this.myOutlines.get(paramInt)).isExpanded())
      {
        // collapse: remove all following entries that are deeper than this one
        ((PDFOutlineElement)this.myOutlines.get(paramInt)).setExpanded(false);
        PDFOutlineElement localPDFOutlineElement2 = (PDFOutlineElement)this.myOutlines.get(paramInt);
        ArrayList localArrayList = new ArrayList();
        // Removes the following rows while they are deeper than the tapped entry. Example: tapped
        // row 2 at level 0, then levels 1, 2, 1, 0. Rows 3, 4 and 5 go, and the scan stops at the
        // level-0 row.
        for (int i = paramInt + 1; (i < this.myOutlines.size()) && (localPDFOutlineElement2.getLevel() < ((PDFOutlineElement)this.myOutlines.get(i)).getLevel()); i++)
          localArrayList.add((PDFOutlineElement)this.myOutlines.get(i));
        this.myOutlines.removeAll(localArrayList);
        // The adapter shares myOutlines, so it only needs to be told that the data changed.
        this.fileExploreAdapter.notifyDataSetChanged();
        return;
      }
      // expand: load the children and insert them below this entry
      this.this$0.docviewer.mscreenView.selectPDFOutline(((PDFOutlineElement)this.myOutlines.get(paramInt)).getOutlineElement().id, this.moutlines);
      ((PDFOutlineElement)this.myOutlines.get(paramInt)).setExpanded(true);
      // Children sit one level below the parent. k is the insert offset, so with the parent at
      // index 4 the children land at 5, 6, 7 in the order they are read.
      int j = 1 + ((PDFOutlineElement)this.myOutlines.get(paramInt)).getLevel();
      int k = 1;
      Iterator localIterator = this.moutlines.iterator();
      while (localIterator.hasNext())
      {
        OutlineElement localOutlineElement = (OutlineElement)localIterator.next();
        PDFOutlineElement localPDFOutlineElement1 = new PDFOutlineElement(j, localOutlineElement, false);
        this.myOutlines.add(paramInt + k, localPDFOutlineElement1);
        k++;
      }
      this.fileExploreAdapter.notifyDataSetChanged();
      return;
    }
    PDFOutlineElement localPDFOutlineElement3 = (PDFOutlineElement)this.myOutlines.get(paramInt);
    int m = localPDFOutlineElement3.getOutlineElement().pageNumber;
    // A page number of 0 or less means the entry only has a named destination, which is looked up
    // by name.
    if (m <= 0)
    {
      // resolve the named destination once and cache its page number
      String str = localPDFOutlineElement3.getOutlineElement().destName;
      m = this.this$0.docviewer.mscreenView.getPageNumberForNameForOutline(str);
      // The looked-up page is stored and destName is cleared, so the lookup is not repeated for
      // this element.
      localPDFOutlineElement3.getOutlineElement().pageNumber = m;
      localPDFOutlineElement3.getOutlineElement().destName = null;
    }
    // 0 and -1 are taken as "no page found". The dialog closes without moving.
    if ((m != 0) && (m != -1))
    {
      this.this$0.docviewer.mscreenView.goPage(m);
      this.this$0.docviewer.outlineDialog.dismiss();
      return;
    }
    this.this$0.docviewer.outlineDialog.dismiss();
  }
}
