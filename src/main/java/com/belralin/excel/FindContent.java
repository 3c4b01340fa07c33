/*
 * Shows the search dialog for a sheet and turns what the user typed into a search. Showdlg fills a
 * reusable OfficeDialog.Builder with a layout, a find button and a second button, then looks up
 * the text field and match-case checkbox that the button listeners read when clicked. The find
 * button copies the text and match-case choice into the shared FindOrReplaceInfo and runs its
 * first search: a hit switches the toolbars to the find/replace bar, and a miss shows a toast. In
 * edit mode the second button hands the typed text to a ReplaceContent dialog; otherwise it only
 * closes the dialog.
 */
package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

public class FindContent{

	private Context mContext;
	
	private Activity activity;
	// 查找内容
	private FindOrReplaceInfo mFindOrReplace;
	
	
	private AlertDialog.Builder builder = null;
	
	/**
	 * Created on the first Showdlg call and kept afterwards; each call sets the title, content
	 * view and buttons again, so a later call replaces what an earlier one set.
	 */
	private OfficeDialog.Builder officeBuilder;
	
	// 对话框
	private AlertDialog altdlg = null;
	// 查找大小写
	private CheckBox matchCaseBox = null;
	// 输入框
	private EditText mEtext = null;
	// 替换界面
	private ReplaceContent mreplacedlg = null;
	// 提示框
	Toast mtoast = null;
	// 工具条
	private ManageToolBar mToolBars;
	// 查找字符串的最大长度
	private final int SEARCH_TEXT_COUNT = 32;

	public FindContent(FindOrReplaceInfo findorReplace , Context ct , ManageToolBar toolbars)
	{
		mContext = ct;
		// The context is also cast to Activity here, so passing a Context that is not an Activity
		// throws ClassCastException when the object is built.
		activity = (Activity) ct;
		mToolBars = toolbars;
		mFindOrReplace = findorReplace;
	}
	
	// 显示查找界面对话框
	public void Showdlg( String title)
	{
		if (officeBuilder == null) {
			officeBuilder = new OfficeDialog.Builder(mContext);
		}
		officeBuilder.setTitle(title);
		View v = null; 
		// appStyle 1 picks the dark layout and any other value picks the default one; both must
		// contain the EditTextfind id, because mEtext is used below without a null check, while
		// the checkbox may be absent.
		if (Constant.appStyle == 1) {
			v = View.inflate( mContext, MResource.getIdByName(mContext,"layout", "excel_find_replace_black"),null);
		}else{
			v = View.inflate( mContext, MResource.getIdByName(mContext,"layout", "excel_find_replace"),null);
		}
		officeBuilder.setContentView(v);
		officeBuilder.setPositiveButton(MResource.getIdByName( mContext , "string", "excel_find"),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// mEtext is assigned only near the end of Showdlg, which works because this
				// listener runs after show(); the keyboard is hidden through the field's window
				// token.
				imm.hideSoftInputFromWindow(mEtext.getWindowToken(), 0);

				// The shared info object is overwritten on every click, so later FindNext or
				// Replace calls on it use this text and match-case choice.
				mFindOrReplace.mFindString = mEtext.getText().toString();
			
				mFindOrReplace.mtype = emFindReplace.emFind;
				// If the layout has no checkbox, mMatchCase keeps its previous value. Checked means
				// case-sensitive, because Replace uses an exact replace when mMatchCase is true.
				if (matchCaseBox != null) {
					mFindOrReplace.mMatchCase = matchCaseBox.isChecked();
				}
				// An empty field starts no search and shows only the warning toast; unlike the
				// other two branches, this one does not call dismiss.
				if (mFindOrReplace.mFindString.length() > 0) {	
					// false is passed as the next flag here, while FindNext passes true when
					// moving on from the current match.
					if( mFindOrReplace.Find(false))
					{
						dialog.dismiss();
						// On a hit the other toolbars are hidden and the find/replace toolbar is
						// shown with its replace button disabled, matching the emFind type set
						// above.
						mToolBars.HideAllToolBar(true);
						mToolBars.showToolBar(ToolBarType.em_FindReplace_toolbar);
						mToolBars.setReplaceButtonEnable(false);
					}else{
						dialog.dismiss();
						ToastUtils.getInstance(mContext).toast(MResource.getIdByName( mContext , "string", "excel_dont_find_message"));
					}
				}else{               	
					ToastUtils.getInstance(mContext).toast(MResource.getIdByName( mContext , "string", "viewer_warn_input_find_string"));
				}
			}
		});
		
		// Constant.isExcelEdit decides the second button: Replace when the sheet can be edited,
		// otherwise a plain Cancel.
		if (Constant.isExcelEdit) {
			officeBuilder.setNegativeButton(MResource.getIdByName(mContext,"string", "excel_replace"),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtext.getWindowToken(), 0);
					// The typed text goes straight to the replace dialog; it is not stored in
					// mFindOrReplace or checked for being empty.
					String FindString = mEtext.getText().toString();
					
					dialog.dismiss();
					mreplacedlg.Showdlg(mContext.getResources().getString(MResource.getIdByName(mContext,"string", "excel_replace")), FindString);
				}
			});
		}else{
			officeBuilder.setNegativeButton(MResource.getIdByName(mContext,"string", "excel_Cancel"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			});
		}

		builder = new AlertDialog.Builder(mContext)
			 .setTitle(title)
			 .setPositiveButton( MResource.getIdByName(mContext, "string", "excel_find"), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtext.getWindowToken(), 0);
					
					mFindOrReplace.mFindString = mEtext.getText().toString();
					
					mFindOrReplace.mtype = emFindReplace.emFind;
					if( matchCaseBox != null )
					{
						mFindOrReplace.mMatchCase = matchCaseBox.isChecked();
					}
					altdlg.dismiss();
					
					if (mFindOrReplace.mFindString.length() > 0) {	
						if( mFindOrReplace.Find(false))
						{
							mToolBars.HideAllToolBar(true);
							mToolBars.showToolBar(ToolBarType.em_FindReplace_toolbar);
							mToolBars.setReplaceButtonEnable(false);
						}else{
							ToastUtils.getInstance(mContext).toast(MResource.getIdByName( mContext , "string", "excel_dont_find_message"));
						}
					}else{               	
						ToastUtils.getInstance(mContext).toast(MResource.getIdByName( mContext , "string", "viewer_warn_input_find_string"));
					}
				}
			 });
		
		// 是否在编辑模式下
		if (Constant.isExcelEdit) {
			builder.setNegativeButton( MResource.getIdByName( mContext,"string", "excel_replace"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtext.getWindowToken(), 0);
					String FindString = mEtext.getText().toString();
					altdlg.dismiss();
					mreplacedlg.Showdlg(mContext.getResources().getString(MResource.getIdByName( mContext,"string", "excel_replace")), FindString);
				}
			});
		}else{
			builder.setNegativeButton(MResource.getIdByName( mContext,"string", "excel_Cancel"), new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		}

		// These lookups run after the listeners are registered but before show(), so the fields
		// are set by the time any button is clicked; matchCaseBox is null when the layout has no
		// checkbox, which the find listener allows for.
		matchCaseBox = (CheckBox) v.findViewById(MResource.getIdByName( mContext,"id", "CheckBoxfind"));		
		mEtext = (EditText) v.findViewById(MResource.getIdByName( mContext,"id", "EditTextfind"));
		// A new ReplaceContent is made on every Showdlg call, sharing the same FindOrReplaceInfo
		// and toolbar manager.
		mreplacedlg = new ReplaceContent(mFindOrReplace, mContext , mToolBars);
		// The filter stops input beyond 32 characters, and the watcher shows the limit toast once
		// the text reaches that length, for example when the 32nd character is typed or pasted
		// text is cut to 32.
		mEtext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEARCH_TEXT_COUNT)});
		mEtext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= SEARCH_TEXT_COUNT) {
					showMessage();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The listeners read mEtext and matchCaseBox when clicked, so a later Showdlg call that
		// replaces those fields also changes what an older dialog still on screen would read.
		officeBuilder.show();
	}
	
	/**
     * 显示单词已达上限
     */
    private void showMessage() {
    	// Reached from the text watcher after every change that leaves 32 or more characters, so
    	// each such edit shows the toast again.
    	ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "viewer_find_string_is_full"));
    }

}
