/*
 * Builds the sheet-management dialogs for a workbook: switching the current sheet, deleting a
 * sheet, inserting a new one and renaming one, all working on the workSheets object passed to the
 * constructor. The list dialogs copy every sheet name into an array and preselect the current
 * position. The index the user picks is kept in mChosenSheet, and later button handlers read it.
 * The insert and rename dialogs inflate a text-entry layout into the view field; when a name is
 * rejected, they hide the keyboard and call themselves again with an error message. Each new
 * dialog overwrites the builder, altdlg and view fields.
 */
package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;

//选择工作表对话框。。。
public class chooseSheetsdlg extends Activity{
	private Builder builder = null;
	private AlertDialog altdlg = null;
	/**
	 * Workbook model shared with the caller; the list, insert and rename dialogs read sheet names
	 * and positions from it and write their changes back to it.
	 */
	private workSheets msheets = null;
	/**
	 * Index of the sheet last selected in a list dialog; the delete confirmation and the rename OK
	 * handler act on it, so it must be set before they run.
	 */
	private int mChosenSheet = 0;
	private Context mcontext = null;//导示事的上下文
	public chooseSheetsdlg(Context ct, workSheets sheets)
	{
		this.msheets = sheets;
		this.mcontext = ct;
	}
	/**
	 * Stores a starting position, but each list dialog overwrites it with the workbook's current
	 * position when it opens.
	 */
	public chooseSheetsdlg(Context ct, workSheets sheets, int position)
	{
		this.msheets = sheets;
		this.mcontext = ct;
		this.mChosenSheet = position;
	}
	//选择要编辑的表
	public void chockSheetDlg()
	{
		int i = 0;
		// Copies each sheet's name in index order, so list item i maps to sheet i; with sheets A
		// and B and current position 1, B appears checked.
		int size = msheets.getWorkSheetsNum();
		CharSequence[] sq = new CharSequence[size];
		for (i=0; i<size; i++){
			sheetView vws = msheets.getindexsheetview(i);
			sq[i] = vws.getSheetName();
		}
		int nowpos = msheets.getCurrentPostion();
		// Resetting here means a list closed without a pick leaves mChosenSheet on the current
		// sheet.
		mChosenSheet = nowpos;
		builder = new Builder(mcontext)
			.setTitle(MResource.getIdByName(mcontext, "string", "ChooseSheetTitle"))
			.setNegativeButton(
					MResource.getIdByName(mcontext, "string", "alert_dialog_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

		// Picking an item switches sheets at once and closes the list; altdlg is assigned by
		// show() below, before any click can arrive.
		builder.setSingleChoiceItems(sq, nowpos, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				mChosenSheet = whichButton;
				msheets.setCurrentSheetView(mChosenSheet);
				altdlg.dismiss();
			}
		});
		altdlg = builder.show();
	}
	//删除一张表
	public void deleteSheetDlg()
	{
		int i = 0;
		int size = msheets.getWorkSheetsNum();
		CharSequence[] sq = new CharSequence[size];
		for (i=0; i<size; i++){
			sheetView vws = msheets.getindexsheetview(i);
			sq[i] = vws.getSheetName();
		}
		int nowpos = msheets.getCurrentPostion();
		mChosenSheet = nowpos;
		// OK does not delete directly; it opens a second confirmation dialog, and only that
		// dialog's OK deletes the sheet at mChosenSheet.
		builder = new Builder(mcontext)
			.setTitle(MResource.getIdByName(mcontext, "string", "DeleteSheetTitle"))
			.setPositiveButton(
					MResource.getIdByName(mcontext, "string", "alert_dialog_ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new Builder(mcontext)
								.setTitle(MResource.getIdByName(mcontext, "string", "DeleteSheetTitle"))
								.setMessage(MResource.getIdByName(mcontext, "string", "DeleteSheetWarning"))
				                .setPositiveButton(MResource.getIdByName(mcontext, "string", "alert_dialog_ok"),
				                		new DialogInterface.OnClickListener() {
				                	// deleteCurrentSheetView reports success as a boolean; false
				                	// opens an error dialog whose single button only closes it.
				                	public void onClick(DialogInterface dialog,
				                			int whichButton) {
				                		//删除失败时提示
				                		if (!msheets.deleteCurrentSheetView(mChosenSheet))
				                		{
				                			new Builder(mcontext)
											.setTitle(MResource.getIdByName(mcontext, "string", "DeleteSheetTitle"))
											.setMessage(MResource.getIdByName(mcontext, "string", "DeleteSheetWarningTitle"))
											.setNegativeButton(MResource.getIdByName(mcontext, "string", "alert_dialog_cancel"), 
													new DialogInterface.OnClickListener(){
														public void onClick(DialogInterface dialog,
								                			int whichButton){
														}
													}).show();
				                		}
				                	}
				                })
				                .setNegativeButton(
				                		MResource.getIdByName(mcontext, 
				                				"string", "alert_dialog_cancel"),
				                		new DialogInterface.OnClickListener() {
				                	public void onClick(DialogInterface dialog, int whichButton) {
				                	}
				                })
				                .show();
						}
					})
			.setNegativeButton(
					MResource.getIdByName(mcontext, "string", "alert_dialog_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

		// Unlike the sheet switcher, picking an item here only records the index and leaves the
		// list open, so repeated taps just move the selection until OK.
		builder.setSingleChoiceItems(sq, nowpos, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				mChosenSheet = whichButton;
			}
		});
		altdlg = builder.show();
	}
	/**
	 * Layout of the most recently opened insert or rename dialog; their button handlers look up
	 * the EditText through this field at click time.
	 */
	private View view = null;
	/**
	 * errflag decides whether an error message is shown; a null oldname prefills the field from
	 * msheets.getOnlySheetName(), and any other oldname is shown as given.
	 */
	public void insertSheetDlg(boolean errflag, String oldname)
	{
		builder = new Builder(mcontext)
		.setTitle(MResource.getIdByName(mcontext, "string", "excel_menu_insertsheet"))
		.setPositiveButton(MResource.getIdByName(mcontext, "string", "alert_dialog_ok")
				, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				EditText sheetname = (EditText)view.findViewById(MResource.getIdByName(mcontext, "id", "EditTextPos"));
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE); 
                // Hides the keyboard before this dialog closes or is replaced by a new one.
                imm.hideSoftInputFromWindow(sheetname.getWindowToken(), 0);
                
				if (sheetname.getText().toString().length() == 0) {
					// An empty name reopens the dialog with (true, ""), which shows the empty-name
					// message over an empty field.
					insertSheetDlg(true, "");
				} else{
					// A unique name creates a sheet tied to this dialog object, adds it and makes
					// it current; a name already in use reopens the dialog with the typed text and
					// the general input error.
					if (msheets.isOnlySheetName(sheetname.getText().toString())){
						sheetView vm = new sheetView(mcontext,msheets,chooseSheetsdlg.this);
						vm.setSheetName(sheetname.getText().toString());
						msheets.addSheet(vm,true);
						msheets.setCurrentSheetView(vm);
					}else{
						insertSheetDlg(true, sheetname.getText().toString());
					}
				}
			}
		})
		.setNegativeButton(MResource.getIdByName(mcontext, "string", "alert_dialog_cancel")
				, new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText sheetname = (EditText)view.findViewById(MResource.getIdByName(mcontext, "id", "EditTextPos"));
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(sheetname.getWindowToken(), 0); 
			}
		});
		
		view = View.inflate(mcontext, MResource.getIdByName(mcontext, "layout", "excel_gotocell"), null);
		builder.setView(view);

		EditText sheetname = (EditText)view.findViewById(MResource.getIdByName(mcontext, "id", "EditTextPos"));
		// Caps the sheet name at 32 characters.
		InputFilter[] editInputfilter = new InputFilter[]{new InputFilter.LengthFilter(
				32)};
		sheetname.setFilters(editInputfilter);
		sheetname.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the text reaches the cap, as on typing the 32nd character, a toast warns
				// that the name is full; the length filter drops any further characters.
				if (s.length()>= 32)
					showMessage();
			}
		});
		// An empty oldname gets the empty-name message; any other oldname, including null, gets
		// the input-error message.
		if (errflag){
			if (oldname != null &&oldname.length() == 0){//表名为空
				builder.setMessage(MResource.getIdByName(mcontext, "string", "InsertSheetEmptyNameError"));				
			}
			else
				builder.setMessage(MResource.getIdByName(mcontext, "string", "InsertSheetInputError"));
		}
		if (oldname == null) 
			sheetname.setText(msheets.getOnlySheetName());
		else
			sheetname.setText(oldname);
		// Selecting all the text lets the user replace the prefilled name just by typing.
		sheetname.selectAll();
		altdlg = builder.show();
	}
	private void showMessage() {
		ToastUtils.getInstance(mcontext).toast(MResource.getIdByName(
				mcontext, "string", "viewer_bookmark_name_is_full"));
	}
	//选择重命名的表
	public void renameSheetDlg()
	{
		int i = 0;
		int size = msheets.getWorkSheetsNum();
		CharSequence[] sq = new CharSequence[size];
		for (i=0; i<size; i++){
			sheetView vws = msheets.getindexsheetview(i);
			sq[i] = vws.getSheetName();
		}
		int nowpos = msheets.getCurrentPostion();
		mChosenSheet = nowpos;
		builder = new Builder(mcontext)
			.setTitle(MResource.getIdByName(mcontext, "string", "excel_menu_renamesheet"))
			.setNegativeButton(
					MResource.getIdByName(mcontext, "string", "alert_dialog_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
		builder.setSingleChoiceItems(sq, nowpos, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				// The list is closed before the rename dialog opens. The chosen index is kept in
				// mChosenSheet.
				altdlg.cancel();
				mChosenSheet = whichButton;
				// Opens the edit dialog prefilled with the picked sheet's current name and type 0,
				// so no message is shown.
				renamedlg(msheets.getindexsheetview(mChosenSheet).getSheetName(),0);
			}
		});
		altdlg = builder.show();
	}
	// messageType: 0 无提示, 1 名称为空, 2 名称重复
	public void renamedlg(String olename, final int messageType)
	{
		builder = new Builder(mcontext)
		.setTitle(MResource.getIdByName(mcontext, "string", "excel_menu_renamesheet"))
		.setPositiveButton(MResource.getIdByName(mcontext, "string", "alert_dialog_ok")
				, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				EditText sheetname = (EditText)view.findViewById(MResource.getIdByName(mcontext, "id", "EditTextPos"));
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(sheetname.getWindowToken(), 0);				
				// Empty input reopens the dialog with type 1 and an empty field; a name already in
				// use reopens it with type 2 and keeps the typed text.
				if (sheetname.getText().toString().length() == 0) {
					renamedlg("", 1);
				} else{
					if (msheets.isOnlySheetName(sheetname.getText().toString())){
						// Renames the sheet picked in renameSheetDlg, using mChosenSheet as it was
						// left.
						sheetView vm = msheets.getindexsheetview(mChosenSheet);
						vm.setSheetName(sheetname.getText().toString());
						// The success dialog opens only after the new name has been set.
						renamedlgok();
					}else{
						renamedlg(sheetname.getText().toString(), 2);
					}
				}
			}
		})
		.setNegativeButton(MResource.getIdByName(mcontext, "string", "alert_dialog_cancel")
				, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText sheetname = (EditText)view.findViewById(MResource.getIdByName(mcontext, "id", "EditTextPos"));
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(sheetname.getWindowToken(), 0); 
			}
		});
		
		view = View.inflate(mcontext, MResource.getIdByName(mcontext, "layout", "excel_gotocell"), null);
		builder.setView(view);
		// Same 32-character cap as in insertSheetDlg, but no toast appears when the cap is
		// reached.
		int SHEET_NAME_COUNT = 32;
		EditText sheetname = (EditText)view.findViewById(MResource.getIdByName(mcontext, "id", "EditTextPos"));
		InputFilter[] editInputfilter = new InputFilter[]{new InputFilter.LengthFilter(SHEET_NAME_COUNT)};
		sheetname.setFilters(editInputfilter);
		sheetname.setText(olename);
		sheetname.selectAll();
		// Any messageType other than 1 or 2 shows no message.
		switch (messageType){
		case 1:
			builder.setMessage(MResource.getIdByName(mcontext, "string", "excel_sheetname_null"));
			break;
		case 2:
			builder.setMessage(MResource.getIdByName(mcontext, "string", "excel_sheetname_repeat"));
			break;
		default:
			break;
		}
		altdlg = builder.show();
	}
	//重命名成功
	public void renamedlgok()
	{
		// Confirms a finished rename; its only button just closes it.
		builder = new Builder(mcontext)
		.setTitle(MResource.getIdByName(mcontext, "string", "excel_sheetname_rename"))
		.setPositiveButton(
				MResource.getIdByName(mcontext, "string", "alert_dialog_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
		;
		builder.setMessage(MResource.getIdByName(mcontext, "string", "excel_sheetname_success"));
		altdlg = builder.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The resume is reported to the analytics agent only when Constant.isStatistics is true.
		if(Constant.isStatistics){
		  MobclickAgent.onResume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
		  MobclickAgent.onPause(this);
		}
	}
	
}
