/*
 * Checks the font size typed into FontSizeDialog and, when it is valid, applies it through
 * EditExcel and redraws the sheet.
 */
package com.belralin.excel;

import com.belralin.LogUtil;

class FontDialogListener {
	
	private String mFontSize = null;
	private sheetView mvm;
	FontDialogListener( sheetView vm ) {
		mvm = vm;
	}
	/**
	 * 点击对话框上的确定按钮
	 */
	public boolean onOkClick(String fonsize) {
		// Accepts text of at most 5 characters that parses as a float from 8 to 72 inclusive:
		// "10.5" is applied, while "100" or "abc" returns false so the caller can ask again.
		// mFontSize is stored before these checks.
		boolean result = false;
		
		if( fonsize != null && fonsize.length() != 0 ){
			mFontSize = fonsize;	
			if( fonsize.length() <= 5 ){
				
				float size;
				try {
					size = getFontSize();
				} catch (NumberFormatException e) {
					return false;
				}
				if( size > 72 || size < 8 )
					{
						;
					}else{
						result = true;
						SetFontSizeToCellData( getFontSize());
					}
			
			}
		}
		
		return result;
	}
	
	/**
	 * 点击对话框上的取消按钮
	 */
	public void onCancelClick() {		
	}
	
	public float getFontSize(){
		return Float.parseFloat(mFontSize);
	}
	
	public void SetFontSizeToCellData( float fontsize ){
		
		LogUtil.i("fontsize",String.valueOf(fontsize));
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_TextColorSizeFill(mvm, 0, 1, fontsize);
		
		mvm.invalidateRegin();
	}

}
