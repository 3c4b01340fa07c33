package com.belralin.docviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.belralin.ToastUtils;
import com.belralin.ToolChapterBar;
import com.belralin.effect.AnimView;
import com.belralin.hyfZoomControl;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.MultiThreadClient;
import com.belralin.transfer.UtilTransfer;
import com.belralin.transfer.ZoomBitmap;
import com.belralin.util.StorageUtil;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {

	public DocScreenView mscreenView = null;
	private boolean morientation = false;// portrait is false;
	
	LinearLayout btnOpenFile;
	LinearLayout btnOpenView;
	LinearLayout btnOpenBookmark;
	LinearLayout btnOpenSeting;
	LinearLayout btnOpenSend;
	private LinearLayout btntitle_attachment;
	LinearLayout btnOpenPlay;
	private LinearLayout ll_title_back;//返回键
	LinearLayout btnOpenBack;
	TextView FileName;
	hyfZoomControl mzoomContr = null;
	public ToolChapterBar chapterBar = null;
	LinearLayout drawLayout;
	private LinearLayout mRepealLayout;//撤销布局
	private LinearLayout mRepeatLayout;//重做布局
	private TextView mRepealNum;//可撤销步骤
	private TextView mRepeatNum;//可重做步骤
	View drawButton = null;//画笔
	View readButton = null;//阅读
	private LinearLayout mScrawlClear;//清除
	private LinearLayout mScrawlColour;//颜色
	private LinearLayout mScrawlTransparency;//透明度
	private LinearLayout mScrawlthickLine;//粗细
	private LinearLayout mScrawlPenMode;//笔模式
	private LinearLayout mScrawlBrushMode;//笔刷模式
private LinearLayout linearLayout_title;//标题栏布局
	public ViewerGuestLister gestureListener;
	public ViewerTouchLister touchListener;
	private boolean inSdcard;
	private Poster poster ;
	private boolean misStop = false;
	private int mHeight = 0;
	private String[] transfer = null;
	private UtilTransfer utilTransfer = null;
	private ZoomBitmap mzb ;
	public HYFDocviewer mSelf;
	private boolean misOpeningFile = false;
	Toast mtoast;
	public Handler mHandler;
	private int mscreenOrientation;
	private MyReceiver ttsReceiver;
	SearchToolBar msearchBar;
	private boolean mstartOffReader = false;
	private boolean mstartHistory;
	private boolean misCreateNewActivity;
	private boolean mCannotStart;
	
	//判断是否在清理数据中
	private boolean isClearRunning;
	private String fileName;
	private AnimView mAnimView;
	private boolean isModeView;
	private boolean isHandlerWirteMode;
	private boolean misAttachFile;
	private boolean misAttachFileBack;
	
	RelativeLayout mroot;
	public boolean isFromHandler;
	private Display mdisplay;
private Toast zoom_toast;
	private RelativeLayout root;
	private Bitmap mBmp;
	
	DisplayMetrics metrics;
	com.belralin.print.PrintSetting mprintsetting;
	private String mImagePath;
public requireCallback mRequireCallback;
	public static BookmarkUtil mbookmark = new BookmarkUtil();
	//监听SD卡状态
	private final BroadcastReceiver sdcardListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//获取当前包名，与注册时所使用的包名比较
		if (Constant.mPackage == null) {
			Constant.getMPackage(this);
		}
		Constant.ZOOM_MIN = 100;
		
		super.onCreate(savedInstanceState);
		//check time is used up
		if (Constant.getCreentDate() && Constant.timeLimit == true) {
			Toast.makeText(HYFDocviewer.this, MResource.getIdByName (getApplication (),"string", "used_overdue"), Toast.LENGTH_LONG).show();
			finish();
		}
		
		//查询当前系统的自动旋转选项是否打开
		try {
			int screenchange = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
			if (screenchange == 1) {
				Constant.g_isGravity = true;
			} else {
				Constant.g_isGravity = false;
			}

		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences("psw_info", MODE_PRIVATE);

		boolean isRegisterVersion = sp.getBoolean("isRegisterVersion", false);
		if (isRegisterVersion) {
			Constant.isDemoVirsion = false;
			Constant.isOpenFingerPaint = true;	// open finger paint
			Constant.isTranslate = true;	// open translate
			Constant.isPDFTranslate = true; // open translate pdf
			Constant.isReading = true;	// open reading
			Constant.isPrint = true;		// open print
			Constant.isFileManage = true;	// open file manage
			Constant.isShowScreenShot = true; // open screenShot
			Constant.isCanVisitLan = true;
			Constant.isCanShareFile = true;
			Constant.isCanWordTranslate = true;
			Constant.isCanReadCHMEpub = true;
			Constant.isCanRemoteHelp = true;
			
			Constant.isPosterShow = false;
			Constant.isRegister = false;
		}
		
		
		//加载字库
		Constant.loadFontTypes(this);
		//得到SDK版本号
		Constant.getSDKVersion();
		// 注册SD卡加载器
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
		filter1.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter1.addAction(Intent.ACTION_MEDIA_EJECT);
		filter1.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter1.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);

		filter1.addDataScheme("file");
		registerReceiver(sdcardListener, filter1);
		
		
		mzb = new ZoomBitmap();
		utilTransfer = new UtilTransfer();
		
		// 新增服务端选项
		
		if(Constant.isShowScreenShot){
			transfer = new String[] { 
					getResources().getString(MResource.getIdByName(getApplication(),(
							"string"), "transfer_menuServer_sdcard")),
					getResources().getString(MResource.getIdByName(getApplication(),(
							"string"), "transfer_menuServer_lan")),
					getResources().getString(MResource.getIdByName(getApplication(),(
							"string"), "transfer_menuServer_openServer")),
					getResources().getString(MResource.getIdByName(getApplication(),(
							"string"), "btn_search2")),
					};
		}else{
		transfer = new String[] { 
					getResources().getString(MResource.getIdByName(getApplication(),(
						"string"), "transfer_menuServer_sdcard")),
					getResources().getString(MResource.getIdByName(getApplication(),(
							"string"), "transfer_menuServer_lan")) 
					};
		
		}
		//监听接收TTS朗读完毕一句广播
		ttsReceiver = new MyReceiver();
		IntentFilter ttsfilter = new IntentFilter(
				"com.sinovoice.action.OnTTSCompleteBroadcast");
		registerReceiver(ttsReceiver, ttsfilter);

		
		//检测SD卡是否移除了
		inSdcard = true;
		//是否从网络打开
		String mark = getIntent().getStringExtra("isFromNet");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// 横／纵向布局（1为纵向，2为横向）
		mdisplay = getWindowManager().getDefaultDisplay();
		if (mdisplay.getHeight() > mdisplay.getWidth()) {
			mscreenOrientation = 1;
		} else {
			mscreenOrientation = 2;
		}
		
		//注册对话框回调函数
		mRequireCallback = new requireCallback(this);
		
		//标识程序已经运行
		Constant.isProgramStarted = true;
		ReadandWriteThreadControl.setPDFandPPTViewer(this);
		ReadandWriteThreadControl.setCurrentActivityType(3);

		//将Activity自身加入记录
		ScreenManager mScreenManager = ScreenManager.getScreenManager(); // 调用栈管理器
		mScreenManager.pushActivity(this);
		//是否由Handler启动
		isFromHandler = getIntent().getBooleanExtra("isFromHandler", false);
		if (isFromHandler == true) {

			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		isClearRunning = false;
		misOpeningFile = true;
		
		//检测是否是第一次启动
		if (Constant.g_isviewerrunning == true) {
			if (mtoast != null) {
				mtoast.cancel();
			}
			mtoast = Toast
					.makeText(
							this,
							MResource.getIdByName(getApplication(), "string", "viewer_only_once"),
							2000);
			mtoast.show();
			this.finish();
			return;
		}

		selectPath(getIntent());
		
		
		if (Constant.selectedPath.equals("/sdcard")) {
			ArrayList<String> avaliblePaths = StorageUtil.determineStorageOptions();
			Intent intent = getIntent();
			
			//判断带入的路径位于哪个存储位置
			String path = intent.getStringExtra("filename");
			if (path != null) {
				for (String s : avaliblePaths) {
					if (path.contains(s)) {
						Constant.selectedPath = s;
						break;
					}
				}
			}
		}

		// 判断这个文件是否可以直接读取
		if (this.isCanStartViewer() == false) {
			this.mCannotStart = true;
		
			finish();
			return;
		}
		// 执行到这里应该开始读入文件
		isClearRunning = true;
		Constant.g_isviewerrunning = true;

		LogUtil.i("onCreate", "HYF===============onCreate");
		LogUtil.i("misStop", String.valueOf(misStop));
		misCreateNewActivity = true;
		// 判断是否是从离线笔记进入
		if (getIntent().getBooleanExtra("FromOffReader", false) == true) {
			mstartOffReader = true;
		}
		mstartHistory = getIntent().getBooleanExtra("is_from_history", false);

		/** 增加彩信功能 begin */
		String tempString = "hyfviewer";
		
		  // 如果不为空说明是从彩信进入的
		if(getIntent().getType() == null)
		{
			com.belralin.EmptyTempFileThread emptyfile = new com.belralin.EmptyTempFileThread(this,
					Constant.Viewer_Tmp_Path, tempString);
			emptyfile.start();
		}

		if (getIntent().getType() != null) {
			com.belralin.EmptyTempFileThread emptyfile = new com.belralin.EmptyTempFileThread(this,
					Constant.Viewer_Tmp_Path, tempString);
			emptyfile.start();
			LogUtil.i("Empty File thread is runing 1",
					String.valueOf(emptyfile.isAlive()));
			Uri data = getIntent().getData();
			this.fileName = null;

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			LogUtil.i("Empty File thread is runing",
					String.valueOf(emptyfile.isAlive()));
			while (!emptyfile.misCleaning && emptyfile.isAlive()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			LogUtil.i("HYF=====MMS====Scheme", data.getScheme());
			
			String path = getIntent().getData().getPath().toLowerCase();
			boolean isHasSuffix = false;
			if (path.endsWith(".ppt") || path.endsWith(".pptx")
					|| path.endsWith(".potx")
					|| path.endsWith(".ppsx") || path.endsWith(".pptm")
					|| path.endsWith(".ppsm") || path.endsWith(".potm")
					|| path.endsWith(".pdf"))
				isHasSuffix = true;
			
		// 判断这里获取的URI是否是包含文件路径的
			if (data.getScheme().compareTo("content") == 0 || !isHasSuffix) {
				if(Constant.getAvailuableSize(new File(Constant.Viewer_Tmp_Path)) < 1024 * 1024){
					this.showMessage(22);
					mCannotStart = true;
					this.finish();
					return;
				}
			
				
				LogUtil.i("HYF=====MMS====Scheme111", getIntent().getType());
				
				if (getIntent().getType().compareTo("application/vnd.ms-powerpoint") == 0
						|| getIntent().getType().compareTo(
								"application/mspowerpoint") == 0) {
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".ppt";
				} else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".pptx";
				} else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.template") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".potx";
				} else if(getIntent().getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".ppsx";
				} else if(getIntent().getType().compareTo("application/vnd.ms-powerpoint.presentation.macroEnabled.12") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".pptm";
				} else if(getIntent().getType().compareTo("application/vnd.ms-powerpoint.slideshow.macroEnabled.12") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".ppsm";
				} else if(getIntent().getType().compareTo("application/vnd.ms-powerpoint.template.macroEnabled.12") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".potm";
				} else if(getIntent().getType().compareTo("application/pdf") == 0){
					this.fileName = String.valueOf(getResources().getString(MResource.getIdByName(getApplication(),("string"), "tempfilename")))
								+ ".pdf";
				}

				LogUtil.i("HYF=====MMS==== fileName", getIntent().getType());
				LogUtil.i("HYF=====MMS==== fileName", fileName);

				// 启动写文件线程
				mscreenView.misWriteStream = true;
				Thread t = new WriteFileThread(fileName, getIntent(), mHandler, this);
				t.run();
				// 拼接路径
				getIntent().putExtra("filename",
						Constant.Viewer_Tmp_Path + "/" + fileName);
			}

			else {
				// 直接使用URI中的文件路径
				this.fileName = getIntent().getData().getPath();

				if (fileName != null
						&& (fileName.toLowerCase().endsWith(".pdf")
								|| fileName.toLowerCase().endsWith(".ppt")
								|| fileName.toLowerCase().endsWith(".pps")
								|| fileName.toLowerCase().endsWith(".pptx")
								|| fileName.toLowerCase().endsWith(".pptm")
								|| fileName.toLowerCase().endsWith(".potm")
								|| fileName.toLowerCase().endsWith(".ppsm")
								|| fileName.toLowerCase().endsWith(".potx") ||
								
								fileName.toLowerCase().endsWith(".ppsx"))
						) {
					getIntent().putExtra("filename", fileName);
				} else {
					Toast.makeText(
							this,
							MResource.getIdByName(getApplication(), "string", "warn_invalidate_file_type"),
							5000).show();
					mCannotStart = true;
					finish();
					return;
				}
			}
		}


		/** 增加彩信功能 end */
		
		
		
		Constant.docType = Constant
				.docType(getIntent().getStringExtra("filename"));
		
		switch(Constant.docType){
			case 7:
			case 8:
			case 9:
			case 12:
			case 13:
				Constant.isImageFile = true;
				Constant.ZOOM_MAX = 500;
				Constant.ZOOM_MIN = 50;
				break;
		}
		
		

		setContentView(MResource.getIdByName(getApplication(), "layout", "viewer_ad"));

		gestureListener = new ViewerGuestLister(this, mHandler);
		touchListener = new ViewerTouchLister(this);

		// 这里是动态添加的view
		LinearLayout layout = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
				"id"), "viewer_view"));

		mscreenView = new DocScreenView(this, mSelf, mHandler, gestureListener);
		layout.addView(mscreenView);

		mscreenView.setOnTouchListener(touchListener);
		
		//添加动画效果视图
		mAnimView = new AnimView(this, mscreenView);
		layout.addView(mAnimView);
		mAnimView.hide();
		
		//初始化Poster
		LinearLayout linear_poster1 = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), 
				 ("id"), "linearLayout_poster1"));
		if (Constant.isPosterShow == true) {
			linear_poster1.setVisibility(View.VISIBLE);
			if (poster == null) {
				poster = new Poster(this);
				poster.CONTRLYEXIT = false;
				poster.getPosterCode();
			} else {
				poster.CONTRLYEXIT = false;
				poster.getPosterCode();
			}
		} else {
			linear_poster1.setVisibility(View.GONE);
		}
		
 root = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), 
				 ("id"), "ViewerRelativeLayout"));
		
		
		if ((Constant.docType == 17 || Constant.docType == 3) 
				&& Constant.isShowThumbnailList == true) {
			
			//初始化缩略图列表
			mscreenView.initThumbs(root);
		}
		
		//初始化手写数据通道
		mscreenView.setDcoumentFreeDraw(mscreenView.mdocumentfreed);


		LogUtil.i("HYF", "HYFDocviewer");
		View toolbar;
		View readbar = null;

		View zoomControls = getZoomControls();

		RelativeLayout.LayoutParams zoomPar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		zoomPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		zoomPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(zoomControls, zoomPar);

		if (!Constant.isImageFile) {
			//初始化下方的工具栏
			toolbar = getToolBar();

			RelativeLayout.LayoutParams tPara = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			root.addView(toolbar, tPara);

			//添加阅读环境以及目录栏
			readbar = getReadToolBar();
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			root.addView(readbar, lp4);

			//初始化下方的搜索框布局
			View searchBar = getSearchBar();

			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
			root.addView(searchBar, lps);
		}
		
		mscreenView.mmapView = new DocumentMapView(this, mscreenView);
		RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		root.addView(mscreenView.mmapView, lpm);

		RelativeLayout.LayoutParams fingerpLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		fingerpLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		//兼容低版本的手机
		if(Constant.isSdkVersionTwo){
			mscreenView.mfingerPaint_hyf = new FingerPaint_hyf(mscreenView, mSelf, mBmp, mHeight);
			root.addView(mscreenView.mfingerPaint_hyf, fingerpLayout);
		} else
		{
			mscreenView.mfingerPaint = new FingerPaint(mscreenView, mSelf, mBmp, mHeight);
			mscreenView.mfingerPaint.setZOrderOnTop(true);
			mscreenView.mfingerPaint.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			root.addView(mscreenView.mfingerPaint, fingerpLayout);
		}
		

		//初始化手写辅助工具栏
		drawLayout = (LinearLayout) getLayoutInflater().inflate(MResource.getIdByName(getApplication(), 
				 ("layout"), "viewer_handdraw"), null);

		//初始化右上方的编辑键
		drawButton = drawLayout.findViewById(MResource.getIdByName(getApplication(),(
				"id"), "cer_btn_edit"));
		drawButton.setOnClickListener(new drawClick());
		
		if (isFromHandler) {// 此时该按钮无效

			drawButton.setVisibility(View.GONE);
		}

		//该类型文档中编辑按钮不可用
		if (Constant.docType == 5) {
			drawButton.setVisibility(View.GONE);
		}
		
		//初始化阅读键
		readButton = drawLayout.findViewById(MResource.getIdByName(getApplication(),(
				"id"), "cer_btn_view"));
		readButton.setOnClickListener(new drawClick());
		
		//初始化笔模式按钮
		mScrawlPenMode = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(), 
				 ("id"), "cer_scrawl_pen"));
		mScrawlPenMode.setOnClickListener(new drawClick());
		//初始化笔刷模式按钮
		mScrawlBrushMode = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(),(
						"id"), "cer_scrawl_brush"));
		mScrawlBrushMode.setOnClickListener(new drawClick());
		//初始化撤销
		mRepealLayout = (LinearLayout) drawLayout.findViewById(
				MResource.getIdByName(getApplication(), "id","cer_linearLayout_repeal"));
		mRepealLayout.setOnClickListener(new drawClick());

		mRepealNum = (TextView) drawLayout.findViewById(MResource.getIdByName(getApplication(),
						 ("id"), "cer_btn_repeal_num"));
		
		//初始化重做
		mRepeatLayout = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(), 
				 ("id"), "cer_linearLayout_repeat"));
		mRepeatLayout.setOnClickListener(new drawClick());
		mRepeatNum = (TextView) drawLayout.findViewById(MResource.getIdByName(getApplication(), 
						 ("id"), "cer_btn_repeat_num"));
		
		//清除按钮
		mScrawlClear = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(), 
				 ("id"), "cer_scrawl_clear"));
		mScrawlClear.setOnClickListener(new drawClick());
		
		//颜色按钮
		mScrawlColour = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(),(
				"id"), "cer_scrawl_colour"));
		mScrawlColour.setOnClickListener(new drawClick());
		
		//透明度按钮
		mScrawlTransparency = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(),(
				"id"), "cer_scrawl_transparency"));
		mScrawlTransparency.setOnClickListener(new drawClick());
		
		//粗细按钮
		mScrawlthickLine = (LinearLayout) drawLayout.findViewById(MResource.getIdByName(getApplication(),(
				"id"), "cer_scrawl_thickLine"));
		mScrawlthickLine.setOnClickListener(new drawClick());

		RelativeLayout.LayoutParams paintLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (!isFromHandler) {
			paintLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			paintLayout.addRule(RelativeLayout.BELOW, 1);
		}

		paintLayout.rightMargin = 5;
		paintLayout.topMargin = 5;
		paintLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		root.addView(drawLayout, paintLayout);

		
		//需要目录导航链的情况
		if (Constant.docType == 15 
				|| Constant.docType == 14) {
			
			getChapterBar();
			RelativeLayout.LayoutParams chapPara = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			chapPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			chapPara.addRule(RelativeLayout.CENTER_VERTICAL);
			chapPara.rightMargin = 120;
			root.addView(chapterBar, chapPara);
		}
		//初始化左下方的竖屏横屏按钮
		View screenbar = getScreenButton();
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		

		root.addView(screenbar, lp3);

		mscreenView.setMapView(mscreenView.mmapView);
		mroot = root;
		setContentView(root);

		if (!isFromHandler) {

			// 拉取title文件
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					MResource.getIdByName(getApplication(), ("layout"),
							("title_file_normal")));//

			// 返回按钮监听
			ll_title_back = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), 
					 ("id"), "ll_title_back"));
			ll_title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// 传输被关闭
					if (RecentFileActivity.serverFlag
							&& MultiThreadClient.list_ip.size() > 0) {

						closeTransfer();
					}
					//退出前记录书签
					mbookmark.WriteAllBookmark();

					if (mscreenView.mThumbListView != null 
							&& mscreenView.mThumbListView.getVisibility() == View.VISIBLE) {
						
						mscreenView.mThumbListView.setVisibility(View.GONE);
					}
					if (mscreenView.ISSAVEBLOCK && !Constant.isSdkVersionTwo) {

						FingerPaint.clearScreen = true;
						isHandlerWirteMode = false;
						closeFreeDraw();
						mscreenView.invalidate();
						
						if (Constant.isShowPrompt) {
							//提示当前为浏览模式
							Toast zoom_toast = Poster.initToast(mSelf, 
									MResource.getIdByName(HYFDocviewer.this.getApplication(), ("string"), "Browse_mode"), null);
							zoom_toast.show();
						}
						isModeView = true;
						
						//drawButton获取焦点
						drawButton.requestFocus();
					}
					else {
						if(Constant.isSdkVersionTwo){
							mscreenView.mfingerPaint_hyf.hide();
						}
						mscreenView.invalidate();
						if(misAttachFile == true){
							mscreenView.clearDocumentFreeDrawDate();
							misAttachFile = false;
							misAttachFileBack = true;
							onResume();
							if (mscreenView.misFinding) {
								mscreenView.closeFindText();
								msearchBar.setVisibility(View.GONE);
							}
							return;
						}
						if(fileName.toLowerCase().endsWith(".pdf"))
						{
							//关闭书写系统
				    		closeFreeDraw();
				    		if (mscreenView.DocumentFreeDrawIsChange() == true) {
				    			Back();
							}else {
								Constant.g_isviewerrunning = false;
								if (mscreenView != null) {
									//释放文档
									mscreenView.destroyDocument(false);
									//重置重排
									Constant.reflowMode = 0;
								}
							
								msearchBar = null;
								//删除临时文件
								if (getIntent().getType() != null) {
									com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(mSelf,
											Constant.Viewer_Tmp_Path, "hyfviewer");
									clearfile.start();
								}
								finish();
								
							}
				    		
						}else {
							Constant.g_isviewerrunning = false;
							if (mscreenView != null) {
								//释放文档
								mscreenView.destroyDocument(false);
								//重置重排
								Constant.reflowMode = 0;
							}
						
							msearchBar = null;
							//删除临时文件
							if (getIntent().getType() != null) {
								com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(mSelf,
										Constant.Viewer_Tmp_Path, "hyfviewer");
								clearfile.start();
							}
							finish();
						}
					
						
					}
				}
			});
			
			FileName = (TextView) findViewById(MResource.getIdByName(getApplication(), 
					 ("id"), "filename"));
		
			// 横，竖布局 
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				morientation = false;
			} else {
				morientation = true;
			}
			
			// 初始化标题栏上的各个按钮按钮
			btnOpenFile = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenFile"));
			
			btnClick(btnOpenFile);
			btnOpenView = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenView"));
			btnClick(btnOpenView);
			
			if (Constant.isImageFile) {
				
				btnOpenBookmark = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
						"id"), "OpenInsert"));
				btnOpenBookmark.setVisibility(View.GONE);
			} else {
				
					btnOpenBookmark = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
							"id"), "OpenInsert"));
					ImageView bookmarkIcon = (ImageView) findViewById(MResource.getIdByName(
							getApplication(),(
									"id"), "OpenInsert_image"));
					bookmarkIcon.setBackgroundResource(MResource.getIdByName(getApplication(), ("drawable"),("tools")));
					TextView bookmarkText = (TextView) findViewById(MResource.getIdByName(getApplication(),(
							"id"), "OpenInsert_text"));
					bookmarkText.setText(MResource.getIdByName(getApplication(),(
							"string"), "excel_tool"));
	
					btnClick(btnOpenBookmark);
				
			}
			
			
			btnOpenPlay = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenPlay"));
			if(btnOpenPlay != null)
			{
			btnClick(btnOpenPlay);
			}
			
	
			btnOpenSeting = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenEdit"));
			btnOpenSeting.setVisibility(View.GONE);
			
			btnOpenSend = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenFormat"));
			ImageView btnFormatterIcon = (ImageView) findViewById(MResource.getIdByName(
					getApplication(),(
							"id"), "OpenFormat_image"));
			btnFormatterIcon.setBackgroundResource(MResource.getIdByName(getApplication(), ("drawable"),("sharingb")));
			TextView btnFormatterText = (TextView) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenFormat_text"));
			btnFormatterText.setText(MResource.getIdByName(getApplication(),(
					"string"), "share"));
			
			
			
			btnClick(btnOpenSend);
			
			btntitle_attachment = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "title_attachment"));
			
			
			btnClick(btntitle_attachment);
			
			ll_title_back.setNextFocusLeftId(MResource.getIdByName(getApplication(),(
					"id"), "OpenFormat"));
			ll_title_back.setNextFocusRightId(MResource.getIdByName(getApplication(),(
					"id"), "OpenFile"));
			
			

			
			btnOpenBack = (LinearLayout) findViewById(MResource.getIdByName(getApplication(),(
					"id"), "OpenBack"));
			btnOpenBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mscreenView.ISSAVEBLOCK && !Constant.isSdkVersionTwo ) {
						FingerPaint.clearScreen = true;
						isHandlerWirteMode = false;
						// 退出手写模式。
						closeFreeDraw();
						mscreenView.invalidate();
						if (Constant.isShowPrompt) {
							Toast zoom_toast = Poster.initToast(mSelf, 
									MResource.getIdByName(HYFDocviewer.this.getApplication(), ("string"), "Browse_mode"), null);
							zoom_toast.show();
						}
						isModeView = true;
						//drawButton获取焦点
						drawButton.requestFocus();
					} else {
						mscreenView.invalidate();
						// 从网络打开时退出
						if (mark != null && mark.equals("isFromNet")) {
			
							mSelf.finish();
						} else {
							if(fileName.toLowerCase().endsWith(".pdf"))
					    	{
					    		if (mscreenView.DocumentFreeDrawIsChange() == true) {
					    			Back();
								}else {
									//正常退出
									setResult(Activity.RESULT_OK);
									mSelf.finish();
								}
					    		
					    	} else {
								//正常退出
								setResult(Activity.RESULT_OK);
								mSelf.finish();
							}
						}
					}
	
				}
			});
		
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setParam(getIntent());
		CreatePwdInput();
		// 判断布局
		
		linearLayout_title = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), 
				 ("id"), "LinearLayout_title_file"));
		if (!isFromHandler) {

			changeWidth();
		}
		
		
		
		//对图片是否过大的判断
		if (Constant.isImageFile) {

			mImagePath = getIntent().getStringExtra("filename");
			fileName = mImagePath;
			if (mImagePath == null) {
				return;
			}
			Constant.fileName = fileName;
			// 判断此文件是否为gif文件
			String fileType = mImagePath.substring(mImagePath.length() - 4,
					mImagePath.length());
			if (fileType.equalsIgnoreCase(".gif")) {
				mscreenView.setGifImageType(GifImageType.SYNC_DECODER);
				FileInputStream is = null;
				try {
					is = new FileInputStream(new File(mImagePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				mscreenView.setGifImage(is);
			}
			// 过滤过大的图片
			if (mImagePath != null && new File(mImagePath) != null
					&& !Constant.isPicContainAvaiableSize(mImagePath)) {
			
				ToastUtils.getInstance(mSelf).toast(
						MResource.getIdByName(getApplication(), "string", "image_large"));
				finish();
				return;

			}
			mscreenView.setImagePath(mImagePath);
			showOnScreenControls();
			reflectImage();


		}
		
		mprintsetting = new PrintSetting(mSelf, getIntent().getStringExtra("filename"), mRequireCallback, null);
		if (ll_title_back != null) {
			ll_title_back.setNextFocusUpId(mzoomContr.zoomout.getId());
		}
		mzoomContr.zoomin.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "ll_title_back"));
		mzoomContr.zoomout.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "ll_title_back"));
		
		if(Constant.isMessagePush == true){
			PushAgent.getInstance(this).onAppStart();
		}

	}
	
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.sinovoice.action.OnTTSCompleteBroadcast")) {
				if (mscreenView != null && mscreenView.ISREAD == true) {
					if (Constant.docType == 3) {
						mscreenView.readNextInPage();
					} else {
						mscreenView.readNextInPDF();
					}

				}

			}
		}
	}
}
