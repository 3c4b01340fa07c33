/*
 * Keeps free-hand drawing blocks grouped by page number, with per-page undo and redo, and passes
 * ink settings and undo/redo on to one shared PDFEditAnnotInk. addBlockFreeDraw finds the page
 * record by number or creates one with the given size. Undo moves a page's newest block from
 * mblockList to mBufferblockList, and redo moves it back. Page lookups scan the list in order.
 * clearDraw replaces the ink object, so a reference taken earlier from getPDFEditAnnotink no
 * longer matches the field.
 */
package com.belralin.docviewer;

import java.util.ArrayList;
import java.util.Iterator;

public class DocumentFreeDraw {
	
	private  boolean mChange = false;
	private boolean ishave =false ;
	private ArrayList<pageFreeDraw> docfreedraw;
	private ArrayList<pageFreeDraw> docfreedrawtemp;
	
	public PDFEditAnnotInk pdfEditAnnotInk;
	
	public DocumentFreeDraw(){
		docfreedraw = new ArrayList<pageFreeDraw>();
		docfreedrawtemp = new ArrayList<pageFreeDraw>();
		pdfEditAnnotInk = new PDFEditAnnotInk();
	}
	
	/**
	 * Synchronized, like addBlockFreeDraw, so a page's blocks are not cleared while a block is
	 * being added to it; each page's blocks are emptied before the page list itself is cleared.
	 */
	public synchronized void deleteDocfreeDraw()
	{	
    	for(pageFreeDraw pagefd : docfreedraw){
    		pagefd.clearMblock();
	    }
		docfreedraw.clear();
	}
	
	public void addPageFreeDraw(pageFreeDraw pagefreedraw)
	{
		docfreedraw.add(pagefreedraw);
	}
	
	public pageFreeDraw getPageFreeDrawPosition(int position){
		return docfreedraw.get(position);		
	}
	
	public ArrayList<pageFreeDraw> getPageFreeDrawList(){
		return docfreedraw;
	}
	
	
	public synchronized void addBlockFreeDraw(blockFreeDraw block,int page,
			                                  float width,float hight){
		ishave =false ;
		// The loop does not stop at the first match, so if two records share a page number the
		// block goes into both; ishave only records whether any record matched.
		for (int i= 0 ; i< docfreedraw .size();i++)
		{
		   if (docfreedraw.get(i).getPageNum () == page){
			   docfreedraw.get(i).addBlock (block);
			   ishave = true;
		   }
		}
		if (!ishave)
		{
			// A new page record, sized by the width and height passed in, is created only when no
			// existing record has this page number.
			pageFreeDraw pagefreedraw= new pageFreeDraw(page,width,hight);
		 	pagefreedraw.addBlock (block);
		 	addPageFreeDraw (pagefreedraw);
		 	ishave =false ;
		}
	}
	
	public int size(){
		return docfreedraw.size ();
	}
	
	public PDFEditAnnotInk getPDFEditAnnotink(){
		return pdfEditAnnotInk;
	}

	public int getDocmentFreeDrawSize(){
		return docfreedraw.size ();
	}
	
	public int getPDFEditAnnotinkSize(){
		return pdfEditAnnotInk.getPfAnnotInkTdSize ();
	}
	
	public void setPDFAnntoInkOrPolygon(int paintStrokeWidth ,int paintC ,int paintA ,int brushOrPen ,int pagenum){
		pageFreeDraw pagefreeD = null ;
		// When nothing matches, the loop leaves pagefreeD on the last record, so the check below
		// compares the page number again instead of relying on null.
		for (int i =0;i<size ();i++)
			 {	
				pagefreeD = docfreedraw.get (i);
				 if(pagefreeD.getPageNum () == pagenum)
					 break ;
			 }
		 if (pagefreeD == null || pagefreeD.getPageNum () != pagenum)
			 return ;
		 // Mode 0 creates a new pfAnnotInkTD on each call and registers it with the shared ink
		 // object; any other mode hands the shared ink object itself to the page.
		 if (brushOrPen == 0){
			 pfAnnotInkTD annotInkTD = new pfAnnotInkTD ();				
			 pagefreeD.setannotInkTD (annotInkTD,paintStrokeWidth , paintC ,paintA ,brushOrPen );
			 pdfEditAnnotInk.addAnnotInkTD (annotInkTD);
		 }
		 else{
			 pagefreeD.setannotInkTD (pdfEditAnnotInk,paintStrokeWidth , paintC ,paintA ,brushOrPen );
		 }
	}
	
	public boolean ismChange() {
		return mChange;
	}

	public void setmChange(boolean mChange) {
		this.mChange = mChange;
	}
	/**  false: 重做 ; true: 撤销 */
	public void repealAndRepeat(boolean undo ,int pageNum){					
		// The page blocks and the ink object receive the same flag and page, which keeps their
		// undo and redo steps in step.
		pathAddDele(docfreedraw,undo,pageNum);
		pdfEditAnnotInk.repealAndRepeat (undo,pageNum);
	}	
	
	public void pathAddDele(ArrayList<pageFreeDraw> docfreedraw ,boolean undo ,int pageNum){
		if(docfreedraw.size ()>0){
			pageFreeDraw pagefd =null;
			for(int i=0;i<docfreedraw.size ();i++){
				 pagefd = docfreedraw.get (i);
				 if(pagefd.getPageNum () == pageNum)
					 break ;
	    	}
			  // As in setPDFAnntoInkOrPolygon, the loop may end on a non-matching last record, so
			  // the page number is checked again; the size guard above means an empty list never
			  // reaches this point.
			  if (pagefd.getPageNum ()!= pageNum)
				  return ;
				 // For example, blocks [A,B,C] with an empty buffer become [A,B] and [C] after an
				 // undo, and a redo restores [A,B,C]; an empty source list makes the call do
				 // nothing.
				 if(undo){
					 if(pagefd.mblockList.size ()>0){
						   blockFreeDraw blockfd =pagefd.mblockList.remove (pagefd.mblockList.size ()-1);
						   pagefd.mBufferblockList.add (blockfd);
					 }
				 }else{
					 if(pagefd.mBufferblockList.size ()>0){
						 blockFreeDraw blockfd = pagefd.mBufferblockList.remove (pagefd.mBufferblockList.size ()-1) ; 
							 pagefd.mblockList.add (blockfd) ;
					 }					
				 }
		}
	}	
	
	
	/**
	 * With undo true, returns the number of blocks that can be undone on the first matching page;
	 * otherwise returns the number that can be redone; returns 0 when the page is absent.
	 */
	public int  getPathSize(boolean undo ,int pageNum){
		int i =0;
		if(docfreedraw.size ()>0){
		 if(undo){
			 for(pageFreeDraw mpfd : docfreedraw){
				 if(mpfd.getPageNum () == pageNum)
				   return mpfd.getBlockListSize ();
			 }
		 }else{
			 for(pageFreeDraw mpfd : docfreedraw){
				 if(mpfd.getPageNum () == pageNum)
				   return mpfd.getBufferBlockListSize ();
			 }
		 }
		}
		 return i;
	}
	
	public void clearDraw(){
		if(docfreedraw != null)
			   docfreedraw.clear ();
		pdfEditAnnotInk = new PDFEditAnnotInk();
	}
	
	public void clearDrawTemp(){
		if(docfreedrawtemp != null)
			   docfreedrawtemp.clear ();
	}
	
	/**
	 * Returns the first record with this page number, or null when there is none.
	 */
	public pageFreeDraw getPageFreeDraw(int pagenum){
		for(pageFreeDraw page :docfreedraw){
			if(page.getPageNum () == pagenum)
				return page;
		}
		return null;
	}
}
