/*
 * Keeps polygon annotation records in a live list plus a second list used as an undo stack.
 * repealAndRepeat moves the last record of one list onto the end of the other, with no page
 * filter: undo takes from the live list and redo puts it back. Only addAnnotPolygonTD and the
 * getters touch the live list directly.
 */
package com.belralin.docviewer;

import java.util.Vector;

public class PDFEditAnnotPolygon {
	
	//undo(Repeal)
	Vector<pfAnnotPolygonTD> m_pdfAnnotPolygonTDtemp = null;
	Vector<pfAnnotPolygonTD> m_pdfAnnotPolygonTD = null;
    

	public  PDFEditAnnotPolygon()
	{	
		//undo(Repeal)
		m_pdfAnnotPolygonTDtemp = new Vector<pfAnnotPolygonTD>();
		m_pdfAnnotPolygonTD = new Vector<pfAnnotPolygonTD>();
	}
	
	public void addAnnotPolygonTD(pfAnnotPolygonTD iTD) {
		m_pdfAnnotPolygonTD.add(iTD);
	}
	
    /**
     * Returns the live Vector itself, so changes made by a caller alter this object's records.
     */
    public Vector<pfAnnotPolygonTD>  getAnnotInk() {
        return m_pdfAnnotPolygonTD;
    }
    
    public int  getAnnotPolygonNum(){
    	return m_pdfAnnotPolygonTD.size();	
    }
    	
    public int getPfAnnotPolygonTdSize(){
    	return m_pdfAnnotPolygonTD.size();
    }
    
    public pfAnnotPolygonTD getpfAnnotPolygonTD(int i){
		return m_pdfAnnotPolygonTD.get(i);
	}

	//undo(Repeal)
	public void	pathAddDele(Vector<pfAnnotPolygonTD> VMinus,Vector<pfAnnotPolygonTD> VPlus)
	{	
		
		// An empty source list makes the call do nothing, so undo with nothing drawn or redo with
		// nothing undone is harmless.
		if(VMinus.size() > 0)
		{
			VPlus.add( VMinus.get(VMinus.size()-1) );
			VMinus.remove(VMinus.size()-1);
		}
	}
	
	public void	repealAndRepeat(boolean undo)
	{
		if(undo)
			pathAddDele(m_pdfAnnotPolygonTD, m_pdfAnnotPolygonTDtemp);
		else
			pathAddDele(m_pdfAnnotPolygonTDtemp, m_pdfAnnotPolygonTD);
	}
}
