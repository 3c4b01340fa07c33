/*
 * Turns a row or column sizing choice into an action on the sheet: indexes 1 and 3 auto-fit rows
 * or columns at once, while 0 and 2 open a RowHighAndColumnWidthDlg and record in mtype which size
 * was asked for.
 */
package com.belralin.excel;

import android.content.Context;

import com.belralin.LogUtil;
import com.belralin.docviewer.MResource;

public class FitRowAndColoumnDlg implements RowHighAndColumnWidthDlg.OnValueChangedListener {

	private int mtype = 0;
	private Context mcontext;
	private sheetView mvm;
	
	public FitRowAndColoumnDlg(  Context ct ,sheetView vm  )
	{
		mcontext = ct;
		mvm = vm;
	}

	public void ShowDlg(int index) {
		EditExcel editexcel = new EditExcel();
		switch (index) {
		case 0://输入行高
			mtype = 0;
			RowHighAndColumnWidthDlg dlg = new RowHighAndColumnWidthDlg(mcontext, this, 200);
			dlg.setTitle(MResource.getIdByName(mcontext, "string", "excel_autofit"));
			dlg.Showdlg(false, null);
			break;
		case 1://自适应行高
			editexcel.FitRowHigh(mvm, false);
			break;
		case 2://输入列宽
			mtype = 1;
			RowHighAndColumnWidthDlg cdlg = new RowHighAndColumnWidthDlg(mcontext, this, 200);
			cdlg.setTitle(MResource.getIdByName(mcontext, "string","excel_autofitSlection"));
			cdlg.Showdlg(false, null);
			break;
		case 3://自适应列宽
			editexcel.FitColumnWidth(mvm);
			break;
		default:
			break;
		}
	}
	@Override
	public void ValueChanged(int value) {
		EditExcel editexcel = new EditExcel();
		LogUtil.i("value",String.valueOf(value));
		switch (mtype) {
		case 0:
			editexcel.FitRowHigh(mvm, value);
			break;
		case 1:
			editexcel.FitColumnWidth(mvm, value);
			break;

		default:
			break;
		}
	}
}
