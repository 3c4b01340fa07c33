/*
 * Keeps pageFreeDrawTemp records in insertion order, one entry per page record.
 */
package com.belralin.docviewer;

import java.util.ArrayList;

public class DocumentFreeDrawTemp {
	//doc里面的每一页为单位
	private ArrayList<pageFreeDrawTemp> docfreedraw;
	public DocumentFreeDrawTemp()
	{
		docfreedraw = new ArrayList<pageFreeDrawTemp> ();
	}
	
	public void deleteDocfreeDraw()
	{
		docfreedraw.clear();
	}
	
	public void addPageFreeDraw(pageFreeDrawTemp pagefreedraw)
	{
		docfreedraw.add(pagefreedraw);
	}
	
	public ArrayList<pageFreeDrawTemp> getPageFreeDrawList(){
		return docfreedraw;
	}
	
	/**
	 * Stamps the page number and size onto the given record and appends it without looking for an
	 * existing record, so the same page can appear more than once.
	 */
	public void addBlockFreeDraw(pageFreeDrawTemp block,int page,float width,float hight){
		 		 			
		    		 block.setMpageNum (page);
		    		 block.setPageWidth (width);
		    		 block.setPageHeight (hight);
		    		 docfreedraw.add (block);		    		 		    		 
	}
	
	public int size(){
		return docfreedraw.size ();
	}
}
