/*
 * Keeps ink annotation records in a live list plus a second list that acts as an undo stack.
 * addAnnotInkTD appends to the live list, and every getter reads only that list. repealAndRepeat
 * moves the newest record for one page between the two lists: undo moves it from the live list to
 * the temp list, and redo moves it back.
 */
package com.belralin.docviewer;

import java.util.Vector;

public class PDFEditAnnotInk {
	
	//undo(Repeal)
	Vector<pfAnnotInkTD> m_pdfAnnotInkTDtemp = null;
	Vector<pfAnnotInkTD> m_pdfAnnotInkTD = null;
    

	public  PDFEditAnnotInk() {	
		//undo(Repeal)
		m_pdfAnnotInkTDtemp = new Vector<pfAnnotInkTD>();
		m_pdfAnnotInkTD = new Vector<pfAnnotInkTD>();
	}

	public void addAnnotInkTD(pfAnnotInkTD iTD) {
		m_pdfAnnotInkTD.add(iTD);
	}
	
    public Vector<pfAnnotInkTD> getAnnotInk() {
        return m_pdfAnnotInkTD;
    }
    
    public int  getAnnotInkNum(){
    	return m_pdfAnnotInkTD.size();
		
    }
    	
    public int getPfAnnotInkTdSize(){
    	return m_pdfAnnotInkTD.size();
    }
    
	public pfAnnotInkTD getpfAnnotInkTD(int i){
		return m_pdfAnnotInkTD.get(i);
	}

	//undo(Repeal)
	public void	pathAddDele(Vector<pfAnnotInkTD> VMinus,Vector<pfAnnotInkTD> VPlus,int nPageNum)
	{
		int i;
		pfAnnotInkTD annotInkTD;
		if(VMinus.size() > 0)
		{
		    // Scans from the end so the most recently added record for the page moves, and the
		    // return stops after one move; if no record has that page number, neither list
		    // changes.
		    for( i = VMinus.size() - 1; i >= 0 ; i--)
			{
				annotInkTD = VMinus.get(i);
				if( annotInkTD.getPageNo() == nPageNum )
				{
					VPlus.add( VMinus.get(i) );
					VMinus.remove(i);
					return;
				}
			}
		}
	}
	
	
	public void	repealAndRepeat(boolean undo,int nPageNum)
	{
		if(undo)
			pathAddDele(m_pdfAnnotInkTD, m_pdfAnnotInkTDtemp,nPageNum);
		else
			pathAddDele(m_pdfAnnotInkTDtemp, m_pdfAnnotInkTD,nPageNum);
	}
	
	
}
