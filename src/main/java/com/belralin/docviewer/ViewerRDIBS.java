/*
 * Holds the current and next rendered pages plus one blank placeholder. Switching forward or
 * backward shifts one slot and fills the slot left empty with the blank; setBlankSize keeps the
 * blank sized.
 */
package com.belralin.docviewer;

public class ViewerRDIBS {
	public HVRDIB curRdib = null;
	public HVRDIB nextRdib = null;
	public HVRDIB blankRdib = null;
	public int    mcurPageN = 0;
	
	public ViewerRDIBS(){
		blankRdib = new HVRDIB();
		blankRdib.misblank = true;
	}
	public void switchForward(){
		curRdib = nextRdib;
		nextRdib = blankRdib;
	}
	
	public void switchBackward(){
		nextRdib = curRdib;
		curRdib = blankRdib;
	}
	
	public void setBlankSize(int w,int h){
		if(blankRdib != null){
			blankRdib.setsize(w,h);
		}
	}
	
	public void clear(){
		// blankRdib is kept, so later switches still have the placeholder.
		curRdib = null;
		nextRdib = null;
	}
}
