/*
 * Adapts the print manager's DocRequireInterface to a HYFDocviewer, passing each callback's
 * arguments through unchanged and returning its result.
 */
package com.belralin.docviewer;

import com.eg.anprint.PrtManage.DocRequireInterface;

public class requireCallback implements DocRequireInterface{
	private HYFDocviewer mHyfDocviewer;
	/**
	 * Leaves the viewer null, so either callback would then throw NullPointerException.
	 */
	public requireCallback(){
	}
	
	public requireCallback(HYFDocviewer mHyfDoc){
		mHyfDocviewer = mHyfDoc;
	}
	
	@Override
	public int RequireDocTotalPageNumberCallback(int[] pPrintOptions,
			int nOptionNumber) {
		return mHyfDocviewer.RequireTotalPageNumber(pPrintOptions, nOptionNumber);
	}

	@Override
	public String RequirePrintDataCallback(int[] pPrintOptions,
			int nOptionNumber, int nPageID, int[] BMPSize, int modeFlag) {
		return mHyfDocviewer.RequirePrintData(pPrintOptions, nOptionNumber, nPageID, BMPSize, modeFlag);
	}
}
