package com.belralin.excel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.belralin.ColorPickerDialog;
import com.belralin.EmptyTempFileThread;
import com.belralin.LogUtil;
import com.belralin.Poster;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.ScreenManager;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.HVnative;
import com.belralin.docviewer.MResource;
import com.belralin.transfer.UtilTransfer;
import com.umeng.message.PushAgent;
import java.io.File;

/**
 * Excel editing screen: reads the launch intent, sets up the toolbars, finger-paint and
 * drawing buttons, the cell text watcher, and opens or creates the workbook.
 */
public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener 
{
	public boolean mShowViewFullScreen = true;
	private MyProgressBar 					mprogressbar;
	/**
	 * Set true only when no file name came with the intent.
	 */
	private boolean bisNewFile = false;
	private boolean isClearRunning = false;
	private sheetNameView msheetNameView;

	private InputMethodManager imm;
	
	private boolean isFocused;
	private String TempFilePath;
	public boolean isFirst;

	private LinearLayout linearLayout_title;
	private LinearLayout ll_title_back;
	private ImageView excel_exceledit2_ImageView;
	private RelativeLayout sheetNameLayout2;
	private LinearLayout linear_poster1;
	private LinearLayout btnOpenNote;
	
	LinearLayout btnOpenFile,btnOpenView,btnOpenEdit,btnOpenInsert,btnOpPop,btnOpenFormat,btnOpenSend,btnOpenBack;
	TextView FileName;
	DisplayMetrics metrics;
	private LinearLayout mexcelFingerPaint;
	
	public boolean isFromHandler;
	public boolean isFromAttach;
	
    private LinearLayout mScrawlPenMode;
	private LinearLayout mScrawlBrushMode;
	private LinearLayout mLinearLayout;
	private LinearLayout mScrawlColour;
	private LinearLayout mScrawlTransparency;
	private TextView tRepealNum;
	private LinearLayout mLinearLayoutRepeat;
	private TextView tRepeatNum;
	private LinearLayout mScrawlClear;
	private LinearLayout mScrawlThickLine;
	private LinearLayout mScrawlOpenRubber;
	private LinearLayout mScrawlCloseRubber;
	private View mDrawButton;
	private View mReadButton;
	private Toast zoom_toast;
    private ControlThread mControlThread;
    private Poster poster;	
    private UtilTransfer utilTransfer = null;
    private FindOrReplaceInfo mFindOrReplace;
    private workSheets mworksheets;
	/**
	 * Print callbacks hand the page size and orientation on to this activity's
	 * RequireTotalPageNumber and RequirePrintData.
	 */
	public final class requireCallback implements DocRequireInterface
	{
		public int RequireDocTotalPageNumberCallback(int[] pageSize, int orientation) 
		{
			return RequireTotalPageNumber(pageSize,orientation);
		}

		public String RequirePrintDataCallback(int[] pageSize,
				int orientation, int pageID, int[] bmpSize, int mode) {
				return RequirePrintData(pageSize,orientation,pageID,bmpSize,mode);
		}
	}
	public requireCallback mRequireCallback;
	private boolean isModeView;
	

	private ManageToolBar mManageToolBar = null;
	
	String path;
	private boolean isKey;
	Handler mHandler;
	boolean misInsertFun;
	Runnable mTask;
	String mgainname;
	String massetname;
	String mcashname;
	private String mOpenfilename = null;
	/**
	 * Starts equal to the opened file name.
	 */
	private String msaveFileName = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The package info is fetched once and reused by later launches.
		if(Constant.mPackage == null)
		{
			Constant.getMPackage(this);
		}
		LogUtil.i("thwy", "onCreate");
		Constant.getSDKVersion();
		utilTransfer = new UtilTransfer();
		final String mark = getIntent().getStringExtra("MYAPP");
		String rootDir = Constant.getRootdir();
		mgainname = rootDir + "/.wordeditor/gain_excel.xls";
		massetname = rootDir + "/.wordeditor/asset_excel.xls";
		mcashname = rootDir + "/.wordeditor/cash_excel.xls";
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Constant.isProgramStarted = true;
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registers this editor with the shared read/write thread control as activity type 1.
		ReadandWriteThreadControl.setExcelEditor(this);
		ReadandWriteThreadControl.setCurrentActivityType(1);
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.pushActivity(this);
		
		// a registered copy unlocks every feature
		SharedPreferences sp = getSharedPreferences("psw_info", MODE_PRIVATE);
		boolean isRegisterVersion = sp.getBoolean("isRegisterVersion", false);
		if(isRegisterVersion)
		{
			// Runs before the poster check below, so a registered copy never shows the poster.
			Constant.isDemoVirsion = false;
			Constant.isOpenFingerPaint = true;
			Constant.isTranslate = true;
			Constant.isPDFTranslate = true;
			Constant.isReading = true;
			Constant.isPrint = true;
			Constant.isFileManage = true;
			Constant.isShowScreenShot = true;
			Constant.isCanVisitLan = true;
			Constant.isCanShareFile = true;
			Constant.isCanWordTranslate = true;
			Constant.isCanReadCHMEpub = true;
			Constant.isCanRemoteHelp = true;
			Constant.isPosterShow = false;
			Constant.isRegister = false;
		}
		try
		{
			// When the setting is missing, the exception is caught and g_isGravity keeps its
			// earlier value.
			int systemGravity = Settings.System.getInt(getContentResolver(), "accelerometer_rotation");
			if(systemGravity == 0)
				Constant.g_isGravity = false;
			else
				Constant.g_isGravity = true;
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		isFromHandler = getIntent().getBooleanExtra("isFromHandler", false);
		isFromAttach = getIntent().getBooleanExtra("isFromAttach", false);
		// requestWindowFeature must run before setContentView further down, or Android throws;
		// no-title when launched from a handler, custom title otherwise.
		if(isFromHandler)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		isClearRunning = false;
		selectPath(getIntent());
		// Ends with "/", so a bare file name is appended to it directly.
		TempFilePath = Constant.getRootdir() + "/.officeeditor/";
		if(!isCanStart())
		{
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
			finish();
		}
		else
		{
			Constant.selectTempPath();
			Constant.createViewerTempPath();
			try
			{
				// Any failure setting the native temp path is swallowed and startup goes on.
				HVnative.HVebSetTempPath(TempFilePath);
			}
			catch (Exception e)
			{
			}
			// Set only once the start checks pass, so the finish() branch leaves it false.
			isClearRunning = true;
			Constant.g_isexcelrunning = true;
			// Temp-file cleanup runs on its own thread, alongside the rest of startup.
			EmptyTempFileThread delThread = new EmptyTempFileThread(this, TempFilePath, "ExcelEditor");
			delThread.start();
			mControlThread = new ControlThread();
			mManageToolBar = new ManageToolBar(this);
			mFindOrReplace = new FindOrReplaceInfo();
			mShowViewFullScreen = true;
			setContentView(MResource.getIdByName(getApplication(), "layout", "excel_exceledit2_admob"));
			linear_poster1 = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "linearLayout_poster1"));
			if(Constant.isPosterShow)
			{
				linear_poster1.setVisibility(View.VISIBLE);
				if(poster == null)
				{
					poster = new Poster(this);
					poster.CONTRLYEXIT = false;
					poster.getPosterCode();
				}
				else
				{
					poster.CONTRLYEXIT = false;
					poster.getPosterCode();
				}
			}
			else
			{
				linear_poster1.setVisibility(View.GONE);
			}
			
			if(!isFromHandler)
			{
				if(Constant.isExcelEdit)
					getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(getApplication(), "layout", "title_file_excel_editor_normal"));
				else
					getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(getApplication(), "layout", "title_file_excel_reader_normal"));
				
				ll_title_back = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "ll_title_back"));
				ll_title_back.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// While the old-style finger paint is active, back leaves drawing for view
						// mode instead of closing; with no paint active the reader/writer threads
						// stop before the file closes.
						if(mworksheets.ISSAVEBLOCK && !Constant.isSdkVersionTwo)
						{
							mworksheets.mfingerPaint.clearScreen = true;
							mworksheets.mfingerPaint.hide();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							if(Constant.isShowPrompt)
							{
								Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
								modeToast.show();
							}
							if(Constant.isSdkVersionTwo)
							{
								if(mworksheets.mfingerPaint_hyf.outBounds)
									mworksheets.mfingerPaint_hyf.isPathEmpty();
							}
							else if(mworksheets.mfingerPaint.outBounds)
							{
								mworksheets.mfingerPaint.isPathEmpty();
							}
							isModeView = true;
							closeFreeDraw();
							mDrawButton.requestFocus();
						}
						else if(!mworksheets.ISSAVEBLOCK)
						{
							if(Constant.isSdkVersionTwo)
								mworksheets.mfingerPaint_hyf.hide();
							else
								mworksheets.mfingerPaint.hide();
							stopReaderorWriter();
							CloseFile();
						}
						else
						{
							// Painting active on the newer paint view: leave finger-paint mode
							// only.
							exitFingerPaint();
						}
					}
				});
				
				btnOpenNote = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "title_open_note"));
				btnClick(btnOpenNote);
				if(!Constant.isShowNote)
					btnOpenNote.setVisibility(View.GONE);
				
				excel_exceledit2_ImageView = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "excel_exceledit2_ImageView"));
				excel_exceledit2_ImageView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						showFullSrceen();
					}
				});
				
				FileName = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "filename"));
				btnOpPop = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpPop"));
				final ImageView OperateBtn = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "OpenPop"));
				final TextView operText = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "OpenPop_text"));
				// toggles between edit mode and reading mode
				btnOpPop.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The edit/read toggle does nothing but leave finger paint while painting
						// is active.
						if(!mworksheets.ISSAVEBLOCK)
						{
							mworksheets.isShowTool = !mworksheets.isShowTool;
							if(mworksheets.isShowTool)
							{
								if(Constant.isShowPrompt)
									Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "editor_mode"), null);
								OperateBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "tool_up"));
								// btnOpenInsert and btnOpenFormat are assigned further down; they
								// are set by the time a click runs.
								btnOpenInsert.setVisibility(View.VISIBLE);
								btnOpenFormat.setVisibility(View.VISIBLE);
								mManageToolBar.setEditor(true);
								operText.setText(MResource.getIdByName(getApplication(), "string", "reader"));
							}
							else
							{
								if(Constant.isShowPrompt)
									Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "reading_model"), null);
								mManageToolBar.setEditor(false);
								OperateBtn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "tool_down"));
								btnOpenInsert.setVisibility(View.GONE);
								btnOpenFormat.setVisibility(View.GONE);
								mManageToolBar.closeCalculateToolBar();
								operText.setText(MResource.getIdByName(getApplication(), "string", "editor"));
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								if(imm.isActive())
								{
									EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
									imm.hideSoftInputFromWindow(tw.getWindowToken(), 0);
								}
							}
							changeWidth();
						}
						else
						{
							exitFingerPaint();
						}
					}
				});
				
				btnOpenFile = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenFile"));
				btnClick(btnOpenFile);
				btnOpenView = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenView"));
				btnClick(btnOpenView);
				btnOpenEdit = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenEdit"));
				btnClick(btnOpenEdit);
				btnOpenInsert = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenInsert"));
				btnClick(btnOpenInsert);
				btnOpenFormat = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenFormat"));
				btnClick(btnOpenFormat);
				btnOpenSend = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenSend"));
				btnClick(btnOpenSend);
				btnOpenBack = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "OpenBack"));
				btnOpenBack.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if(mworksheets.ISSAVEBLOCK && !Constant.isSdkVersionTwo)
						{
							mworksheets.mfingerPaint.clearScreen = true;
							mworksheets.mfingerPaint.hide();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							if(Constant.isShowPrompt)
							{
								Toast modeToast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
								modeToast.show();
							}
							if(Constant.isSdkVersionTwo)
							{
								if(mworksheets.mfingerPaint_hyf.outBounds)
									mworksheets.mfingerPaint_hyf.isPathEmpty();
							}
							else if(mworksheets.mfingerPaint.outBounds)
							{
								mworksheets.mfingerPaint.isPathEmpty();
							}
							isModeView = true;
							closeFreeDraw();
							mDrawButton.requestFocus();
						}
						else
						{
							if(Constant.isSdkVersionTwo)
								mworksheets.mfingerPaint_hyf.hide();
							// A launch carrying the MYAPP extra just finishes; any other launch
							// goes through the full editor exit.
							if(mark != null && mark.equals("MYAPP"))
								finish();
							else
								exitExcelEditer();
						}
					}
				});
			}
			else
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			RelativeLayout mainGravity = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "RelativeLayoutGravity"));
			mRequireCallback = new requireCallback();
			mManageToolBar.setToolBar(mainGravity, ToolBarType.em_Gravity_toolbar);
			RelativeLayout mainlayout = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "RelativeLayout01"));
			mprogressbar = null;
			// The click listeners above read mworksheets only when clicked, after onCreate has
			// assigned it here.
			mworksheets = new workSheets(this, mHandler);
			mworksheets.setRelativeLayout(mainlayout);
			EditText textview = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
			// Cell input is disabled in reader mode or in the simple version; the view is still
			// handed to the worksheets for display.
			if(!Constant.isExcelEdit)
				textview.setEnabled(false);
			if(Constant.isSimpleVirsion)
				textview.setEnabled(false);
			mworksheets.setEditcelltextView((EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02")));
			
			sheetNameLayout2 = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "RelativeLayoutSheetName"));
			FrameLayout.LayoutParams p7 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			msheetNameView = new sheetNameView(this, imm, mHandler);
			sheetNameLayout2.addView(msheetNameView, p7);
			msheetNameView.addlayout();
			sheetNameLayout2.setBackgroundColor(Color.GRAY);
			mManageToolBar.setToolBar(sheetNameLayout2, ToolBarType.em_sheetName_toobar);
			SetManageToolBar();
			mworksheets.setindexView((TextView)findViewById(MResource.getIdByName(getApplication(), "id", "EditText01")));
			mworksheets.setManageToolBar(mManageToolBar);
			// The first sheet must be added before setCurrentSheetView(0) and before the
			// finger-paint view, which is built from getsheetview().
			mworksheets.addSheet(new sheetView(this, mworksheets, this, mHandler), false);
			mworksheets.setCurrentSheetView(0);
			SetCalculateToolBar();
			SetFindReplaceToolBar();
			
			RelativeLayout excelLinaerLayout = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "ExcelLinearLayout"));
			RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			p10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(Constant.isSdkVersionTwo)
			{
				mworksheets.mfingerPaint_hyf = new ExcelFingerPaint_hyf(this, this, mworksheets.getsheetview());
				excelLinaerLayout.addView(mworksheets.mfingerPaint_hyf, p10);
			}
			else
			{
				mworksheets.mfingerPaint = new ExcelFingerPaint(this, this, mworksheets.getsheetview());
				// Puts the drawing surface above the window with a translucent format, so the
				// sheet stays visible under the strokes.
				mworksheets.mfingerPaint.setZOrderOnTop(true);
				mworksheets.mfingerPaint.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				excelLinaerLayout.addView(mworksheets.mfingerPaint, p10);
			}
			
			mexcelFingerPaint = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "excel_fingerPaint"));
			if(!Constant.isExcelEdit)
			{
				// Without the editor toolbar the paint bar sits 5 px from the top.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mexcelFingerPaint.getLayoutParams();
				params.topMargin = 5;
				mexcelFingerPaint.setLayoutParams(params);
			}
			mDrawButton = findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_edit1"));
			mDrawButton.setOnClickListener(new drawClick());
			if(isFromHandler)
				mDrawButton.setVisibility(View.GONE);
			mReadButton = findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_view1"));
			mReadButton.setOnClickListener(new drawClick());
			mScrawlPenMode = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"));
			mScrawlPenMode.setOnClickListener(new drawClick());
			mScrawlBrushMode = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"));
			mScrawlBrushMode.setOnClickListener(new drawClick());
			mLinearLayout = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"));
			mLinearLayout.setOnClickListener(new drawClick());
			tRepealNum = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_repeal_num"));
			mLinearLayoutRepeat = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeat"));
			mLinearLayoutRepeat.setOnClickListener(new drawClick());
			tRepeatNum = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "cer_btn_repeat_num"));
			mScrawlClear = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_clear"));
			mScrawlClear.setOnClickListener(new drawClick());
			mScrawlColour = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_colour"));
			mScrawlColour.setOnClickListener(new drawClick());
			mScrawlTransparency = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_transparency"));
			mScrawlTransparency.setOnClickListener(new drawClick());
			mScrawlThickLine = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_thickLine"));
			mScrawlThickLine.setOnClickListener(new drawClick());
			mScrawlOpenRubber = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_openRubber"));
			mScrawlOpenRubber.setOnClickListener(new drawClick());
			mScrawlCloseRubber = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "cer_scrawl_closeRubber"));
			mScrawlCloseRubber.setOnClickListener(new drawClick());
			mworksheets.mdocumentfreed = new DocumentFreeDraw();
			if(Constant.isSimpleVirsion)
				mManageToolBar.HideAllToolBar(true);
			
			View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if(hasFocus)
					{
						if(v.getId() == MResource.getIdByName(getApplication(), "id", "EditText02"))
						{
							EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
							InputMethodManager imm = (InputMethodManager)tw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							tw.setSingleLine(false);
							// The cell editor grows to three lines while focused and shrinks back
							// to one line on losing focus.
							tw.setMaxLines(3);
							cancelCutReginBox();
							tw.selectAll();
							isFocused = true;
							// The keyboard is forced up only after input was started, e.g. by
							// touching the field (see onTouch below).
							if(mworksheets.isInputText)
								imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
						}
					}
					else
					{
						isFirst = false;
						if(mworksheets.isInputText && isFocused)
							isFocused = false;
						mworksheets.changeCellDataStringWidthToView();
						EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
						if(v.getId() == MResource.getIdByName(getApplication(), "id", "EditText02"))
						{
							tw.setSingleLine(true);
							tw.setMinLines(1);
						}
					}
				}
			};
			
			TextWatcher textWatcher = new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					EditText tw = (EditText)findViewById(MResource.getIdByName(getApplication(), "id", "EditText02"));
					String inputString = tw.getText().toString();
					if(isFocused && isFirst)
					{
					}
					mworksheets.getsheetview().getmouseChooseInfo();
					// functions without arguments are written to the cell at once
					if(isFunWithoutInput(inputString) && misInsertFun)
					{
						setTextToCell();
						mworksheets.bisChange = true;
						misInsertFun = false;
					}
					// Every change is pushed to the cell while the field has focus and input was
					// started; otherwise a pending key only marks input as started.
					if(mworksheets.isInputText && isFocused)
						setTextToCell();
					else if(isKey)
						mworksheets.isInputText = true;
				}
				
				private boolean isFunWithoutInput(String funStr)
				{
					return "=SUM()".equals(funStr) || "=PI()".equals(funStr) || "=FALSE()".equals(funStr)
							|| "=NOW()".equals(funStr) || "=TRUE()".equals(funStr) || "=TODAY()".equals(funStr);
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					// isFirst stays true from here until afterTextChanged, so onTextChanged always
					// sees it set.
					mworksheets.isTextChanged = true;
					isFirst = true;
				}
				
				public void afterTextChanged(Editable s)
				{
					isFirst = false;
					isKey = false;
				}
			};
			textview.setOnFocusChangeListener(focusListener);
			textview.addTextChangedListener(textWatcher);
			textview.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// Returns false so the EditText still handles the touch itself.
					mworksheets.isInputText = true;
					return false;
				}
			});
			// Cleared so the cell editor does not take focus, and open the keyboard, at start.
			textview.clearFocus();
			
			linearLayout_title = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "LinearLayout_title_file"));
			if(!isFromHandler)
				changeWidth();
			// Only when system auto-rotate is on does the screen follow the sensor freely.
			if(Constant.g_isGravity)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			String fileName = null;
			if(getIntent().getType() != null)
			{
				Uri data = getIntent().getData();
				try
				{
					Thread.sleep(10L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				boolean isHasSuffix = true;
				// Lowercased so that suffixes such as ".XLS" are accepted too.
				String dataPath = getIntent().getData().getPath().toLowerCase();
				if(!dataPath.endsWith(".xls") && !dataPath.endsWith(".xlsx") && !dataPath.endsWith(".xlsm") && !dataPath.endsWith(".xltm"))
					isHasSuffix = false;
				
				// shared content is copied into a temp file before it is opened
				if(data != null && data.getScheme().compareTo("content") == 0 || !isHasSuffix)
				{
					// Fewer than 1048576 bytes (1 MiB) free in the temp folder aborts the launch
					// before anything is written.
					if(Constant.getAvailuableSize(new File(TempFilePath)) < 1048576L)
					{
						showMessage(10);
						finish();
						return;
					}
					// The extension follows the declared MIME type: xls, xlsx, xltm or xlsm.
					if(getIntent().getType().compareTo("application/vnd.ms-excel") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xls";
					}
					else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsx";
					}
					else if(getIntent().getType().compareTo("application/vnd.ms-excel.template.macroEnabled.12") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xltm";
					}
					else if(getIntent().getType().compareTo("application/vnd.ms-excel.sheet.macroEnabled.12") == 0)
					{
						fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename")) + ".xlsm";
					}
					// run() is called directly, not start(), so the copy finishes on this thread
					// before the temp path is put into the intent on the next line.
					new WriteFileThread(fileName, getIntent()).run();
					getIntent().putExtra("filename", TempFilePath + fileName);
					LogUtil.i("HYF=====MMS==== fileName", TempFilePath + fileName);
				}
				else
				{
					fileName = getIntent().getData().getPath();
					LogUtil.i("getIntent().getType()111", fileName);
					if(!fileName.toLowerCase().endsWith(".xls") && !fileName.toLowerCase().endsWith(".xlsx")
							&& !fileName.toLowerCase().endsWith(".xlsm") && !fileName.toLowerCase().endsWith(".xltm"))
					{
						ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "warn_invalidate_file_type"), 1);
						finish();
						return;
					}
					getIntent().putExtra("filename", fileName);
				}
			}
			
			bisNewFile = false;
			// Both intent branches above store their result as the "filename" extra, so this one
			// read covers content, file and plain launches; null or empty means a new workbook.
			fileName = getIntent().getStringExtra("filename");
			if(fileName != null && fileName.length() != 0)
			{
				mOpenfilename = fileName;
				msaveFileName = mOpenfilename;
				new File(mOpenfilename);
				if(!isFromHandler)
				{
					FileName.setText(getFileName(fileName));
					setLastImagePathName(fileName);
				}
				Constant.isOpenCompleted = false;
				// The read thread, the toolbar reset and the progress dialog all happen only when
				// BeginReadThread returns true.
				if(mControlThread.BeginReadThread(this))
				{
					new Thread(null, mTask, "test thread").start();
					if(mManageToolBar != null)
					{
						if(Constant.isSimpleVirsion)
							mManageToolBar.HideAllToolBar(true);
						else
							mManageToolBar.HideAllToolBar(false);
					}
					mprogressbar = new MyProgressBar(this, mControlThread);
					mprogressbar.setIsOpenfile(true);
					mprogressbar.showDlg();
				}
			}
			else
			{
				mworksheets.bisChange = false;
				Constant.isOpenCompleted = true;
				bisNewFile = true;
				if(!isFromHandler)
					FileName.setText(MResource.getIdByName(getApplication(), "string", "excel_newsheet"));
				msheetNameView.updataSheetName(mworksheets);
				// a new workbook may start from one of the bundled templates
				switch(getIntent().getIntExtra("type", 0))
				{
				case 1:
					if(makeTemplate(massetname, MResource.getIdByName(getApplication(), "raw", "asset_excel")))
						openTemplateFile(massetname);
					break;
				case 2:
					if(makeTemplate(mgainname, MResource.getIdByName(getApplication(), "raw", "gain_excel")))
						openTemplateFile(mgainname);
					break;
				case 3:
					if(makeTemplate(mcashname, MResource.getIdByName(getApplication(), "raw", "cash_excel")))
						openTemplateFile(mcashname);
					break;
				default:
					break;
				}
			}
			SetZoomToolBar();
			if(ll_title_back != null)
				ll_title_back.requestFocus();
			if(Constant.isMessagePush)
				PushAgent.getInstance(this).onAppStart();
		}
	}
}
