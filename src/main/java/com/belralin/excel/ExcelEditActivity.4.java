package com.belralin.excel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.EmptyTempFileThread;
import com.belralin.HYFFileExploreGridList;
import com.belralin.LogUtil;
import com.belralin.Poster;
import com.belralin.SaveAsFileDlg;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVnative;
import com.belralin.docviewer.MResource;
import com.belralin.print.PrintSetting;
import com.umeng.analytics.MobclickAgent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Spreadsheet editor screen. It opens files from the browser, from other apps and from templates
 * on a background read thread, handles D-pad and hardware-keyboard keys, and applies results from
 * the format, save-as, function and picture screens.
 */
public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener  {

	public boolean mShowViewFullScreen = true;
	private LinearLayout ll_title_back;
	private LinearLayout linearLayout_title;
	Runnable mTask;
	Runnable mTaskTemplate;
	private ControlThread mControlThread;

	private Toast zoom_toast;

	private LinearLayout mLinearLayout;
	private LinearLayout mScrawlColour;
	private LinearLayout mScrawlThickLine;
	private LinearLayout mScrawlBrushMode;
	private LinearLayout mScrawlPenMode;
	private LinearLayout mLinearLayoutRepeat;

	private View mDrawButton;
	private View mReadButton;

	LinearLayout btnOpenFile ;
	LinearLayout btnOpenView;
	LinearLayout btnOpenEdit;
	LinearLayout btnOpenSend;


	private ManageToolBar mManageToolBar = null;
	private String mOpenfilename = null;
	private String msaveFileName = null;
	private String mOpenTemplatefilename = null;
	private MyProgressBar mprogressbar = null;
	private boolean isOpenExcelOutside = false; 
	private sheetNameView msheetNameView = null;
	


	private RelativeLayout sheetNameLayout2;
	
	private String TempFilePath = null;

	private boolean isModeView;
	boolean misGridView;
	
	
	public boolean makeTemplate(String templatename, int rid)
	{
		File f = new File(templatename);
		// Any old file is removed before the resource is copied in.
		if (f.exists())
			f.delete();

		InputStream in = getResources().openRawResource(rid);

		try {
			@SuppressWarnings("resource")
			
			DataOutputStream buf = new DataOutputStream(new FileOutputStream(templatename));
			
			  // Read the entire resource into a local byte buffer.  
			int size=in.available();
			  byte[]   b = new byte[size];  
			 in.read(b); 
			 in.close();
			 buf.write(b);
			 buf.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result only says whether the file exists afterwards; I/O errors are printed and not
		// rethrown.
		File f1 = new File(templatename);

		return f1.exists();
	}

	/**
	 * 测量标题栏宽度并据此重新计算布局宽度
	 */
	private void changeWidth()
	{
		// UNSPECIFIED specs measure the title bar at its natural width, not limited by its parent,
		// and that width drives calculateWidth.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.linearLayout_title.measure(w, h);
		int width = this.linearLayout_title.getMeasuredWidth();
		calculateWidth(width);
	}

	protected void recordEditInfo(){

		mouseImage mouse    = mworksheets.getsheetview().getmouseChooseInfo();
		int       x = mouse.getCellBeginIndex().x;
		int       y = mouse.getCellBeginIndex().y;
		Rect       rt = new Rect();
		// A zero-size rect at the selection's first cell, so undo records just that cell; anchor
		// (3, 5) gives Rect(3, 5, 3, 5).
		rt.set(x, y, x, y);
		sheetView sheetview = mworksheets.getsheetview();
		//记录
		sheetview.undoRecord.recordchangeinfo_contentchange(sheetview, rt, false);
	}

	ExcelOpenReader   reader;
	private workSheets mworksheets;


	public void setFocusById(){//初始化获取焦点的列表
		mDrawButton.setFocusable(true);
		mReadButton.setFocusable(true);
		mScrawlBrushMode.setFocusable(true);
		mScrawlPenMode.setFocusable(true);
		mLinearLayout.setFocusable(true);
		mLinearLayoutRepeat.setFocusable(true);
		mScrawlColour.setFocusable(true);
		mScrawlThickLine.setFocusable(true);

		// Left from the back button goes to the send button, and Down from the title row goes to
		// the first edit button.
		ll_title_back.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "OpenSend"));
		ll_title_back.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));

		btnOpenFile.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
		btnOpenView.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
		btnOpenEdit.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));
		btnOpenSend.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","cer_btn_edit1"));

		mDrawButton.setNextFocusDownId(MResource.getIdByName(getApplication(),"id","zoomin"));
		
	
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
		LogUtil.i("thwy", "onResume");
		// Runs on every resume, restoring focusability of the toolbar controls and the D-pad
		// order.
		setFocusById();

	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);
		}
		LogUtil.i("thwy", "onResume");
		// EditText02 must be in the current layout; its window token is used to hide the soft
		// keyboard when the activity leaves the foreground.
		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText tw = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
		imm.hideSoftInputFromWindow(tw.getWindowToken(),0);

	}


	//获取第三方应用Intent 路径
	private void selectPath(Intent intent) {
		String fileName = null;
		if (intent.getType()!= null){
			Uri data = intent.getData();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Content URIs give no usable path, so the name is the temp-file string plus an
			// extension chosen by MIME type; an unknown type leaves fileName null and selectedPath
			// unchanged.
			if (data != null&&data.getScheme().compareTo("content")==0){

				String name = getIntent().getType();
				LogUtil.i("getIntent().getType()",name);
				if(getIntent().getType().compareTo("application/vnd.ms-excel") == 0)
				{
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xls";

				}else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0)
				{

					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsx";

				}else if(getIntent().getType().compareTo("application/vnd.ms-excel.template.macroEnabled.12") == 0)
				{
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xltm";

				}else if(getIntent().getType().compareTo("application/vnd.ms-excel.sheet.macroEnabled.12") == 0)
				{
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsm";

				}
			}else
			{
				fileName = getIntent().getData().getPath();
			}
		}

		if (fileName != null){
			// Style 4 with a USB disk switches the root between /udisk and /sdcard; a root already
			// set changes only when the file lies on the other medium.
			if(Constant.isHasUdisk() && 4 == Constant.appStyle)
			{
				if((null == Constant.selectedPath && fileName.contains("udisk"))
						|| ("/sdcard".equals(Constant.selectedPath) && fileName.contains("/udisk")))
				{
					Constant.selectedPath = "/udisk";
				}else if((null == Constant.selectedPath && fileName.contains("/sdcard"))
						|| ("/udisk".equals(Constant.selectedPath) && fileName.contains("/sdcard")))
				{
					Constant.selectedPath = "/sdcard";
				}
			}else if (Constant.TCARD == true)
			{
				if ( ( null == Constant.selectedPath && fileName.contains("sdcard-ext") ) || ("/sdcard".equals(Constant.selectedPath) && fileName.contains("/sdcard-ext")))
				{					
					Constant.selectedPath = "/sdcard-ext";				
				}
				else if (( null == Constant.selectedPath  && fileName.contains("/sdcard") )|| ("/sdcard-ext".equals(Constant.selectedPath) && fileName.contains("/sdcard")))
				{
					Constant.selectedPath = "/sdcard";
				}
			}else
			{
				// Without a USB disk or extra card the root is always /sdcard.
				Constant.selectedPath = "/sdcard";
			}
		}
	}

	private void setTextToCell()
	{
		InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText text =(EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
		//把单元格输入控件的值付给单元格
		int ret =	mworksheets.setEditcelltextViewStringToView();	

		mouseImage mouse = mworksheets.getsheetview().getmouseChooseInfo();
		mouse.mAct = mouseImage.FunctionAct.SHOW_NO;

		// The sheet is marked changed only while text input mode is on; dispatchKeyEvent clears
		// that mode on Back.
		if(mworksheets.isInputText){
			mworksheets.bisChange = true;
		}

		switch(ret)
		{	

		// Only code 4102 reaches the user, as message 21; other nonzero results are only logged
		// and 0 is silent.
		case 4102:
			showMessage(21);
			break;
		default:
			if (ret!=0) {
				LogUtil.i("formuls ret =", String.valueOf(ret));
			}			
			break;
		}

	}

	public String getFileName(Intent intent) {

		String fileName = null;
		if (intent.getType() != null) {

			Uri data = intent.getData();
			if (data != null
					&& data.getScheme().compareTo("content") == 0) {
				if (intent.getType().compareTo(
				"application/vnd.ms-excel") == 0) {
					fileName = getResources().getString(
							MResource.getIdByName(
									getApplication(), "string",
							"tempfilename"))
							+ ".xls";
				}

				WriteFileThread wtfile = new WriteFileThread(fileName,
						intent);
				// run() is called directly, not start(), so the temp copy is written on this
				// thread and exists before its path is stored in the "filename" extra.
				wtfile.run();
				intent.putExtra("filename",
						TempFilePath + fileName);
			} else {
				fileName = intent.getData().getPath();
				intent.putExtra("filename", fileName);
			}
		}
		// With a null MIME type nothing is written, so this returns whatever "filename" extra the
		// intent already carried, possibly null.
		return intent.getStringExtra("filename");
	}

	private String getFileName(String filename)
	{
		// With no '/' lastIndexOf gives -1 and the whole string comes back; "/sdcard/a.xls" gives
		// "a.xls".
		int pos = filename.lastIndexOf("/");
		return filename.substring(pos + 1,filename.length());
	}

	public void openFile(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return;
		}
		EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
		delThread.start();
		mOpenfilename = fileName;
		// The save target starts as the opened path; the save-as branch of onActivityResult uses
		// its folder as the start folder.
		msaveFileName = mOpenfilename;
		File f = new File(mOpenfilename);
		setTitle(f.getName());

		// Cleared before the read thread starts; onNewIntent only offers dialog 2 when this is
		// true.
		Constant.isOpenCompleted = false;
		if (mControlThread.BeginReadThread(this))
		{
			Thread threadReadFile = new Thread(null, mTask, "test thread");
			threadReadFile.start();
			if (mManageToolBar != null) {
				mManageToolBar.HideAllToolBar(false);
			}
			mprogressbar = new MyProgressBar(this,mControlThread);
			mprogressbar.setIsOpenfile(true);
			mprogressbar.showDlg();
		}

	}


	public void openTemplateFile(String fileName)
	{
		if (fileName == null || fileName.length() == 0)
			return;
		EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
		delThread.start();

		// Only the template name is recorded; msaveFileName and the title keep their old values.
		mOpenTemplatefilename = fileName;
		File f = new File(mOpenTemplatefilename);

		Constant.isOpenCompleted = false;

		if (mControlThread.BeginReadThread(this))
		{
			Thread threadReadFile = new Thread(null, mTaskTemplate, "test thread");
			threadReadFile.start();
			if (mManageToolBar != null) {
				mManageToolBar.HideAllToolBar(false);
			}
			mprogressbar = new MyProgressBar(this,mControlThread);
			mprogressbar.setIsOpenfile(true);
			mprogressbar.showDlg();

		}
	}


	public void openExcelOutside()
	{
		// The flag is one-shot: a second call without a new intent returns here.
		if (isOpenExcelOutside)
		{
			isOpenExcelOutside = false;
		}
		else
		{
			return;
		}
		String fileName = getFileName(getIntent());
		// The same file is not reopened; names compare ignoring case, so "/sdcard/A.xls" and
		// "/sdcard/a.xls" count as one.
		if (mOpenfilename == null || fileName == null ||fileName.compareToIgnoreCase(mOpenfilename) != 0 )
		{
			openFile(fileName);
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Storing the new intent lets openExcelOutside and getFileName read the newly sent file
		// instead of the one the activity started with.
		setIntent(intent);

		//刷新打开文件
		if (Constant.g_isexcelrunning==true) 
		{

			// Set before either branch, because openExcelOutside clears it and does nothing when
			// it is false, so the open happens once.
			isOpenExcelOutside = true;

			HVnative readexcel = new HVnative();
			if (mControlThread.isReadThreadRunning() && reader != null)
			{
				readexcel.ExcelStopReadOrWrite(reader);
			}
			mControlThread.SetCancelReadThread();
			mControlThread.SetCancelWriteThread();

			// Edits on a fully opened sheet go through dialog 2 first; otherwise the new file
			// opens at once.
			if ((mworksheets.bisChange == true || mworksheets.ischanged()) && Constant.isOpenCompleted)
			{
				showDialog(2);
			}
			else
			{
				openExcelOutside();
			}
		}


	}


	//取消剪切选区框
	private void cancelCutReginBox(){
		if (mworksheets != null) {
			mworksheets.cancelCutReginBox();
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event)
	{

		return false;
	};
	
	private boolean isKey;

	/**
	 * Back clears text input mode; navigation, volume, menu, search and media keys leave isKey
	 * alone, every other key sets it. All events still go on to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			mworksheets.isInputText = false;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			break;

		default:
			isKey = true;
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back while the drawing layer is active leaves drawing, returns rotation to the sensor
		// and goes back to view mode instead of closing the file.
		if (keyCode == KeyEvent.KEYCODE_BACK && mworksheets.ISSAVEBLOCK && !Constant.isSdkVersionTwo) {

			mworksheets.mfingerPaint.clearScreen = true;
			mworksheets.mfingerPaint.hide();
			//屏幕方向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


			if (Constant.isShowPrompt) {
				//浏览模式
				Toast zoom_toast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
				zoom_toast.show();
			}

			if (Constant.isSdkVersionTwo) {
				if (mworksheets.mfingerPaint_hyf.outBounds)
					mworksheets.mfingerPaint_hyf.isPathEmpty();
			} else {
				if (mworksheets.mfingerPaint.outBounds)
					mworksheets.mfingerPaint.isPathEmpty();
			}


			isModeView = true;
			closeFreeDraw();
			mDrawButton.requestFocus();

			return true;
		}

		switch (keyCode) {

		// The first Back leaves non-fullscreen mode; the next stops any read or write and closes
		// the file. If CloseFile returns false the key reaches super, whose default for Back
		// finishes the activity.
		case KeyEvent.KEYCODE_BACK: {
			if (PrintSetting.prtManage !=null) {
				PrintSetting.prtManage.isDestory = true;
			}

			if (mworksheets.ISSAVEBLOCK == false) {
				if (Constant.isSdkVersionTwo) {
					mworksheets.mfingerPaint_hyf.hide();
				} else {
					mworksheets.mfingerPaint.hide();
				}

				if (mShowViewFullScreen == false) {
					showFullSrceen();
					return true;
				} else {
					stopReaderorWriter();
					if (CloseFile() == true)
						return true;
				}
			} else {
				exitFingerPaint();
				return true;
			}

			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			break;
		case KeyEvent.KEYCODE_CHANNEL_UP:
			// Channel keys page the sheet only outside view mode; in view mode a hint is shown
			// instead.
			if (!isModeView) {
				mworksheets.getsheetview().flipPage(false,sheetNameLayout2.getHeight());

			} else {//显示提示
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_excel"));
			}
			break;
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (!isModeView) {
				mworksheets.getsheetview().flipPage(true,sheetNameLayout2.getHeight());
			} else {
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_excel"));
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// Play/pause switches between line-scroll and view mode. Scroll mode takes
			// focusability from the title and zoom controls so D-pad keys reach the sheet; view
			// mode gives it back.
			if (!mworksheets.ISSAVEBLOCK) {
				if (isModeView) {
					isModeView = false;
					mworksheets.setCurrentSheetView_temp(mworksheets.getCurrentPostion());

					ll_title_back.setFocusable(false);
					btnOpenFile.setFocusable(false);
					btnOpenView.setFocusable(false);
					btnOpenEdit.setFocusable(false);
					btnOpenSend.setFocusable(false);

					mDrawButton.setFocusable(false);
					mworksheets.mzoomContr.zoomin.setFocusable(false);
					mworksheets.mzoomContr.zoomout.setFocusable(false);
					msheetNameView.setFocusable(false);

					ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_excel_start"));

				} else {

					isModeView = true;
					mworksheets.clearFocus();
					ll_title_back.setFocusable(true);
					btnOpenFile.setFocusable(true);
					btnOpenView.setFocusable(true);
					btnOpenEdit.setFocusable(true);
					btnOpenSend.setFocusable(true);

					mDrawButton.setFocusable(true);
					mworksheets.mzoomContr.zoomin.setFocusable(true);
					mworksheets.mzoomContr.zoomout.setFocusable(true);
					msheetNameView.setFocusable(true);

					ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_excel_stop"));
				}
			}

			break;
		default:

			InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			EditText tw = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
			// With a hardware keyboard any other key marks the sheet changed and moves focus to
			// the cell editor so typing lands in the cell.
			if (Constant.isHasKeyboard()) {
				mworksheets.bisChange = true;
				mworksheets.isInputText = true;
				if (tw.isFocused()) {
					tw.requestFocus();
				} else {
					tw.requestFocus();
				}

			}
			break;
		}

		boolean ret = super.onKeyDown(keyCode, event);
		return ret;
	}


	public void stopReaderorWriter()
	{
		HVnative readexcel = new HVnative();
		// Native I/O is stopped only while a read runs and a reader exists; both threads are
		// flagged for cancellation either way.
		if (mControlThread.isReadThreadRunning() && reader != null)
		{
			readexcel.ExcelStopReadOrWrite(reader);
		}

		mControlThread.SetCancelReadThread();
		mControlThread.SetCancelWriteThread();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		String tag = "functionName";
		switch (requestCode) {
		// File browser result. Code 1000 relaunches the browser with the chosen layout flag;
		// RESULT_OK opens the picked file through the same read-thread and progress-dialog steps
		// as openFile.
		case 2000:
			switch (resultCode) {
			case 1000:
				boolean isGrid = data.getBooleanExtra("StartGrid", false);
				misGridView = isGrid ;
				if (misGridView) {

					data.setClass(this, HYFFileExploreGridList.class);
				} else {

					data.setClass(this, HYFFileExploreGridList.class);
				}
				startActivityForResult(data, 2000);
				break;
			case RESULT_OK:
				EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
				delThread.start();
				Bundle bundle = data.getExtras();
				String filename = bundle.getString("filename");
				LogUtil.i("filename =", filename);
				mOpenfilename = filename;
				msaveFileName = mOpenfilename;
				File f = new File(mOpenfilename);
				setTitle(f.getName());

				if (mControlThread.BeginReadThread(this))
				{
					LogUtil.i("filename =", "start thread begin");
					new Thread(null, mTask, "test thread").start();
					mManageToolBar.HideAllToolBar(false);
					mprogressbar = new MyProgressBar(this,mControlThread);
					mprogressbar.setIsOpenfile(true);
					mprogressbar.showDlg();

				}
				else
				{
					LogUtil.i("filename =", "no start thread");
				}
				break;
			}
			break;
			//cell format
		case 1000:
			switch (resultCode) {

			case RESULT_OK:
				CellFormatData cellFormat = new CellFormatData();
				cellFormat.readBundleData(data.getExtras());
				mworksheets.getsheetview().setActivtyCellFormat(cellFormat);
				mworksheets.getsheetview().requestFocus();
				break;
			}
			break;

		case 3000:

			boolean isOpenFile = data.getBooleanExtra("openFile", false);
			String suffixName =  ".xls";
			switch (resultCode) {
			case RESULT_OK:
				String saveFileName = (String)data.getCharSequenceExtra("SaveAsFileName");
				String charSequenceExtra = (String)data.getCharSequenceExtra("typedSaveAsFileName");

				FileSaveAsListener fsl = new FileSaveAsListener(this,isOpenFile);
				SaveAsFileDlg sad = new SaveAsFileDlg(this,fsl,suffixName);
				sad.showSaveAsDlg(saveFileName, null, 0);

				break;
			case 2://other save as
				String saveasname = (String)data.getCharSequenceExtra("SaveAsFileName");
				// Keeps the bare name to prefill the dialog: "/sdcard/docs/b.xls" gives "b".
				String myFileName1 = saveasname.substring(saveasname.lastIndexOf("/")+1);
				int index2 = myFileName1.lastIndexOf(".");
				String myFileName2 = myFileName1.substring(0,index2);
				FileSaveAsListener fsl2 = new FileSaveAsListener(this,isOpenFile);
				SaveAsFileDlg sad2 = new SaveAsFileDlg(this,fsl2,suffixName);
				sad2.showSaveAsDlg(saveasname, myFileName2, 0);

				break;

			default:
				String typedsaveasname = (String)data.getCharSequenceExtra("typedSaveAsFileName");
				// Save-as starts in the folder of the current save target, or in the root folder
				// when there is none.
				String pathname1 = Constant.getRootdir();
				if (msaveFileName != null && msaveFileName.length() > 0) {

					File file1 = new File(msaveFileName);

					if (file1.isDirectory()) {
						pathname1 = msaveFileName;
					} else {
						pathname1 = file1.getParent();
					}
				}
				
				FileSaveAsListener fs2 = new FileSaveAsListener(this,isOpenFile);
				SaveAsFileDlg sad1 = new SaveAsFileDlg(this,fs2);
				sad1.showSaveAsDlg(pathname1, typedsaveasname, 0);
				break;
			}
			break;

		case 4000:
			switch (resultCode) {
			case RESULT_OK:
				String funName = data.getStringExtra(tag);
				ControlFunctions(mworksheets.getEditcelltextView(), funName);
				break;
			}
			break;

		case 8000://insertPicture
			switch(resultCode){
			case RESULT_OK:
				String picturename = (String)data.getCharSequenceExtra("GetInsertPictureName");	
				setLastImagePathName(picturename);
				insertPicturesFromFile(picturename);	
				// An inserted picture counts as an unsaved change.
				mworksheets.bisChange = true;				
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
