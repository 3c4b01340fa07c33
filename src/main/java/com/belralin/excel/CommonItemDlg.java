/*
 * Shows two dialogs for a sheetView. In the plain list, positions 0, 1 and 2 open the go-to dialog
 * or call GotoHomeOrEnd with 0 or 1. In the check list, the first two items toggle the column and
 * row headers. The items array passed in must be ordered to match those positions.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonItemDlg {

	private AlertDialog.Builder builder = null;
	private AlertDialog maltdlg = null;
	private Context mcontext = null;
	private sheetView mvm = null;
	
	public CommonItemDlg(Context context, sheetView vm)
	{
		mcontext = context;
		mvm = vm;
	}
	
	
	public void ShowCommonItemDlg(CharSequence[] items)
	{
		builder = new AlertDialog.Builder(mcontext);		 
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{	
				// maltdlg is assigned from builder.show() before any click can arrive, so it is
				// set by the time this runs.
				maltdlg.dismiss();
				EditExcel editexcel = new EditExcel();
				switch(whichButton){
				case 0: {
					GotoDlg gotoDlg = new GotoDlg(mcontext, mvm) ;
					gotoDlg.Showdlg(false, null);
				}
					break;
				case 1: 
					editexcel.GotoHomeOrEnd(mvm, 0);
					break;
				case 2:
					editexcel.GotoHomeOrEnd(mvm, 1);
					break;
					
					default:
						break;
				}
			}
		});
		
		maltdlg = builder.show(); 
	}
	
	/**
	 * 显示复选菜单
	 * @param items
	 */
	public void ShowMultiChoiceItemsDlg(CharSequence[] items)
	{
		boolean [] flag = new boolean[items.length];
		
		// With fewer than two items every check starts false; with more, only the first two are
		// preset.
		if (items.length >= 2)
		{
			flag[0] = mvm.isShowColumnHeader();
			flag[1] = mvm.isShowRowHeader();
		}
		
		builder = new AlertDialog.Builder(mcontext);
		builder.setMultiChoiceItems(items, flag, new DialogInterface.OnMultiChoiceClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton,
					boolean isChecked) {
				// Each toggle closes the dialog, so only one header changes per opening, and
				// invalidateRegin then redraws the sheet.
				maltdlg.dismiss();
				switch(whichButton)
				{
				case 0:
					mvm.SetShowColumnHeader(isChecked);
					break;
				case 1:
					mvm.SetShowRowHeader(isChecked);
					break;
				default:
					break;
				}
				mvm.invalidateRegin();
			}
		});
		
		maltdlg = builder.show();
	}
}
