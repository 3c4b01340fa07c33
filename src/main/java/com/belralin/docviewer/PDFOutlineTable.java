/*
 * Holds the outline entries of the open PDF in moutlines. load, selectPDFOutline and
 * gobackPDFOutline clear moutlines before handing this table to a ViewNative call, so entries
 * produced by that call replace the old ones rather than adding to them. loadPDFOutlineTbl then
 * copies the current entries into a caller's list.
 */
package com.belralin.docviewer;

import com.belralin.Logger;

import java.util.ArrayList;
import java.util.List;

public class PDFOutlineTable {

	ViewNative mviewer = null;

	boolean mloaded=false;
	
	public List<OutlineElement> moutlines;
	
	/**
	 * Loads once at construction. Any exception is swallowed, which can leave the list empty, and
	 * because mloaded stays false a later load() clears and reloads.
	 */
	PDFOutlineTable(ViewNative viewer){
		try {
			mviewer = viewer;
			moutlines =new ArrayList<OutlineElement>();
			mviewer.LoadPDFOutline(this);
		} catch (Exception e) {
		}
	}
	
	public void add_outline(OutlineElement outline)
	{
		moutlines.add(outline);
	}

	/**
	 * Throws HVException(1) when there is no viewer or the document has no pages; once a load
	 * succeeds, later calls do nothing.
	 */
	public void load() throws HVException{
		if (!mloaded){
			if (mviewer==null||mviewer.GetCurrentPageCount()<=0){
				throw new HVException(1);
			}
			moutlines.clear();
			mviewer.LoadPDFOutline(this);
			mloaded=true;
		}
	}
	
	public void selectPDFOutline(int outLineID,ArrayList<OutlineElement> outlines)
	{
		moutlines.clear();
		
        try {
			mviewer.SelectPDFOutline(outLineID,this);
		} catch (HVException e) {
			e.printStackTrace();
		}
        loadPDFOutlineTbl(outlines);
	}
	
	public void  gobackPDFOutline(ArrayList<OutlineElement> outlines)
	{
		moutlines.clear();
		
        try {
			mviewer.BackPDFOutline(this);
		} catch (HVException e) {
			e.printStackTrace();
		}
        
        loadPDFOutlineTbl(outlines);
		
	}
	
	public void  loadPDFOutlineTbl(ArrayList<OutlineElement> outlines)
	{
		outlines.clear();
		
        for( OutlineElement outline : moutlines)
		{
			// Copies each field into a new object, so a caller changing its copy, such as caching
			// a resolved page number, leaves the table's entries unchanged.
			OutlineElement tmpLine = new OutlineElement();
			tmpLine.outlineTitle = outline.outlineTitle;
			tmpLine.pageNumber = outline.pageNumber;
			tmpLine.mhasChild = outline.mhasChild;
			tmpLine.mhasParent = outline.mhasParent;
			tmpLine.destName = outline.destName;
			tmpLine.id = outline.id;
			
			outlines.add(tmpLine);
		}
	}
	
	public boolean   isExistOutlines()
	{	
		// True only when at least one entry is present.
		Logger.debug("isExistOutlines", String.valueOf(moutlines.size()));
		if(moutlines.size()>0)
			return true;
		else
			return false;
	}

}
