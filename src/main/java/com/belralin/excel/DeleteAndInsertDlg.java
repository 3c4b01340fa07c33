/*
 * Shows a dialog with four single-choice options that delete or insert cells in a sheetView. On OK
 * it calls EditExcel with the enDeleteInsertType that matches the chosen option. The item listener
 * stores the chosen index in mWhichButton, and the OK listener reads it later, so the two
 * listeners share state through that field. Only the first two labels depend on the action type;
 * the row and column options are the same for delete and insert.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belralin.docviewer.MResource;

public class DeleteAndInsertDlg {
	private AlertDialog.Builder builder = null;
	private AlertDialog altdlg = null;
	private sheetView msheetview = null;
	/**
	 * Keeps its value between Showdlg calls because it lives on the instance, not on the dialog.
	 */
	private int mWhichButton = 0; //记录选择的单选按钮的值
	private  enDeleteInsertType mtype = enDeleteInsertType.EN_CANCEL;
	private enActionType mactionType = enActionType.EN_NO;
	
	public DeleteAndInsertDlg(sheetView vw){
		msheetview = vw;
	}
	public void Showdlg(Context context, String title,enActionType type){
		/*字符序列数组*/
		CharSequence[] sq = new CharSequence[4];  
		mactionType = type;
		// Any type other than EN_DELETE gets the insert labels. The OK handler, however, acts only
		// on EN_DELETE or EN_INSERT.
		if(mactionType == enActionType.EN_DELETE){
			sq[0] = context.getResources().getString(
					MResource.getIdByName(context, "string", "excel_shiftcellrightleft"));
			sq[1] = context.getResources().getString(
					MResource.getIdByName(context, "string", "excel_shiftcellbottomtop"));
			
		}else{
			sq[0] = context.getResources().getString(
					MResource.getIdByName(context, "string", "excel_Shiftcellsleft"));
			sq[1] = context.getResources().getString(
					MResource.getIdByName(context, "string", "excel_Shiftcellsup"));
		}
		sq[2] = context.getResources().getString(
				MResource.getIdByName(context, "string", "excel_Entrierow"));
		sq[3] = context.getResources().getString(
				MResource.getIdByName(context, "string", "excel_Entriecolumn"));
		builder = new AlertDialog.Builder(context)
		.setTitle(title)
		.setPositiveButton(MResource.getIdByName(context, "string", "alert_dialog_ok"),
				new android.content.DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int whichButton) {
				// A new EditExcel is created on each confirm, so none of its state carries over
				// between edits.
				EditExcel editexcel = new EditExcel();
				// This flag is set before the switch runs, so the sheets are marked changed even
				// when the action type matches neither branch.
				msheetview.msheets.setChange(true);
				// Index 0 maps to EN_SHIFTCELLSLEFT, 1 to EN_SHIFTCELLSUP, 2 to EN_ENTRIEROW and 3
				// to EN_ENTRIECOLUMN. For example, delete with item 2 picked calls DeleteRaginCell
				// with EN_ENTRIEROW.
				switch(mWhichButton){
				case 0: 
					if(mactionType == enActionType.EN_DELETE){
						editexcel.DeleteRaginCell(msheetview,enDeleteInsertType.EN_SHIFTCELLSLEFT);
					}else if(mactionType == enActionType.EN_INSERT){
						editexcel.insertRaginCell(msheetview,enDeleteInsertType.EN_SHIFTCELLSLEFT);
					}
					break;
				case 1: 
					if(mactionType == enActionType.EN_DELETE){
						editexcel.DeleteRaginCell(msheetview,enDeleteInsertType.EN_SHIFTCELLSUP);
					}else if(mactionType == enActionType.EN_INSERT){
						editexcel.insertRaginCell(msheetview,enDeleteInsertType.EN_SHIFTCELLSUP);
					}
					break;               
				case 2: 
					if(mactionType == enActionType.EN_DELETE){
						editexcel.DeleteRaginCell(msheetview,enDeleteInsertType.EN_ENTRIEROW);
					}else if(mactionType == enActionType.EN_INSERT){
						editexcel.insertRaginCell(msheetview,enDeleteInsertType.EN_ENTRIEROW);
					}
					break;
				case 3: 
					if(mactionType == enActionType.EN_DELETE){
						editexcel.DeleteRaginCell(msheetview,enDeleteInsertType.EN_ENTRIECOLUMN);
					}else if(mactionType == enActionType.EN_INSERT){
						editexcel.insertRaginCell(msheetview,enDeleteInsertType.EN_ENTRIECOLUMN);
					}
					break;
				}
			}
		}).setNegativeButton(MResource.getIdByName(context, "string", "alert_dialog_cancel"),
				new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		// Item 0 starts checked, but this listener fires only on a tap. Pressing OK without
		// tapping uses whatever mWhichButton already holds.
		builder.setSingleChoiceItems(sq, 0, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mWhichButton = whichButton;
			}
		});
		builder.show();
	}

}
