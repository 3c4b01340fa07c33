package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.belralin.AboutActivity;
import com.belralin.ColorPickerDialog;
import com.belralin.CommunicationUtility;
import com.belralin.Details;
import com.belralin.GetPathDialog;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.PayDialog;
import com.belralin.Poster;
import com.belralin.SaveAsFileDlg;
import com.belralin.ThDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.print.Preview;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.UtilTransfer;
import java.io.File;

public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener {
	public ExcelEditActivity mSelf=this;
	AlertDialog dialog; 
	private Dialog convertDialog;
	public boolean isFromHandler;
	private ControlThread mControlThread;
	private workSheets mworksheets;
 
	private String mOpenfilename = null;//原始文件的绝对路径+文件名
	private String msaveFileName = null;//另存为的文件的绝对路径+文件名
	private boolean bisNewFile = false;
	private boolean isOpenExcelOutside=false;

	private sheetNameView msheetNameView = null;
 	private InputMethodManager imm = null;
 	PrintSetting mprintsetting;
	private UtilTransfer utilTransfer = null;
	private boolean mIsFirstMake;

 	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		LogUtil.i("thwy", "onConfigurationChanged");
		
		// metrics is refreshed so that later menu offsets use the new screen width.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		assignDialogSizeLimited();
		
		// pop is dismissed but kept. The next popMenu call sees that it is not showing and builds
		// a fresh one.
		if(pop!=null){
			pop.dismiss();
		}
		msheetNameView.closePopWindows();		
		if(mprintsetting!=null)
		{
			mprintsetting.setMainDialogWidth();
			if(Preview.dlg!=null)
			{ 
				mprintsetting.mPreview.setPreviewDialWidth();
					
			}
		}
		
		// changeWidth runs only when isFromHandler is false.
		if (!isFromHandler) {
			changeWidth();
		}

			// 重新创建转换对话框，以适应新的屏幕方向
			if (convertDialog != null && convertDialog.isShowing()) {
				convertDialog.dismiss();
				// The path dialog belongs to the old ThDialog, so it is read before that dialog is
				// dropped and then reopened from the new one. convertDialog must be a ThDialog
				// here.
				GetPathDialog getPathDialog = ((ThDialog) convertDialog).getPathDialog();
				convertDialog = null;
				convertDialog = new ThDialog(mSelf, 2, 0);
				convertDialog.show();
				if (getPathDialog != null && getPathDialog.isShowing()) {
					getPathDialog.dismiss();
					((ThDialog) convertDialog).createGetPathDialog();
				}
			}
	}
	    public void Help() {
		Intent intent = new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		intent.setData(Uri.parse("http://www.sheetapp.example"));    
		startActivity(intent); 
	}
	
	private void AboutMe(){
		Intent aboutme=new Intent(this, AboutActivity.class);
		startActivity(aboutme);
	}
	
	/*
	 * 创建各个对话框
	 */	
	@Override
	protected Dialog onCreateDialog(int dialogName) {
		Dialog dialogItem = null;
		
		switch (dialogName) {
		case 1: // 正在打开文件
			OfficeDialog.Builder openProgressDialogBuilder = new OfficeDialog.Builder(this);
			openProgressDialogBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
			openProgressDialogBuilder.setMessage(getResources().getString(MResource.getIdByName(getApplication(),"string", "excel_openingfile")));
			openProgressDialogBuilder.setCancelable(true);
			dialogItem=openProgressDialogBuilder.create();
			break;
		case 102:
			utilTransfer = new UtilTransfer();
			dialogItem = utilTransfer.createTransferDialog(this);
			break;
		case 2: // 关闭
		case 4: // 新建
		case 5: // 打开
			dialogItem=(AlertDialog) new AlertDialog.Builder(this).setIcon(MResource.getIdByName(getApplication(), "drawable", "icon_dialog_question"))
			.setTitle(MResource.getIdByName(getApplication(), "string", "wordeditor_file_changed"))
			.setPositiveButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_save"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// dialogName is the id the dialog was created for: 2 closes, 4 makes a
							// new file, 5 opens a file. For 4, bisNewFile is set before saving.
							switch (dialogName) {
							case 2:
								if(!isOpenExcelOutside)
									mControlThread.closeActivity();
								Edit_SaveFile(false);
								break;
							case 4:
								bisNewFile=true;
								Edit_SaveFile(true);
								break;
							case 5:
								Edit_SaveFile(true);
								break;
							default:
								break;
							}
						}
					})
			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {	
							// Cancel clears the pending outside open, so a later close does not
							// open the outside file.
							isOpenExcelOutside=false;
						}
			})
			.setNeutralButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_discard"),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton) {
							switch (dialogName) {
							case 2:
								if(!isOpenExcelOutside){
									finish();
								}
								else
								{
									 openExcelOutside();
								}
								break;
							case 4:
								Edit_newFile();
								break;
							case 5:
								Edit_OpenFile();
								break;
							default:
								break;
							}
						}
					})
			.create();
			break;
		}
		return dialogItem;
	};
	
	//设置Dialog的属性
	@Override
	protected void onPrepareDialog(int dialogName, Dialog dialogItem) 
	{
		// The three ids share one layout, so each time one is shown its title and button texts are
		// set again.
		switch(dialogName)
		{
		case 5:
		case 4:
		case 2:

			AlertDialog tempalert=(AlertDialog)dialogItem;
			tempalert.setTitle(MResource.getIdByName(getApplication(), "string", "wordeditor_file_changed"));
			tempalert.getButton(DialogInterface.BUTTON_POSITIVE)
			.setText(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_save"));
			tempalert.getButton(DialogInterface.BUTTON_NEUTRAL)
			.setText(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_discard"));
			tempalert.getButton(DialogInterface.BUTTON_NEGATIVE)
			.setText(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_cancel"));
			
			break;
		}
		
		super.onPrepareDialog(dialogName, dialogItem);
	};
 
	
	/*
	 * 退出文件，对文件修改进行判断，选择性的保存
	 */
	private boolean CloseFile()
	{
		// The thumbnail is made before any exit, including the paths that finish at once.
		makeRecentBitmap();
		// No prompt is shown when nothing changed or the file never finished opening. In that case
		// the activity just closes.
		if ((!mworksheets.bisChange && !mworksheets.ischanged())|| !Constant.isOpenCompleted)
		{
			finish();
		}
		else
		{
			if (Constant.isExcelEdit) 
			{
				EditText et = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden before the save prompt appears. Returns true only
				// when that prompt is shown.
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				showDialog(2);
				
				return true;

			}
			else
			{
				finish();
			}
		}
		return false;
	}


	public void isSaveBlock() {
		if(mworksheets.ISSAVEBLOCK){
			isDrawBlock();
			mworksheets.ISSAVEBLOCK = false;
		} 
	}
	/*
	 * 创建指定页缩略图
	 */
	public void makeRecentBitmap()
	{
		// A thumbnail is written only at position 0. mIsFirstMake stays set until one has actually
		// been written.
		if (mIsFirstMake || mworksheets.bisChange) {
			if (mworksheets.getCurrentPostion() == 0)
			{
				mworksheets.CreateRecentPNG(msaveFileName);
			    mIsFirstMake = false;
			}
		}
	}
	/*
	 * 在打开新文件之前提示是否保存文件
	 */
	private boolean openFileWithSaveFunction(int dialog)
	{
		// In read mode, with no changes, or before opening completed, the action runs directly.
		// Otherwise the save prompt with the same id is shown. dialog must be 4 or 5 to do
		// anything, and the method always returns true.
		if ((!mworksheets.bisChange && !mworksheets.ischanged())|| !Constant.isOpenCompleted || !Constant.isExcelEdit) 
		{ 
			switch (dialog)
			{
			case 5:
				Edit_OpenFile();
				break;
			case 4:
				Edit_newFile();
				break;
			default:
				break;
			}
		}
		else
		{
			showDialog(dialog);
		}
		return true;
	}
	
	/**
	 * 另存为
	 * isOpenflag保存后是否需要打开
	 * 
	 * **/
	private void FileSaveAs(boolean isOpenflag)
	{
		// The toast is only a warning. The save-as dialog still opens.
		if(mworksheets.mdocumentfreed.size()>0)
		{
			ToastUtils.getInstance(ExcelEditActivity.this).toast(
					MResource.getIdByName(getApplication(), "string", "format_write_save_not_support"), 1);
		}
		FileSaveAsListener listener=new FileSaveAsListener(this,isOpenflag);//定义事件监听对象
		SaveAsFileDlg saveDialog = new SaveAsFileDlg(this,listener,".xls");	
				// The save-as dialog starts in the opened file's folder, or in the root directory
				// for a file never saved.
				if(mOpenfilename!=null)
				{
					File file = new File(mOpenfilename);
					saveDialog.showSaveAsDlg(file.getParent(),null,1);
				}
				else
					saveDialog.showSaveAsDlg(Constant.getRootdir(),null,1);
		
	}
	
	/**
	 * * 去除文件名后的空格字符
	 * @param filename
	 * @return
	 */
	private String removeFileNameLastSpace(String filename) {
		String mfilename = filename;
		int speCount = 0;
		// The loop stops before index 0, so the first character is never stripped. "a.xls  "
		// becomes "a.xls". "   " becomes " ". An empty string is returned unchanged.
		for(int i = filename.length()-1;i>0;i--)
		{
			if(filename.charAt(i) == ' ')
				speCount += 1;
			else
				break;
		}
		if(speCount != 0)
		{
			mfilename = filename.substring(0,filename.length()-speCount);
		}
		
		return mfilename;
	}
 

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		

		// The menu choice goes to the current sheet view together with the worksheets' change
		// info, before the default handling.
		sheetView msheet = mworksheets.getsheetview();
		 	msheet.Edit_ContextMenu(item.getItemId(),mworksheets.getChangeInfo());
		return super.onMenuItemSelected(featureId, item);
	}
	private OfficeDialog.Builder officeBuilder;


	protected boolean onFileDetails (){
		/*
		 * 如果没有保存无论如何都不能查看属性	
		 */
		String fileName = mOpenfilename;
		// Without a path on disk there are no properties to show, so only a toast appears. The
		// method always returns true.
		if(fileName==null||fileName.length()==0){				
			ToastUtils.getInstance(ExcelEditActivity.this).toast(
					MResource.getIdByName(getApplication(), "string", "saveFileFrist"));
			return true;
		}
		 
		Details details=new Details(fileName,this);

		// The builder is created once and reused on every later call.
		if(officeBuilder == null){
			officeBuilder = new OfficeDialog.Builder(this);
		}
		View view=View.inflate(ExcelEditActivity.this,MResource.getIdByName(getApplication(), "layout", "explore_file_details_activity"),null);
		officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_file_details_activity_title"));		
		view=details.getFileProperty(view);		
		officeBuilder.setContentView(view);		
		officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		officeBuilder.show();

		return true;
	}

	 
	public void SDCardRemoved() {
		// Both the read thread and the write thread are cancelled.
		mControlThread.SetCancelReadThread();
		mControlThread.SetCancelWriteThread();
		
	}
	
	
	/*
	 * 设置手绘颜色时，区分横竖屏
	 */
	private void assignDialogSizeLimited(){  
	   // The shorter screen side limits the color picker size. For example, 1080x1920 gives a
	   // limit of 1080 and portrait.
	   Display display=getWindowManager().getDefaultDisplay(); 
	   int x=display.getWidth();
	   int y=display.getHeight();
	   if(x<y)
	   {
		   ColorPickerDialog.setMDialogSizeLimited(x);
		   ColorPickerDialog.setMisLandscape(false);
	   }
	   else
	   {
		   ColorPickerDialog.setMDialogSizeLimited(y);
		   ColorPickerDialog.setMisLandscape(true);
	   }
	}


	PopupWindow pop;
	View MenuView;
	int mviewpos[];
	int popWidth;
	int mpaddingLeft;
	DisplayMetrics metrics;
	public void popMenu(final View menuview, View view)

	{

		// Calling popMenu alternates the popup. If a popup is showing, it is dismissed and
		// cleared. Otherwise a new one is created at the clicked view, shifted left by
		// mpaddingLeft.
		if (pop == null) {

			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view, -mpaddingLeft, 0);
			pop.update();
			

		} else {

			if (pop.isShowing()) {

				pop.dismiss();
				pop = null;

			} else {
				pop = null;

				pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(0));
				pop.setOutsideTouchable(false);
				pop.showAsDropDown(view, -mpaddingLeft, 0);
				pop.update();
			}

		}

	}
	public void exitFingerPaint(){
		Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), null).show();
	}

	public void MenuonClick(View v) {// 主菜单

		mpaddingLeft = 10;
		// mviewpos must already hold at least two ints, and metrics must be set, before the first
		// menu click.
		v.getLocationOnScreen(mviewpos);

			// popWidth is in dp, so it is scaled by density and rounded to pixels. If the menu
			// would pass the right edge, the offset shifts it back inside. For example, with
			// popWidth 200 and density 2 the menu is 400.5 px wide. At x 900 on a 1080 px screen,
			// 900 + 400.5 exceeds 1080, so mpaddingLeft becomes (int)(900 - 679.5) = 220.
			if ((mviewpos[0] + (popWidth * metrics.density + 0.5f)) < metrics.widthPixels) {
				mpaddingLeft = 10;

			} else {
				// 菜单超出屏幕右边时向左偏移
				mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - (popWidth * metrics.density + 0.5f)));

			}

		// While ISSAVEBLOCK is set, every menu button below shows the exit-brush toast instead of
		// its menu.
		if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenFile"))// 文件
		{
			if(!mworksheets.ISSAVEBLOCK){
			if (Constant.isExcelEdit) {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "word_file_editor"),
						null);

			} else {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "word_file_reader"),
						null);

			}
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenFile"));
			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}

		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenView"))// 查看
		{
			if(!mworksheets.ISSAVEBLOCK){
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_view"),
					null);
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenView"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenEdit"))// 编辑
		{
			if(!mworksheets.ISSAVEBLOCK){
			if (Constant.isExcelEdit) {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_edit_editor"),
						null);

			} else {
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_edit_reader"),
						null);

			}
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenEdit"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}

		} else if (v.getId() ==MResource.getIdByName(getApplication(), "id", "OpenInsert"))// 插入
		{
			if(!mworksheets.ISSAVEBLOCK){
				MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_insert"),
					null);
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenInsert"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenFormat"))// 格式
		{
			if(!mworksheets.ISSAVEBLOCK){
			MenuView = getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "excel_format"),
					null);
			initLayout(MenuView, MResource.getIdByName(getApplication(), "id", "OpenFormat"));

			popMenu(MenuView, v);
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "OpenSend"))// 发送
		{
			if(!mworksheets.ISSAVEBLOCK){
			// Sending needs a saved path. Otherwise the user is asked to save first.
			if (mOpenfilename != null && mOpenfilename.length() > 0){
				CommunicationUtility.sendFile(this, mOpenfilename);// 发送操作
			}
			else{		
				ToastUtils.getInstance(ExcelEditActivity.this).toast(
						MResource.getIdByName(getApplication(), "string", "saveFileFrist"));
			}
			}else{
				exitFingerPaint();
			}
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "title_open_note"))// 批注
		{
			// This button acts only when isPay is set and isPayNote is not; then it offers the
			// purchase dialog.
			if (Constant.isPay
					&& !Constant.isPayNote) {
				Dialog dialog_buy = new PayDialog(this,
						1);
				dialog_buy.show();
			}

		}
	}
	
	public sheetView getSheetView() {
		return mworksheets.getsheetview();
	}
	
}
