package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.GetPathDialog;
import com.belralin.MyApplication;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ToolChapterBar;
import com.belralin.ToolScreenButton;
import com.belralin.ToolVocieButton;
import com.belralin.effect.AnimView;
import com.belralin.hyfZoomControl;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.UtilTransfer;
import com.belralin.transfer.ZoomBitmap;
import java.util.ArrayList;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;
import android.speech.tts.UtteranceProgressListener;
import android.view.Gravity;
import com.belralin.LogUtil;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenManager;
import com.belralin.ToastUtils;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.belralin.RecentFileManager;
import java.io.File;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Window;
import com.brisaria.dictionary.JNI;
import com.belralin.CommunicationUtility;
import com.belralin.EcWordView;
import com.belralin.ThDialog;
import com.belralin.print.Preview;
import java.util.List;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.umeng.analytics.MobclickAgent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import java.util.HashMap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import com.belralin.transfer.MultiThreadClient;
import com.belralin.util.StorageUtil;
import com.umeng.message.PushAgent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import com.belralin.Details;
import com.belralin.HYFFileExploreGridList;
import com.belralin.BookmarkActivity;
import com.belralin.SaveAsFileDlg;
import android.view.KeyEvent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.FloatMath;
import com.belralin.transfer.Constants;
import android.view.ViewGroup;
import com.belralin.EmptyTempFileThread;
import android.content.DialogInterface.OnDismissListener;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.belralin.BaseHelper;
import com.belralin.PayDialog;
import com.belralin.ScreenShot;
import com.belralin.TypeAdapater;
import com.belralin.TypeAdapater.ItemDate;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.TransferMain;
import java.util.Locale;
import com.belralin.excel.ExcelEditActivity;
import java.io.FileOutputStream;
import java.io.IOException;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ArrayAdapter;
import com.belralin.SaveAsFile;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

/**
 * Activity that displays documents and also receives colour-picker and outline-dialog callbacks.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,
		OutLineDialog.OutLineDialogMenu {
	

	
	// When text-to-speech finishes, continue reading with the next part of the document
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the TTS completion broadcast is acted on; any other action reaching this
			// receiver is ignored.
			if (intent.getAction().equals("com.sinovoice.action.OnTTSCompleteBroadcast")) {
				// Reading only continues while a screen view exists and its ISREAD flag is set. A
				// completion broadcast that arrives after reading has stopped does nothing.
				if(HYFDocviewer.this.mscreenView != null
				   && HYFDocviewer.this.mscreenView.ISREAD){
					// Document type 3 continues reading within the page. Every other document type
					// takes the PDF path.
					if (Constant.docType == 3) {
						HYFDocviewer.this.mscreenView.readNextInPage();
					}else{
						HYFDocviewer.this.mscreenView.readNextInPDF();
					}
				}
			}

		}

	}

	/**
	 * Snapshot of one document's file name, page, zoom value, point and password. Instances are
	 * collected in saveStates.
	 */
	private class SaveState {
		public String fileName;
		public int pageNum;
		public int zoomValue;
		public Point point;
		public String pwd;

		/**
		 * The Point is stored by reference, not copied, so later changes to the caller's Point
		 * also change this saved state.
		 */
		public SaveState(String fileName, int page, int value, Point point, String pwd) {
			this.fileName = fileName;
			pageNum = page;
			zoomValue = value;
			this.point = point;
			this.pwd = pwd;
		}
	}

	// Hands transfer broadcasts on to the transfer helper
	public class ShowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// Every action is passed on unchanged, because this receiver does no filtering of its
			// own. The activity is given as both arguments, together with the code 102.
			HYFDocviewer.this.utilTransfer.broadCastReceiver_Transfer(HYFDocviewer.this.mSelf, HYFDocviewer.this.mSelf,
					action, IS_TRANSFER);
		}
	}

	/**
	 * Touch modes stored in mode: no gesture, a one-finger drag, or a zoom.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	PointF mid = new PointF();
	float oldDist;
	float newDist;
	int zoomdown = 0;
	float mdownY = 0.0F;
	public int PptslideStart;
	int mpaddingLeft = 0;
	/**
	 * The pen-region values are single bits, so they can be combined and tested with a bitwise
	 * AND. For example, TOP | LEFT gives 5.
	 */
	protected static final int PENRGN_TOP = 1;
	protected static final int PENRGN_BOTTOM = 2;
	protected static final int PENRGN_LEFT = 4;
	protected static final int PENRGN_RIGHT = 8;
	protected static final int EDGE_WIDTH = 20;
	public boolean isLeft;
	public boolean isRight;
	public static final int FREEDRAW_WAIT = 6;
	private Bitmap originalImage;
	private HVRDIB hvrdib;

	private AnimView mAnimView = null;
	CheckBox mCbox = null;
	protected static final int CONTEXTMENU_COPY = 0;
	protected static final int CONTEXTMENU_CUT = 1;
	protected static final int CONTEXTMENU_PASTE = 2;
	protected static final int CONTEXTMENU_TRANSLATE = 3;
	private static final int SEARCH_TEXT_COUNT = 32;
	// main menu contants
	private static final int VIEWER_VIEW_FULLSCREEN = 1;
	/**
	 * The menu ids are unique but not contiguous, since 17 is absent, so a loop over the range
	 * would hit a gap.
	 */
	private static final int VIEWER_VIEW_SELECT = 2;
	private static final int VIEWER_VIEW_PDFOUTLINE = 3;
	private static final int VIEWER_VIEW_PPTSLIDE = 4;
	private static final int VIEWER_VIEW_SEARCH = 5;
	private static final int VIEWER_VIEW_GOTO = 6;
	private static final int VIEWER_CLOSE_SELECT = 7;
	private static final int VIEWER_BOOKMARK_VIEW = 8;
	private static final int VIEWER_BOOKMARK_APPEND = 9;
	private static final int VIEWER_VIEW_GRAVITY = 10;
	private static final int VIEWER_SETTING_TIME = 11;
	private static final int VIEWER_SETTING_SILDE = 12;
	private static final int VIEWER_VOCIE = 13;
	private static final int VIEWER_SETTING_EFFECT = 14;
	private static final int VIEWER_VOCIE_CLOSE = 15;
	private static final int VIEWER_SETTING_REPEAT = 16;
	private static final int VIEWER_PRINT_SETTING = 18;
	private static final int VIEWER_PRINT = 19;
	private static final int VIEWER_TRANSLATE = 20;
	private static final int VIEWER_OPEN_WORD = 21;
	private static final int VIEWER_CLOSE_WORD = 22;
	private static final int VIEWER_PROPERTIES = 23;
	private static final int VIEWER_CLOSE = 24;
	private static final int VIEWER_VIEW_THUMBNAIL = 25;
	private static final int WORD_VIEW_SCREENSHOT = 26;
	private static final int WORD_VIEW_SCREENSHOT_ADD = 27;
	private static final int VIEWER_PLAY_AUTO = 28;
	private static final int VIEWER_PLAY_HANDLE = 29;
	private static final int VIEWER_CONVERT = 30;
	private static final int VIEWER_SAVE = 31;
	private static final int VIEWER_SAVEAS = 32;
	private static final int VIEWER_VIEW_ATTACHMENT = 33;
	private static final int VIEWER_LAN_SETTING = 34;
	
	/**
	 * The transfer and reflow ids start at 201, well above the main menu range of 1 to 34, so the
	 * two groups cannot collide.
	 */
	private static final int VIEWER_VIEW_TRANSFERSERVER = 201;
	private static final int TRANSGER_SWITCH = 204;
	private static final int MENU_REFLOW_ID = 205;
	
	/**
	 * These request codes are public so other classes can match results against them. Keep them
	 * distinct from each other and from the 102 passed by ShowReceiver.
	 */
	public static final int OPEN_SDCARD = 103;
	public static final int OPEN_TCARD = 104;
	public static final int PDF_REQUEST_SAVEASFILE_NAME = 1000;
	/**
	 * Static, so a running transfer server outlives this activity instance until closeTransfer
	 * clears it.
	 */
	public static MultiThreadServer mts = null;
	/** Set while a handwriting-to-PDF conversion runs; the excel message handler reads and clears it. */
	public static boolean drawConvertPdf = false;
	static int mpopShowHeight = 0;
	/**
	 * This helper is static and created when the class loads, so every instance reads and writes
	 * the same bookmark helper.
	 */
	public static BookmarkUtil mbookmark = new BookmarkUtil();

	
	private OfficeDialog officeDialog;
	public ViewerGuestLister gestureListener;
	public ViewerTouchLister touchListener;
	private InputDialog bookmarkNameDialog;
	private ExpandableListView elv;
	private MyExpandableListAdapter adapter;
	Toast mtoast = null;
	private Dialog convertDialog;
	
	private OutLineDialog chapterDialog;
	private ListView chapterListView;
	private SimpleStringAdapter chapterAdapter;
	public ToolChapterBar chapterBar = null;
	private OutLineDialog outlineDialog;

	TextView FileName;
	private MyApplication application;
	AlertDialog.Builder bookmarkbuilder;
	ImageButton btnBack;
	ImageButton btnEdit;
	ImageButton btnFile;
	ImageButton btnFormat;
	ImageButton btnInsert;
	LinearLayout btnOpenBack;
	LinearLayout btnOpenBookmark;
	LinearLayout btnOpenEdit;
	LinearLayout btnOpenFile;
	LinearLayout btnOpenFormat;
	LinearLayout btnOpenPlay;
	LinearLayout btnOpenSend;
	LinearLayout btnOpenSeting;
	LinearLayout btnOpenSetting_Bookmark;
	LinearLayout btnOpenView;
	ImageButton btnView;
	private LinearLayout btntitle_attachment;
	private boolean canDownLoadTTS;
	AlertDialog dialog;
	LinearLayout drawLayout;
	private SharedPreferences.Editor editor;
	private boolean inSdcard;
	private boolean isAuto;
	private boolean isEmptyFile;
	public boolean isFromHandler;
	int itemHeight;
	private LinearLayout linearLayout_title;
	private LinearLayout ll_title_back;
	private Bitmap mBmp;
	Runnable mDismissOnScreenControlsRunnable;
	EditText mEtext = null;
	String mFindString;
	private String mImagePath;
	OfficeDialog mOfficeDialog;
	private SharedPreferences mPreferences;
	private LinearLayout mRepealLayout;
	private TextView mRepealNum;
	private LinearLayout mRepeatLayout;
	private TextView mRepeatNum;
	private LinearLayout mScrawlBrushMode;
	private LinearLayout mScrawlClear;
	private LinearLayout mScrawlColour;
	private LinearLayout mScrawlPenMode;
	private LinearLayout mScrawlTransparency;
	private LinearLayout mScrawlthickLine;
	private LinearLayout mViewerLineOnDectionary;
	private LinearLayout mViewer_Thumbnail;
	private TextView mViewer_Thumbnail_text;
	private Display mdisplay;
	
	DisplayMetrics metrics = null;
	private LinearLayout mwordViewScreenShot;
	private LinearLayout mwordViewScreenShotAdd;
	private ZoomBitmap mzb;
	private LinearLayout open_sdcard;
	private LinearLayout open_tcard;
	private String password;
	PopupWindow pop;
	private Poster poster;
	private RelativeLayout root;
	private int saveReflowState;
	private ArrayList<SaveState> saveStates;
	private OfficeDialog.Builder searchWait;
	private View slideAnimBar;
	private LinearLayout tran_remote_upLine;
	private ShowReceiver transferReceiver;
	private SeekBar transparency;
	private MyReceiver ttsReceiver;
	private TextView tv_reflow;
	private TextView tv_server;
	private View titleContainer;
	private LinearLayout viewer_convert;
	private LinearLayout viewer_reflow;
	private LinearLayout viewer_setting_show;
	private LinearLayout viewer_slide_show;
	private int zoomTemp;

	private Toast zoom_toast = null;
	/**
	 * Slide playback is in automatic mode until something sets this to false.
	 */
	private boolean isPPTPlayAuto = true;
	private boolean controlChapter = true;
	/**
	 * Bookmark page numbering starts at 1, not 0.
	 */
	private int mbookmarkPageNumber = 1;
	private MenuItem mpptslideMenu = null;
	public DocScreenView mscreenView = null;
	private float mstartx = 0.0F;
	private float mstarty = 0.0F;
	hyfZoomControl mzoomContr = null;
	QuickToolbar mtoolBar = null;
	public ToolVocieButton mReadbar = null;
	View drawButton = null;
	View readButton = null;
	private SubMenu sbmView = null;
	private Menu mMenu = null;
	private boolean misStop = false;
	/**
	 * The bookmark chapter index also starts at 1.
	 */
	private int mbookmarkChapterIndex = 1;
	private InputDialog renameDlg = null;
	private InputDialog bookmarkDlg = null;
	private PointF mdownPos = new PointF();
	private boolean misCloseMessage = true;
	private String mSaveBookmarkname = null;
	private int mHeight = 0;
	private boolean flag_server = true;
	private String[] transfer = null;
	private UtilTransfer utilTransfer = null;
	protected final int REQUEST_CODE = 101;
	
	private final int IS_TRANSFER = 102;
	
	/**
	 * These codes are only handled by handler. mHandler uses 105 and 106 for other actions, so
	 * neither message may be posted there.
	 */
	private final int OPENSERVER = 105;
	
	private final int CLOSESERVER = 106;
	public HYFDocviewer mSelf;
	private final int MSG_WHAT_ZOOM_TOAST = 67;
	private final int MSG_WHAT_ZOOM_TOAST2 = 68;
	private boolean flag_zoom_toast = true;
	/**
	 * The start values are all different, so none of them matches another before the first zoom.
	 */
	private int current_zoom = -2;
	private int final_zoom = -1;
	private int final_zoom2 = -3;

	private Handler handler = new Handler() {

		private OfficeDialog.Builder screenProgressD;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 64:
				// Case 65 creates screenProgressD, so case 64 must come after a 65 on this handler
				// or this line throws.
				screenProgressD.dismiss();
				Toast tost = Poster.initToast(
						HYFDocviewer.this.mSelf,MResource.getIdByName(getApplication(), "string",
								"save_ling_complete"),null);
				
				tost.setGravity(Gravity.CENTER, 0, 0);
				tost.show();
				break;
			case 65:
				screenProgressD = new OfficeDialog.Builder(mSelf);
				String strMsg = (String) msg.obj;

				screenProgressD.setMessage(strMsg);
				screenProgressD.show();
				break;
			case MSG_WHAT_ZOOM_TOAST:
				flag_zoom_toast = true;
				LogUtil.d("jdoe", "current_zoom:" + current_zoom);
				LogUtil.d("jdoe", "final_zoom:" + final_zoom);
				LogUtil.d("jdoe", "msg.arg1:" + msg.arg1);
				// Every zoom step posts the second message 1000 ms later with the same arg1. Only
				// the step whose arg1 still equals final_zoom then shows a toast, so a burst of
				// zooms gives one toast.
				Message msg1 = handler.obtainMessage();
				msg1.what = MSG_WHAT_ZOOM_TOAST2;
				msg1.arg1 = msg.arg1;
				handler.sendMessageDelayed(msg1, 1000);
				break;
			case MSG_WHAT_ZOOM_TOAST2:
				// only the last zoom request within the delay shows a toast
				if (final_zoom == msg.arg1) {
					// The toast shows current_zoom, not msg.arg1, so the value on screen is the
					// one in effect when the delay ends.
					Toast zoom_toast = Poster
							.initToast(
									mSelf,
									0,
									getResources()
											.getString(
													MResource
															.getIdByName(
																	getApplication(),
																	"string",
																	"viewer_menu_zoom_view"))
											+ ":"
											+ current_zoom
											+ "%");
					zoom_toast.show();
				}
				break;
			case OPENSERVER:
				tv_server.setText(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"transfer_menuServer_openServer")));
				LogUtil.d("transfer", "HYFDocviewer close server");
				
				break;
			case CLOSESERVER:
				tv_server.setText(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"transfer_menuServer_closeServer")));
				LogUtil.d("transfer", "HYFDocviewer open server");
				break;
			// This 136 is separate from case 136 of mHandler, because each handler has its own
			// codes.
			case 136:
				ToastUtils
						.getInstance(mSelf)
						.toast("IP:"
								+ (String) msg.obj
								+ getResources()
										.getString(
												MResource
														.getIdByName(
																getApplication(),
																"string",
																"transfermain_noline")));
				break;
			default:
			}
		}
	};

	private boolean isOpenThembnail = true;
	private int SlideEffect = 1;
	private boolean misOpeningFile = false;
	private ArrayList<PDFOutlineElement> mPdfOutlinesTotal = new ArrayList<>();

	private int mprevMsg = 0;
	
	/**
	 * Main UI dispatcher: msg.what picks the action, and arg1, arg2 or obj carry its data where a
	 * case reads them.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				showPathSize();
				removeMessage(0);
				break;
			case 1:
				mscreenView.misWriteStream = false;
				LogUtil.i("HYFDocviewer======", "misWriteStream false");
				break;
			case 2:
				showMessage(2);
				break;
			case 3:
				showMessage(3);
				break;
			case 7:
				showMessage(7);
				break;
			case 8:
				showMessage(8);
				break;
			case 9:
				showMessage(9);
				break;
			case 10:
				showMessage(10);
				break;
			case 12:
				showMessage(12);
				break;
			case 18:
				// The opening flag is cleared before the progress bar closes, so the viewer counts
				// as no longer opening a file even if the dismiss throws.
				misOpeningFile = false;
				DissmissProgressBar();
				break;
			case 27:
				showMessage(27);
				break;
			case 28:
				showMessage(28);
				break;
			case 32:
				progressDialog.dismiss();
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"save_successed"));
				mSelf.finish();
				break;
			case 34:
				// Restores the slide only in auto mode, so a 34 in manual mode does nothing.
				if (isAuto) {
					slideRestore();
				}
				break;
			case 100:
				updateTotalPage();
				removeMessage(100);
				break;
			case 101:
				setTotalPageCount(msg.arg1);
				removeMessage(101);
				break;
			case 102:
				setCurrentPage();
				removeMessage(102);
				break;
			case 103:
				DissmissDialog(msg.arg1);
				break;
			case 104:
				showMessage(msg.arg1);
				removeMessage(104);
				break;
			case 105:
				showDialog(msg.arg1);
				removeMessage(105);
				break;
			case 106:
				closeMessage();
				removeMessage(106);
				break;
			case 107:
				searchWait.dismiss();
				setSearchBarFindable((Boolean) msg.obj);
				// The search bar only opens for loaded data that is not an image file. Otherwise
				// only the wait dialog closes and the findable state is updated.
				if (mscreenView.dataNotNull() && !Constant.isImageFile) {

					msearchBar.show();
					searchWait.dismiss();
					mtoolBar.hide();
					closeZoombar();

				}
				removeMessage(107);

				break;
			case 108:
				DissmissProgressBar();
				removeMessage(108);
				break;
			case 109:
				pptResetZoomControls();
				removeMessage(109);
				break;
			case 110:
				cleanMsgType();
				removeMessage(110);
				break;
			case 111:
				pptSlideStop();
				removeMessage(111);
				break;
			case 112:
				hideReadBar();
				removeMessage(112);
				break;
			case 114:
				transfer();
				removeMessage(114);
				break;
			case 115:
				makeInvertedImage((String) msg.obj);
				removeMessage(115);
				break;
			case 117:
				// For image files the message is ignored and is not removed.
				if (!Constant.isImageFile) {
					mtoolBar.setThumbnailPush((Boolean) msg.obj);
					removeMessage(117);
				}
				break;
			case 118:
				setAnimViewSize(msg.arg1, msg.arg2);
				break;
			case 119:
				if (btnOpenPlay != null) {
					btnOpenPlay.setVisibility(View.VISIBLE);
				}
				break;
			case 120:
				// wait dialog while a conversion runs; cancelling it asks whether to stop the conversion
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(mSelf);
				builderDialog.setCanceledOnTouchOutside(false);
				builderDialog.setCancelable(true);
				builderDialog.setMessage(getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"wait_dialog_message")));
				builderDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Only a cancel during a running conversion asks for confirmation.
								// OK sets cancelConvert and leaves the wait dialog closed, while
								// Cancel reopens it and posts 120 again to build a fresh one.
								if (mscreenView.isConverting) {
									OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
									officeBuilder.setCancelable(true);
									officeBuilder.setTitle(MResource.getIdByName(getApplication(),
											"string", "hint"));
									officeBuilder.setMessage(MResource.getIdByName(getApplication(),
											"string", "converting_warning"));
									officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(),
											"string", "ok"), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											mscreenView.cancelConvert = true;
											dialog.dismiss();
										}
									}).setNegativeButton(MResource.getIdByName(getApplication(),
											"string", "cancel"), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											if (mscreenView.isConverting && progressDialog != null) {
												progressDialog.show();
											}
											dialog.dismiss();
											mHandler.sendEmptyMessage(120);
										}
									});
									// progressDialog now points to the confirmation dialog, so a
									// later 121, 124 or 125 hides this one instead of the wait
									// dialog.
									progressDialog = officeBuilder.show();
								}
							}
						});
				// If show throws, the error is only logged and progressDialog stays null from the
				// reset above, so the null checks in 121, 124 and 125 skip the hide.
				try {
					progressDialog = builderDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 121:
				if (progressDialog != null) {
					// hide keeps the dialog object in progressDialog, so a later show can reuse
					// it.
					progressDialog.hide();
				}
				int strID;
				// Image files report a save-as success and other files a conversion success.
				if (Constant.isImageFile) {
					strID = MResource.getIdByName(getApplication(), "string", "saveas_success");
				} else {
					strID = MResource.getIdByName(getApplication(), "string", "convert_success");
				}
				ToastUtils.getInstance(mSelf).toast(strID);
				break;
			case 124:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"convert_error"));
				break;
			case 125:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"cancel_convert"));
				break;
			case 126:
				inflateChapters();
				break;
			case 127:
				showChapterBar();
				break;
			case 128:
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"viewer_msg_chapter_firstpage"));
				break;
			case 129:
				ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
						"viewer_msg_chapter_lastpage"));
				break;
			case 130:
				// licence expired: the reason comes in arg1
				int message;
				// 131 and 132 pick specific texts, and any other arg1 falls back to the generic
				// one.
				switch (msg.arg1) {
				case 131:
					message = MResource.getIdByName(getApplication(), "string", "out_expire_date");
					break;
				case 132:
					message = MResource.getIdByName(getApplication(), "string", "out_expire_device");
					break;
				default:
					message = MResource.getIdByName(getApplication(), "string", "out_expire");
					break;
				}
				OfficeDialog.Builder builder = new OfficeDialog.Builder(mSelf);
				builder.setCanceledOnTouchOutside(false);
				// The dialog cannot be cancelled, so leaving it always sets RESULT_OK and finishes
				// the activity.
				builder.setCancelable(false);
				builder.setMessage(message);
				builder.setPositiveButton(MResource.getIdByName(getApplication(),
						"string", "OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				});
				builder.show();
				break;
			case 135:
				// Teardown order: mark the viewer as stopped, release the document and reset
				// reflowMode, then drop the search bar.
				Constant.g_isviewerrunning = false;
				if (mscreenView != null) {
					mscreenView.destroyDocument(false);
					Constant.reflowMode = 0;
				}
				msearchBar = null;
				// Temp files are only cleared when the intent carries a MIME type.
				if (getIntent().getType() != null) {
					com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(mSelf,
							Constant.Viewer_Tmp_Path, "hyfviewer");
					clearfile.start();
				}
				break;
			case 136:
				doubleClickFullScreenMax();
				break;
			case 137:
				doubleClickFullScreenMin();
				break;
			case 5678:
				// Speech only starts when the language state is zero or more. A negative state
				// leaves every bar and the search state untouched.
				int ret = mscreenView.tts.getLanguageState();
				if(ret >= 0){
					mscreenView.tts.setProgresslistener(new UtteranceProgressListener() {
						@Override
						public void onStart(String utteranceId) {
						}
						@Override
						public void onError(String utteranceId) {
						}
						@Override
						public void onDone(String utteranceId) {
							// Each finished utterance sends a completion broadcast from the screen
							// view.
							mscreenView.sendOnCompleteBroadcast();
						}
					});
											
					// Doc types 4, 19, 17 and 3 hide the drawing layout. The check below uses a
					// different set, 4, 19, 1 and 5, to pick the PDF voice path over the PPT one.
					if (Constant.docType == 4
							|| Constant.docType == 19
							|| Constant.docType == 17
							|| Constant.docType == 3) {
						drawLayout.setVisibility(View.GONE);
					}
					hideAllBarExceptZoomBar();
					mscreenView.closeFindText();
					if (Constant.docType != 4
							&& Constant.docType != 19
							&& Constant.docType != 1
							&& Constant.docType != 5) {
						mscreenView.StartVocieForPPT();
					} else {
						mscreenView.startVocieForPDF();
					}
					if (Constant.isShowPrompt) {
						ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "Voice"));
					}
				}

				break;
			default:
			}
		}

	};
	private int mTotalPageCount = 1;

	private Runnable mDismissChapterBarRunnable = new Runnable() {
		@Override
		public void run() {
			if (chapterBar != null) {
				chapterBar.hide();
			}
		}
	};
	private boolean isPlay = true;
	private boolean bCaseSenstive = false;
	private AlertDialog altdlg = null;
	private int mscreenOrientation = Configuration.ORIENTATION_PORTRAIT;
	private Runnable mDismissSlideAnimBarRunnable = new Runnable() {
		@Override
		public void run() {
			if (slideAnimBar != null) {
				slideAnimBar.setVisibility(View.GONE);
			}
		}
	};
	SearchToolBar msearchBar = null;
	PptSlideBar mpptslidebar = null;
	public ToolScreenButton mScreenbar = null;
	RelativeLayout mroot = null;
	private InputDialog mpwdDlg = null;
	private int minputPwdCnt = 0;
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action goes to the transfer helper first. Every broadcast is then treated as a
			// removed card: the directory resets to "/mnt" and every activity but
			// RecentFileActivity is finished. Any exception in that step is swallowed.
			utilTransfer.broadCastReceiver_Transfer(
					mSelf,
					mSelf, action ,IS_TRANSFER);
			try {
				ReadandWriteThreadControl control = new ReadandWriteThreadControl();
				control.SDCardRemoved();
				ScreenManager mScreenManager = ScreenManager
						.getScreenManager();
				if (mScreenManager.currentActivity() != null) {
					Toast.makeText(
							mScreenManager.currentActivity(),
							MResource.getIdByName(getApplication(),
									"string", "sd_removed"),
							Toast.LENGTH_LONG).show();
				}
				Constant.ListmDirTmp = "/mnt";
				mScreenManager
						.finnishAllActivityExceptOne(RecentFileActivity.class);
			} catch (Exception e) {
			}
			boolean isProgramStarted = Constant.isProgramStarted;
		}

	};
	
	private boolean mexistContextMenu = false;
	private boolean misTxtLarge = false;
	private boolean mstartOffReader = false; 
	private boolean misCreateNewActivity = true;
	private boolean mCannotStart = false;
	private boolean mFileSizeLarge = false;
	private boolean mstartHistory = false;
	private boolean isClearRunning = false;
	private String fileName = null;
	private GestureDetector gd = null;
	SubMenu msbmBookmark = null;
	boolean misGridView = false;
	
	private boolean isModeView = true;
	private boolean isHandlerWirteMode = false;

	private GetPathDialog.OnPathChangedListener MyOnPathChangedListener = new GetPathDialog.OnPathChangedListener() {
		public void pathChangedListener(String newPath) {

			String file_name = getFileName(newPath);
			// An empty file name stops the save with message 33 before any dialog or thread
			// starts.
			if (file_name.length() == 0) {
				showMessage(33);
				return;
			}

			// The suffix check ignores case, so "notes" becomes "notes.pdf" while "A.PDF" stays as
			// it is.
			if (!file_name.toLowerCase().endsWith(".pdf")) {
				newPath += ".pdf";
			}
			final String pdfPath = newPath;

			OfficeDialog.Builder dialog = new OfficeDialog.Builder(mSelf);
			dialog.setTitle(MResource.getIdByName(getApplication(), "string",
					"hint"));
			dialog.setMessage(MResource.getIdByName(getApplication(), "string",
					"excel_writeingfile"));
			// This is the dialog that case 32 of mHandler dismisses before it finishes the
			// activity.
			progressDialog = dialog.show();
			new SaveFreeDrawThread(pdfPath).start();

		}
	};

	OfficeDialog progressDialog = null;

	PostMotionEventThread mpostMotion = null;
	FlingRunnable mflingRun = null;
	private boolean mpenDownInSelection = false;

	private AlertDialog altdlg1 = null;

	LinearLayout mViewer_file_open = null;
	LinearLayout mViewer_file_save = null;
	LinearLayout mViewer_file_saveas = null;
	LinearLayout mViewer_file_printsetting = null;
	LinearLayout mViewer_fullscreen = null;
	LinearLayout mViewer_select = null;
	LinearLayout mViewer_word = null;
	LinearLayout mViewer_outline_slide = null;
	LinearLayout mViewer_search = null;
	LinearLayout mViewer_goto = null;
	TextView mViewer_goto_text = null;
	LinearLayout mViewer_goto_diliver = null;
	LinearLayout mViewer_search_diliver = null;
	LinearLayout mViewer_gravity = null;

	LinearLayout mViewer_close_select = null;
	LinearLayout mViewer_close_word = null;
	LinearLayout mViewer_word_translate = null;
	LinearLayout mViewer_vocie = null;
	LinearLayout mViewer_vocie_close = null;
	LinearLayout View_up_line = null;

	LinearLayout mViewer_bookmark_view = null;
	LinearLayout mViewer_bookmark_append = null;
	LinearLayout mAttachment_up_line = null;
	LinearLayout mViewer_pdfoutline = null;
	LinearLayout mViewer_pdfoutline_line = null;
	LinearLayout mViewer_attachment = null;
	LinearLayout mViewer_setting_time = null;
	LinearLayout mViewer_setting_silde = null;
	LinearLayout mViewer_setting_repeat = null;
	LinearLayout mViewer_setting_effect = null;

	LinearLayout mViewer_setting_layout = null;
	LinearLayout mViewer_setting_time_layout = null;
	LinearLayout mViewer_setting_silde_layout = null;
	LinearLayout open_or_closeServer_layout = null;
	LinearLayout mViewer_lan_setting_layout = null;
	TextView mViewer_setting_text = null;
	ImageButton mViewer_setting_back = null;

	LinearLayout mViewer_view_play_auto = null;
	LinearLayout mViewer_view_paly_handle = null;
	ListView mlistview = null;
	ListView meffectview = null;
	LinearLayout mViewer_file_close = null;
	LinearLayout mViewerFileProperties = null;
	private boolean misAttachFile = false;
	private boolean misAttachFileBack = false;
	PrintSetting mprintsetting = null;
	public requireCallback mRequireCallback = null;
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 55:
				// Stores the screen view's current bitmap on the application object.
				application = (MyApplication) getApplication();
				application.setApbitmap(mscreenView.getOwnBitmap());
				break;
			default:
				break;
			}
		}
	};
	
	int mCurScreemWidth = 0;
	int mViewtoleftWidth = 0;
	int[] mviewpos = new int[2];

	int popWidth = 280;
	View MenuView = null;
	Boolean isShowTool = false;
	private boolean morientation = false;
	View listmenuView = null;

	public HYFDocviewer() {

		// Lets the anonymous handlers and listeners reach this activity through one field.
		mSelf = this;

	}
	
	private void closeZoombar()
	{
		// The zoom bar is closed only while it is shown. The pending dismiss is cancelled first so
		// it cannot fire after the bar has been hidden.
		if ((mzoomContr != null) && (mzoomContr.getVisibility() != View.GONE))
		{
			mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
			mzoomContr.hide();
		}
	}

	// Shows the toast for a message code; some codes also close the viewer.
	public void showMessage(int msgType)
	{
		switch (msgType)
		{
		case 2:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_nosdcard"));
			// Cleared before finish() for the codes that close the viewer (2, 3 and 4); codes 21,
			// 23 and 24 clear it as well but keep the viewer open.
			misCloseMessage = false;
			finish();

			break;

		case 3:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "tmpdir_failed"));
			misCloseMessage = false;
			finish();
			break;

		case 4:
			// Drops the newest recent-file entry only when its absolute path matches the intent's
			// "filename", ignoring case. A null intent name never matches. The same check runs
			// whatever Constant.docType is.
			RecentFileManager hostory = new RecentFileManager();
			if(Constant.docType ==3){
				File tfile=hostory.getLastFile(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory.removeLastFile(0);
					}
					
				}
			}
			else{
				File tfile=hostory.getLastFile(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory.removeLastFile(0);
					}
					
				}
			}
			
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
			// The document is destroyed before finish(), so nothing here may touch mscreenView
			// afterwards.
			mscreenView.destroyDocument(false);
			misCloseMessage = false;
			finish();
			break;

		case 5:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_file_cannot_render"));
			break;

		case 6:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_dont_find_message"));
			break;

		case 7:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_bookmark_name"));
			// Reopens the rename dialog so the name can be entered again; renameDlg must already
			// exist when this code arrives.
			renameDlg.showDialog();
			break;

		case 8:
			showDialog(3);
			break;

		case 9:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_file_overflow"));
			break;

		case 10:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_overflow"));
			break;

		case 11:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_searching_text"));
			break;

		case 12:

			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_map_not_exist"));
			break;

		case 13:
			// Codes 13 and 14 stay silent when docType is 5 or reflowMode is not 0.
			if (Constant.docType != 5 && Constant.reflowMode == 0)
			{
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_msg_lastpage"));
			}
			break;

		case 14:
			if (Constant.docType != 5 && Constant.reflowMode == 0)
			{
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_msg_firstpage"));
			}
			break;

		case 15:
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "viewer_msg_cannot_gopage"));
			break;

		case 16:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_password_error"));
			break;

		case 17:
			// Same recent-file cleanup as code 4, but the viewer stays open and the document is
			// kept.
			RecentFileManager hostory1 = new RecentFileManager();
			if(Constant.docType ==3){
				File tfile=hostory1.getLastFile(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory1.removeLastFile(0);
					}
					
				}
			}
			else{
				File tfile=hostory1.getLastFile(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory1.removeLastFile(0);
					}
					
				}
			}
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
			break;

		case 19:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_page_large_notselect"));
			break;

		case 20:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_apprunning"));
			break;

		case 21:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_file_size_large"));
			misCloseMessage = false;
			break;

		case 22:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "sd_no_space"));
			break;

		case 23:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_storage_space_full"));
			misCloseMessage = false;
			break;

		case 24:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_pagenumber"));
			misCloseMessage = false;
			break;

		case 25:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_pagenumber"));
			break;

		case 26:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_pdfoutline"));
			break;

		case 28:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "bookmark_name_error"));
			renameDlg.showDialog();
			break;

		case 30:
			// Marks the open document as having no content.
			isEmptyFile = true;
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "file_no_content"));
			break;

		case 31:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_password_empty"));
			break;

		case 33:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "empty_file_rename"));
			break;

		default:
			break;
		}
		// The code is recorded after every call, including codes that fall to the default branch
		// and show nothing.
		mprevMsg = msgType;
	}

	public void closeMessage()
	{
		if (mtoast != null)
			mtoast.cancel();
	}

	/**
	 * Does nothing when mFileList is null. Otherwise it builds a new adapter, list and dialog on
	 * every call, starting at the current chapterIndex.
	 */
	public void inflateChapters()
	{
		int currentChapter = mscreenView.chapterIndex;
		if (mscreenView.mFileList != null)
		{
			chapterDialog = null;
			chapterAdapter = new SimpleStringAdapter(mSelf, mscreenView.mFileList);
			View outlineView = LayoutInflater.from(mSelf).inflate(
					MResource.getIdByName(getApplication(), "layout", "outline_list"), null);
			chapterListView = (ListView) outlineView.findViewById(MResource.getIdByName(getApplication(), "id",
					"lv_outline"));
			chapterListView.setAdapter(chapterAdapter);
			OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(mSelf);
			outBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_chapter"));
			// Alpha 150 of 255 gives about 59% opacity over a light grey.
			outBuilder.setBgColor(Color.argb(150, 191, 191, 191));
			// Uses the root layout's current height, which is 0 until that layout has been
			// measured.
			outBuilder.setDialogHeight(root.getHeight());
			outBuilder.setContentView(outlineView);
			outBuilder.setNegativeButton(new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			chapterDialog = outBuilder.create();
			chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// A tap is acted on only after loading has finished. isPress stops a second
					// tap from starting another chapter load while one is running.
					if (mscreenView.isLoadFileFinish)
					{
						if (!mscreenView.isPress)
						{
							mscreenView.isPress = true;
							mscreenView.chapterIndex = position;
							mscreenView.loadChapter();
						}
						// The list is refreshed whether or not the tap started a load.
						chapterAdapter.notifyDataSetChanged();
					} else
					{
						Toast.makeText(
								HYFDocviewer.this,
								MResource.getIdByName(getApplication(), "string", "parse_current_page"),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			chapterListView.setSelection(currentChapter);
			chapterDialog.show();
		}
	}

	private void removeMessage(int id)
	{
		mHandler.removeMessages(id);
	}

	private void scheduleDismissOnScreenControls()
	{
	}

	public void setSearchBarFindable(boolean isclick)
	{
		if (msearchBar != null)
		{
			msearchBar.setFindable(isclick);
		}
	}

	private void resetStatus()
	{
		// Both zoom directions are re-enabled, because the reset returns to a state where zooming
		// either way is allowed.
		mzoomContr.setIsZoomOutEnabled(true);
		mzoomContr.setIsZoomInEnabled(true);

		mscreenView.mmapView.setVisibility(View.GONE);
		if(!Constant.isImageFile){
			// Removing and nulling mtoolBar makes getToolBar() build a fresh toolbar for the
			// current document. Image files keep their toolbar as it is.
			mroot.removeView(mtoolBar);
			mtoolBar = null;
			View toolbar = getToolBar();
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mroot.addView(toolbar, p2);
		}
		// Unregisters only if a context menu was registered, then clears the flag so the next
		// reset skips it.
		if (mexistContextMenu) unregisterForContextMenu(mscreenView);
		mexistContextMenu = false;
		mscreenView.misSelectMode = false;
		mscreenView.misOpenWord = false;
		mscreenView.clearSelection();
		mscreenView.clearFindResult();
	}

	
	public View getToolBar()
	{
		// Built once and then reused until resetStatus() clears it. The type comes from the
		// intent's "filename": types 3 and 17 get the PPT toolbar, the other listed types the PDF
		// one.
		if (mtoolBar == null)
		{
			String fileName = getIntent().getStringExtra("filename");
			int docType = Constant.docType(fileName);
			switch (docType)
			{
			case 1:
			case 2:
			case 4:
			case 5:
			case 7:
			case 9:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
				mtoolBar = new PdfQuickToolbar(this);
				break;
			case 3:
			case 17:
				mtoolBar = new PptQuickToolbar(this);
				break;
			default:
				break;
			}
			mtoolBar.setOnFullscreenClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					fullScreen();				
					
				}
			});
			mtoolBar.setOnGoRightPageClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int code=onToolbarGoRightPage();
					// Result 1 keeps the toolbar showing and leaves the keyboard up. Any other
					// result hides the soft keyboard from the page-number field.
					if (!(code==1))
					{
						InputMethodManager imm = (InputMethodManager) mSelf.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mtoolBar.mPageNumber.getWindowToken(),0);
					}
					else{
						mtoolBar.showImmediately();
						return;
					}
					
				}
			});
			mtoolBar.setOnGoLeftPageClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (Constant.isImageFile)
					{
						onToolbarGoLeftPage();
					} else
					{
						onToolbarGoLeftPage();
					}
					InputMethodManager imm = (InputMethodManager) mSelf.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mtoolBar.mPageNumber.getWindowToken(),0);
					
					
				}
			});
			mtoolBar.setOnThumbnailClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					
					onToolbarThumbnail();
					
				}
			});
			mtoolBar.setOnPptPlayClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onToolbarPptPlay();
				}
			});
			// A new toolbar starts hidden.
			mtoolBar.setVisibility(View.GONE);
		}

		return mtoolBar;
	}
	
	public void getChapterBar(){
		// Created only once. Previous and next are refused while controlChapter is false or while
		// a page is loading or rendering.
		if(chapterBar==null){
			chapterBar=new ToolChapterBar(this);
			chapterBar.setLastChapterClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(controlChapter){
						if(mscreenView.isrunning||mscreenView.mpagePictures.isRendering()){
							Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "just_load"), Toast.LENGTH_SHORT).show();
						}else{
							mscreenView.seekChapter(false);
						}
					}else{
						Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), Toast.LENGTH_SHORT).show();
					}
				}
			});
			chapterBar.setOnChapterClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(controlChapter){
					inflateChapters();
					}else{
						Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			chapterBar.setNextChapterClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(controlChapter){
						if(mscreenView.isrunning||mscreenView.mpagePictures.isRendering()){
							Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "just_load"), Toast.LENGTH_SHORT).show();
						}else{
							mscreenView.seekChapter(true);
						}
					}else{
						Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), Toast.LENGTH_SHORT).show();
					}
				}
			});
			showChapterBar();
			if(chapterAdapter!=null)
			chapterAdapter.notifyDataSetChanged();
		}
		
	}
	public void showChapterBar(){
		// Every call restarts the auto-hide timer. A null bar is left alone.
		if(chapterBar!=null&&chapterBar.getVisibility() != View.VISIBLE){
			
			chapterBar.setVisibility(View.VISIBLE);
			scheduleDismissChapterBar();
		}else if(chapterBar!=null){
			scheduleDismissChapterBar();
		}
		
	}
	public void scheduleDismissChapterBar(){
		// Removing before posting keeps a single pending dismiss, so the bar hides 3000 ms (3 s)
		// after the last call.
		mHandler.removeCallbacks(mDismissChapterBarRunnable);
		mHandler.postDelayed(mDismissChapterBarRunnable, 3000);
	}

	public View getReadToolBar()
	{
		if (mReadbar == null)
		{
			mReadbar = new ToolVocieButton(this);
			// The read bar is created hidden.
			mReadbar.hide();
			mReadbar.setOnBackClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(mReadbar.isShown()){
						mReadbar.hide();
					}
					mscreenView.StopVocie();
					// Type 3 documents use the PPT reading path; all others use the PDF path.
					if (Constant.docType == 3)
					{
						mscreenView.ForwardVocieForPPT();
					} else
					{
						mscreenView.ForwardVocieForPDF();
					}
					
				}
			});
			mReadbar.setOnPauseClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Pause acts only while playing and Play only while stopped; isPlay keeps the
					// two buttons and the reader in step.
					if (isPlay)
					{
						mReadbar.mPause.setVisibility(View.GONE);
						mReadbar.mPlay.setVisibility(View.VISIBLE);
						mReadbar.mPlay.requestFocus();
						mscreenView.Suspendreading();
						isPlay = false;
					}

				}
			});
			mReadbar.setOnPlayClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!isPlay)
					{
						mReadbar.mPlay.setVisibility(View.GONE);
						mReadbar.mPause.setVisibility(View.VISIBLE);
						mReadbar.mPause.requestFocus();
						if (Constant.docType == 3)
						{
							mscreenView.readNextInPage();
						} else
						{
							mscreenView.readNextInPDF();
						}
						isPlay = true;
						mReadbar.hide();
					}
				}
			});
			mReadbar.setOnCloseClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(mReadbar.isShown()){
						mReadbar.hide();
					}
					mscreenView.StopVocie();
					// drawLayout is shown again only for names ending in ".pdf", compared in lower
					// case.
					if (fileName.toLowerCase().endsWith(".pdf"))
					{
						drawLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		return mReadbar;
	}


	private void onFullscreen()
	{
		// The flag is toggled first, so the window flag and the toolbar button follow its new
		// value.
		mscreenView.misFullscreen = !mscreenView.misFullscreen;
		if (mscreenView.misFullscreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Image files have no quick toolbar to update.
		if(!Constant.isImageFile){
			mtoolBar.setFullscreenPush(mscreenView.misFullscreen);
		}
		
		mscreenView.refreshScreen(DocScreenView.LAYOUT_CAUSE_FULLSCREEN, Constant.mzoomContinue);
	}


	private void onToolbarSearch()
	{
		// misFinding is set before the search bar opens. The page toolbar and zoom bar are then
		// hidden so only the search bar remains.
		mscreenView.misFinding = true;
		msearchBar.show();
		mtoolBar.hide();
		closeZoombar();
	} 
	
	/**
	 * 查找
	 */
	public void search(){
		// misFinding is set as soon as the dialog opens, before any text is entered.
		mscreenView.misFinding = true;
		OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
		officeBuilder.setCancelable(true);
		officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "excel_find"));
		officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "excel_find"),
        				new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								mzoomContr.hide();
								mFindString = mEtext.getText().toString();
								bCaseSenstive = mCbox.isChecked();
								//check input content
								if ((null == mFindString) || (0 == mFindString.length())) {
									Toast toast = Poster.initToast(mSelf, MResource.getIdByName(getApplication(), "string", "viewer_warn_input_find_string"), null);
						    		toast.show();
								}
								else {
									officeDialog.dismiss();
									searchWait = new OfficeDialog.Builder(mSelf);
									searchWait.setMessage(MResource.getIdByName(getApplication(), "string", "searchingwait")).show();
									mscreenView.findTextFirst(mFindString, true, bCaseSenstive);
									mprevMsg = 0;
									mscreenView.misSearchRepeat = false;
									// The search bar replaces the toolbar only when results exist
									// and the file is not an image.
									if(mscreenView.dataNotNull()){
										if(!Constant.isImageFile){
											msearchBar.show();
											searchWait.dismiss();
											mtoolBar.hide();
											closeZoombar();
										}
									}
								}   
							}
        				})
        			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								officeDialog.dismiss();
							}
						});
		
		View v = View.inflate(mSelf, MResource.getIdByName(getApplication(), "layout", "excel_find_replace"), null);
		officeBuilder.setContentView(v);
        mCbox = (CheckBox)v.findViewById(MResource.getIdByName(getApplication(), "id",  "CheckBoxfind"));
        
        mEtext = (EditText)v.findViewById(MResource.getIdByName(getApplication(), "id", "EditTextfind"));
      //当输入的字符超过32个时过滤掉输入的字符
        mEtext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        mEtext.addTextChangedListener(new TextWatcher() {
            public void  afterTextChanged(Editable s){
            }            
            public void  beforeTextChanged(CharSequence s, int start, int count, int after){}                              
            public void  onTextChanged(CharSequence s, int start, int before, int count){}
        });  
        
        officeDialog = officeBuilder.show();
	}
	
	/**
	 * 词典取词
	 */
    private void translate(){
    	JNI jni = ((MyApplication) getApplication()).getJni();
		String transString = "",symbol="";
		String selectedText = "", contentString = "";
		try {
			selectedText = mscreenView.copySelectedText();
			selectedText = CommunicationUtility.removeCtrl(selectedText);
			if (selectedText != null&&selectedText.length()>0) {
				selectedText = selectedText.toLowerCase();
				if (selectedText.contains("\n")) {
					selectedText = selectedText.replace("\n", "");
				}
				if (selectedText.contains(" ")) {
					selectedText = selectedText.replace(" ", "");
				}
				// Spaces and newlines are already stripped and the text lowercased. Selections
				// longer than 10 characters skip the dictionary and are handled exactly like a
				// miss.
				int length = selectedText.trim().length();				
				String meaning ="";
				if(length>10){
					meaning="no-0";
				}else{
					meaning = jni.dictionarySearchGB(selectedText.trim());				
				}
				// The dictionary reports a miss as "no-0". The length check above reuses the same
				// marker so both end in the no_find toast.
				if (!meaning.equals("no-0")) {
					char first = selectedText.charAt(0);
					// A first character inside this range takes the branch that shows the whole
					// dictionary entry as the content. Any other first character has its entry
					// split into head, symbol and content below.
					if ((first >= 913) && (first <= 65509)) {
						transString = selectedText;
						contentString = meaning;
						// The popup text is the head and the content joined by '@'.
						String popupText = transString + "@" + contentString;
						int[] size = new int[2];
						size = caclRectWidth(transString, contentString);
						int rect_width = size[0];
						int rect_height = size[1];						
						getPopWindow(rect_width,rect_height,popupText);
						
					} else {
						try {
							for (int i = 0; i < meaning.length(); i++) {
								int k = meaning.charAt(i);
								int j = meaning.charAt(i + 1);
								// The entry is split at the first index matching these pairs. The
								// head is the text up to the first newline, the symbol is the text
								// from there to i - 1, and the content is everything from i on.
								// Any exception while parsing falls into the catch and shows
								// no_find instead of a popup.
								if (((k == 110) && (j == 46))
										|| ((k == 118) && (j == 46))
										|| ((k == 97) && (j == 46))) {
									transString = meaning.substring(0,	meaning.indexOf('\n'));
									symbol = getSymbol(meaning.substring(
											meaning.indexOf('\n') + 1, i - 1));
									contentString = meaning.substring(i).trim();
									break;
								}
							}
							// The symbol is appended after "  &" to the head, so both sides of '@'
							// stay in one string.
							transString = transString + "  &" + symbol;
							String popupText = transString + "@" + contentString;
							int[] size = new int[2];
							size = caclRectWidth(transString, contentString);
							int rect_width = size[0];
							int rect_height = size[1];
							getPopWindow(rect_width,rect_height,popupText);
							
						} catch (Exception e) {
							e.printStackTrace();
							Toast
									.makeText(
											mSelf,
											MResource.getIdByName(getApplication(),
													"string", "no_find"),
											Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(
							mSelf,
							MResource.getIdByName(getApplication(), "string",
									"no_find"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mSelf,
						MResource.getIdByName(getApplication(), "string",
								"select_word"), Toast.LENGTH_SHORT).show();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(
					mSelf,
					MResource.getIdByName(getApplication(), "string",
							"no_memory"), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**创建PopupWindow窗口
     * @param rect_width
     * @param rect_height
     * @param popupText
     */
    public void getPopWindow(int rect_width,int rect_height,String popupText){
		View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int  max_height  = view.getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		View  translate_view = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "translate_view"), null);							
		// When the needed height reaches the content area's height, the popup is capped at that
		// height and uses the inflated layout. Otherwise an EcWordView is sized exactly to the
		// measured rectangle.
		if(rect_height >= max_height){
			EcWordView ecwordView = (EcWordView) translate_view.findViewById(MResource.getIdByName(getApplication(), 
					"id", "ecwordview"));								
			ecwordView.setSelectWord(popupText);
			ecwordView.setMeasureSpec(rect_width, 1000);
			translate_view.invalidate();
			PopupWindow pop = new PopupWindow(translate_view,rect_width,max_height, true);			
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(mscreenView, Gravity.CENTER, view.getLeft(), view.getTop());
			pop.update();
		}else{
			EcWordView ecwordView = new EcWordView(HYFDocviewer.this, popupText);
			PopupWindow pop = new PopupWindow(ecwordView,rect_width,rect_height, true);			
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(mscreenView, Gravity.CENTER, 0,0);
			pop.update();
		}
    }
    
    /**
     * 获取Symbol
     * @param str
     * @return
     */
	private String getSymbol(String str) {
		String[] symbol_trans = str.split("\n");
		StringBuilder symbol = new StringBuilder("");
		for (String s_t : symbol_trans) {
			if (s_t != null)
				symbol.append(s_t.trim()).append(",");
		}
		// Trimmed lines are joined by commas and the trailing comma is removed. For example, " ab
		// \ncd" gives "ab,cd".
		return symbol.substring(0, symbol.lastIndexOf(","));
	}
	
	/**
	 * 计算发音标注和内容的高度和宽度
	 * @param testWord
	 * @param contentString
	 * @return
	 */
	public int[] caclRectWidth(String testWord, String contentString) {
		int[] size = new int[2];
		int wv_width = 0;
		Paint temppaint = new Paint();
		temppaint.setTextSize(25);
		String[] contents = contentString.trim().split("\n");		
		List<String> strList = new ArrayList<String>();
		int head_width = 0;
		int max_showwidth = 400;
		String headString = testWord;
		for (int i = 0; i < headString.length(); i++) {
			char ch2 = headString.charAt(i);
			float[] f = new float[1];
			String character = String.valueOf(ch2);
			temppaint.getTextWidths(character, f);
			head_width += Math.ceil(f[0]);				
		}

		int rect_width = head_width;
		int num = 0;
		for (int i = 0; i < contents.length; i++) {			
			num = 0;
			wv_width = 0;
			for (int j = 0; j < contents[i].trim().length(); j++) {
				char ch1 = contents[i].charAt(j);
				float[] f = new float[1];
				String character = String.valueOf(ch1);
				temppaint.getTextWidths(character, f);
				wv_width += Math.ceil(f[0]);
				// num records the first index where the running width passes 400. A split only
				// happens when that index is above 0.
				if (wv_width > max_showwidth && num == 0)
					num = j;
			}

			if (rect_width < wv_width)
				rect_width = wv_width;
				// A line wider than 400 is cut once at num into two list entries, and the width is
				// then set to 450. Each extra entry adds one font height to the popup.
				if (num > 0) {
				strList.add(contents[i].trim().substring(0, num));
				strList.add(contents[i].trim().substring(num));
				rect_width = max_showwidth + 50;
			} else
				strList.add(contents[i]);			
		}				
		Paint.FontMetrics fm = temppaint.getFontMetrics();
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + 4;
		int rect_height = (strList.size() + 1) * m_iFontHeight + 70;		
		size[0] = rect_width + 100;		
		size[1] = rect_height + 30;		
		return size;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mscreenOrientation = newConfig.orientation;
		// In reflow mode the activity locks to the sensor variant of the new orientation.
		// ORIENTATION_FLAG keeps the last orientation applied, so a repeated change to the same
		// orientation does not request it again.
		if ((1 == Constant.reflowMode) && (Constant.ORIENTATION_FLAG != mscreenOrientation)) {
			if(mscreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {    				
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
	    	Constant.ORIENTATION_FLAG = mscreenOrientation;
		}
    	// changeWidth runs only when the change is a real rotation, not a window created from the
    	// Handler.
    	if(!isFromHandler){//如果不是从hendler里创建,也就是旋转屏幕后的动作
    		changeWidth();
    	}
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LogUtil.i("onConfigurationChanged", newConfig.toString());
			 if ((newConfig.orientation & Configuration.ORIENTATION_LANDSCAPE) != 0) {//横屏
				 morientation = true;
			 } else {//竖屏
				 morientation = false;
			 }
		if(mscreenView.container!=null){
			mscreenView.container.oritation = morientation;
			mscreenView.container.setPositon();
		}
				//Thread.sleep()当前线程睡眠
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Rotation handling for the view is skipped while a file is still opening.
				if (!misOpeningFile){
					// misRotate is flipped rather than set, so the view detects a change on each
					// rotation whatever its previous value was.
					mscreenView.misRotate = !mscreenView.misRotate;//mscreenView.misRotate是用于当屏幕状态发生变化后用于标记刷新画面的
					int zoom = Constant.mzoomContinue;
					// A running slideshow is paused on rotation. The slide bar is moved for the
					// new orientation only if it was visible.
					if (mscreenView.misPptslide) {
						slidePause();
						if(mpptslidebar.isShown()){																																																								
							addSlideBarByLocation(morientation);
							mpptslidebar.setVisibility(View.VISIBLE);
						}	
					}					
					// Only reflow mode or docType 5 rotates the page content itself.
					if (Constant.reflowMode == 1 || Constant.docType == 5) {
						mscreenView.rotateScreen(DocScreenView.LAYOUT_CAUSE_ROTATE, zoom);
					}
			        LogUtil.i("scale", "scale_rotate");
				}
				
		assignDialogSizeLimited();
		// The popup is closed on rotation.
		if(pop!=null)//当定义人名词典的横竖屏时关闭点击弹出框
			pop.dismiss();
		if(mprintsetting!=null){
			mprintsetting.setMainDialogWidth();
			if(Preview.dlg != null){
				mprintsetting.mPreview.setPreviewDialWidth();
			}
		}
		// The convert dialog is rebuilt rather than resized. Its path dialog is taken before the
		// old dialog is replaced, so it can be reopened on the new one if it was showing.
		if(convertDialog!=null&&convertDialog.isShowing()){
			convertDialog.dismiss();
			GetPathDialog p = ((ThDialog)convertDialog).getPathDialog();
			convertDialog = null;
			convertDialog = new ThDialog(mSelf , 4 ,0);
			((ThDialog)convertDialog).show();
			if(p!=null&&p.isShowing()){
				p.dismiss();
				((ThDialog)convertDialog).createGetPathDialog();
			}
		}
	}
	
	private void assignDialogSizeLimited(){
			Display disp = this.getWindowManager().getDefaultDisplay();
			// The colour picker is limited by the shorter display side in either orientation.
			if(disp.getWidth() < disp.getHeight()){//竖屏
				ColorPickerDialog.setMDialogSizeLimited(disp.getWidth());
				ColorPickerDialog.setMisLandscape(false);
			}
			else{
				ColorPickerDialog.setMDialogSizeLimited(disp.getHeight());
				ColorPickerDialog.setMisLandscape(true);
			}
	}
	
	private void rotateLandScape(){
	}
	
	
	/**
     * 切换窗口方向
     */
    private void circumgyrateScreen(){    
    	// The requested orientation stays as it is: landscape stays landscape and any other value
    	// becomes portrait.
    	if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
    		mscreenView.setRotateScreen(DocScreenView.LAYOUT_CAUSE_ROTATE_SCREEN);
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else{
    		mscreenView.setRotateScreen(DocScreenView.LAYOUT_CAUSE_ROTATE_SCREEN);
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    		
	}
    
    public void updateMapView(){
    	RelativeLayout.LayoutParams relempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		relempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	}
    
    /**
     * 向右跳页
     * @return
     */
    private int onToolbarGoRightPage(){
    	int ret = 0;
    	// The stored toolbar message is cleared when the typed page differs from the previous one.
    	if(!mtoolBar.isSamePageWithPrev()){
			mprevMsg = 0;
		}
    	
		// If has input page number, goto the page.
		int pageNumber = mtoolBar.getGoPageNumber();
		//跳页
		if (0 == pageNumber || pageNumber > mTotalPageCount){
			showMessage(25);
			mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
			ret = 1;
		} 
		else{
			// Typing the current page number acts as "next page" unless it is already the last
			// page. On the last page it goes to that same page.
			if((pageNumber == mscreenView.mcurPageNumber) && (pageNumber < mTotalPageCount)){
				mscreenView.nextPage();
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
				ret = 2;
			} 
			else{
				mscreenView.goPage(pageNumber);
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
				ret = 3;
            }
		}    
		return ret;
	}
    
    /**
     * 向左跳页
     */
    private void onToolbarGoLeftPage(){
    	if(!mtoolBar.isSamePageWithPrev()){
			mprevMsg = 0;
		}
		int pageNumber = mtoolBar.getGoPageNumber();
		if (0 == pageNumber || pageNumber > mTotalPageCount){
			showMessage(25);
			mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
		} 
		else{
			// Typing the current page number acts as "previous page".
			if(pageNumber == mscreenView.mcurPageNumber){
				mscreenView.prevPage();
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
			} 
			else{
				mscreenView.goPage(pageNumber);
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
            }
		}
	}
    
    
    /**更新页数
     * 
     */
    public void updateTotalPage()
    {
    	if(!Constant.isImageFile)
    		mtoolBar.setFormatProcess(mTotalPageCount, mscreenView.msumPageCount);
    }
    
    /**设置当前页
     * 
     */
    public void setCurrentPage(){
    	if(!Constant.isImageFile)
    		mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
    }
    
    /**清除消息
     * 
     */
    public void cleanMsgType(){
    	mprevMsg = 0;
    }

    public void setTotalPageCount(int i){
    	mTotalPageCount = i;
    }
	
    /**缩略图
     * 
     */
    private void onToolbarThumbnail(){
    	// Before the map view exists, the Handler is asked with message 12. After that, the button
    	// only toggles the map view.
    	if(!mscreenView.mmapView.isExist()){
			Message msg = new Message();
			msg.what = 12;
			mHandler.sendMessage(msg);
		}
		else {
			mscreenView.setMap();
			if(mscreenView.misMapview)
				mscreenView.mmapView.show();
			else
				mscreenView.mmapView.hide();
			mtoolBar.setThumbnailPush(mscreenView.misMapview);
		}
    }
    
    /**Ppt播放
     * 
     */
    private void onToolbarPptPlay(){
    	// The slideshow state is toggled. Entering it goes fullscreen and drops the long-press
    	// menu, and leaving it restores the title area.
    	mscreenView.misPptslide = !mscreenView.misPptslide;
		mscreenView.misSearchRepeat = true;
    	if(mscreenView.misPptslide){
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		if(mexistContextMenu){
    			unregisterForContextMenu(mscreenView);
    			mexistContextMenu = false;
    		}
    		
    	}
    	else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	// The map view is closed when the slideshow is toggled in either direction.
    	if(mscreenView.misMapview){
    		mscreenView.setMap();
    		mscreenView.mmapView.hide();
			mtoolBar.setThumbnailPush(mscreenView.misMapview);
    	}
		mscreenView.readPptSlideSetting();
    	mscreenView.refreshScreen(DocScreenView.LAYOUT_CAUSE_SLIDE, Constant.mzoomContinue);
    	mtoolBar.hide();
    }
    /**
     * 得到标题栏高度
     */
    public int getTitleHight(){
    	Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		
		// Returns the content view's top offset inside the window.
		return v.getTop();
    }
	
	
	/**
	 * 设置mAnimiew的宽高
	 */
	public void setAnimViewSize(int width, int height){
		// The title height is added so the view also covers the area above the content.
		mAnimView.setViewSize(width, getTitleHight() + height);
	}
		
	/**
	 * 将进度条居中显示
	 * @param dis	两边要缩进去的距离
	 */
	public void addSlideAnimBar(int dis) {
		// Any previous bar is removed, so at most one bar is attached to the root. The new one
		// starts hidden.
		if (null != slideAnimBar) {
			mroot.removeView(slideAnimBar);
		}
		
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slideAnimBar = factory.inflate(MResource.getIdByName(getApplication(), "layout", "anim_view_controler"), null);
		int paddingTop = slideAnimBar.getPaddingTop();
		int paddingBottom = slideAnimBar.getPaddingBottom();
		slideAnimBar.setPadding(dis, paddingTop, dis, paddingBottom);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		mroot.addView(slideAnimBar, p);
		slideAnimBar.setVisibility(View.GONE);
	}
	
	/**
	 * 显示进度条，并在1秒后隐藏
	 */
	public void showSlideAnimBar() {
		if (null != slideAnimBar) {
			slideAnimBar.setVisibility(View.VISIBLE);
			scheduleDismissSlideAnimBar();
		}
	}
	
	/**
	 * 隐藏进度条
	 */
	public void hideSlideAnimBar() {
		if (null != slideAnimBar) {
			slideAnimBar.setVisibility(View.GONE);
		} 
	}
	
	public void scheduleDismissSlideAnimBar() {
		// Pending hides are removed first, so each show restarts the one-second timer.
		mHandler.removeCallbacks(mDismissSlideAnimBarRunnable);
		mHandler.postDelayed(mDismissSlideAnimBarRunnable, 1000);
	}
	
	/**
	 * 开始幻灯片播放后，将缩放条的放大缩小键置为可用
	 */
	public void pptResetZoomControls() {
		mzoomContr.setIsZoomInEnabled(true);
		mzoomContr.setIsZoomOutEnabled(true);
	}
	
    /**
     * Builds the zoom control once, hidden, with no zoom animation delay. Later calls return the
     * same instance.
     */
    public View getZoomControls()
	{
		if (mzoomContr==null) {
			mzoomContr=new hyfZoomControl(this);			
			mzoomContr.setVisibility(View.GONE);
			mzoomContr.setZoomSpeed(0L);
			mDismissOnScreenControlsRunnable =new Runnable() {
				@Override
				public void run() {	
					// Image files keep the zoom bar visible, so the timed hide skips them.
					if(!Constant.isImageFile)
					mzoomContr.hide();
				}
			};
			mzoomContr.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!mscreenView.mpagePictures.loadPageFinish){						
						if(Constant.REFLOW_ISLOADING){
						Toast.makeText(HYFDocviewer.this,
								MResource.getIdByName(HYFDocviewer.this
										.getApplication(), "string",
										"parse_current_page"),
								Toast.LENGTH_SHORT).show();
						}
						else{
						if(Constant.reflowMode==1)
						mscreenView.mpagePictures.loadPageFinish=true;
						// Drop any pending hide so the control stays up during the click. It is
						// rescheduled below.
						mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
						// Each click steps by 50 points, or 100 in reflow mode or docType 5. For
						// example, 100 becomes 150, or 200.
						zoomTemp=Constant.mzoomContinue + 50;
						if(Constant.reflowMode==1||Constant.docType == 5) zoomTemp = Constant.mzoomContinue +100;
						
						// Clamp to the limit and disable zoom-in. The zoom-out branch re-enables
						// it.
						if (zoomTemp >= Constant.ZOOM_MAX) {
							zoomTemp = Constant.ZOOM_MAX;
							if(!Constant.isImageFile)
							scheduleDismissOnScreenControls();
							mzoomContr.setIsZoomInEnabled(false);						

							ToastUtils.getInstance(getApplicationContext())
									.toast(MResource.getIdByName(
											HYFDocviewer.this.getApplication(),
											"string",
											"zoom_out_max_size"));
						} else 

						{ 
							mzoomContr.setIsZoomOutEnabled(true);
							
							
								// No percentage toast for docType 2, whose zoom goes by pinch
								// distance, not by percent.
								if (Constant.isShowPrompt&&(Constant.docType != 2)) {
									ToastUtils
									.getInstance(mSelf)
									.toast(
											getResources().getString(
													MResource.getIdByName(
															HYFDocviewer.this.getApplication(),
															"string",
															"viewer_menu_zoom_view"))
															+ ":" + zoomTemp + "%");
								}
							

						}
						scheduleDismissOnScreenControls();
						if(Constant.isImageFile) {
							FingerPaint.clearScreen = true;
							// imageZoom takes a scale factor, so 150 becomes 1.5f.
							mscreenView.imageZoom( zoomTemp/100f);
						}
						else if(Constant.docType == 2) {
							// Both buttons are re-enabled here, so the clamp above never leaves
							// one disabled for docType 2.
							mscreenView.zoomContent_xls(true,true,oldDist,newDist);//zoom in
							mzoomContr.setIsZoomInEnabled(true);
							mzoomContr.setIsZoomOutEnabled(true);	
							mscreenView.invalidate();
						}
						else {
							
							mscreenView.viewZoom(zoomTemp,true);
						}
						// Stored even when clamped, so the next click steps from the limit.
						Constant.mzoomContinue = zoomTemp;
					}}
				}
			});
			
			mzoomContr.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					

					if(!mscreenView.mpagePictures.loadPageFinish){	
						if(Constant.REFLOW_ISLOADING){
							Toast.makeText(HYFDocviewer.this,
									MResource.getIdByName(HYFDocviewer.this
											.getApplication(), "string",
											"parse_current_page"),
									Toast.LENGTH_SHORT).show();
							}
						else{
						if(Constant.reflowMode==1)
						mscreenView.mpagePictures.loadPageFinish=true;	
						mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
						// This local shadows the zoomTemp field, so zooming out never updates the
						// field.
						int zoomTemp=Constant.mzoomContinue - 50;
						
						// In reflow mode or docType 5 this writes the shared ZOOM_MIN, so the
						// floor of 100 also applies to every later zoom-out.
						if(Constant.reflowMode==1||Constant.docType == 5)
						{
							Constant.ZOOM_MIN =100;
							zoomTemp=Constant.mzoomContinue -100;
						}
						
						// Clamp to the floor and disable zoom-out. The zoom-in branch re-enables
						// it.
						if(zoomTemp <= Constant.ZOOM_MIN)
						{	zoomTemp = Constant.ZOOM_MIN;
							if(!Constant.isImageFile)
							scheduleDismissOnScreenControls();
							
							
							mzoomContr.setIsZoomOutEnabled(false);
								 					
							ToastUtils
									.getInstance(getApplicationContext())
									.toast(MResource.getIdByName(
											HYFDocviewer.this.getApplication(),
											"string",
											"zoom_in_min_size"));
						}
						else
						{
							
							mzoomContr.setIsZoomInEnabled(true);
							if(Constant.isShowPrompt&&(Constant.docType != 2))
							{
								if(zoomTemp==Constant.ZOOM_MIN){
									if(Constant.isImageFile) {
										ToastUtils.getInstance(mSelf).toast(getResources().getString(MResource.getIdByName(
										HYFDocviewer.this.getApplication(),"string", "viewer_menu_zoom_view"))
										+ ":" + zoomTemp + "%");
										}
									else ToastUtils.getInstance(mSelf).toast(getResources().getString(MResource.getIdByName(
										HYFDocviewer.this.getApplication(),"string", "viewer_menu_zoom_view")) + ":" + 100 + "%");
								}
								else {
									ToastUtils.getInstance(mSelf).toast(getResources().getString(MResource.getIdByName(
										HYFDocviewer.this.getApplication(),"string", "viewer_menu_zoom_view")) + ":" + zoomTemp + "%");
								 }
							}
						}
						if(Constant.isImageFile) {
							FingerPaint.clearScreen = true;
							mscreenView.imageZoom(zoomTemp/100f);
						}
						else if(Constant.docType == 2) {
							// As with zoom-in, both buttons are re-enabled for docType 2.
							mscreenView.zoomContent_xls(true,false,oldDist,newDist);//zoom out
							mzoomContr.setIsZoomInEnabled(true);
							mzoomContr.setIsZoomOutEnabled(true);
							mscreenView.invalidate();
						}
						else {
							scheduleDismissOnScreenControls();		
							mscreenView.viewZoom(zoomTemp,true);
						}
						Constant.mzoomContinue = zoomTemp;
					}}
				}
			});

			
		}
		
		return mzoomContr;
	}
    public View getScreenButton()
	{
		if(mScreenbar==null)
		{
			mScreenbar = new ToolScreenButton(this);
			mScreenbar.hide();
			mScreenbar.setOnScreenClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// In reflow mode, fullscreen is refused until the file has finished loading.
					if(Constant.reflowMode==1&&!mscreenView.isLoadFileFinish){
						ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(
								HYFDocviewer.this.getApplication(), "string",
								"reflow_warning")); 
					}					
					else
					{
						fullScreen();
					}
				}
			});
		}
		
		
		return mScreenbar;
	}	
	
	/**
	 * An empty or null query only warns. A search already running continues with findTextNext.
	 * Otherwise a fresh search starts and the repeat state is reset.
	 */
	private void onSearchFile(String searchText,boolean isforword,boolean iscase){
		if(searchText == null || searchText.length()==0){
			Toast toast = Poster.initToast(this, MResource.getIdByName(getApplication(),"string", "viewer_warn_input_find_string"),null);
			toast.show();
		}
		else if(mscreenView.misSearching){
			mscreenView.findTextNext(searchText,isforword,iscase);
		}else{
			mscreenView.findTextFirst(searchText,isforword,iscase);
			mprevMsg = 0;
			mscreenView.misSearchRepeat = false;
		}
	}
	
	/**
	 * Unlike the other bars, this one is built anew on every call and replaces mpptslidebar.
	 */
	private View getPptSlideBar(boolean orientation){
        mpptslidebar = new PptSlideBar(this,orientation);
        mpptslidebar.hide();
        
        mpptslidebar.setOnPPTForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mscreenView.nextPage();				
			}
		});
        mpptslidebar.setOnPPTCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mscreenView.stopSlide();
			}
		});
        mpptslidebar.setOnPPTBackwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mscreenView.prevPage();
			}
		});
        return mpptslidebar;
	}
	
	private View getSearchBar(){
		if(msearchBar == null){			
			msearchBar = new SearchToolBar(this);
			msearchBar.hide();
			
			msearchBar.setOnBackwardClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
											
					// Moves to the previous match and hides the keyboard so it does not cover the
					// result.
					mscreenView.findTextNext(mFindString,false,bCaseSenstive);
					mprevMsg = 0;
					mscreenView.misSearchRepeat = false;
					InputMethodManager imm = (InputMethodManager) HYFDocviewer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(msearchBar.getWindowToken(),0);
					}
				}
			});
			
			msearchBar.setOnForwardClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
										
					mscreenView.findTextNext(mFindString, true,bCaseSenstive);
					mprevMsg = 0;
					mscreenView.misSearchRepeat = false;
					InputMethodManager imm = (InputMethodManager) HYFDocviewer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(msearchBar.getWindowToken(),0);
					}
					

				}
			});
			
			msearchBar.setOnCloseClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Restores the zoom bar that searching replaced, then clears all find state
					// before hiding the bar.
					mzoomContr.show();
					mscreenView.misFinding = false;
					mscreenView.misSearchRepeat = false;
					mprevMsg = 0;
					mscreenView.closeFindText();
					msearchBar.setVisibility(View.GONE);
					mscreenView.invalidate();
					InputMethodManager imm = (InputMethodManager) HYFDocviewer.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(msearchBar.getWindowToken(),0);
					}
				}
			});
		}
		
		return msearchBar;
	}
	
	
	private void openPdfPwdFile(String pwd) {
		// misResult true means a document is already showing. It is torn down and fullscreen is
		// cleared before the new file opens.
		if (mpwdDlg.misResult) {
			resetStatus();
			mscreenView.destroyDocument(false);
			LogUtil.i("onActivityResult", "end destroyDocument");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// this document type is opened with a fixed built-in password
		if (Constant.docType == 19) {
			
			// docType 19 ignores the typed password and uses the built-in one.
			openFile("belralin123");
		} else {	
			openFile(pwd);
		}
		
		// Cleared so that a later cancel in cancelPwdDlg takes the finish path.
		mpwdDlg.misResult =false;
	}
	
	private void openDocPwdFile(String pwd){
		if(mpwdDlg.misResult){
			resetStatus();
			mscreenView.destroyDocument(false);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		}
		
		openFile(pwd);
	}
	private void cancelPwdDlg(){
		
		// misResult false means no document is open yet, so cancelling ends the activity.
		if(mpwdDlg.misResult==false){
			mpwdDlg.clear();
			mpwdDlg.hide();
			setResult(RESULT_OK);
			finish();
		}
		else{
			boolean bpptfile = Constant.docType(DocScreenView.mtitleName) == 3;
			// rotate back when the current rotation does not match the file type
			if((mscreenView.misRotate||bpptfile) && !(mscreenView.misRotate&&bpptfile)){
				circumgyrateScreen();
			}
			getIntent().putExtra("filename", DocScreenView.mtitleName);
			mpwdDlg.clear();
			mpwdDlg.hide();
			mpwdDlg.misResult =false;
		}
	}
	private void CreatePwdInput(){
		
		mpwdDlg = new InputDialog(this,
				MResource.getIdByName(this.getApplication(), "string", "hint"),
				true);
		
	
		mpwdDlg.setOnCancelClickListener( new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelPwdDlg();
			}
		});
		mpwdDlg.setOnOkClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				InputMethodManager imm = (InputMethodManager) mSelf.getSystemService(
					   Context.INPUT_METHOD_SERVICE);
				EditText passwordEdit = (EditText) mpwdDlg.mrenameView.findViewById(
		              MResource.getIdByName(getApplication(), "id",
		                      "rename_content"));
				imm.hideSoftInputFromInputMethod(passwordEdit.getWindowToken(),0);
			      

				String fileName = getIntent().getStringExtra("filename");
				String pwd = mpwdDlg.GetInputText();
				// "".equals(null) is false, so null gets past the first test and is caught by the
				// second. Both null and empty show message 31.
				if((!"".equals(pwd))&&pwd!=null )
				{
					if (Constant.docType==4&&mscreenView.checkPdfPassword(fileName, pwd)) {					
						password = pwd;
						openPdfPwdFile(pwd);
						mpwdDlg.misPdfEncrypt = false;
						mpwdDlg.clear();
						mpwdDlg.hide();
					}
					else if(Constant.docType==1&&mscreenView.checkDocPassword(fileName, pwd)){
						password = pwd;
						openDocPwdFile(pwd);
						mpwdDlg.misDocEncrypt = false;
						mpwdDlg.clear();
						mpwdDlg.hide();
					} 
					else {
					
						// Three tries in all: failures at counts 0 and 1 ask again, the third
						// resets the count and cancels.
						if (minputPwdCnt < 2) 	{
							mpwdDlg.clear();
							showMessage(16);// input pwd again
							minputPwdCnt++;
						}
						else {
							minputPwdCnt = 0;
							showMessage(17);// input error
							cancelPwdDlg();
						}
					}
				}
				else
					showMessage(31);
				}
		});
		
		mpwdDlg.createDialog();
		mpwdDlg.getOfficeDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			cancelPwdDlg();
			}
		});
	}	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.d("onPause", "HYF=============== onPause the activity...");
		misStop = true;
		LogUtil.i("misStop", String.valueOf(misStop));
		// Open messages are closed on pause unless misCloseMessage was turned off.
		if (misCloseMessage) {
			closeMessage();
		}
		// The zoom bar stays for image files, matching the timed hide.
		if (!Constant.isImageFile) {
			closeZoombar();
		}
		if (Constant.isStatistics) { 
			MobclickAgent.onPause(this);
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		
		transferReceiver = new ShowReceiver();
		IntentFilter transferFilter = new IntentFilter();
		transferFilter.addAction("com.belralin.transfer.showActivity");
		transferFilter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
		// A new receiver is registered on every start for these two actions.
		registerReceiver(transferReceiver,transferFilter);
		
		mPreferences = getSharedPreferences("ftp_loginfo",Context.MODE_PRIVATE);
		editor = mPreferences.edit();
		// -1 is passed when no date has been stored.
		mscreenView.setDateFromLocal(mPreferences.getLong("date", -1L));
		LogUtil.d("onStart", "HYF=============== onStart the activity...");
	}
	private boolean checkNetWork()
	{
		boolean net = false ;
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports false when there is no active network.
		if (conn.getActiveNetworkInfo() != null) {
			net = conn.getActiveNetworkInfo().isAvailable() ;
		}
		return net ;
	}
	
	@Override
	protected void onRestart()
	{
		if (Constant.isPosterShow) {
			// The poster is created once. On every restart CONTRLYEXIT is reset before its code is
			// fetched.
			if(poster == null){
				poster = new Poster(this);
				poster.CONTRLYEXIT = false;
				poster.getPosterCode();
			}else {
				poster.CONTRLYEXIT = false;
				poster.getPosterCode();
			}
		}
		super.onRestart();
		LogUtil.d("onRestart", "HYF=============== onRestart the activity...");
	}

	protected void onStop(){
		super.onStop();
		unregisterReceiver(transferReceiver);
		if(Constant.isSdkVersionTwo){
			mscreenView.mfingerPaint_hyf.clearPath();
		}else{
			mscreenView.mfingerPaint.clearPath();
		}
		LogUtil.d("onStop", "HYF=============== stop the activity...");
		// Makes onResume redraw the view instead of opening the file again.
		misStop = true;
		LogUtil.i("misStop", String.valueOf(misStop));
		// Stops a running slide show and resets the full screen menu title.
		if(mscreenView.misPptslide){
			if(sbmView !=null){
				MenuItem item = mMenu.findItem(MResource.getIdByName(getApplication(), "id", "MENU_VIEW_FULLSCREEN"));
				if(item != null){
					item.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_fullscreen"));
				}
			}
			mscreenView.stopSlide();
		}
		if(Constant.isPosterShow&&poster!=null){
			poster.CONTRLYEXIT=true;
			poster.reStartHandlerPostDelayed();
		}
	}

	protected void onDestroy(){
		super.onDestroy();
		if(mscreenView!=null){
			mscreenView.isPress = false;
		}	
		// Free drawings are not saved, so the user is warned unless the doc type is 4 or the file
		// is an image.
		if(Constant.docType!=4&&!Constant.isImageFile){
			if(mscreenView!=null&&mscreenView.getDocumentFreeDrawSize()>0){
				Toast.makeText(
						this,
						MResource.getIdByName(getApplication(), "string",
								"format_write_save_not_support"),
						Toast.LENGTH_LONG).show();
			}
		}

		Constant.REFLOW_ISLOADING = false;
		if(ttsReceiver!=null){
			unregisterReceiver(ttsReceiver);
		}
		UtilTransfer.closeMtc();
		if(mscreenView!=null){	
			mscreenView.cancelLoadDialogTimer();
			mscreenView.clearArrayBitmap();
			mscreenView.clearBitmap();	
			Constant.ORIENTATION_FLAG = Configuration.ORIENTATION_UNDEFINED;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		unregisterReceiver(sdcardListener);
		if(Constant.isPosterShow&&poster!=null){
			poster.mogoClear();
		}
		ReadandWriteThreadControl.setPDFandPPTViewer(null);
		ReadandWriteThreadControl.setCurrentActivityType(0);
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.popActivity(this);

		// All of the global teardown below depends on isClearRunning.
		if(isClearRunning){
			Constant.g_isviewerrunning = false;
			LogUtil.d("onDestroy", "destroy the activity...");
			LogUtil.i("misStop", String.valueOf(misStop));
			// When start was refused or the file was too large, the document teardown is skipped.
			if((!mCannotStart)&&(!mFileSizeLarge)){	
				Constant.fileName=null;
				if(!misTxtLarge){
					// While an encrypted PDF still waits for its password, only the dialog is
					// hidden.
					if(mpwdDlg.misPdfEncrypt == true){
						mpwdDlg.hide();
					}else{

						if(mscreenView!=null&&mscreenView.misPptslide){
							mscreenView.stopSlide();
						}
						stopfiingView();
						if (mexistContextMenu) {
							unregisterForContextMenu(mscreenView);
							mexistContextMenu = false;
						}

						if(mscreenView!=null){
							mscreenView.destroyDocument(false);	
							Constant.reflowMode = 0;
						}
						msearchBar = null;

						// Temp files are removed only when the file came through a typed intent.
						if(getIntent().getType()!=null){
							com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(this,Constant.Viewer_Tmp_Path,"hyfviewer");
							clearfile.start();
						}
						if(getRequestedOrientation()
								==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}	
						Constant.isImageFile = false;
						if(mscreenView!=null){
							mscreenView.recycleBitmap();
						}
						if(Constant.fonts!=null) {
							Constant.fonts.clear();
							Constant.fonts = null;
						}

					}
				}
			}		
		}
	}

	protected void onNewIntent(Intent intent){
		LogUtil.d("onNewIntent", "HYF===============onNewIntent the activity...");
		boolean previsppt = false;
		if(Constant.docType(getIntent().getStringExtra("filename"))==3){
			previsppt = true;
		}
		// Rotates only when exactly one of misRotate and previsppt is true; when both or neither
		// hold, the orientation is left as it is.
		if((mscreenView.misRotate||previsppt)&&(!(mscreenView.misRotate && previsppt))){
			circumgyrateScreen();
		}
		if(mscreenView.misRotate&&previsppt){
		}
		boolean misFullscreen = mscreenView.misFullscreen;
		mscreenView.destroyDocument(false);
		com.belralin.EmptyTempFileThread emptyfile = new com.belralin.EmptyTempFileThread(this,Constant.Viewer_Tmp_Path,"hyfviewer");
		emptyfile.start();
		// A short pause after start() before the cleaner thread is polled below.
		try {
			Thread.sleep(10);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		LogUtil.i("Empty File thread is runing", String.valueOf(emptyfile.isAlive()));
		// wait until the cleaning thread has started cleaning or has finished
		while((!emptyfile.misCleaning) && emptyfile.isAlive()){
			try{
				Thread.sleep(50);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String fileName = null;
		if(intent.getType()!=null){ //means file was be opened by others
			LogUtil.i("Empty File thread is runing 1", String.valueOf(emptyfile.isAlive()));
			Uri data = intent.getData();
			boolean isHasSuffix = false;
			String lowerName = intent.getData().getPath().toLowerCase();
			if(lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx") || lowerName.endsWith(".potx") || lowerName.endsWith(".ppsx")
					|| lowerName.endsWith(".pptm") || lowerName.endsWith(".ppsm") || lowerName.endsWith(".potm") || lowerName.endsWith(".pdf")){
				isHasSuffix = true;
			}
			Toast.makeText(getApplication(), lowerName, 2000).show();
			LogUtil.i("HYF=====MMS====Scheme",data.getScheme());
			if ((data.getScheme().compareTo("content") != 0) && isHasSuffix) {
				fileName = intent.getData().getPath();	
				// This branch accepts only names ending in .pdf, .ppt, .pps, .pptx or .ppsx; any
				// other name shows a warning and finishes the activity.
				if ((fileName == null)
						|| ((!fileName.toLowerCase().endsWith(".pdf"))
								&& (!fileName.toLowerCase().endsWith(
										".ppt")) && (!fileName.toLowerCase()
										.endsWith(".pps")) && (!fileName
										.toLowerCase().endsWith(".pptx"))&& (!fileName
														.toLowerCase().endsWith(".ppsx")))) {
					Toast.makeText(
							this,
							MResource.getIdByName(getApplication(), "string",
									"warn_invalidate_file_type"),
							5000).show();
					// mCannotStart makes onDestroy skip the document teardown.
					mCannotStart = true;
					finish();
					return;
				}
				getIntent().putExtra("filename", fileName);
				intent.putExtra("filename", fileName); 
			} else {
				// A stream copy needs at least 1024 * 1024 = 1,048,576 bytes free under Tmp_Path.
				if (Constant.getAvailuableSize(new File(Constant.Tmp_Path)) < (1024 * 1024)) {
					showMessage(22);
					mCannotStart = true;
					finish();
					return;
				}
				// The temp file's suffix comes from the MIME type. Any other type leaves fileName
				// null.
				if(intent.getType().compareTo("application/vnd.ms-powerpoint")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".ppt"; 
				}else if(intent.getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.presentation")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".pptx";
				}else if(intent.getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.slideshow")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".ppsx";
				}else if(intent.getType().compareTo("application/vnd.openxmlformats-officedocument.presentationml.template")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".potx"; 
				}else if(intent.getType().compareTo("application/pdf")==0){
					fileName = getResources().getString(MResource.getIdByName(getApplication(), "string", "tempfilename"))+".pdf"; 
				}
				LogUtil.i("HYF=====MMS==== fileName", fileName);
				mscreenView.misWriteStream = true;	
				WriteFileThread wtfile = new WriteFileThread(fileName,intent,mHandler, this);
				// run() is called rather than start(), so the stream is written before the temp
				// path is put into the intent below.
				wtfile.run();

				intent.putExtra("filename",Constant.Viewer_Tmp_Path + "/" + fileName);
			}
		}
		misStop = false;
		// Reads the name from the new intent for every path: direct file, copied stream, or no
		// type at all.
		fileName = intent.getStringExtra("filename");
		if(Constant.docType(fileName)==3){
		}

		setParam(intent);
		setIntent(intent);
		resetStatus();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	protected void onResume(){
		super.onResume();
		if(Constant.fonts==null){
			Constant.fonts = new HashMap<String, android.graphics.Typeface>();		
		}
		int docType = Constant.docType(getIntent().getStringExtra("filename"));
		Constant.docType = docType;
		// Image doc types 7, 8, 9, 12 and 13 allow zoom from 50 to 500. isImageFile is reset only
		// in onDestroy.
		switch(docType){
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
			Constant.isImageFile = true;
			Constant.ZOOM_MAX =500;
			Constant.ZOOM_MIN =50;
			break;
		default:
			break;
		}
		// Returning from an attachment restores the last saved state. saveStates must not be empty
		// here. misAttachFile stays true while older states remain.
		if(misAttachFileBack){
			misAttachFileBack = false;
			SaveState state = saveStates.remove(saveStates.size()-1);
			int size = saveStates.size();
			if(size>0){
				misAttachFile = true;
			}
			reLoadFile(state.fileName,false,state);		
		}else if(!Constant.isImageFile){
			LogUtil.d("onResume", "HYF===============Resume the activity...");
			String fileName = getIntent().getStringExtra("filename");
			// misStop is set in onStop and cleared in onNewIntent. After a plain stop the document
			// is only redrawn, not reopened.
			if(misStop == false){
				// Encrypted files of doc type 4 ask the user for a password. Other encrypted types
				// are opened with a built-in password.
				if((Constant.docType != 1) && isPdfEncrypt(fileName)){

					if (Constant.docType == 4) {
						mpwdDlg.misResult = false;
						mpwdDlg.misPdfEncrypt = true;
						mpwdDlg.show();
					} else {
						openFile("belralin123");
					}
				} else if ((Constant.docType == 1)
						&& (!fileName.endsWith(".docx"))
						&& (isDocEncrypt(fileName) != 0)) {
					mpwdDlg.misResult = false;
					mpwdDlg.misDocEncrypt = true;
					mpwdDlg.show();
				} else {
					openFile(null);
				}
			}else{
				mscreenView.invalidate();
			}

		}		
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}		
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		menu.add(0, CONTEXTMENU_COPY, 0, MResource.getIdByName(getApplication(), "string", "viewer_menu_view_copy"));
	}

	public boolean onContextItemSelected(MenuItem aItem) {
		boolean processResult = false;
		switch (aItem.getItemId()) {
		case CONTEXTMENU_COPY: {
			LogUtil.i("onContextItemSelected", "Context menu item \"Copy\" is selected!");
			String text = mscreenView.copySelectedText();
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(text);
			processResult = true;
			break;
		}
		// Items 1 and 2 are consumed without doing anything. Item 3 translates but returns false.
		case CONTEXTMENU_CUT: {
			processResult = true;
			break;
		}
		case CONTEXTMENU_PASTE: {
			processResult = true;
			break;
		}
		case CONTEXTMENU_TRANSLATE: {
			translate();
			break;
		}
		default:
			break;
		}
		return processResult;
	}

	/**
	 * Estimates temp space as a multiple of the file size for each doc type. For example, a
	 * 4,000,000 byte file of type 4 needs 10,000,000 bytes. Other doc types leave the estimate at
	 * 0.
	 */
	private boolean isFileSizeLarge(){
		File f = new File(Constant.fileName);
        int fMaxSize = 0;
		switch(Constant.docType){
		case 3:
			fMaxSize = (int)(f.length() * 1.5);
			break;
		case 4:
			fMaxSize = (int)(f.length()* 2.5);
			break;
		case 5:
            fMaxSize = (int) (f.length() * 2L);
			break;
		case 19:
            fMaxSize = (int) (f.length() * 2.5);
			break;
		default:
			break;
		}
		return fMaxSize > Constant.getAvailuableSize(new File(Constant.Viewer_Tmp_Path));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){   
		// While the animation view is shown, its gesture detector gets all touches.
		if(mAnimView.getVisibility()==View.VISIBLE){
			return mAnimView.gestureDetector.onTouchEvent(ev);
		}
		return false;
	}	

	public void startPPTSlideAnim(){
		this.stopfiingView();
		mAnimView.misPptslideAnim = true;
		try {
			// The title bar is found by reflection on an internal resource id. If the lookup
			// fails, the exception is caught and the views and fullscreen flag stay unchanged.
			int titleContainerId = (Integer) Class.forName(
					"com.android.internal.R$id").getField("title_container").get(
							null);
			titleContainer = getWindow().findViewById(titleContainerId);
			mAnimView.setStartPage(mscreenView.mcurPageNumber);
			titleContainer.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mscreenView.setVisibility(View.GONE);
			mAnimView.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The current orientation is locked so that
		// rotating the device does not interrupt the slide show.
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	public void stopPPTSlideAnim(){
		mAnimView.misPptslideAnim = false;
		mAnimView.closeAnimData();
		try {
			int titleContainerId = (Integer) Class.forName(
					"com.android.internal.R$id").getField("title_container").get(
							null);
			titleContainer = getWindow().findViewById(titleContainerId);
			titleContainer.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mAnimView.hide();
			mscreenView.setVisibility(View.VISIBLE);

		}catch (Exception e) {
			e.printStackTrace();
		}
		// The orientation lock is released only in gravity mode.
		if(Constant.g_isGravity){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Returns whether the file name ends with one of the image suffixes.
	 */
	private boolean hasSuffix(String filename){
		// The match is case sensitive, so ".JPG" does not count.
		return filename.endsWith(".tif") || filename.endsWith(".emf")
				|| filename.endsWith(".wmf")|| filename.endsWith(".png")
				|| filename.endsWith(".bmp") || filename.endsWith(".gif")
				|| filename.endsWith(".jpeg")|| filename.endsWith(".jpg");
	}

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
		IntentFilter sdcardFilter = new IntentFilter();
		sdcardFilter.addAction("com.belralin.tranfer.RECEIVE_PHOTO");
		sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);

		sdcardFilter.addDataScheme("file");
		registerReceiver(sdcardListener, sdcardFilter);
		
		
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
			mscreenOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			mscreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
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
		String preferencesName = "hyfviewer";
		
		  // 如果不为空说明是从彩信进入的
		if(getIntent().getType() == null)
		{
			com.belralin.EmptyTempFileThread emptyfile = new com.belralin.EmptyTempFileThread(this,
					Constant.Viewer_Tmp_Path, preferencesName);
			emptyfile.start();
		}

		if (getIntent().getType() != null) {
			com.belralin.EmptyTempFileThread emptyfile = new com.belralin.EmptyTempFileThread(this,
					Constant.Viewer_Tmp_Path, preferencesName);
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
					if (RecentFileActivity.isRemoteAssistOn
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
							Toast toast = Poster.initToast(mSelf, 
									MResource.getIdByName(HYFDocviewer.this.getApplication(), ("string"), "Browse_mode"), null);
							toast.show();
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
							Toast toast = Poster.initToast(mSelf, 
									MResource.getIdByName(HYFDocviewer.this.getApplication(), ("string"), "Browse_mode"), null);
							toast.show();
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
	private void changeWidth(){
		// 记录显示信息的窗口的宽度
		int winWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		
		// 记录按钮的窗口的宽度：除显示信息以外的按钮的总宽度
		int w = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		linearLayout_title.measure(w,h);												
		int linearLayoutWidth = linearLayout_title.getMeasuredWidth();
		
		// 为显示信息预留的宽度
		int remainder = winWidth - (linearLayoutWidth + 30);	
		// The title buttons are measured with UNSPECIFIED specs, so this is their natural width
		// whatever the current layout. The name gets that reserve minus 5, and is hidden unless
		// more than 50 px remain. For example, a 480 px window with 300 px of buttons gives a
		// remainder of 150, so the name is 145 px wide; with 440 px of buttons the remainder is 10
		// and the name is hidden.
		if((remainder) > 20){
			FileName.setWidth(winWidth - (linearLayoutWidth + 35));
		}
		else{
			FileName.setVisibility(View.GONE);
		}
	}
	
	private void selectPath(Intent intent) {
		String filePath = null;
		// With no MIME type on the intent, no path is derived at all.
		if (intent.getType() != null) {
			Uri uri = intent.getData();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A content URI has no file path, so a temporary name from the "tempfilename" resource
			// is used, with an extension chosen by MIME type. A type not listed here leaves
			// filePath null, so the selected root stays unchanged.
			if (uri != null && uri.getScheme().compareTo("content") == 0) {
				String type = getIntent().getType();
				LogUtil.i(
						"getIntent().getType()",
						type);
				if (getIntent().getType()
						.compareTo("application/vnd.ms-powerpoint") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".ppt";
				} else if (getIntent()
						.getType()
						.compareTo(
								"application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".pptx";
				} else if (getIntent()
						.getType()
						.compareTo(
								"application/vnd.openxmlformats-officedocument.presentationml.template") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".potx";
				} else if (getIntent()
						.getType()
						.compareTo(
								"application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".ppsx";
				} else if (getIntent().getType().compareTo(
						"application/vnd.ms-powerpoint.presentation.macroEnabled.12") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".pptm";
				} else if (getIntent().getType().compareTo(
						"application/vnd.ms-powerpoint.slideshow.macroEnabled.12") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".ppsm";
				} else if (getIntent().getType().compareTo(
						"application/vnd.ms-powerpoint.template.macroEnabled.12") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".potm";
				} else if (getIntent().getType().compareTo("application/pdf") == 0) {
					filePath = getResources().getString(
							MResource.getIdByName(getApplication(), "string",
									"tempfilename"))
							+ ".pdf";
				}
			} else {
				filePath = getIntent().getData().getPath();
			}
		}
		
		if (filePath != null) {
			
			// The selected root changes only when none is set or when the file lies under the
			// other root. A path matching neither root leaves it as it was. Without a USB disk or
			// external card, the root is always reset to "/sdcard".
			if (Constant.isHasUdisk() && 4 == Constant.appStyle) {			
				if ((Constant.selectedPath == null && filePath.contains("udisk")) 
						|| ("/sdcard".equals(Constant.selectedPath) && filePath.contains("/udisk"))) {
					Constant.selectedPath = "/udisk";
				} else if ((Constant.selectedPath == null && filePath
						.contains("/sdcard")) || ("/udisk".equals(Constant.selectedPath) && filePath.contains("/sdcard"))) {
					Constant.selectedPath = "/sdcard";
				}
			} else if (Constant.TCARD ) {
				// The "sdcard-ext" test must come before the "/sdcard" test, because a path under
				// "/sdcard-ext" also contains "/sdcard" and would otherwise select the wrong root.
				if ((Constant.selectedPath == null && filePath.contains("sdcard-ext")) 
						|| ("/sdcard".equals(Constant.selectedPath) && filePath.contains("/sdcard-ext"))) {
					Constant.selectedPath = "/sdcard-ext";
				} else if ((Constant.selectedPath == null && filePath
						.contains("/sdcard")) || ("/sdcard-ext".equals(Constant.selectedPath) && filePath.contains("/sdcard"))) {
					Constant.selectedPath = "/sdcard";
				}
			}else {
				Constant.selectedPath = "/sdcard";
			}
		}
	}

	private boolean isPdfEncrypt(String filename) {
		// Types 4 and 19 are both sent as PDF (see the share MIME mapping). Other types return
		// false without asking the screen view.
		if (Constant.docType(filename) == 4
				|| Constant.docType(filename) == 19) {
			return mscreenView.isPdfEncrypt(filename);
		}
		return false;
	}

	private int isDocEncrypt(String filename) {
		// Only type 1 is checked. Every other type reports 0.
		if (Constant.docType(filename) == 1) {
			return mscreenView.isDocEncrypt(filename);
		}
		return 0;
	}

	private void setParam(Intent i) {
		// Position extras are read only for a bookmark start. Missing extras fall back to page 1,
		// zero offsets and font size 0.
		mscreenView.misBookmarkOpen = i.getBooleanExtra("isBookmarkStart",
				false);
		if (mscreenView.misBookmarkOpen) {
			mbookmarkPageNumber = i.getIntExtra("bk_pagenumber", 1);
			mscreenView.mtxtOffsetx = i.getIntExtra("bk_txtoffsetx", 0);
			mscreenView.mtxtOffsety = i.getIntExtra("bk_txtoffsety", 0);
			int fsize = i.getIntExtra("bk_txtfontsize", 0);
			Constant.setFontSize(fsize);
		}
	}

	private boolean isCanStartViewer() {
		boolean canStart = false;
		// Only code 0 lets the viewer start. Codes 1, 2 and 22 replace any visible toast with
		// their own message. Code 3 and any unknown code post message 3, so mHandler must be set
		// before this runs.
		switch (Constant.isCanStart()) {
		case 0: {
			canStart = true;
		}
			break;
		case 1: {
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast
					.makeText(
							HYFDocviewer.this,
							MResource
									.getIdByName(getApplication(), "string", "viewer_alert_dialog_sdcardbusy"),
							2000);
			mtoast.show();
		}
			break;
		case 2: {
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast
					.makeText(
							HYFDocviewer.this,
							MResource
									.getIdByName(getApplication(), "string", "viewer_alert_dialog_nosdcard"),
							2000);
			mtoast.show();
		}
			break;
		case 3: {
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
			break;
		case 22: {
			if (mtoast != null)
				mtoast.cancel();
			mtoast = Toast
					.makeText(
							HYFDocviewer.this,
							MResource
									.getIdByName(getApplication(), "string", "sd_no_space"),
							2000);
			mtoast.show();
		}
			break;
		default: {
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
			break;
		}

		return canStart;
	}

	private boolean isSdCardExist() {
		boolean isSdCardExist = true;
		// Only the "/sdcard" root is checked. Any other selected root is reported as present. A
		// mounted but read-only card counts as absent.
		if ("/sdcard".equals(Constant.selectedPath)) {
			File f = Environment.getExternalStorageDirectory();
			if (f == null || !HYFFileExploreGridList.isSdcardMounted()
					|| HYFFileExploreGridList.isSdcardReadOnly()) {

				isSdCardExist = false;
			}
		}
		return isSdCardExist;
	}

	public void showReadBar()
	{
		if(!mReadbar.isShown())
			mReadbar.show();
	}
	
	public void hideReadBar()
	{

		// Image files keep the read bar. The drawing layout is made visible in every case.
		if(!Constant.isImageFile)
		{
			if(mReadbar.isShown())
			mReadbar.hide();
		}
		if(!drawLayout.isShown())
			drawLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideAllBar()
	{
		// For image files no bar visibility is changed.
		if(!Constant.isImageFile)
		{
			mtoolBar.setVisibility(View.GONE);
			mReadbar.setVisibility(View.GONE);
			msearchBar.setVisibility(View.GONE);
			mzoomContr.setVisibility(View.GONE);
		}
	}
	
	public void hideAllBarExceptZoomBar() {
		if(!Constant.isImageFile)
		{
			mtoolBar.setVisibility(View.GONE);
			mReadbar.setVisibility(View.GONE);
			msearchBar.setVisibility(View.GONE);
		}
	}
	
	public void hideAllBarExceptsearchAndZoom() {
		if(!Constant.isImageFile)
		{
			mtoolBar.setVisibility(View.GONE);
			mReadbar.setVisibility(View.GONE);
		}
	}
	
	protected void showOnScreenControls()
    {
        // The zoom control appears only outside pps playback and search, and while the thumbnail
        // list is absent or hidden.
        if (mzoomContr != null && !Constant.isPpsFile
            && !mscreenView.misFinding
            && (mscreenView.mThumbListView == null || (mscreenView.mThumbListView != null && mscreenView.mThumbListView
                .getVisibility() != View.VISIBLE)))
        {
            if (mzoomContr.getVisibility() == View.GONE)
            {
                mzoomContr.show();
                mzoomContr.requestFocus();
            }

            // For image files the zoom control stays visible. For other files it is scheduled to
            // hide again.
            if(!Constant.isImageFile)
            {
            	// Schedule a task to hide the controls again.
                scheduleDismissOnScreenControls();
            }
        }
    }
	
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder
					.setTitle(MResource
							.getIdByName(getApplication(), "string", "hint"));
			officeBuilder
					.setMessage(getResources()
							.getString(
									MResource
											.getIdByName(
													getApplication(),
													"string",
													"excel_openingfile")));
			officeBuilder.setCanceledOnTouchOutside(false);
			officeBuilder.setCancelable(false);
			// Cancelling the opening dialog discards the document and closes the viewer with
			// RESULT_OK.
			officeBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mscreenView.destroyDocument(false);
					HYFDocviewer.this.setResult(RESULT_OK);
					HYFDocviewer.this.finish();
				}
			});
			dialog = officeBuilder.create();
			break;
		}
		case 2: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder
					.setTitle(
							MResource.getIdByName(
									mSelf.getApplication(), "string",
									"hint")).setMessage(
							MResource.getIdByName(
									mSelf.getApplication(), "string",
									"viewer_msg_load_document_err"));
			dialog = officeBuilder
					.setPositiveButton(
							MResource.getIdByName(mSelf.getApplication(),
									"string", "wordeditor_ok"),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(2);
									mscreenView.destroyDocument(false);
									HYFDocviewer.this.finish();
								}
							}).setNegativeButton(MResource.getIdByName(mSelf.getApplication(),"string","wordeditor_alert_dialog_cancel"), new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick( DialogInterface dialog, int which) {
									dismissDialog(2);	
								}
							}).create();
		}
			break;
		case 3: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder
					.setTitle(MResource
							.getIdByName(getApplication(), "string", "hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"bookmark_name_exist"));
			officeBuilder
					.setPositiveButton(
							MResource.getIdByName(mSelf.getApplication(),"string", "wordeditor_ok"),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Overwriting keeps only the current page. Zoom is written as
									// 100, and both scroll positions and the font size as 0,
									// whatever the view shows.
									String filePath = HYFDocviewer.this.getIntent()
											.getStringExtra("filename");
									int fsize = 0;
									int vcrollPos = 0;
									int hcrollPos = 0;
									mbookmark.CoverBookmark(filePath,
											mSaveBookmarkname,
											mscreenView.mcurPageNumber,
											false, 100, vcrollPos, hcrollPos,
											fsize);
									renameDlg.clear();
									dialog.dismiss();
									ToastUtils.getInstance(mSelf).toast(
											MResource.getIdByName(
													mSelf.getApplication(),
													"string", "bookmarkcovered"));
								}
							})
					.setNegativeButton(MResource.getIdByName(getApplication(),"string", "wordeditor_alert_dialog_cancel"),new android.content.DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling reopens the rename dialog with the clashing name
									// so the user can edit it.
									renameDlg.SetInputText(mSaveBookmarkname);
									renameDlg.showDialog();
									dialog.dismiss();
								}
						
					});
			dialog = officeBuilder.create();
		}
			break;
		case 4: {
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder.setTitle(
					MResource.getIdByName(getApplication(), "string", "hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"just_load"));
			officeBuilder.setCanceledOnTouchOutside(false);
			officeBuilder.setCancelable(false);
			dialog = officeBuilder.create();
			break;

		}
			
        case FREEDRAW_WAIT:
        {
            OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
            officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"))
                .setMessage(
                    MResource.getIdByName(getApplication(), "string",
                                            "just_load"));
            officeBuilder.setCanceledOnTouchOutside(false);
			officeBuilder.setCancelable(false);
			dialog = officeBuilder.create();
            break;
        }
        case IS_TRANSFER:
        	// A managed dialog is built once per id and then reused by the Activity, so this
        	// transfer helper lives as long as that dialog.
        	utilTransfer =new  UtilTransfer();
        	dialog =utilTransfer.createTransferDialog(HYFDocviewer.this);
        	break;
		default:
			break;

		}
		return dialog;
	}

	private void sendFileViaEMail() {
		String filePath = Constant.fileName;

		Intent it = new Intent(Intent.ACTION_SEND);
		File myFile = new File(filePath);
		Uri uri = Uri.fromFile(myFile);
		it.putExtra(Intent.EXTRA_STREAM, uri);
		// Types 4 and 19 both map to PDF. Any unrecognised type is shared as plain text.
		switch (Constant.docType(filePath)) {
		case 2:
			it.setType("application/vnd.ms-excel");
			break;
		case 1:
			it.setType("application/msword");
			break;
		case 3:
			it.setType("application/vnd.ms-powerpoint");
			break;
		case 4:
			it.setType("application/pdf");
			break;
		case 19:
			it.setType("application/pdf");
			break;
		default:
			it.setType("text/plain");
			break;
		}

				
		String title = getResources()
				.getString(
						MResource
								.getIdByName(getApplication(), "string",
										"viewer_share_header"));

		// When no share target qualifies, a hint dialog is shown instead of the chooser.
		if (intentIsAvailable(this, it)) {
			this.startActivity(Intent.createChooser(it, title));
		}else
		{
			OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(this);
			builderDialog
					.setTitle(
							MResource.getIdByName(getApplication(), "string",
									"hint"))
					.setMessage(
							MResource.getIdByName(getApplication(), "string",
									"no_share_tools_hint"));
			builderDialog.setPositiveButton(MResource.getIdByName(
					getApplication(), "string", "ok"),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							

						}
					});

			builderDialog.create().show();
		}
	}

	public static boolean intentIsAvailable(Context context, Intent _intent) {
		boolean bIsIntentAvailable = false;
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(_intent,
				PackageManager.GET_ACTIVITIES);
		// Returns false when the only matching activity's package name contains the string below,
		// and also when nothing matches. Any other non-empty result counts as available.
		for (ResolveInfo info : list) {
			String strInfo = info.activityInfo.packageName.toString();
			if (list.size() == 1
					&& strInfo.toLowerCase()
							.contains("com.estrongs.android.pop")) {
				return bIsIntentAvailable;
			}
		}
		if (list.size() > 0) {
			bIsIntentAvailable = true;
		}
		return bIsIntentAvailable;
	}

	private void onPptPreference() {
		Intent preferencesActivity = new Intent();

		preferencesActivity.setClass(this, PPTSlidePreferences.class);

		Configuration configuration = getResources().getConfiguration();
		// Only landscape and portrait add the "isPortrait" extra. Any other orientation sends
		// none.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			preferencesActivity.putExtra("isPortrait", false);
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			preferencesActivity.putExtra("isPortrait", true);
		}

		// Request code 2 marks this result as coming from the slide preferences screen.
		startActivityForResult(preferencesActivity,
				2);
	}

	// pptslide setting
	protected boolean onPptSlideSetting(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case 17: {
			// Intervals are stored in milliseconds. Item 18, for example, gives 10 * 1000 = 10000
			// ms.
			mscreenView.mpptIntervalSeconds = 5 * 1000;
		}
			break;
		case 18: {
			mscreenView.mpptIntervalSeconds = 10 * 1000;
		}
			break;
		case 19: {
			mscreenView.mpptIntervalSeconds = 15 * 1000;
		}
			break;
		case 20: {
			mscreenView.mpptIntervalSeconds = 20 * 1000;
		}
			break;
		case 21: {
			// The title shows what the next tap will do. While repeat is on, it offers "norepeat".
			mscreenView.mpptSlideRepeat = !mscreenView.mpptSlideRepeat;

			if (mscreenView.mpptSlideRepeat) {
				item.setTitle(MResource
						.getIdByName(getApplication(), "string",
								"viewer_menu_pptslide_norepeat"));
			} else {
				item.setTitle(MResource
						.getIdByName(getApplication(), "string",
								"viewer_menu_pptslide_repeat"));
			}
		}
			break;
		}

		// Interval items are shown as checked. The repeat toggle is never marked checked, only
		// retitled.
		if (item.getItemId() != 21)
			item.setChecked(true);
		return true;
	}

	protected void onFileDetails() {
		String filename = getIntent().getStringExtra("filename");
		Details d = new Details(filename, this);

		View view = View.inflate(this, MResource.getIdByName(getApplication(),
				"layout", "explore_file_details_activity"), null);
		OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
		officeBuilder
				.setTitle(
						MResource.getIdByName(getApplication(), "string",
								"viewer_file_details_activity_title"))
				.setPositiveButton(
						MResource.getIdByName(getApplication(), "string",
								"wordeditor_ok"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// This closes the dialog held in mOfficeDialog, which is set when
								// the details dialog is shown.
								mOfficeDialog.dismiss();
							}
						});
		officeBuilder.setContentView(d.getFileProperty(view));
		officeBuilder.setCancelable(true);
		mOfficeDialog = officeBuilder.show();
	}

	/**
	 * pptSlideStop: stops the slide show and restores the controls. <br/>
	 */
	public void pptSlideStop() {
		isAuto = false;
		
		LogUtil.i("pptSlideStop", "1");
		
		mscreenView.SlideorStop();
		if (Constant.isPpsFile) {
			mscreenView.titleContainer.setVisibility(View.VISIBLE);
		}
		mpptslidebar.hide();
		drawButton.setVisibility(View.VISIBLE);
		
		LogUtil.i("pptSlideStop", "2");
		
		mscreenView.refreshScreen(DocScreenView.LAYOUT_CAUSE_SLIDE,
				Constant.mzoomContinue);
		
	}

	/** 
	 * selectGravitySenser: toggles the gravity sensor orientation mode. <br/> 
	 */
	public void selectGravitySenser() {
		Constant.g_isGravity = !Constant.g_isGravity;
		if (Constant.g_isGravity) {
			if (Constant.isShowPrompt) {
				Toast toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string",
						"viewer_open_gravity_sensing"), null);
				toast.show();
			}
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			if (Constant.isShowPrompt) {
				Toast toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string",
						"viewer_close_gravity_sensing"), null);
				toast.show();
			}

			// Turning the sensor off locks the orientation the screen currently has. The new
			// setting is then persisted by putGravity.
			if (Configuration.ORIENTATION_LANDSCAPE == getResources()
					.getConfiguration().orientation) {
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		Constant.putGravity(this, Constant.g_isGravity);
	}

	/**
	 * fileIsInSdCard: whether the file's parent directory lies under the root directory. <br/>
	 *
	 * @param f
	 * @return
	 */
	private boolean fileIsInSdCard(File f) {
		String path = f.getParent();
		// This is a prefix test, so any depth below the root directory counts.
		return path.startsWith(Constant.getRootdir());
	}

	/**
	 * onOpenFileExplore: opens the file explorer. <br/>
	 */
	protected void onOpenFileExplore() {

		// When started with an intent type (and not from the offline reader) or from history, the
		// explorer opens for a result and this activity stays. Otherwise the explorer replaces it.
		if ((getIntent().getType() != null && !mstartOffReader) || mstartHistory) {

			Intent i = new Intent();
			boolean isppt = false;
			if (Constant.docType(getIntent().getStringExtra("filename")) == 3) {
				isppt = true;
			}

			if (isppt) {
				i.putExtra("isPPT", true);
			}

			// rotate when the current orientation does not match the document type
			if ((mscreenView.misRotate && !isppt)
					|| (!mscreenView.misRotate && isppt)) {
				circumgyrateScreen();
			}
			i.putExtra("isStartFromReciver", true);
			File f = new File(getIntent().getStringExtra("filename"));
			// A start directory is passed only for files under the root directory whose folder
			// does not end in ".officeeditor".
			if (!f.getParent().endsWith(".officeeditor") && fileIsInSdCard(f)) {
				i.putExtra("current_dir", f.getParent());
			}

			if (misGridView) {
				i.setClass(this, HYFFileExploreGridList.class);
			} else {
				i.setClass(this, HYFFileExploreGridList.class);
			}

			startActivityForResult(i, 1);
		} else {
			Intent i = new Intent();
			i.setClass(this, HYFFileExploreGridList.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * checkFileExist:(check file exist). <br/>
	 *
	 * @param str
	 * @return
	 */
	private boolean checkFileExist(String str) {
		File f = new File(str);
		boolean exists;
		if (f.exists()) {
			exists = true;
		} else {
			if (mtoast != null) {
				mtoast.cancel();
			}
			mtoast = Toast.makeText(
					this,
					MResource
							.getIdByName(getApplication(), "string",
									"wordeditor_alert_dialog_file_not_exists"),
					2000);
			mtoast.show();
			exists = false;
		}
		return exists;
	}

	/**
	 * isSameParam:(File Display Param). <br/>
	 *
	 * @param i
	 * @return
	 */
	boolean isSameParam(Intent i) {
		// Only text files (type 5) compare font size. A missing extra reads as 0, which counts as
		// different from any nonzero current size.
		int fsize = i.getIntExtra("bk_txtfontsize", 0);
		if (Constant.docType(getIntent().getStringExtra("filename")) == 5
				&& fsize != Constant.fontSize) {
			return false;
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		
		LogUtil.i("onActivityResult", "onActivityResult run");
		
		// For save-as, OK and cancel both reopen the ".pdf" save-as dialog. On OK a directory
		// result becomes the path with no name. Otherwise the result is split into parent and
		// name, and a non-empty name replaces the typed one.
		if(requestCode == PDF_REQUEST_SAVEASFILE_NAME){//when save as a another kind of document
			boolean isOpenFile = data.getBooleanExtra("openFile", false);
			switch (resultCode) {
			case RESULT_OK:
				String pathname = null;
				String filename =null;
				String saveFileName = (String) data
						.getCharSequenceExtra("SaveAsFileName");
				File file = new File(saveFileName);
				if (file.isDirectory()) {
					pathname = saveFileName;
				} else {
					pathname = file.getParent();
					filename = file.getName();
				}
				String typedsaveasname = (String) data
						.getCharSequenceExtra("typedSaveAsFileName");
				if (filename != null && filename.length() > 0) {
					typedsaveasname = filename;
				}
				FileSaveAsListener fsl = new FileSaveAsListener(HYFDocviewer.this, isOpenFile);
				SaveAsFileDlg sad = new SaveAsFileDlg(HYFDocviewer.this, fsl,".pdf");
				sad.showSaveAsDlg(pathname, typedsaveasname,0);
				break;
			case RESULT_CANCELED:
				String typedsaveasname1 = (String) data
						.getCharSequenceExtra("typedSaveAsFileName");
				// The path defaults to the root directory. When a typed name came back, it becomes
				// the current file's directory, or the file path itself if that is a directory.
				pathname = Constant.getRootdir();
				if(typedsaveasname1 != null && typedsaveasname1.length()>0){
					file = new File(fileName);
					if(file.isDirectory()){
						pathname = fileName;
					}else{
						pathname = file.getParent();
					}
				}
				FileSaveAsListener fsl1 = new FileSaveAsListener(HYFDocviewer.this, isOpenFile);
				SaveAsFileDlg sad1 = new SaveAsFileDlg(HYFDocviewer.this, fsl1,".pdf");
				sad1.showSaveAsDlg(pathname, typedsaveasname1,0);
				break;
			case RESULT_FIRST_USER:
				break;
			}
		}
		// Result 1000 from the explorer relaunches it with the returned intent under request 1, so
		// its next result comes back here again.
		if (requestCode == 1 && 1000 == resultCode) {
			misGridView = data.getBooleanExtra("StartGrid", false);
			if (misGridView) {
				data.setClass(this, HYFFileExploreGridList.class);
			} else {
				data.setClass(this, HYFFileExploreGridList.class);
			}
			startActivityForResult(data, 1);
		} else if ((resultCode == RESULT_CANCELED) && (2 != requestCode)
				&& (3 != requestCode) && (4 != requestCode)) {
			boolean isppt = false;
			int docType = Constant.docType(getIntent().getStringExtra(
					"filename"));
			if (docType == 3) {
				isppt = true;
			}

			if ((mscreenView.misRotate && !isppt)
					|| (!mscreenView.misRotate && isppt)) {
				circumgyrateScreen();
			}
		} else if (1 == requestCode) {
			String fileName = data.getStringExtra("filename");

			if (checkFileExist(fileName)) {
				Constant.docType(fileName);

				// openFile reads "filename" from the activity's intent, so the new name must be
				// stored there before it is called.
				getIntent().putExtra("filename", fileName);
				setParam(data);
				mpwdDlg.misPdfEncrypt = false;
				// For encrypted files only type 4 shows the password dialog; other types go
				// straight to openFile with a fixed password.
				if (mscreenView.isPdfEncrypt(fileName)) {
					if (Constant.docType == 4) {
						mpwdDlg.misResult = true;
						mpwdDlg.misPdfEncrypt = true;
						mpwdDlg.show();
					} else {
						openFile("belralin123");
					}
				} else {
					// Order matters here: reset status, destroy the current document, clear the
					// temp files, then open.
					resetStatus();
					mscreenView.destroyDocument(false);
					com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(
							this, Constant.Viewer_Tmp_Path, "hyfviewer");
					clearfile.start();
					// Polls every 50 ms until the cleaning thread raises misCleaning or stops
					// running. Only after that are the viewer flags reset and openFile called.
					while (!clearfile.misCleaning && clearfile.isAlive()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (isCanStartViewer()) {
						
						LogUtil.i("onActivityResult", "end destroyDocument");
						
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						openFile(null);
					}
				}
			}
		}
		/* set color ,size */
		else if (3 == requestCode) {
			// A cancel restores the values saved before the settings screen opened. Otherwise the
			// changed flags are computed against those saved copies before GetSysColor runs.
			if (resultCode == RESULT_CANCELED) {
				Constant.fontSize = Constant.savefontSize;
				Constant.setFontSize((int) Constant.fontSize);
				Constant.fontColor = Constant.savefontColor;
				Constant.fontColorIdx = Constant.fontColor;
				Constant.backGroundColor = Constant.saveBackColor;
				Constant.backColorIdx = Constant.backGroundColor;
			} else {
				boolean isChangeTextSize = (Constant.fontSize != Constant.savefontSize) ? true
						: false;
				boolean isChangeTextColor = (Constant.fontColor != Constant.savefontColor) ? true
						: false;
				boolean isChangeBackColor = (Constant.backGroundColor != Constant.saveBackColor) ? true
						: false;
				Constant.GetSysColor();
				mscreenView.RefreshTextDisplay(isChangeTextSize,
						isChangeTextColor, isChangeBackColor);
			}
		} else if (4 == requestCode) {
			// Cleared on every return from the bookmark screen, cancel included.
			mscreenView.mpagePictures.noSearching = false;

			if (resultCode != RESULT_CANCELED) {
				String bkfilename = data.getStringExtra("bk_fileName");
				if (checkFileExist(bkfilename)) {
					data.putExtra("isBookmarkStart", true);

					boolean isppt = false;
					int docType = Constant.docType(bkfilename);
					if (docType == 3) {
						isppt = true;
					}

					boolean isSameFile = (data.getStringExtra("bk_fileName")
							.compareTo(getIntent().getStringExtra("filename")) == 0) ? true
							: false;
					// The same file with the same display parameters only jumps to the bookmarked
					// page. Anything else reloads the document.
					if (isSameFile && isSameParam(data)) {
						if (Constant.isShowPrompt) {
							ToastUtils.getInstance(mSelf).toast(
									getResources().getString(
											MResource.getIdByName(
													getApplication(), "string",
													"viewer_input_bar_title"))
											+ data.getStringExtra("bookmarkname"));
						}

						setParam(data);
						mscreenView.goPage(mbookmarkPageNumber);
					} else {

						boolean ispps = Constant.isPpsFile;

						if ((mscreenView.misRotate && !isppt)
								|| (!mscreenView.misRotate && isppt)) {
							circumgyrateScreen();
						}
						String fileName = data.getStringExtra("bk_fileName");
						getIntent().putExtra("filename", fileName);
						docType = Constant.docType(fileName);

						setParam(data);
						mpwdDlg.misPdfEncrypt = false;
						if (mscreenView.isPdfEncrypt(fileName)) {
							mpwdDlg.misResult = true;
							mpwdDlg.misPdfEncrypt = true;
							mpwdDlg.show();
						} else {
							resetStatus();
							mscreenView.destroyDocument(false);
							mscreenView.drawScreen = true;
							com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(
									this, Constant.Viewer_Tmp_Path, "hyfviewer");
							clearfile.start();
							while (!clearfile.misCleaning
									&& clearfile.isAlive()) {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							LogUtil.i("onActivityResult", "end destroyDocument");
							
							getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

							mscreenView.setMusepagePicture(true);
							openFile(null);

							ToastUtils.getInstance(mSelf).toast(
									getResources().getString(
											MResource.getIdByName(
													getApplication(), "string",
													"viewer_input_bar_title"))
											+ data.getStringExtra("bookmarkname"));
						}
					}
				}
			}
		} else if (5 == requestCode) {
			if (resultCode != RESULT_CANCELED) {
				int number = data.getIntExtra("PageNumber", 0);
				// Page 0, meaning the extra is missing, and page -1 are ignored. The outline list
				// is kept only together with a valid page.
				if (number != 0 && number != -1) {
					mscreenView.goPage(number);
					mPdfOutlinesTotal = (ArrayList<PDFOutlineElement>) data
							.getSerializableExtra("list");
				}
			}
		}
	}

	/**
	 * openFile: opens the document named by the intent's "filename" extra. <br/>
	 *
	 * @param pwd
	 */
	private void openFile(String pwd) {
		
		boolean isTest = getIntent().getBooleanExtra("Test", false);
		
		LogUtil.d("viewer_dev", "HYFDocviewer, open by search");
		
		LogUtil.i("openFile", "showDialog");
		
		fileName = getIntent().getStringExtra("filename");
		
		// When isFromHandler is set, the title text is left unchanged.
		if(!isFromHandler)
			FileName.setText(getFileName(fileName));
		
		Constant.fileName = fileName;
		
		int docType = Constant.docType(fileName);
		Constant.docType = docType;
		
		if (docType == 5) {
			File f = new File(fileName);
			// 20971520 bytes is 20 × 1024 × 1024 (20 MiB). A text file longer than that is refused
			// with message 21, and the activity finishes without opening it.
			if (f.length() > 20971520L) {
				misTxtLarge = true;
				showMessage(21);
				finish();
				return;
			}
		}
		
		LogUtil.i("openFile", "1");
		
		String lowerName = fileName.toLowerCase();
		// The extensions are matched as plain suffixes of the lowercased name, without a dot.
		if (lowerName.endsWith("pps")
				|| lowerName.endsWith("ppt")
				|| lowerName.endsWith("ppsx")
				|| lowerName.endsWith("pptx")) {
			// Presentations register activity type 4 and PDFs type 3. Attachments are never added
			// to the recent list.
			ReadandWriteThreadControl
					.setCurrentActivityType(4);
			ReadandWriteThreadControl.setPDFandPPTViewer(this);
			if (!misAttachFile) {
				RecentFileManager hostory = new RecentFileManager();
				hostory.addFile(fileName, 0);
				hostory.saveToXml();
			}

		} else if (lowerName.endsWith("pdf")) {
			ReadandWriteThreadControl
					.setCurrentActivityType(3);
			ReadandWriteThreadControl.setPDFandPPTViewer(this);

			RecentFileManager hostory = new RecentFileManager();
			String docName = getResources()
					.getString(
							MResource.getIdByName(getApplication(), "string",
									"exponent_normal"));
			int lastIndex = fileName.lastIndexOf("/");
			String filename = fileName.substring(lastIndex + 1);

			// A PDF whose name equals the "exponent_normal" string is also left out of the recent
			// list.
			if (!docName.equals(filename) && !misAttachFile) {
				hostory.addFile(fileName, 0);
				hostory.saveToXml();
			}
		}

		// Test mode skips dialog 1 and loads through setTest instead of setDocument.
		if (!isTest) {
			showDialog(1);
		}
		
		LogUtil.i("openFile", "1");

		if (docType == 3) {
			rotateLandScape();
		}

		if (Constant.isPpsFile) {
			fullScreen();
		}

		// Zoom is reset to 100 on every open.
		Constant.mzoomContinue = 100;
		int zoom = Constant.mzoomContinue;
		DocScreenView.mtitleName = fileName;
		// For a bookmark open, the start page is set before setDocument is called.
		if (mscreenView.misBookmarkOpen) {
			mscreenView.mcurPageNumber = mbookmarkPageNumber;
			if (docType == 5) {
				mscreenView.misTxtOpenFromBk = true;
			}
		}

		try {
			ViewNative.SetTempPath(Constant.Viewer_Tmp_Path);
		} catch (HVException e) {
			e.printStackTrace();
		}
		
		if (isTest) {
			mscreenView.setTest(DocScreenView.LAYOUT_CAUSE_TEST,fileName);
		} else {
			mscreenView.setDocument(DocScreenView.LAYOUT_CAUSE_LOADDOCUMENT,fileName, zoom, pwd);
		}
		BookmarkActivity.mbookmark.selectFileType(Constant.docType);
		mbookmark.selectFileType(Constant.docType);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // For docType 3 the thumbnail list is hidden before anything else reacts to BACK.
            if (Constant.docType == 3) {
                mscreenView.mThumbListView.setVisibility(View.GONE);
            }

            if (Constant.g_isGravity) {
                mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            mbookmark.WriteAllBookmark();
            if (PrintSetting.prtManage != null)
                PrintSetting.prtManage.isDestory = true;
            // Transfers are closed only when serving and at least one peer address is listed.
            if (RecentFileActivity.isRemoteAssistOn && MultiThreadClient.list_ip.size() > 0) {
                closeTransfer();
            }
        }
        // Branch order sets priority: a running PPT slide animation, then the free-draw save
        // block, then a slideshow, then the general key switch. The first two branches leave ret
        // true, so the key is consumed without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAnimView.misPptslideAnim) {
            stopPPTSlideAnim();            
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && mscreenView.ISSAVEBLOCK && !Constant.isSdkVersionTwo) {
            controlChapter = true;
            FingerPaint.clearScreen = true;
            isHandlerWirteMode = false;
            closeFreeDraw();
            mscreenView.invalidate();
            if (Constant.isShowPrompt) {
                Toast toast = Poster.initToast(mSelf, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
                toast.show();
            }
            isModeView = true;
            drawButton.requestFocus();
        }
		else if (mscreenView.misPptslide) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    mscreenView.stopSlide();
                    break;
                default:
                    ret = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(0, 30, false);
                            mscreenView.moveContent(0, 0, false);
                            mscreenView.refreshPage();
                        } else {
                            mscreenView.scrollImage(0, 30);
                            mscreenView.invalidate();
                        }
                        break;
                    }

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(0, -30, false);
                            mscreenView.moveContent(0, 0, false);
                            mscreenView.refreshPage();
                        } else {
                            mscreenView.scrollImage(0, -30);
                            mscreenView.invalidate();
                        }

                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(30, 0, false);
                            mscreenView.moveContent(0, 0, false);
                        } else {
                            mscreenView.scrollImage(30, 0);
                            mscreenView.invalidate();
                        }

                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(-30, 0, false);
                            mscreenView.moveContent(0, 0, false);
                            mscreenView.refreshPage();
                        } else {
                            mscreenView.scrollImage(-30, 0);
                            mscreenView.invalidate();
                        }
                        break;
                    }
                // In full screen the first BACK only leaves full screen. The early return skips
                // super.onKeyDown, so the activity stays open.
                case KeyEvent.KEYCODE_BACK:
                    if (mscreenView.misFullscreen) {
                    	
                    	// While a reflowed file is still loading, leaving full screen is refused
                    	// with a warning.
                    	if(Constant.reflowMode == 1 && !mscreenView.isLoadFileFinish){
                    		ToastUtils.getInstance(mSelf).toast(
									MResource.getIdByName(getApplication(), "string",
											"reflow_warning"));
                    		return ret;
                    	}
                    	
                        mscreenView.misFullscreen = !mscreenView.misFullscreen;
                        // id of the platform's title bar container, looked up by reflection
                        int tcID = 0;
                        try {
                            tcID = (Integer) Class.forName("com.android.internal.R$id").getField("title_container").get(null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        View v = getWindow().findViewById(tcID);
                        mScreenbar.hide();
                        v.setVisibility(View.VISIBLE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // Reflow mode 1 and docType 5 re-zoom and hide the draw button; all other
                        // documents redraw with LAYOUT_CAUSE_SLIDE and show it.
                        if (Constant.reflowMode != 1 && Constant.docType != 5) {
                            drawButton.setVisibility(View.VISIBLE);
                            mscreenView.refreshScreen(DocScreenView.LAYOUT_CAUSE_SLIDE, Constant.mzoomContinue);
                            mscreenView.invalidate();
                        } else {
                            mscreenView.viewZoom(Constant.mzoomContinue, true);
                            drawButton.setVisibility(View.GONE);
                        }
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_exit_fullscreen"));
                        return ret;
                    }

                    if (Constant.isSdkVersionTwo)
                        mscreenView.mfingerPaint_hyf.hide();
                    else
                        mscreenView.mfingerPaint.hide();
                    mscreenView.invalidate();
                    // Inside an attached file, BACK returns to the parent document.
                    // misAttachFileBack is set before onResume() so the reload can tell it is
                    // coming back.
                    if (misAttachFile) {
                        mscreenView.clearDocumentFreeDrawDate();
                        misAttachFile = false;
                        misAttachFileBack = true;
                        onResume();
                        if (mscreenView.misFinding) {
                            mscreenView.closeFindText();
                            msearchBar.setVisibility(View.GONE);
                        }
                        // saveReflowState 1 restores reflow and 0 restores plain layout; any other
                        // value changes neither.
                        if (saveReflowState == 1) {
                            mscreenView.attachmentReflow();
                        }
                        else if (saveReflowState == 0) {
                            mscreenView.attachmentNoReflow();
                        }
                        break;
                    }
                    // Only PDFs (extension matched case-insensitively) can carry unsaved free-draw
                    // changes. With changes and drawScreen false the user is asked to save.
                    // Otherwise the view is cleared and message 135 is sent, the same message the
                    // discard path uses.
                    if (fileName != null && fileName.toLowerCase().endsWith(".pdf")) {
                        closeFreeDraw();
                        if (mscreenView.DocumentFreeDrawIsChange() && !mscreenView.drawScreen) {
                            Back();
                        } else {
                            setResult(RESULT_OK);
                            mscreenView.clearDocScreenC();
                            mHandler.sendEmptyMessage(135);
                        }
                    }
                    else {
                        setResult(RESULT_OK);
                        mscreenView.clearDocScreenC();
                        mHandler.sendEmptyMessage(135);
                    }
                   
                    break;

                case KeyEvent.KEYCODE_ENTER: {
                    onToolbarGoRightPage();
                    break;
                }
                // Ignored while in handwriting mode. Toggles between scrolling with the D-pad and
                // moving focus across the toolbar buttons.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (isHandlerWirteMode) {
                        break;
                    }
                    if (isModeView) {
                        isModeView = false;
                        ll_title_back.setFocusable(false);
                        btnOpenFile.setFocusable(false);
                        btnOpenView.setFocusable(false);
                        btnOpenBookmark.setFocusable(false);
                        btnOpenSend.setFocusable(false);
                        drawButton.setFocusable(false);
                        mzoomContr.zoomin.setFocusable(false);
                        mzoomContr.zoomout.setFocusable(false);
                        // Chapter bar buttons exist in the focus order only for docTypes 14 and
                        // 15.
                        if (Constant.docType == 15 || Constant.docType == 14) {
                            chapterBar.chapter.setFocusable(false);
                            chapterBar.last.setFocusable(false);
                            chapterBar.next.setFocusable(false);

                        }
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_view_start"));
                        break;
                    } else {
                        isModeView = true;
                        ll_title_back.setFocusable(true);
                        btnOpenFile.setFocusable(true);
                        btnOpenView.setFocusable(true);
                        btnOpenBookmark.setFocusable(true);
                        btnOpenSend.setFocusable(true);
                        drawButton.setFocusable(true);
                        mzoomContr.zoomin.setFocusable(true);
                        mzoomContr.zoomout.setFocusable(true);
                        if (Constant.docType == 15 || Constant.docType == 14) {
                            chapterBar.chapter.setFocusable(true);
                            chapterBar.last.setFocusable(true);
                            chapterBar.next.setFocusable(true);
                        }
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_view_stop"));
                    }

                    break;
                // Pages by the screen height less one twelfth, so part of the previous view stays
                // visible. For example, mbottom 1200 moves 1100.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (isModeView || mscreenView.misPptslide) {
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_pdf"));
                    } else {
                        if (!Constant.isImageFile) {
                            // No flip while a slide is stopped or a page is still rendering.
                            if (!mscreenView.misStopSlide && !mscreenView.mpagePictures.isRendering()) {
                                // flip_page_type is set only around refreshPage and reset to 0
                                // afterwards. It is 2 for up and 1 for down.
                                mscreenView.flip_page_type = 2;
                                mscreenView.moveContent(0, mscreenView.mbottom - (mscreenView.mbottom / 12), false);
                                mscreenView.refreshPage();
                                mscreenView.flip_page_type = 0;
                            }
                        } else
                            ToastUtils.getInstance(mSelf).toast(
                                    MResource.getIdByName(getApplication(), "string", "image_no_next_page_screen"));
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (isModeView || mscreenView.misPptslide) {
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_pdf"));
                    } else {
                        if (!Constant.isImageFile) {
                            if (!mscreenView.misStopSlide && !mscreenView.mpagePictures.isRendering()) {
                                mscreenView.flip_page_type = 1;
                                mscreenView.moveContent(0, -(mscreenView.mbottom - (mscreenView.mbottom / 12)), false);
                                mscreenView.refreshPage();
                                mscreenView.flip_page_type = 0;
                            }
                        } else
                            ToastUtils.getInstance(mSelf).toast(
                                    MResource.getIdByName(getApplication(), "string", "image_no_next_page_screen"));
                    }
                    break;
                default:
                    break;
            }
            // Every key that reaches the switch, BACK included, is passed on to super.onKeyDown
            // afterwards, and its result is returned.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Three-way prompt for unsaved drawing. Save opens the path dialog to save a PDF. Cancel only
     * closes the prompt. Discard sends message 135, sets RESULT_OK and finishes.
     */
    public void Back() {
        OfficeDialog.Builder builder = new OfficeDialog.Builder(mSelf);
        builder.setCancelable(true);
        builder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
        builder.setMessage(MResource.getIdByName(getApplication(), "string", "wordeditor_file_changed"));
        builder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_save"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new GetPathDialog(mSelf, GetPathDialog.DIALOG_TYPE_SAVE_PDF, MyOnPathChangedListener, null, null).showDialog();
                        if (!Constant.isSdkVersionTwo) {
                            FingerPaint.clearScreen = true;
                        }
                        dialog.dismiss();

                    }
                }).setNegativeButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_cancel"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                }).setNeutralButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_discard"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.sendEmptyMessage(135);
                        setResult(RESULT_OK);
                        if (!Constant.isSdkVersionTwo) {
                            FingerPaint.clearScreen = true;
                        }
                        mscreenView.isPress = false;
                        mSelf.finish();
                    }
                });

        builder.show();
    }

    /**
     * Does nothing when fileName is null. Otherwise the save-as dialog opens in the file's folder
     * with the ".pdf" extension and tip code 6 (save as PDF).
     */
    private void FileSaveAs(boolean isOpenflag) {
        FileSaveAsListener fsl = new FileSaveAsListener(this, isOpenflag);
        SaveAsFileDlg sad = new SaveAsFileDlg(this, fsl, ".pdf");

        if (fileName != null) {
            File file = new File(fileName);
            sad.showSaveAsDlg(file.getParent(), null, 6);
        }

    }

    /**
     * Moves by the distance from mstartx/mstarty. In a slideshow a touch instead stops the slide,
     * unless countslide is set, and resets the full-screen menu title.
     */
    protected void onTouch(float pos_x, float pos_y) {
        float xdis = pos_x - mstartx;
        float ydis = pos_y - mstarty;
        if (mscreenView.misPptslide) {
            if (sbmView != null) {
                MenuItem item = mMenu.findItem(MResource.getIdByName(getApplication(), "id", "MENU_VIEW_FULLSCREEN"));
                if (item != null)
                    item.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_fullscreen"));
            }

            if (!DocScreenView.countslide)
                mscreenView.stopSlide();
        } else {
            mscreenView.moveContent((int) xdis, (int) ydis, false);
            showOnScreenControls();
        }
    }

    /**
     * fileName must be non-null here, and extensions are matched as written, without lowercasing.
     * Flings are allowed for chm and epub files, for documents outside reflow mode 1 and docType
     * 5, or once reflow has finished loading.
     */
    public void fiingView(MotionEvent e1, MotionEvent e2, int initialVelocity) {
        if (fileName.endsWith(".chm")
                || fileName.endsWith(".epub")
                || (Constant.reflowMode != 1 && Constant.docType != 5)
                || !Constant.REFLOW_ISLOADING) {
            // Only one fling runs at a time, and none while the PPT slide bar is showing.
            if ((mpptslidebar == null || !mpptslidebar.isShowing()) && (mflingRun == null || !mflingRun.isfling())) {
                mflingRun = new FlingRunnable();
                // Zoom is passed as a factor: mzoomContinue 150 gives 1.5.
                mflingRun.start(e1, e2, initialVelocity, Constant.mzoomContinue / 100f);
            }
        }
    }

    public boolean isstopfiingView(int xdistance, int ydistance) {
        return mscreenView.isstopfiingView(xdistance, ydistance);
    }

    /**
     * Ends the fling only while it is running; stopFlingView ends any existing fling
     * unconditionally.
     */
    public void stopfiingView() {
        if (mflingRun != null && mflingRun.isfling()) {
            mflingRun.endFling();
        }
    }

    /**
     * False when no fling has ever been started.
     */
    public boolean isFlingView() {
        return mflingRun == null ? false : mflingRun.isfling();
    }

    public void stopFlingView() {
        if (mflingRun != null) {
            mflingRun.endFling();
        }
    }

    protected void OnTouchEventBrowse(MotionEvent event) {
        // Touches are ignored while the reflow layout is loading.
        if (Constant.REFLOW_ISLOADING) {
            return;
        }

        // Masking strips the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // PPS files take no pinch; mode is left unchanged.
                if(Constant.isPpsFile)
                    break;
                // zoomdown keeps the zoom percentage at the start of the pinch; the document path
                // scales it by the total finger ratio.
                oldDist = spacing(event);
                zoomdown = Constant.mzoomContinue;
                LogUtil.i("OnTouchEventBrowse-MotionEvent.ACTION_POINTER_DOWN", "oldDist=" + oldDist);
                // Zoom mode is entered only when the fingers start more than 10 pixels apart,
                // which keeps the newDist / oldDist divisions below away from a near-zero divisor.
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = ZOOM;
                    mscreenView.makeUpPictureForZoom();
                    LogUtil.i("OnTouchEventBrowse", "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    // Image files use the view's own scale factor, where 1.0 corresponds to 100 in
                    // mzoomContinue.
                    if (Constant.isImageFile) {
                        if (oldDist > 10f) {
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                if (mscreenView.getScale() * newDist / oldDist > Constant.ZOOM_MAX / 100) {
                                    LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MAX");
                                    Constant.mzoomContinue = Constant.ZOOM_MAX;
                                    mzoomContr.setIsZoomInEnabled(false);
                                    mzoomContr.setIsZoomOutEnabled(true);

                                } else if (mscreenView.getScale() * newDist / oldDist < (float) Constant.ZOOM_MIN / 100) {
                                    LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MIN");
                                    Constant.mzoomContinue = Constant.ZOOM_MIN;
                                    mzoomContr.setIsZoomInEnabled(true);
                                    mzoomContr.setIsZoomOutEnabled(false);
                                } else {
                                    LogUtil.i("scale----th", "else");
                                    Constant.mzoomContinue = (int) (mscreenView.getScale() * newDist / oldDist * 100);
                                    mzoomContr.setIsZoomInEnabled(true);
                                    mzoomContr.setIsZoomOutEnabled(true);
                                }
                                mscreenView.imageZoom(mscreenView.getScale() * newDist / oldDist);
                                // Image zoom is incremental: oldDist moves forward on each event,
                                // so each step multiplies the current scale by the latest ratio.
                                // Example: scale 1.5 and spacing 200 to 240 give 1.8, shown as
                                // 180%.
                                oldDist = newDist;
                                int percent = (int) (mscreenView.getScale() * 100);
                                ToastUtils.getInstance(this).toast(getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_zoom_view")) + ":" + percent + "%");
                            }
                        }
                    } else {
                        newDist = spacing(event);
                        LogUtil.i("OnTouchEventBrowse", "newDist=" + newDist);
                        if (newDist > 10f) {
                            // Here oldDist stays fixed from pointer-down, so the ratio is
                            // cumulative. Example: zoomdown 100, oldDist 200 and newDist 300 give
                            // 150%, then clamped to ZOOM_MIN..ZOOM_MAX below.
                            final float scale = newDist / oldDist;
                            LogUtil.i("scale----th", String.valueOf(scale));

                            // The auto-hide timer is cancelled while pinching and restarted below,
                            // so the controls stay visible during the gesture.
                            mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
                            float zoomValueTmp = zoomdown * scale;
                            // This writes the shared Constant.ZOOM_MIN, not a local, so the raised
                            // minimum also applies to later gestures.
                            if (Constant.reflowMode == 1 || Constant.docType == 5) {
                                Constant.ZOOM_MIN = 100;
                            }
                            if(zoomValueTmp > (float)Constant.ZOOM_MAX) {
                                LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MAX");
                                Constant.mzoomContinue = Constant.ZOOM_MAX;
                                mzoomContr.setIsZoomInEnabled(false);
                                mzoomContr.setIsZoomOutEnabled(true);
                            }else if(zoomValueTmp < (float)Constant.ZOOM_MIN){
                                LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MIN");
                                Constant.mzoomContinue = Constant.ZOOM_MIN;
                                mzoomContr.setIsZoomInEnabled(true);
                                mzoomContr.setIsZoomOutEnabled(false);
                            }else {
                                LogUtil.i("scale----th", "else");
                                Constant.mzoomContinue = (int) (zoomdown * scale);
                                mzoomContr.setIsZoomInEnabled(true);
                                mzoomContr.setIsZoomOutEnabled(true);
                            }

                            if (!Constant.isImageFile)
                                scheduleDismissOnScreenControls();
                            if (Constant.docType == 2) {
                                mscreenView.zoomContent_xls(false, false, oldDist, newDist);
                            }
                            // Dividing the clamped value by scale passes the base that reproduces
                            // mzoomContinue. Example: ZOOM_MAX 300 and scale 4 from 100 give
                            // (int)(300 / 4) = 75.
                            mscreenView.setFingerZoomParm(mid, oldDist, newDist, mode, (int) (Constant.mzoomContinue / scale));
                            mscreenView.invalidate();
                            if (Constant.isShowPrompt && Constant.docType != 2)
                                if (Constant.mzoomContinue == Constant.ZOOM_MAX)
                                    ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(),  "string", "zoom_out_max_size"));
                                else if (Constant.mzoomContinue == Constant.ZOOM_MIN)
                                    ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(),  "string", "zoom_in_min_size"));
                                else
                                    ToastUtils.getInstance(mSelf).toast(
										mSelf.getResources().getString(MResource.getIdByName(getApplication(),  "string", "viewer_menu_zoom_view")) + ":"
												+ Constant.mzoomContinue + "%");
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            // Lifting either finger of a pinch also lands here, so contentUp ends zoom mode at
            // once and the remaining finger no longer drags.
            case MotionEvent.ACTION_POINTER_UP:
                // A side tap turns a page only if isClick accepts the event. The flag is cleared
                // so one tap turns one page.
                if (isLeft && isClick(event)) {
                    mscreenView.prevPage();
                    isLeft = false;
                }
                if (isRight && isClick(event)){
                    mscreenView.nextPage();
                    isRight = false;
                }
                transfer();
                contentUp(event);
                // No refresh happens while a fling is still running or when the view reports
                // nothing to refresh.
                if ((mflingRun != null && mflingRun.isfling())
                        || !mscreenView.isrefreshPage()) {
                } else
                    mscreenView.refreshPage();
                break;
        }

    }

    protected void OnTouchEventEditActionDown(MotionEvent event) {
        LogUtil.i("HYFDocviewer__OnTouchEventEditActionDown", event.toString());
        // The down point is kept for the up handler, which measures the drag from it and picks the
        // page with it.
        mdownPos.set(event.getX(), event.getY());

        mscreenView.selectInWhichPage(mdownPos);

        if (mscreenView.misSelScreen == true) {
            PointF PointBuf = new PointF(event.getX(), event.getY());
            boolean isFullscreen = mscreenView.misFullscreen;
            mpenDownInSelection = false;

            if (mscreenView.isHitSelection(PointBuf)) {
                /*
                 * in selection
				 */
                mpenDownInSelection = true;
            } else {
                /*
                 * out of selection
				 */
                mscreenView.clearSelection();
                // The context menu is registered only while a selection exists; mexistContextMenu
                // keeps register and unregister paired.
                if (mexistContextMenu) {
                    unregisterForContextMenu(mscreenView);
                }
                mexistContextMenu = false;
            }
        }
        mstartx = event.getX();
        mstarty = event.getY();
        if (!Constant.isImageFile && mtoolBar.getVisibility() == View.VISIBLE)
            mtoolBar.hide();
    }

    protected void OnTouchEventEditActionUp(MotionEvent event) {
        LogUtil.i("HYFDocviewer__OnTouchEventEditActionUp", event.toString());

        mscreenView.selectInWhichPage(mdownPos);

        if (mscreenView.misPptslide == false && mscreenView.misFinding == false) {
        }
        mscreenView.mbDrawBox = false;

        // A touch that started inside the current selection keeps it unchanged.
        if (mscreenView.misSelScreen && mpenDownInSelection) {

        } else if (Math.abs(mdownPos.x - event.getX()) > 3
                && Math.abs(mdownPos.y - event.getY()) > 3) {
            mscreenView.misSelScreen = true;
            mscreenView.doSelect();
            mscreenView.invalidate();
            if (!mexistContextMenu) {
                registerForContextMenu(mscreenView);
            }
            mexistContextMenu = true;
        } else {
            showOnScreenControls();
        }

        contentUp(event);
        if (mscreenView.isrefreshPage()) {
            mscreenView.refreshPage();
        }
    }

    protected boolean OnTouchEventEditMoveText(float offsetX, float offsetY) {
        mscreenView.moveContent((int) offsetX, (int) offsetY, false);
        showOnScreenControls();
        return true;
    }

    /**
     * Returns a bit mask of the 20-pixel edge bands the point falls in: 0x01 top, 0x02 bottom,
     * 0x04 left, 0x08 right. Left and top are tested first, so on a view narrower than 40 pixels
     * only left or top is reported.
     */
    protected int getPenRegion(int x, int y) {
        int region = 0x00;

        if (x < EDGE_WIDTH) {
            region |= PENRGN_LEFT;
        } else if (x >= mscreenView.getWidth() - EDGE_WIDTH) {
            region |= PENRGN_RIGHT;
        }

        if (y < EDGE_WIDTH) {
            region |= PENRGN_TOP;
        } else if (y >= mscreenView.getHeight() - EDGE_WIDTH) {
            region |= PENRGN_BOTTOM;
        }
        return region;
    }

    protected void OnTouchEventEditActionMove(MotionEvent event) {
        LogUtil.i("HYFDocviewer__OnTouchEventEditActionMove", event.toString());

        int iHitEdge = getPenRegion((int) event.getX(), (int) event.getY());
        RectF moveDistance = new RectF();
        // Corner cases are OR'ed masks: 0x0A bottom-right, 0x06 bottom-left, 0x05 top-left, 0x09
        // top-right. If getMoveDistance reports room on that side, the content scrolls 16 pixels,
        // and the far box edge and mdownPos move with it so the selection stays on the same text.
        // Otherwise the box itself grows 16 pixels toward the edge. This repeats on every move
        // event while the finger stays in the band.
        switch (iHitEdge) {
            case PENRGN_BOTTOM | PENRGN_RIGHT:
                // The default branch can store a box dragged up or left, with right < left.
                // Sorting first makes the edge edits below act on the intended sides.
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.bottom > 0 || moveDistance.right > 0) {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.left -= 16;
                    OnTouchEventEditMoveText(-16,
                            -16);
                    mdownPos.offset(-16, -16);
                } else {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.right += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_BOTTOM | PENRGN_LEFT:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.bottom > 0 || moveDistance.left > 0) {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.right += 16;
                    OnTouchEventEditMoveText(16, -16);
                    mdownPos.offset(16, -16);
                } else {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.left -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_TOP | PENRGN_LEFT:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.top > 0 || moveDistance.left > 0) {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.right += 16;
                    OnTouchEventEditMoveText(16, 16);
                    mdownPos.offset(16, 16);
                } else {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.left -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_TOP | PENRGN_RIGHT:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);

                if (moveDistance.top > 0 || moveDistance.right > 0) {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.left -= 16;
                    OnTouchEventEditMoveText(-16, 16);
                    mdownPos.offset(-16, 16);
                } else {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.right += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_TOP:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.top > 0) {
                    mscreenView.mBoxRect.bottom += 16;
                    OnTouchEventEditMoveText(0, 16);
                    mdownPos.offset(0, 16);
                } else {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_BOTTOM:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.bottom > 0) {
                    mscreenView.mBoxRect.top -= 16;
                    OnTouchEventEditMoveText(0, -16);
                    mdownPos.offset(0, -16);
                } else {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_LEFT:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.left > 0) {
                    mscreenView.mBoxRect.right += 16;
                    OnTouchEventEditMoveText(16, 0);
                    mdownPos.offset(16, 0);
                } else {
                    mscreenView.mBoxRect.left -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case PENRGN_RIGHT:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(moveDistance);
                if (moveDistance.right > 0) {
                    mscreenView.mBoxRect.left -= 16;
                    OnTouchEventEditMoveText(-16, 0);
                    mdownPos.offset(-16, 0);
                } else {
                    mscreenView.mBoxRect.right += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            default:
                // Outside the edge bands the box is rebuilt from the down point to the finger. It
                // is left unsorted here; the edge cases sort it before editing.
                boolean isFullScreen = mscreenView.misFullscreen;

                float left, top, right, bottom;
                left = mstartx;
                top = mstarty;
                right = event.getX();
                bottom = event.getY();

                mscreenView.mbDrawBox = false;
                mscreenView.invalidate();
                mscreenView.mBoxRect.left = left;
                mscreenView.mBoxRect.top = top;
                mscreenView.mBoxRect.right = right;
                mscreenView.mBoxRect.bottom = bottom;
                mscreenView.adjustSelection(mscreenView.mBoxRect);
                mscreenView.mbDrawBox = true;
                break;
        }
    }

    protected void OnTouchEventEdit(MotionEvent event) {
        // The raw action is compared, so second-finger events, which carry a pointer index in
        // their action bits, match no case and edit mode ignores multi-touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                OnTouchEventEditActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                OnTouchEventEditActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                OnTouchEventEditActionMove(event);
                break;
            default:
                break;
        }
    }

    /**
     * Browse handling applies unless misSelectMode or misOpenWord is set. Returning true consumes
     * every event, so later moves and ups keep arriving.
     */
    public boolean OnScreenViewTouch(MotionEvent event) {

        if (mscreenView.misSelectMode == false && mscreenView.misOpenWord == false) {
            OnTouchEventBrowse(event);
        } else {
            OnTouchEventEdit(event);
        }
        setCurrentPage();
        return true;
    }

    /**
     * Dialog 1 is treated as the file-open dialog and ends the opening state before it is
     * dismissed.
     */
    public void DissmissDialog(int dialogId) {
        try {
            if (dialogId == 1) {
                misOpeningFile = false;
                if (!Constant.isImageFile) {
                    if (mtoolBar != null)
                        if (Constant.reflowMode != 0) {
                            mtoolBar.hide();
                        } else if (mtoolBar.getisShowed()) {
                            mtoolBar.showImmediately();
                        }
                }
            }
            dismissDialog(dialogId);
            removeDialog(dialogId);
        } catch (IllegalArgumentException e) {
            LogUtil.i("DissmissDialog", "Can not show");
        }
    }

    public void DissmissProgressBar() {
        setProgressBarIndeterminateVisibility(false);
        misOpeningFile = false;
        if (!Constant.isImageFile && mtoolBar != null && mtoolBar.getisShowed()) {
            mtoolBar.showImmediately();
        }
    }

    public void SDCardRemoved() {
    }

    public void transfer() {
        if (MultiThreadClient.isOpen && !mscreenView.misDestoryed) {
            LogUtil.d("transfer", "HYFDocviewer-->4552,isopen:" + MultiThreadClient.isOpen);
            View view = getWindow().getDecorView();
            // send_bmp is assigned before isrun is raised.
            Constants.send_bmp = loadBitmapFromView(view);
            MultiThreadClient.isrun = true;
        }
    }

    public Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        final int w = v.getWidth();
        final int h = v.getHeight();
        // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1080x1920 view needs about 4 MB.
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        // The translate comes after v.draw, so it shifts only the free drawing, by the title bar
        // height.
        c.translate(0, getTitleHight());
        if (mscreenView.ISSAVEBLOCK) {
            mscreenView.drawFreeDrawForBitmap(c);
        }
        return bmp;
    }

    /**
     * Starts a drag: any running fling is stopped and mode becomes DRAG.
     */
    public boolean contentDown(MotionEvent event) {
        if (!Constant.isImageFile && mscreenView.ISREAD && !mReadbar.isShown())
            mReadbar.show();
        stopfiingView();
        mstartx = event.getX();
        mstarty = event.getY();
        isClick(event);
        if (!Constant.isImageFile && mtoolBar.getVisibility() == View.VISIBLE)
            mtoolBar.hide();
        if (mscreenView.misPptslide == false && mscreenView.misFinding == false) {
        }
        if (Constant.isPpsFile) {
            mscreenView.setPpsPageChanged(false);
        }
        LogUtil.i("OnTouchEventBrowse", "mode=DRAG");
        mode = DRAG;
        return true;
    }

    public boolean contentMove(MotionEvent e1, MotionEvent event) {
        if (mode == DRAG) {
            onTouch(event.getX(), event.getY());
            // These are stored after onTouch, so during that call mstartx and mstarty still hold
            // the previous point.
            mstartx = event.getX();
            mstarty = event.getY();
        }
        return true;
    }

    /**
     * Ends the current gesture. A pinch applies the zoom from zoomdown to mzoomContinue around
     * mid; a drag without a fling gets one last onTouch at the stored point. mode is always NONE on
     * return.
     */
    public boolean contentUp(MotionEvent event) {
        if (mode == ZOOM) {
            mode = NONE;
            mscreenView.setFingerZoomParm(mid, oldDist, newDist, mode, zoomdown);
            mscreenView.viewZoom(zoomdown, Constant.mzoomContinue, mid);
        }
        else if (mode == DRAG && !isFlingView()) {
            onTouch(mstartx, mstarty);
        }
        if (mscreenView.misPptslide == false && mscreenView.misFinding == false) {
        }

        mode = NONE;
        return true;
    }

    /**
     * Needs two pointers; getX(1) throws with only one. Example: dx 120 and dy 160 give 200.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

	/**
	 * Builds the reusable rename dialog; its OK handler adds a bookmark for the current page.
	 */
	public void CreateInputDialog() {
		renameDlg = new InputDialog(this,MResource.getIdByName(getApplication(), "string", "viewer_input_bar_title"),false);
		renameDlg.setOnCancelClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				renameDlg.clear();
				renameDlg.hide();
			}
		});
		renameDlg.setOnOkClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSaveBookmarkname = renameDlg.GetInputText();
				// Empty or whitespace-only names clear the field and post message 7, leaving the
				// dialog open.
				if (mSaveBookmarkname.length() == 0
						|| Constant
								.isWhiteString(mSaveBookmarkname)) {
					renameDlg.clear();
					Message msg = new Message();
					msg.what = 7;
					mHandler.sendMessage(msg);
					return;
				} else if (Constant.isErrorString(mSaveBookmarkname)) {
					Message msg = new Message();
					msg.what = 28;
					mHandler.sendMessage(msg);
					return;
				}
				String fileName = getIntent().getStringExtra("filename");
				int x = 0, y = 0, fsize = 0;
				try {
					// Only docType 5 records the text offsets and font size; every other type
					// stores 0, 0, 0.
					if (Constant.docType == 5) {
						x = mscreenView.getTxtOffsetX();
						y = mscreenView.getTxtOffsetY();
						fsize = (int)Constant.fontSize;
					}
					if (mbookmark.AddBookmark(fileName, mSaveBookmarkname,
							mscreenView.chapterIndex, mscreenView.mcurPageNumber, false,
							100, x, y, fsize)) {
						// The success toast depends on isShowPrompt; the dialog is cleared and
						// hidden either way.
						if (Constant.isShowPrompt) {
							Toast toast = Poster.initToast(mSelf, 0,
									  
											getResources().getString(
													MResource.getIdByName(
															getApplication(),
															"string",
															"viewer_add_bookmark_success")));

						toast.show();
						}

					} else {
						Toast.makeText(
										mSelf,
										MResource

												.getIdByName(
														getApplication(),
														"string",
														"viewer_warn_bookmark_overflow"),
										2000).show();
					}

				} catch (HVException e) {
					// Only result 7 closes the dialog; 6 and 5 leave it open with its text. Any
					// other result falls through to the clear-and-hide below.
					if(e.EBRESULT == 7)
					{
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
						renameDlg.hide();
						return;
					}
					else if(e.EBRESULT == 6)
					{
						Message msg = new Message();
						msg.what = 9;
						mHandler.sendMessage(msg);
						return;
					}
					else if(e.EBRESULT == 5)
					{
						Message msg = new Message();
						msg.what = 10;
						mHandler.sendMessage(msg);
						return;
					}
				}

				renameDlg.clear();
				renameDlg.hide();
			}

		});
		
	}
	
	/**
	 * Builds and shows a one-off AlertDialog for naming a bookmark. The buttons close it whichever
	 * path the handler takes.
	 */
	public void CreateBookmarkDlg()
	{
		bookmarkbuilder = new AlertDialog.Builder(this);
		bookmarkbuilder
				.setTitle(MResource
						.getIdByName(getApplication(), "string", "viewer_menu_bookmark_append"));
		
		View bookmarkview = View.inflate(mSelf, MResource.getIdByName(getApplication(), "layout",
						"boolmarkdlg"), null);
		
		final EditText bookmarkname = (EditText) bookmarkview
				.findViewById(MResource.getIdByName(getApplication(), "id",
						"bookmarkname"));

		bookmarkbuilder
				.setPositiveButton(MResource.getIdByName(getApplication(),
						"string", "wordeditor_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// 获得输入的书签名称
								mSaveBookmarkname = bookmarkname.getText()
										.toString();

								if (mSaveBookmarkname.length() == 0  ||
										Constant
												.isWhiteString(mSaveBookmarkname)) {								
									// renameDlg must already have been created by
									// CreateInputDialog, or this line throws.
									renameDlg.clear();
		 
									Message msg = new Message();
									msg.what = 7;
									mHandler.sendMessage(msg);
									return;
								} else {
									if (Constant
											.isErrorString(mSaveBookmarkname)) {
										Message msg = new Message();
										msg.what = 28;
										mHandler.sendMessage(msg);
										return;
									}
									String fileName = getIntent()
											.getStringExtra("filename");
									int x = 0, y = 0, fsize = 0;
									try {
										if (Constant.docType == 5) {
											x = mscreenView.getTxtOffsetX();
											y = mscreenView.getTxtOffsetY();
											fsize = (int)Constant.fontSize;
										}
										// Other HVException results below post nothing, so the
										// failure ends silently.
										if (BookmarkActivity.mbookmark.AddBookmark(
												fileName,
												mSaveBookmarkname,
												mscreenView.chapterIndex,
												mscreenView.mcurPageNumber, false,
												100, x, y, fsize)) {

											Toast toast = Poster
													.initToast(
															mSelf,
															0,  
																	getResources()
																			.getString(
																					MResource
																							.getIdByName(
																									getApplication(),
																									"string",
																									"viewer_add_bookmark_success")));

											toast.show();
										} else {
											Toast.makeText(
															mSelf,
															MResource
																	.getIdByName(
																			getApplication(),
																			"string",
																			"viewer_warn_bookmark_overflow"),
															2000).show();
										}

									} catch (HVException ex) {
										if(ex.EBRESULT == 7)
										{
											Message msg = new Message();
											msg.what = 8;
											mHandler.sendMessage(msg);
										}
										else if(ex.EBRESULT == 6)
										{
											Message msg = new Message();
											msg.what = 9;
											mHandler.sendMessage(msg);
										}
										else if(ex.EBRESULT == 5)
										{
											Message msg = new Message();
											msg.what = 10;
											mHandler.sendMessage(msg);
										}
									}
								}
							}
						});
		bookmarkbuilder.setNegativeButton(MResource.getIdByName(getApplication(),
				"string", "wordeditor_cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}
				);
		
		bookmarkbuilder.setView(bookmarkview);
		// show() returns the dialog, so outside-touch cancelling is set on the instance already on
		// screen.
		altdlg = bookmarkbuilder.show();
		altdlg.setCanceledOnTouchOutside(true);
	}

	public void popMenu(View menuview, View view) {
		if (morientation) {
			mpopShowHeight = 300;
		} else {
			mpopShowHeight = 522;
		}
		// Acts as a toggle. A call while a popup is showing only dismisses it and shows nothing
		// new, so the next tap opens the menu.
		if (pop == null) {
			pop = new PopupWindow(menuview,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable is needed for a PopupWindow to close on outside touches and
			// the back key; a transparent one shows nothing.
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);

			pop.showAsDropDown(view, -1, 0);
			pop.update();
		} else {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			} else {
				pop = null;
				pop = new PopupWindow(
						menuview,
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pop.setOutsideTouchable(false);

				pop.showAsDropDown(view, -1, 0);
				pop.update();
			}
		}
	}

	/**
	 * The height is descent minus ascent, with ascent negative, at text size 16 px, rounded up.
	 * For example, ascent -14.8 and descent 3.9 give 18.7, returned as 19.
	 */
	public int getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(16);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void btnClick(LinearLayout mLayout) {

		mLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A running slide show is stopped before any menu opens. Full-screen is left on
				// only for pps files.
				if (mscreenView.misPptslide) {
					if (!Constant.isPpsFile)
						mscreenView.misFullscreen = false;
					mscreenView.stopSlide();
				}
				MenuonClick(v);
			}
		});
	}

	public void ToastMsg(int resId) {
		Poster.initToast(this, resId, null).show();

	}

	public void MenuonClick(View v) {
		// Reset on every click so an earlier shift never carries over to a button that fits.
		mpaddingLeft = 10;
		// mviewpos must already hold at least two ints, or getLocationOnScreen throws.
		v.getLocationOnScreen(mviewpos);
		// shift the popup left when it would run past the right screen edge
		if (!((mviewpos[0] + ((popWidth * metrics.density) + 0.5f)) < metrics.widthPixels)) {

			// Moves the popup left by exactly its overflow past the right edge. The width is
			// converted from dp to px, rounded by +0.5. For example, popWidth 200 at density 1.5
			// gives 300.5 px. At x 300 on a 480 px screen that is 300 - (480 - 300.5) = 120.5,
			// stored as 120.
			mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - ((popWidth * metrics.density) + 0.5f)));
		}
		// Runs before the id checks because the OpenInsert branch reads Constant.docType to decide
		// which items stay visible.
		Constant.docType(getIntent().getStringExtra("filename"));

		int id = v.getId();

		if (id == MResource.getIdByName(getApplication(),
				"id", "title_attachment")) {

			ShowAttachment();

		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenFile")) {
			// 菜单toolbar:打开文件
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			} else if(mscreenView.ISREAD) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "please_close_Voice"));
			}else{
				listmenuView = getLayoutInflater()
						.inflate(
								MResource.getIdByName(getApplication(),
										"layout", "viewer_file"), null);
				popMenu(listmenuView, v);
				initLayout(listmenuView,
						MResource.getIdByName(getApplication(),
								"id", "OpenFile"));
			}
		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenView")) {
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			} else if(mscreenView.ISREAD) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "please_close_Voice"));
			}else{
				listmenuView = getLayoutInflater()
						.inflate(
								MResource.getIdByName(getApplication(),
										"layout",
										"phone_viewer_view"), null);
				popMenu(listmenuView, v);
				initLayout(listmenuView,
						MResource.getIdByName(getApplication(),
								"id", "OpenView"));
			}
		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenInsert")) {
			// This menu checks only the brush state; it still opens during read-aloud, and View_Go
			// then hides most of its items.
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			}else{
				MenuView = getLayoutInflater().inflate(
						MResource.getIdByName(getApplication(),
								"layout", "view_tool"), null);
				LinearLayout mLinearLayout_view1 = (LinearLayout) MenuView
						.findViewById(MResource.getIdByName(
								getApplication(), "id",
								"LinearLayout_Viewer1"));

				LinearLayout mLinearLayout_view2 = (LinearLayout) MenuView
						.findViewById(MResource.getIdByName(
								getApplication(), "id",
								"LinearLayout_Viewer2"));

				LinearLayout mLinearLayout_view3 = (LinearLayout) MenuView
						.findViewById(MResource.getIdByName(
								getApplication(), "id",
								"LinearLayout_Viewer3"));

				if (mscreenView.misSelectMode) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view2.setVisibility(View.VISIBLE);
				} else {
					mLinearLayout_view1.setVisibility(View.VISIBLE);
					mLinearLayout_view2.setVisibility(View.GONE);
				}
				if (mscreenView.misOpenWord) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view3.setVisibility(View.VISIBLE);
				} else {

					mLinearLayout_view3.setVisibility(View.GONE);
				}
				popMenu(MenuView, v);
				initLayout(MenuView, MResource
						.getIdByName(getApplication(), "id",
								"OpenInsert"));
				// Must come after the rows are inflated and before the docType rules below. It
				// sets each item back to visible (or gone during read-aloud), and the later
				// View_Gone calls then hide per document type. Moving it after them would undo
				// those rules.
				showToolMenuItems();

				// Same row choice as above, applied again after popMenu, initLayout and
				// showToolMenuItems so this is the final state of the three rows.
				if (mscreenView.misSelectMode) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view2.setVisibility(View.VISIBLE);
				} else {
					mLinearLayout_view1.setVisibility(View.VISIBLE);
					mLinearLayout_view2.setVisibility(View.GONE);
				}
				if (mscreenView.misOpenWord) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view3.setVisibility(View.VISIBLE);
				} else {

					mLinearLayout_view3.setVisibility(View.GONE);
				}
				if (Constant.docType != 3
						&& Constant.docType != 17) {
					mViewer_Thumbnail.setVisibility(View.GONE);

				}
				if (Constant.docType == 2) {
					mViewerLineOnDectionary.setVisibility(View.GONE);

				}

				if (mscreenView.ISREAD) {

					mViewer_vocie.setVisibility(View.GONE);
					mViewer_attachment.setVisibility(View.GONE);
					mViewer_vocie_close.setVisibility(View.VISIBLE);

				} else {
					mViewer_vocie.setVisibility(View.VISIBLE);

					mViewer_vocie_close.setVisibility(View.GONE);
				}
				if (Constant.docType == 4) {

					if( Constant.reflowMode == 1)
					{
						View_Gone(mViewer_bookmark_view);
						View_Gone(mViewer_bookmark_append);
						View_Gone(mViewer_pdfoutline_line);
					}
				
					View_Go(mViewer_pdfoutline);
					if (mViewer_Thumbnail != null)
						mViewer_Thumbnail.setVisibility(View.GONE);
				} else {

					mViewer_pdfoutline.setVisibility(View.GONE);

				}

				
				if ((Constant.docType == 2)) {

					View_Gone(mViewer_vocie);

					View_Gone(mViewer_bookmark_view);
					View_Gone(mViewer_bookmark_append);

				}
				if ((Constant.docType == 15)
						|| (Constant.docType == 14)
						|| (Constant.docType == 16)) {
					View_Gone(mViewer_select);
					View_Gone(mViewer_word);
					View_Gone(mViewer_vocie);
					if( Constant.reflowMode == 1)
					{
						View_Gone(mViewer_bookmark_view);
						View_Gone(mViewer_bookmark_append);
						View_Gone(mViewer_search_diliver);
					}
					
				}
				if ((Constant.docType == 5)) {
					View_Gone(mViewer_goto);
					View_Gone(mViewer_bookmark_view);
					View_Gone(mViewer_bookmark_append);
					View_Gone(mViewerLineOnDectionary);

				}

				if ((Constant.reflowMode != 0)&&Constant.docType == 1 ) {
					View_Gone(mViewer_goto);
					View_Gone(mViewer_bookmark_view);
					View_Gone(mViewer_bookmark_append);
					View_Gone(mViewerLineOnDectionary);

				}
				if( Constant.reflowMode == 1 && ((Constant.docType == 16)||(Constant.docType == 4)))
				{
					View_Gone(mViewer_goto);
				}
			}

		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenFormat")) {
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			}else if(mscreenView.ISREAD) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "please_close_Voice"));
			} else {
				sendFileViaEMail();
				
			}
			

		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenPlay")) {
			// The play menu opens regardless of brush or read-aloud state.
			listmenuView = getLayoutInflater()
					.inflate(
							MResource.getIdByName(getApplication(),
									"layout", "viewer_play"), null);
			popMenu(listmenuView, v);
			initLayout(listmenuView, MResource.getIdByName(
					getApplication(), "id", "OpenPlay"));
		} 


	}
	


	public void showToolMenuItems() {
		View_Go(mViewer_bookmark_view);
		View_Go(mViewer_bookmark_append);
		View_Go(mViewerLineOnDectionary);


		View_Go(mViewer_search);
		View_Go(mViewer_goto);
	
		View_Go(mViewer_Thumbnail);
		View_Go(mwordViewScreenShot);
		View_Go(mViewer_word);
		View_Go(mwordViewScreenShotAdd);
		View_Go(mViewer_pdfoutline);
		
		
		View_Go(View_up_line);

		 
	}

	/**
	 * During read-aloud, "show" means hide, so the items stay hidden until reading stops.
	 */
	public void View_Go(View v) {
		if (mscreenView.ISREAD) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void View_Gone(View v) {
		v.setVisibility(View.GONE);
	}

	public void View_Show(View v) {
		v.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills one popup menu view v. style picks the branch by comparing against the ids named
	 * OpenFile, OpenView, OpenPlay and OpenInsert, resolved by name through MResource. Any other
	 * value adds nothing to v. Each branch adds the arrow image to its container, pads it left by
	 * mpaddingLeft, binds the entries, and shows or hides them by Constant.docType,
	 * Constant.isImageFile and Constant.reflowMode.
	 */
	public void initLayout(View v, int style)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams viewer_style = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40));
		
		// A fresh ImageView is made on every call because a view can have only one parent. Adding
		// an already attached view to another container throws IllegalStateException.
		ImageView mDrawable = new ImageView(HYFDocviewer.this);
		mDrawable.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "dialog_arrow"));

		if(style == MResource.getIdByName(getApplication(), "id", "OpenFile")){
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_file_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_file_save = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_save"));
			// Each entry gets its own numeric code through fileOnClick. No code is repeated within
			// this method, so a new entry needs an unused one.
			fileOnClick(VIEWER_SAVE, mViewer_file_save);
			
			mViewer_file_saveas = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_saveas"));
			fileOnClick(VIEWER_SAVEAS, mViewer_file_saveas);
			
			viewer_convert = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_convert"));
			fileOnClick(VIEWER_CONVERT, viewer_convert);
			
			// For non-image files, save and save-as are hidden and convert starts visible only
			// when reflowMode is 0. The docType checks below hide it again for some types, so they
			// must stay after this one. Example: docType 4 with reflowMode 0 ends with convert
			// hidden.
			if(!(Constant.isImageFile)){
				mViewer_file_save.setVisibility(View.GONE);
				mViewer_file_saveas.setVisibility(View.GONE);
				
				if(Constant.reflowMode == 0){
					viewer_convert.setVisibility(View.VISIBLE);
				}else{
					viewer_convert.setVisibility(View.GONE);
					// Print setting is looked up by id here because mViewer_file_printsetting is
					// only assigned further down.
					v.findViewById(MResource
							.getIdByName(getApplication(), "id", "viewer_printsetting")).setVisibility(View.GONE);
				}
				
				// docTypes 14, 15 and 16 never show convert.
				if(Constant.docType == 15
						|| Constant.docType == 14
						|| Constant.docType == 16){
					viewer_convert.setVisibility(View.GONE);
				}
				
				if(Constant.docType == 4 
						|| Constant.docType == 5){
					viewer_convert.setVisibility(View.GONE);
				}

				// docType 5 also loses print setting, whatever reflowMode is.
				if(Constant.docType == 5){
					v.findViewById(MResource
							.getIdByName(getApplication(), "id", "viewer_printsetting")).setVisibility(View.GONE);
				}

			}else{
				// Image files show save and save-as and never convert, whatever reflowMode is.
				mViewer_file_save.setVisibility(View.VISIBLE);
				mViewer_file_saveas.setVisibility(View.VISIBLE);
				viewer_convert.setVisibility(View.GONE);
			}
			
			LinearLayout view_line_on_printSets = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id",
							"view_line_on_printSets"));
			
			mViewer_file_printsetting = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_printsetting"));
			fileOnClick(VIEWER_PRINT_SETTING, mViewer_file_printsetting);
			
			mViewer_file_close = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "wordfile_close"));
			
			fileOnClick(VIEWER_CLOSE, mViewer_file_close);
			
			mViewerFileProperties = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "wordfile_properties"));
			fileOnClick(VIEWER_PROPERTIES,mViewerFileProperties);
			
			// Close and properties are linked for key focus: up from properties reaches close, and
			// down from close reaches properties.
			mViewerFileProperties.setNextFocusUpId(MResource.getIdByName(getApplication(), "id", "wordfile_close")); 
			mViewer_file_close.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "wordfile_properties"));
			
			if(Constant.docType == 4){
				viewer_convert.setVisibility(View.GONE);
			}
		}else if(style == MResource.getIdByName(getApplication(), "id", "OpenView")){
	        
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_view_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_setting_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "LinearLayout_Setting"));
			
			mViewer_fullscreen= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_fullscreen"));
			fileOnClick(VIEWER_VIEW_FULLSCREEN, mViewer_fullscreen);
			
			TextView viewer_fullscreen_text = (TextView) mViewer_fullscreen.findViewById(MResource.getIdByName(getApplication(),
                    "id", "viewer_fullscreen_text"));
			
			// mscreenView starts as null, so it must be assigned before this menu is built. The
			// same holds in the insert branch for docType 3 and 17, where mThumbListView is read,
			// and whenever ISREAD is read there.
			if(mscreenView.misFullscreen){
				
				viewer_fullscreen_text.setText(MResource.getIdByName(getApplication(),
                            "string", "excel_view_normal"));
				
			}else{
				
				viewer_fullscreen_text.setText(MResource.getIdByName(getApplication(), "string",
                        "viewer_menu_view_fullscreen"));
				
			}
			
			viewer_reflow= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "wordview_aps"));
			LinearLayout play_ppt_upLine  = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "play_ppt_upLine"));
			// The reflow entry is passed to View_Gone for every docType except 1, 4, 14, 15 and
			// 16.
			if (Constant.docType != 1
					&& Constant.docType != 4
					&& Constant.docType != 15
					&& Constant.docType != 16
					&& Constant.docType != 14) {
				View_Gone(viewer_reflow);
			}
			if(Constant.docType == 3 
					|| Constant.docType == 17){
				play_ppt_upLine.setVisibility(View.GONE);
			}
			
			mViewer_outline_slide = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_outline_slide"));
			fileOnClick(VIEWER_VIEW_PPTSLIDE, mViewer_outline_slide);
			
			mViewer_setting_time_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_settiong_time_layout"));
			
			mViewer_setting_silde_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_silde_layout"));
			
			
			mViewer_setting_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_text"));
			
			mlistview = (ListView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_time_list"));
			
			meffectview = (ListView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_silde_list"));
			
			viewer_setting_show = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_show"));
			
			viewer_slide_show = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_slide_show"));
			
			LinearLayout  transferServer = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "transfer_server"));
			// This looks up the same id, "transfer_server", as transferServer above, so both
			// fields name one view. The VISIBLE set further down and the GONE set for image files
			// near the end both act on it. The hide only holds because it runs after the show.
			open_or_closeServer_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "transfer_server"));
			fileOnClick(TRANSGER_SWITCH, open_or_closeServer_layout);
            // the server menu text is updated through the handler according to the server state
            tv_server=(TextView) open_or_closeServer_layout.findViewById(MResource.getIdByName(getApplication(),
                    "id", "tv_transferServer"));
            // The label is not set here. Message 106 is queued when RecentFileActivity.isRemoteAssistOn
            // is true and 105 otherwise, and the text changes only when the handler processes it.
            // handler must be non-null at this point.
            if (RecentFileActivity.isRemoteAssistOn) {
                Message msg = handler.obtainMessage();
                msg.what= CLOSESERVER;
                handler.sendMessage(msg);
            }else{
                Message msg = handler.obtainMessage();
                msg.what= OPENSERVER;
                handler.sendMessage(msg);
            }

			fileOnClick(MENU_REFLOW_ID, viewer_reflow);
			tv_reflow = (TextView)viewer_reflow.findViewById(MResource.getIdByName(getApplication(),
                    "id", "word_auto_Page"));
			// The label follows Constant.reflowMode: 0 shows wordeditor_reflow, and any other
			// value shows wordeditor_unreflow.
			if(Constant.reflowMode == 0){
				tv_reflow.setText(MResource.getIdByName(getApplication(),"string","wordeditor_reflow"));
			}else{
				tv_reflow.setText(MResource.getIdByName(getApplication(),"string","wordeditor_unreflow"));
			}
			
			tran_remote_upLine = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "remote_upLine"));
			// remote_upLine is forced visible on every call and then hidden for docType 5, so the
			// docType check must come after this.
			tran_remote_upLine.setVisibility(View.VISIBLE);
			transferServer.setVisibility(View.VISIBLE);
			
			if(Constant.docType == 5){
				tran_remote_upLine.setVisibility(View.GONE);
			}
			
			mViewer_lan_setting_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "voice_lan"));
			fileOnClick(VIEWER_LAN_SETTING, mViewer_lan_setting_layout);
			
			// The voice language entry is hidden for image files and for docTypes 14, 15 and 16.
			if(Constant.isImageFile || Constant.docType == 15 
					|| Constant.docType == 14
					|| Constant.docType == 16){
				mViewer_lan_setting_layout.setVisibility(View.GONE);
			}
			
			mViewer_gravity= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_gravity"));
			
			LinearLayout gravity_sensor_line= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "gravity_sensor_line"));
			
			if(Constant.isImageFile){
				gravity_sensor_line.setVisibility(View.GONE);
			}
			
			// readPptSlideSetting must run before misPpteffect and mpptSlideRepeat are read below.
			// Otherwise the effect and repeat labels would be chosen from the values held before
			// the setting was loaded.
			mViewer_gravity.setVisibility(View.VISIBLE);
				mscreenView.readPptSlideSetting();
			
			TextView mViewer_setting_effect_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_effect_text"));
			
			// The label offers the opposite of the current state: with misPpteffect true it offers
			// to close the effect.
			if(mscreenView.misPpteffect ){
				mViewer_setting_effect_text.setText(MResource.getIdByName(getApplication(), "string",
	                     "viewer_slide_effect_use_close"));
			}else{
				mViewer_setting_effect_text.setText(MResource.getIdByName(getApplication(), "string",
	                     "viewer_slide_effect_use_open"));
			}
			
			TextView mViewer_setting_repeat_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_repeat_text"));
			// Only the true case sets a label. When mpptSlideRepeat is false, the text is left as
			// it is.
			if(mscreenView.mpptSlideRepeat){
				mViewer_setting_repeat_text.setText(MResource.getIdByName(getApplication(), "string",
	                     "viewer_repeat_slide_close"));
				LogUtil.i("Repeat", "true");
			}
			
			mViewer_setting_time= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_time"));
			fileOnClick(VIEWER_SETTING_TIME, mViewer_setting_time);
			
			
			mViewer_setting_silde= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_slide"));
			fileOnClick(VIEWER_SETTING_SILDE, mViewer_setting_silde);
			
			mViewer_setting_repeat= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_repeat"));
			fileOnClick(VIEWER_SETTING_REPEAT, mViewer_setting_repeat);
			
			mViewer_setting_effect= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_effect"));
			fileOnClick(VIEWER_SETTING_EFFECT, mViewer_setting_effect);
			
			mViewer_setting_back = (ImageButton) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_back"));
			// Back returns from the time or slide sublist to the main settings list. It shows
			// LinearLayout_Setting, hides both sublists and itself, and restores the title text.
			mViewer_setting_back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					mViewer_setting_layout.setVisibility(View.VISIBLE);
					mViewer_setting_time_layout.setVisibility(View.GONE);
					mViewer_setting_silde_layout.setVisibility(View.GONE);
					mViewer_setting_back.setVisibility(View.GONE);
					mViewer_setting_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_menu_setting"));
				}
				
			});
			
			TextView mViewer_gravity_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_gravity_text"));
			
			// With g_isGravity true the label offers to close gravity sensing, otherwise to open
			// it.
			if(Constant.g_isGravity){
				mViewer_gravity_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_close_gravity_sensing"));
			}else{
				mViewer_gravity_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_open_gravity_sensing"));
			}
			fileOnClick(VIEWER_VIEW_GRAVITY, mViewer_gravity);
			
			// Slide-show entries stay only for docType 3 and 17. They are hidden after their click
			// handlers are attached, so the handlers remain on the hidden views.
			if(Constant.docType != 3 && Constant.docType != 17){
				
				mViewer_outline_slide.setVisibility(View.GONE);
				mViewer_setting_time.setVisibility(View.GONE);
				mViewer_setting_silde.setVisibility(View.GONE);
				mViewer_setting_repeat.setVisibility(View.GONE);
				mViewer_setting_effect.setVisibility(View.GONE);
				
			}
			
			if(Constant.isImageFile ){
				open_or_closeServer_layout.setVisibility(View.GONE);
			}			
			
			// Up from fullscreen goes to voice_lan and down from voice_lan goes to fullscreen, so
			// key focus moves between these two entries in both directions.
			mViewer_fullscreen.setNextFocusUpId(MResource.getIdByName(getApplication(), "id", "voice_lan"));
			mViewer_lan_setting_layout.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "viewer_fullscreen"));
			
		}else if(style == MResource.getIdByName(getApplication(), "id", "OpenPlay")){
			// The play menu uses the container id viewer_file_layout, the same one the file menu
			// uses.
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_file_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_view_play_auto= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_play_auto"));
			fileOnClick(VIEWER_PLAY_AUTO, mViewer_view_play_auto);
			
			mViewer_view_paly_handle= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_play_handle"));
			fileOnClick(VIEWER_PLAY_HANDLE, mViewer_view_paly_handle);
		}else if(style == MResource.getIdByName(getApplication(), "id", "OpenInsert")){
			
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "word_edit_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_bookmark_view= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_rmark"));
			
			fileOnClick(VIEWER_BOOKMARK_VIEW, mViewer_bookmark_view);
			
			mViewer_bookmark_append= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_amark"));
			
			mAttachment_up_line = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "attachment_up_line"));
			fileOnClick(VIEWER_BOOKMARK_APPEND, mViewer_bookmark_append);
			
		
			mViewer_attachment= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_attachment"));
			// The attachment entry is kept only for docType 4.
			if(Constant.docType != 4){
				mViewer_attachment.setVisibility(View.GONE);
			}
			
			fileOnClick(VIEWER_VIEW_ATTACHMENT, mViewer_attachment);
			
			
			mViewer_pdfoutline= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_outline"));
			
			mViewer_pdfoutline_line= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_outline_line"));
			
			fileOnClick(VIEWER_VIEW_PDFOUTLINE, mViewer_pdfoutline);
			
			// Thumbnail text is set only for docType 3 and 17: Viewer_Thumbnail while
			// mThumbListView is GONE, Viewer_Close_Thumbnail otherwise. For other types this field
			// is not reassigned.
			if(Constant.docType == 3 || Constant.docType == 17 ) {
				mViewer_Thumbnail_text= (TextView) v.findViewById(MResource
						.getIdByName(getApplication(), "id", "viewer_Thumbnail_text"));
				if( mscreenView.mThumbListView.getVisibility() == View.GONE )
				{

					mViewer_Thumbnail_text.setText( MResource.getIdByName(
						getApplication(), "string", "Viewer_Thumbnail" ) );
					
				}
				else
				{
					mViewer_Thumbnail_text.setText( MResource.getIdByName(
						getApplication(), "string", "Viewer_Close_Thumbnail" ) );
					
				}

			}
			mViewer_Thumbnail= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_thumbnail"));
			fileOnClick(VIEWER_VIEW_THUMBNAIL, mViewer_Thumbnail);
			
			if(Constant.docType != 3
					&& Constant.docType != 17 ){
				
				mViewer_Thumbnail.setVisibility(View.GONE);
			}
			
			mViewer_select= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_select"));
			
			// The select entry is always hidden here, yet it still gets its click handler.
			mViewer_select.setVisibility(View.GONE);
			fileOnClick(VIEWER_VIEW_SELECT, mViewer_select);
			
			mViewerLineOnDectionary = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_Dictionary"));
			// docType 2 hides the dictionary entry.
			if(Constant.docType == 2){
				mViewerLineOnDectionary.setVisibility(View.GONE);
			}
			mViewer_word= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_start_word"));
			fileOnClick(VIEWER_OPEN_WORD, mViewer_word);
			
			mViewer_search= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_search"));
			
			fileOnClick(VIEWER_VIEW_SEARCH, mViewer_search);
			
			mViewer_search_diliver= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "mViewer_search_diliver"));
			
			mViewer_goto= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_goto"));
			fileOnClick(VIEWER_VIEW_GOTO, mViewer_goto);
			
			mViewer_goto_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_goto_text"));
		    
			ImageView title_iv_chapter=(ImageView)v.findViewById(MResource.getIdByName(getApplication(), "id", "title_image_chapter"));
			
			if(Constant.docType == 15 || Constant.docType == 14){
				
			   mViewer_goto_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_chapter"));
			   // findViewById returns null when this layout has no title_image_chapter, so the
			   // icon is changed only when the view exists.
			   if(title_iv_chapter != null){
				   title_iv_chapter.setImageResource(MResource.getIdByName(getApplication(), "drawable", "title_image_chapter"));
			   }
			}
			
			mViewer_goto_diliver = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "mViewer_goto_diliver"));
			
			mViewer_word_translate = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_translate_text"));
			
			fileOnClick(VIEWER_TRANSLATE, mViewer_word_translate);
			
			
			mViewer_close_select = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_close_select"));
			
			fileOnClick(VIEWER_CLOSE_SELECT, mViewer_close_select);
			
			mViewer_close_word = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_closeword"));
			
			fileOnClick(VIEWER_CLOSE_WORD, mViewer_close_word);
			
			mViewer_vocie = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_read"));
			fileOnClick(VIEWER_VOCIE, mViewer_vocie);
			
			mViewer_vocie_close = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_close"));
			fileOnClick(VIEWER_VOCIE_CLOSE, mViewer_vocie_close);
			
			
			View_up_line = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "View_up_line"));
			
			mwordViewScreenShot = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_ScreenShot"));
			fileOnClick(WORD_VIEW_SCREENSHOT, mwordViewScreenShot);
			
			mwordViewScreenShotAdd = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_ScreenShot_add"));
			fileOnClick(WORD_VIEW_SCREENSHOT_ADD, mwordViewScreenShotAdd);
			
			// Screenshot and screenshot-add appear only when Constant.isShowScreenShot is true.
			if(!Constant.isShowScreenShot){
				mwordViewScreenShot.setVisibility(View.GONE);
				mwordViewScreenShotAdd.setVisibility(View.GONE);
			}
			
			// Exactly one of read and close-read is visible, chosen by mscreenView.ISREAD.
			if(mscreenView.ISREAD){
				mViewer_vocie.setVisibility(View.GONE);
				mViewer_vocie_close.setVisibility(View.VISIBLE);
			}else{
				mViewer_vocie.setVisibility(View.VISIBLE);
				mViewer_vocie_close.setVisibility(View.GONE);
			}
			
			// docType 4 and 19 pass the outline entry to View_Go and hide the thumbnail entry.
			if(Constant.docType == 4 || Constant.docType == 19 ){
				View_Go(mViewer_pdfoutline);
				if(mViewer_Thumbnail != null){
					mViewer_Thumbnail.setVisibility(View.GONE);
				}
			}
			
			if(Constant.docType == 2){
				View_Gone(mViewer_vocie);
				View_Gone(mViewer_bookmark_view);
				View_Gone(mViewer_bookmark_append);
			}
			
			if(Constant.docType == 15 || 
					Constant.docType == 14 
					|| Constant.docType == 16){
				View_Gone(mViewer_select);
				View_Gone(mViewer_word);
				View_Gone(mViewer_vocie);
			}
			
			// Down from screenshot-add reaches the bookmark entry, and up from the bookmark entry
			// returns to screenshot-add.
			mwordViewScreenShotAdd.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "view_tool_rmark"));
			mViewer_bookmark_view.setNextFocusUpId(MResource.getIdByName(getApplication(), "id", "view_tool_ScreenShot_add"));
		
		}
	}

	/**
	 * Switches the viewer to fileName. With bAttach the current view is pushed onto saveStates
	 * first; without it, state must be non-null for non-image files because its password, page,
	 * zoom and offset are restored.
	 */
	public void reLoadFile(String fileName, boolean bAttach, SaveState state) {
		if (bAttach) {

			if (!checkFileExist(fileName))
				return;

			if (saveStates == null)
				saveStates = new ArrayList<SaveState>();

			// Must run before the intent's "filename" extra is overwritten, so the saved entry
			// names the file being left.
			saveStates
					.add(new SaveState(getIntent().getStringExtra("filename"),
							mscreenView.mcurPageNumber,
							mscreenView.getZoomValue(),
							mscreenView.getPictureOff(), password));

		}
		Constant.docType = Constant.docType(fileName);
		// image document types
		switch (Constant.docType) {
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
			Constant.isImageFile = true;
			// change zoomvalue
			Constant.ZOOM_MAX = 500;
			Constant.ZOOM_MIN = 50;
			break;
		default:
			Constant.isImageFile = false;
			break;
		}
		getIntent().putExtra("filename", fileName);
		resetStatus();

		if (Constant.isImageFile) {

			btnOpenBookmark.setVisibility(View.GONE);
			mImagePath = getIntent().getStringExtra("filename");
			String file_path = mImagePath;
			if (mImagePath != null) {
				Constant.fileName = file_path;
				// Needs a path of at least four characters; the match ignores case, so ".GIF" also
				// counts.
				if (mImagePath
						.substring(mImagePath.length() - 4, mImagePath.length())
						.equalsIgnoreCase(".gif")) {
					mscreenView
							.setGifImageType(GifImageType.SYNC_DECODER);
					FileInputStream is = null;
					try {
						is = new FileInputStream(new File(mImagePath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					mscreenView.setGifImage(is);
				}

				if (mImagePath != null) {
					File abFile = new File(mImagePath);
					// Images that fail the size check stop here without initializing the view.
					if (abFile != null
							&& !Constant.isPicContainAvaiableSize(mImagePath)) {
						return;
					}
				}
				mscreenView.setImagePath(mImagePath);
				mscreenView.initialize();

			}

		} else {
			btnOpenBookmark.setVisibility(View.VISIBLE);
			mscreenView.destroyDocument(false);

			EmptyTempFileThread clearfile = new EmptyTempFileThread(mSelf,
					Constant.Viewer_Tmp_Path, "hyfviewer");
			clearfile.start();
			// wait until the temp file cleaner has started cleaning or finished
			while (true) {
				// Testing isAlive() as well ends the wait when the thread finishes before it sets
				// misCleaning. Each check sleeps 50 ms.
				if (clearfile.misCleaning || !clearfile.isAlive())
					break;
				else {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			mscreenView.setIsAttachBack(!bAttach);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mscreenView.setMusepagePicture(true);

			if (!bAttach) {

				// Going back reopens an encrypted PDF with the password saved in state.
				if (mscreenView.isPdfEncrypt(fileName)) {
					openPdfPwdFile(state.pwd);
				} else {
					openFile(null);
				}
			} else {
				mpwdDlg.misPdfEncrypt = false;
				// An encrypted attachment waits for the password dialog, so thumbnails are skipped
				// here.
				if (mscreenView.isPdfEncrypt(fileName)) {
					mpwdDlg.misResult = true;
					mpwdDlg.misPdfEncrypt = true;
					mpwdDlg.show();
					return;
				} else
					openFile(null);

			}

			if (Constant.docType == 17
					|| Constant.docType == 3) {

				if (Constant.isShowThumbnailList)
					mscreenView.initThumbs(root);

			}

			// Position and zoom are restored only after the file has been opened.
			if (!bAttach) {
				mscreenView.mcurPageNumber = state.pageNum;
				mscreenView.setZoomValue(state.zoomValue);
				mscreenView.setPictureOff(state.point);
				mscreenView.invalidate();
			}

		}

	}


	private void ReadWord() {

		hideAllBarExceptZoomBar();

		mscreenView.closeFindText();

		// Each call flips the mode; the toast below reports the new one.
		mscreenView.misOpenWord = !mscreenView.misOpenWord;// set the value of
															// misopenword

		if (mscreenView.misOpenWord) {
			if (Constant.isShowPrompt) {
				Toast toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string", "viewer_menu_open_word"),
						null);
				toast.show();
			}
		} else {
			if (Constant.isShowPrompt) {
				Toast toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string", "viewer_menu_closeword"),
						null);
				toast.show();
			}
		}

		mscreenView.clearSelection();// clear the selection

		if (mexistContextMenu) {
			unregisterForContextMenu(mscreenView);
			mexistContextMenu = false;
		}

		mscreenView.invalidate();

	}

	/** Binds the click action of a popup menu item, chosen by its index. */
	public void fileOnClick(int index, LinearLayout mLayout) {
		// The configuration is read when the listeners are bound, not when an item is clicked.
		Configuration mConfiguration = this.getResources().getConfiguration();
		switch (index) {
		case VIEWER_VIEW_FULLSCREEN:
			/** Full Screen Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBarExceptZoomBar();
					// The first else belongs to the load-finished check and the second to the
					// reflowMode check. In reflow mode, fullscreen waits until loading has
					// finished.
					if (Constant.reflowMode == 1)
						if (!mscreenView.isLoadFileFinish) {
							ToastUtils
									.getInstance(mSelf)
									.toast(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"reflow_warning"));
						} else {
							{
								// For docType 3, which the bookmark code treats as PPT, the
								// thumbnail strip is hidden before going fullscreen.
								if (Constant.docType == 3)
									mscreenView.mThumbListView
											.setVisibility(View.GONE);
								fullScreen();
								// The toolbar's fullscreen state is not updated for image files.
								if (!Constant.isImageFile)
									mtoolBar
											.setFullscreenPush(mscreenView.misFullscreen);
								}
							
						}
					else {
						if (Constant.docType == 3)
							mscreenView.mThumbListView
									.setVisibility(View.GONE);
						fullScreen();
						if (!Constant.isImageFile)
							mtoolBar.setFullscreenPush(mscreenView.misFullscreen);
					}
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_SELECT:
		case VIEWER_CLOSE_SELECT:
			/** Select Mode Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBar();
					// Toggling select mode always clears the selection and drops any registered
					// context menu. If renderAllPage fails, message 19 is shown instead of
					// redrawing.
					mscreenView.misSelectMode = !mscreenView.misSelectMode;
					mscreenView.clearSelection();
					if (mexistContextMenu) {
						unregisterForContextMenu(mscreenView);
						mexistContextMenu = false;
					}
					if (!mscreenView.renderAllPage())
						showMessage(19);
					else
						mscreenView.invalidate();
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_PDFOUTLINE:
			/** PDFOutLine Btn */
			mLayout.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					if (mscreenView.isExistPDFOutlineTbl()) {
						final ArrayList<OutlineElement> moutlines = new ArrayList<OutlineElement>();
						final ArrayList<PDFOutlineElement> myOutlines = new ArrayList<PDFOutlineElement>();
						// Top-level entries are loaded once into mPdfOutlinesTotal and reused on
						// later opens. mPdfOutlinesTotal must be non-null before this click.
						if (mPdfOutlinesTotal.size() == 0) {
							mscreenView.loadPDFOutlineTbl(moutlines);
							for (OutlineElement outlineElement : moutlines) {
								PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
										0, outlineElement, false);
								mPdfOutlinesTotal.add(pdfOutlineElement);
							}
						}
						// Each open resets the expanded flags and works on a fresh copy, so
						// expansions are not kept between dialog openings.
						for (PDFOutlineElement outlineElement : mPdfOutlinesTotal) {
							outlineElement.setExpanded(false);
							myOutlines.add(outlineElement);
						}
						final FileExploreAdapter fileExploreAdapter = new FileExploreAdapter(
								mSelf, MResource.getIdByName(
										getApplication(), "layout",
										"file_row"), myOutlines);
						View outlineView = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "outline_list"), null);
						ListView lv = (ListView) outlineView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_outline"));
						lv.setAdapter(fileExploreAdapter);
						lv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// show childOutline
								if (myOutlines.get(position).getOutlineElement().mhasChild) {
									// Collapsing removes the unbroken run of rows after this one
									// whose level is deeper. With rows [A(0), a1(1), a2(2), B(0)],
									// collapsing A removes a1 and a2 and stops at B.
									if (myOutlines.get(position).isExpanded()) {
										myOutlines.get(position).setExpanded(false);
										PDFOutlineElement pdfOutlineElement = myOutlines
												.get(position);
										ArrayList<PDFOutlineElement> nextOutlines = new ArrayList<PDFOutlineElement>();
										int i = position + 1;
										while (i < myOutlines.size()) {
											PDFOutlineElement outlineElement = myOutlines
													.get(i);
											if (pdfOutlineElement.getLevel() < outlineElement
													.getLevel()) {
												nextOutlines.add(outlineElement);
												i++;
											} else
												break;
										}
										myOutlines.removeAll(nextOutlines);
										fileExploreAdapter
												.notifyDataSetChanged();
										return;
									}
									// The children are taken from moutlines as selectPDFOutline
									// leaves it. The same list is also used for the first
									// top-level load.
									mscreenView
											.selectPDFOutline(myOutlines.get(
													position).getOutlineElement().id,
													moutlines);
									myOutlines.get(position).setExpanded(true);
									int level = myOutlines.get(position).getLevel();
									level++;
									// Children are inserted right after the parent, at position+1,
									// position+2 and so on, keeping their order, one level deeper. For
									// a parent at row 3, level 0, two children go to rows 4 and 5
									// at level 1.
									int j = 1;
									for (OutlineElement outlineElement : moutlines) {
										PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
												level, outlineElement, false);
										myOutlines
												.add(position + j++,
														pdfOutlineElement);
									}

									fileExploreAdapter.notifyDataSetChanged();
								} else {
									// no child outline
									PDFOutlineElement element = myOutlines
											.get(position);
									int pageNumber = element
											.getOutlineElement().pageNumber;
									// A page of 0 or less means the target is resolved through
									// destName. The result is stored back and destName is cleared,
									// so the lookup runs only once per entry.
									if (pageNumber <= 0) {
										String name = element
												.getOutlineElement().destName;
										pageNumber = mscreenView
												.getPageNumberForNameForOutline(name);
										element.getOutlineElement().pageNumber = pageNumber;
										element.getOutlineElement().destName = null;
									}
									// An unresolved target (0 or -1) just closes the dialog
									// without moving.
									if (pageNumber == 0 || pageNumber == -1) {
										outlineDialog.dismiss();
										return;
									}
									mscreenView.goPage(pageNumber);
									outlineDialog.dismiss();
								}
							}
						});

						OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(
								mSelf);
						outBuilder.setTitle(
								HYFDocviewer.this
								.getResources()
								.getString(
										MResource
												.getIdByName(
														HYFDocviewer.this
																.getApplication(),
														"string",
														"viewer_menu_view_pdfoutline")));
						outBuilder.setBgColor(Color.argb(255, 191, 191, 191));
						outBuilder.setDialogHeight(root.getHeight());
						outBuilder.setContentView(outlineView);
						outBuilder
								.setNegativeButton(new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						outlineDialog = outBuilder.create();
						outlineDialog.show();

					} else {
						showMessage(26);
					}
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_PPTSLIDE:
			/** PPTSlide Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
						
					if (isEmptyFile) {
						ToastUtils.getInstance(HYFDocviewer.this).toast(
								MResource.getIdByName(getApplication(),
										"string", "file_no_content"));
					}
					else if (mscreenView.ISREAD) {
						ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "please_close_Voice"));
					}
					else {
						addSlideBarByLocation(morientation);
						OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(
								mSelf);
						officeBuilder
								.setTitle(MResource
										.getIdByName(getApplication(),
												"string", "pptslideselect"));

						View layout = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "ppt_outline_slide"), null);
						final Button btn_handle_paly_ppt_click = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_handle_paly_ppt_click"));
						final Button btn_handle_paly_ppt_bg = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_handle_paly_ppt_bg"));
						final Button btn_auto_paly_ppt_click = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_auto_paly_ppt_click"));
						final Button btn_auto_paly_ppt_bg = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_auto_paly_ppt_bg"));
						// Auto play is the default every time the dialog opens, whatever was
						// chosen last time.
						isPPTPlayAuto = true;
						// The two buttons act as a radio pair. The chosen one's background shows
						// and the other's is hidden.
						btn_handle_paly_ppt_click
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										btn_handle_paly_ppt_bg
												.setBackgroundResource(MResource
														.getIdByName(
																getApplication(),
																"drawable",
																"ppt_outline_side_circle1"));
										btn_handle_paly_ppt_bg
												.setVisibility(View.VISIBLE);
										btn_auto_paly_ppt_bg
												.setVisibility(View.INVISIBLE);
										isPPTPlayAuto = false;
									}

								});

						btn_auto_paly_ppt_click
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										btn_auto_paly_ppt_bg
												.setBackgroundResource(MResource
														.getIdByName(
																getApplication(),
																"drawable",
																"ppt_outline_side_circle1"));
										btn_auto_paly_ppt_bg
												.setVisibility(View.VISIBLE);
										btn_handle_paly_ppt_bg
												.setVisibility(View.INVISIBLE);
										isPPTPlayAuto = true;
									}

								});

						officeBuilder
								.setContentView(layout)
								.setPositiveButton(
										MResource.getIdByName(getApplication(),
												"string", "dialog_ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												drawButton
														.setVisibility(View.GONE);
												mscreenView.mThumbListView
														.setVisibility(View.GONE);
												// Finger-paint content is flagged for clearing
												// before the slide show starts.
												mscreenView.mfingerPaint.clearScreen = true;
												// PptslideStart records the page the slide show
												// starts from.
												PptslideStart = mscreenView.mcurPageNumber;
												// Both branches set countslide before calling
												// PptSlide. Auto sets it false; manual sets it true
												// and shows the slide bar.
												if (isPPTPlayAuto) {
													
													isAuto = true;
													hideAllBar();
													if (msearchBar.isShown())
														msearchBar.hide();
													mscreenView.countslide = false;
													mscreenView.PptSlide();
													 if (!Constant.isImageFile
													    && mtoolBar.getVisibility() == View.VISIBLE) { 																					
													    HYFDocviewer.this.mtoolBar.hideImmediately(); 
													    }
												} else {
													hideAllBar();
													if (!Constant.isImageFile
															&& msearchBar
																	.isShown())
														msearchBar.hide();
													if (Constant.isOpenFingerPaint)
														drawButton
																.setVisibility(View.GONE);
													mscreenView.countslide = true;
													mpptslidebar.show();
													mscreenView.PptSlide();
												}
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										MResource.getIdByName(getApplication(),
												"string", "dialog_cancel"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						officeBuilder.show();
					}
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_SEARCH:
			/** Search Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (isEmptyFile) {
						ToastUtils.getInstance(HYFDocviewer.this).toast(
								MResource.getIdByName(getApplication(),
										"string", "file_no_content"));
					} else {
						hideAllBarExceptZoomBar();
						search();
					}
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_GOTO:
			/** Small Toolbox Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEmptyFile) {
						ToastUtils.getInstance(HYFDocviewer.this).toast(
								MResource.getIdByName(getApplication(),
										"string", "file_no_content"));
					} else {
						hideAllBarExceptZoomBar();
						mscreenView.closeFindText();
					    if (!Constant.isImageFile) {
				            // Types 14 and 15 show the chapter list instead of the page toolbar.
				            if (Constant.docType == 15 
				                    || Constant.docType == 14){
                                        inflateChapters();
				            }else {
							msearchBar.setVerticalGravity(View.GONE);
							mtoolBar.setCurrentPageNumber(
									mscreenView.mcurPageNumber,
									mTotalPageCount);
							mtoolBar.show();
				            }
					    }
					}
					pop.dismiss();
				}
			});
			break;

		case VIEWER_BOOKMARK_VIEW:
			/** BookMark Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Bookmarks need the SD card. Without it, message 24 is shown; with no
					// bookmarks, only a toast appears.
					if (isSdCardExist()) {
						if (mbookmark.GetFileBookmarkCount() == 0)
							Poster.initToast(
									mSelf,
									MResource.getIdByName(getApplication(),
											"string",
											"viewer_warn_bookmark_empty"),
									null).show();
						else {
							// Saved expand flags are cleared before the list is built. The group
							// listeners below record them again as groups open and close.
							clearBookmarkExpand();
							LayoutInflater inflater = LayoutInflater
									.from(mSelf);
							View bookmarkView = inflater.inflate(MResource
									.getIdByName(getApplication(), "layout",
											"bookmark_list"), null);
							elv = (ExpandableListView) bookmarkView
									.findViewById(MResource.getIdByName(
											getApplication(), "id",
											"elv_bookmark"));
							// The list is registered for context menus here and unregistered in
							// the dismiss listener below, so each open is paired with one removal.
							registerForContextMenu(elv);
							adapter = new MyExpandableListAdapter();
							elv.setAdapter(adapter);

							elv.setOnChildClickListener(new OnChildClickListener() {

								@Override
								public boolean onChildClick(
										ExpandableListView parent, View v,
										int groupPosition, int childPosition,
										long id) {

									// The dialog closes before the jump, so it is gone whether the
									// same file is reused or a new one is opened.
									outlineDialog.dismiss();
									int groupPos = groupPosition;
									int childPos = childPosition;
									String filename = mbookmark
											.GetFileBookmarkName(groupPos);
									mscreenView.mpagePictures.noSearching = false;
									if (!checkFileExist(filename))
										finish();
									int docType;
									boolean isppt;
									boolean isSameFile;
									boolean isSameParam;
									mscreenView.misBookmarkOpen=true;
									// The type comes from the file currently in the intent, not
									// from the bookmark's file. It also drives the rotation
									// decision below.
									docType = Constant
											.docType(HYFDocviewer.this
													.getIntent().getStringExtra(
															"filename"));
									isppt = (docType == 3);//if the type is PPT
									
									isSameFile = (filename.compareTo(HYFDocviewer.this
																.getIntent().getStringExtra("filename"))==0);//whether the bookmark belongs to the open file
									
									int fsize = mbookmark.GetBookmarkFSize(
											groupPos, childPos);
									// Only docType 5 compares font size. Types 14 and 15 always
									// take the reopen path, and every other type counts as
									// matching.
									if (docType == 5) {
										isSameParam = (fsize == Constant.fontSize);
									} else if (docType == 15
											|| docType == 14) {
										isSameParam = false;
									} else {
										isSameParam = true;
									}
									// If it is the same file with matching parameters, only the
									// position is restored: page, x/y offsets and font size, then
									// goPage. The document is not reloaded.
									if (isSameFile && isSameParam) {
										if (Constant.isShowPrompt)
											ToastUtils
													.getInstance(mSelf)
													.toast(
															getResources()
																	.getString(
																			MResource
																					.getIdByName(
																							getApplication(),
																							"string",
																							"viewer_input_bar_title"))
																	+ mbookmark
																			.GetBookmarkName(
																					groupPos,
																					childPos));
										mbookmarkPageNumber = mbookmark
												.GetBookmarkPagenumber(
														groupPos, childPos);
										mscreenView.mtxtOffsetx = mbookmark
												.GetBookmarkMovX(groupPos,
														childPos);
										mscreenView.mtxtOffsety = mbookmark
												.GetBookmarkMovY(groupPos,
														childPos);
										int fontSize = mbookmark
												.GetBookmarkFSize(groupPos,
														childPos);
										Constant.setFontSize(fontSize);
										mscreenView
												.goPage(mbookmarkPageNumber);
									} else {
										// Rotate only when exactly one of misRotate and isppt is
										// true: rotated and PPT stays as is, rotated non-PPT
										// rotates, unrotated PPT rotates, unrotated non-PPT stays.
										if ((mscreenView.misRotate || isppt)
											&& !(mscreenView.misRotate && isppt)) 
												circumgyrateScreen();
										// The intent's filename is replaced so openFile(null) and
										// later getIntent() lookups refer to the bookmarked file.
										HYFDocviewer.this.getIntent()
												.putExtra("filename", filename);
										mbookmarkChapterIndex = mbookmark
												.GetBookmarkChapterIndex(
														groupPos, childPos);
										mbookmarkPageNumber = mbookmark
												.GetBookmarkPagenumber(
														groupPos, childPos);
										mscreenView.mtxtOffsetx = mbookmark
												.GetBookmarkMovX(groupPos,
														childPos);
										mscreenView.mtxtOffsety = mbookmark
												.GetBookmarkMovY(groupPos,
														childPos);
										int fontSize = mbookmark
												.GetBookmarkFSize(groupPos,
														childPos);
										Constant.setFontSize(fontSize);
										mscreenView.chapterIndex = mbookmarkChapterIndex;
										// misPdfEncrypt is cleared first so a flag from an earlier
										// file cannot carry over. For an encrypted PDF the
										// password dialog takes over, and nothing is opened here.
										mpwdDlg.misPdfEncrypt = false;
										if (mscreenView.isPdfEncrypt(filename)) {
											mpwdDlg.misResult = true;
											mpwdDlg.misPdfEncrypt = true;
											mpwdDlg.show();
										} else {
											// The order matters: reset state, destroy the current
											// document, clear temp files, then open the bookmarked
											// file from the updated intent.
											resetStatus();
											mscreenView.destroyDocument(false);
											com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(
													HYFDocviewer.this,
													Constant.Viewer_Tmp_Path,
													"hyfviewer");
											clearfile.start();
											// This polls every 50 ms on the calling thread and
											// stops as soon as misCleaning is true or the thread
											// has ended. An interrupt is only printed, and polling
											// goes on.
											while (!clearfile.misCleaning
													&& clearfile.isAlive()) {
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}

											// Fullscreen is dropped before reopening, so the new
											// document starts in normal window mode.
											getWindow().clearFlags(
													WindowManager.LayoutParams.FLAG_FULLSCREEN);
											mscreenView
													.setMusepagePicture(true);
											openFile(null);
											// These are cleared after opening so that the file
											// list and chapter dialog are rebuilt for the new
											// file.
											mscreenView.mFileList = null;
											chapterDialog = null;
											ToastUtils
													.getInstance(mSelf)
													.toast(
															getResources()
																	.getString(
																			MResource
																					.getIdByName(
																							getApplication(),
																							"string",
																							"viewer_input_bar_title"))
																	+ mbookmark
																			.GetBookmarkName(
																					groupPos,
																					childPos));
										}

									}

									return true;
								}

							});
							elv
									.setOnGroupExpandListener(new OnGroupExpandListener() {

										@Override
										public void onGroupExpand(
												int groupPosition) {
											mbookmark.SetBookmarkExpand(
													groupPosition, true);
										}
									});

							elv
									.setOnGroupCollapseListener(new OnGroupCollapseListener() {
										@Override
										public void onGroupCollapse(
												int groupPosition) {
											mbookmark.SetBookmarkExpand(
													groupPosition, false);
										}
									});

							elv
									.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
										@Override
										public void onCreateContextMenu(
												ContextMenu menu, View v,
												ContextMenuInfo menuInfo) {
											ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
											int type = ExpandableListView
													.getPackedPositionType(info.packedPosition);

											// Menu ids tell the actions apart: child rows get
											// rename (2) and delete (3), while group rows get only
											// delete (4).
											if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
												menu
														.add(
																0,
																2,
																2,
																MResource
																		.getIdByName(
																				getApplication(),
																				"string",
																				"viewer_bookmark_op_rename"));
												menu
														.add(
																0,
																3,
																3,
																MResource
																		.getIdByName(
																				getApplication(),
																				"string",
																				"viewer_bookmark_op_del"));
											} else {
												menu
														.add(
																0,
																4,
																3,
																MResource
																		.getIdByName(
																				getApplication(),
																				"string",
																				"viewer_bookmark_op_del"));
											}

										}
									});

							OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(
									mSelf);
							outBuilder
									.setTitle(
											HYFDocviewer.this
													.getResources()
													.getString(
															MResource
																	.getIdByName(
																			getApplication(),
																			"string",
																			"viewer_menu_bookmark")));
							outBuilder
									.setBgColor(
											Color.argb(255, 191, 191, 191));
							outBuilder
									.setDialogHeight(root.getHeight());
							outBuilder
									.setContentView(bookmarkView);
							outBuilder
									.setNegativeButton(
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

							outlineDialog = outBuilder.create();
							outlineDialog.show();
							outlineDialog
									.setOutLineDialogMenu(HYFDocviewer.this.mSelf);
							
							outlineDialog
							.setOnDismissListener(new OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									unregisterForContextMenu(elv);
								}
							});

						}
					} else
						showMessage(24);
					pop.dismiss();
					// This runs on every path, after the popup is dismissed.
					hideAllBarExceptZoomBar();

				}
			});
			break;

		case VIEWER_BOOKMARK_APPEND:
			/** Rename PDF BTN */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBarExceptZoomBar();
					if (isSdCardExist()) {
						CreateInputDialog();
						renameDlg.createDialog();
						renameDlg.show();
					} else
						showMessage(24);
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_GRAVITY:
			/** Gravity Sensor Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideAllBar();
					LogUtil.i("Gravity","Gravity");
					selectGravitySenser();
					pop.dismiss();
				}
			});
			break;

		case VIEWER_SETTING_TIME:
			/** PPTPlayParam Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					hideAllBar();
					String[] time = {
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_five")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_ten")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_fiften")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_twenty")) };

					int[] image = {
							MResource.getIdByName(HYFDocviewer.this.getApplication(),
									"drawable", "five_second"),
									MResource.getIdByName(HYFDocviewer.this.getApplication(),
											"drawable", "ten_second"),
											MResource.getIdByName(HYFDocviewer.this.getApplication(),
													"drawable", "fiften_second"),
													MResource.getIdByName(HYFDocviewer.this.getApplication(),
															"drawable", "twenty_second") };
					ArrayList<ItemDate> timelist = new ArrayList<ItemDate>();

					for (int i = 0; i < time.length; i++) {

						ItemDate data = new ItemDate();
						data.name = time[i];
						data.image = image[i];
						timelist.add(data);

					}
					// The stored interval picks the checked row: 10000 checks row 1, 15000 row 2,
					// 20000 row 3. Any other value, 5000 included, checks row 0.
					switch (mscreenView.mpptIntervalSeconds) {
					case 10000:
						timelist.get(1).ischeck = true;
						break;

					case 15000:
						timelist.get(2).ischeck = true;
						break;
					case 20000:
						timelist.get(3).ischeck = true;
						break;
					default:
						timelist.get(0).ischeck = true;
					break;
				}
				mlistview
				.setAdapter(new TypeAdapater(HYFDocviewer.this.mSelf,
								timelist));
				mlistview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Rows 0 to 3 map to 5000, 10000, 15000 and 20000, matching the order of
						// the time strings above.
						switch (position) {
						case 0:
							mscreenView.mpptIntervalSeconds = 5000;
							break;
						case 1:
							mscreenView.mpptIntervalSeconds = 10000;
							break;
						case 2:
							mscreenView.mpptIntervalSeconds = 15000;
							break;
						case 3:
							mscreenView.mpptIntervalSeconds = 20000;
							break;
						default:
							break;
						}
						// Every change is written at once with PPTsettingWrite, as are the other
						// PPT toggles in this method.
						HYFDocviewer.this.mscreenView.PPTsettingWrite();
						pop.dismiss();

					}

				});

				// Instead of closing the popup, this swaps its panels: the main settings are
				// hidden, the time list is shown, and the back button appears. Focus moves down to
				// that back button.
				mViewer_setting_layout.setVisibility(View.GONE);
				mViewer_setting_time_layout
				.setVisibility(View.VISIBLE);
				mViewer_setting_silde_layout
				.setVisibility(View.GONE);
				mViewer_setting_back.setVisibility(View.VISIBLE);
				mViewer_setting_text
				.setText(MResource.getIdByName(
						HYFDocviewer.this
						.getApplication(),
								"string", "viewer_slide_interval_title"));
				mlistview.requestFocus();
				mlistview.setNextFocusDownId(
						MResource.getIdByName(
								HYFDocviewer.this
								.getApplication(),
										"id", "viewer_setting_back"));
			}
			
		});
			break;

		case VIEWER_SETTING_SILDE:
			/** PPTTrans Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					hideAllBar();
					String[] slideeffect = {
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_fade")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_horz")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_vert")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_right_down")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_shrink")) };
					int[] image = {
							MResource
							.getIdByName(HYFDocviewer.this
									.getApplication(), "drawable",
									"fade_in_out"),
									MResource
									.getIdByName(HYFDocviewer.this
											.getApplication(),
											"drawable", "left_in_right_out"),
											MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"drawable", "plummet"),
													MResource.getIdByName(HYFDocviewer.this
															.getApplication(),
															"drawable", "lower_right_cover"),
															MResource.getIdByName(HYFDocviewer.this
																	.getApplication(),
																	"drawable", "shrinkage") };
					ArrayList<ItemDate> effectlist = new ArrayList<ItemDate>();

					for (int i = 0; i < slideeffect.length; i++) {
						ItemDate data = new ItemDate();
						data.name = slideeffect[i];
						data.image = image[i];
						effectlist.add(data);
					}

					// mslideEffect is 1-based and indexes a five-entry list, so it must be 1 to 5.
					// For example, effect 3 checks row 2.
					effectlist.get(mscreenView.mslideEffect - 1).ischeck = true;
					meffectview
					.setAdapter(new TypeAdapater(HYFDocviewer.this.mSelf,
							effectlist));

					meffectview
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							// Row position plus one gives the effect number: row 0 becomes 1, row
							// 4 becomes 5. Other positions leave the effect unchanged but still
							// write settings.
							switch (pos + 1) {
							case 1:
								mscreenView.mslideEffect = DocScreenView.PPT_SLIDE_FADE;
								break;
							case 2:
								mscreenView.mslideEffect = DocScreenView.PPT_SLIDE_HORZ;
								break;
							case 3:
								mscreenView.mslideEffect = DocScreenView.PPT_SLIDE_VERT;
								break;
							case 4:
								mscreenView.mslideEffect = DocScreenView.PPT_SLIDE_RIGHT_DOWN;
								break;
							case 5:
								mscreenView.mslideEffect = DocScreenView.PPT_SLIDE_SHRINK;
								break;
							default:
								break;
							}
							mscreenView.PPTsettingWrite();

							pop.dismiss();

						}
					});

					// This is the same panel swap as the interval setting, but it shows the effect
					// list instead.
					mViewer_setting_layout
					.setVisibility(View.GONE);
					mViewer_setting_time_layout
					.setVisibility(View.GONE);
					mViewer_setting_silde_layout
					.setVisibility(View.VISIBLE);
					mViewer_setting_back
					.setVisibility(View.VISIBLE);
					mViewer_setting_text
					.setText(MResource.getIdByName(
							HYFDocviewer.this
							.getApplication(),
									"string",
									"viewer_slide_transition_title"));
					meffectview.requestFocus();
					meffectview
					.setNextFocusDownId(MResource
							.getIdByName(
									HYFDocviewer.this
									.getApplication(),
											"id",
											"viewer_setting_back"));
				}
		});
			break;

		case VIEWER_VOCIE:
			/** TTS Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gates are checked in order: reading rights, then payment, then SDK
					// support. When the register or pay dialog is shown, the popup is left open.
					if (!Constant.isReading) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayTTS) {
						Dialog d = new PayDialog(mSelf, 5);
						d.show();
					} else {
				 if (!Constant.isSdkVersionTwo) {
						
					// Only services answering the TTS_SERVICE action are offered. If none is
					// installed, a prompt offers a download, which opens only when the network
					// check passes.
					PackageManager pm = getPackageManager();
					List<ResolveInfo> services = pm.queryIntentServices(
							new Intent("android.intent.action.TTS_SERVICE"),
							PackageManager.GET_META_DATA);
					if (services != null && services.size() > 0) {
						WindowManager manager = mSelf.getWindow()
								.getWindowManager();
						LayoutParams params = new LayoutParams();
						// The dialog is four-fifths of the display width, but anything over 800
						// becomes 600. For example, 1080 gives 864 and then 600, while 720 gives
						// 576, which is kept.
						params.width = manager.getDefaultDisplay().getWidth()
								/ 5 * 4;
						params.width = params.width > 800 ? 600 : params.width;
						params.height = LayoutParams.WRAP_CONTENT;

						View view = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "select_tts_layout"), null);
						final Dialog dlg = new Dialog(mSelf, MResource
								.getIdByName(getApplication(), "style",
										"pay_dialog"));
						dlg.setContentView(view, params);
						ListView lv = (ListView) view.findViewById(MResource
								.getIdByName(getApplication(), "id", "lv_tts"));
						lv.setAdapter(new TTSAdapter(services));
						lv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The package of the chosen engine is handed to initTTS along with
								// mHandler.
								String packageName = ((ResolveInfo) parent
										.getItemAtPosition(position)).serviceInfo.packageName;
								mscreenView.initTTS(packageName, mHandler);
								dlg.dismiss();
							}
						});
						dlg.show();
					} else {
						OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(
								HYFDocviewer.this);
						builderDialog
								.setTitle(
										MResource.getIdByName(
												getApplication(), "string",
												"hint"))
								.setMessage(
										MResource.getIdByName(
												getApplication(), "string",
												"lost_tts"));
						builderDialog
								.setPositiveButton(
										MResource.getIdByName(getApplication(),
												"string", "ok"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												boolean flag = checkNetWork();
												if (flag) {
													Uri uri = Uri
															.parse("http://downloads.example:8080/officeBrowses/xfyy/xfyy1.1.1005.apk");
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															uri);
													startActivity(intent);
												} else {
													ToastUtils
															.getInstance(mSelf)
															.toast(
																	MResource
																			.getIdByName(
																					getApplication(),
																					"string",
																					"netmessage"));
												}
											}
										}).setNegativeButton(
										MResource.getIdByName(getApplication(),
												"string", "dialog_cancel"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						OfficeDialog dialog = builderDialog.create();
						dialog.show();
					}
				 } 
				 else 
					 ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "not_support_tts"));
					pop.dismiss();
					}
					}
			});
			break;

		case VIEWER_SETTING_EFFECT:
			/** PPTTransAnim Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBar();
					mscreenView.misPpteffect = !mscreenView.misPpteffect;
					mscreenView.PPTsettingWrite();
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VOCIE_CLOSE:
			/** Disable Voice Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Document types 4, 19, 17 and 3 get the drawing layout back when voice is
					// disabled.
					if (Constant.docType == 4
							|| Constant.docType == 19
							|| Constant.docType == 17
							|| Constant.docType == 3)
						drawLayout.setVisibility(View.VISIBLE);
					hideAllBarExceptZoomBar();
					mscreenView.StopVocie();
					if (mReadbar.isShown())
						mReadbar.hide();
					pop.dismiss();
					if (Constant.isShowPrompt)
						ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "Voice_close"));
				}
			});
			break;

		case VIEWER_SETTING_REPEAT:
			/** RepeatPlay Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBar();
					// The toast names the state being switched to, because it is shown before the
					// flag is flipped.
					if (!mscreenView.mpptSlideRepeat)
						ToastUtils
								.getInstance(mSelf)
								.toast(
										MResource
												.getIdByName(
														getApplication(),
														"string",
														"viewer_repeat_slide_open"));
					else
						ToastUtils
								.getInstance(mSelf)
								.toast(
										MResource
												.getIdByName(
														getApplication(),
														"string",
														"viewer_repeat_slide_close"));
					mscreenView.mpptSlideRepeat = !mscreenView.mpptSlideRepeat;
					mscreenView.PPTsettingWrite();
					pop.dismiss();
				}
			});
			break;

		case VIEWER_PRINT_SETTING:
			/**Printer Btn*/
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Constant.isPrint) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else {
						pop.dismiss();
						hideAllBar();
						OpenPrintSetting();
					}
				}
			});
			break;

		case VIEWER_TRANSLATE:
			/** Translation Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constant.isPay && !Constant.isPayTranslation) {
						Dialog d = new PayDialog(mSelf, 6);
						d.show();
					} else {
						hideAllBar();
						translate();
						pop.dismiss();
					}
				}
			});
			break;

		case VIEWER_OPEN_WORD:
		case VIEWER_CLOSE_WORD:
			/** ReadWord Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Constant.isCanWordTranslate) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayTranslation) {
						Dialog d = new PayDialog(mSelf, 6);
						d.show();
					} else {
						ReadWord();
						pop.dismiss();
					}
				}
			});
			break;

		case VIEWER_PROPERTIES:
			/** File Details Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onFileDetails();
					pop.dismiss();
				}
			});

			break;

		case VIEWER_CLOSE:
			/** Finsh Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The SDK flag decides which finger-paint layer is hidden.
					if (Constant.isSdkVersionTwo) {
						mscreenView.mfingerPaint_hyf.hide();
					}
					else {
						mscreenView.mfingerPaint.hide();
					}
					mscreenView.invalidate();
					// Only PDFs check for changed free drawing. The extension test ignores case,
					// and fileName must be non-null here.
					if (fileName.toLowerCase().endsWith(".pdf")) {
						closeFreeDraw();
						if (mscreenView.DocumentFreeDrawIsChange()) {
								Back();

						} else {
							finish();
						}
					} else {
						finish();
					}
					
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_THUMBNAIL:
			/** Thumb Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Thumbnails toggle only for docType 3. Showing them hides the zoom control
					// first.
					if (Constant.docType == 3) {
						int state = mscreenView.mThumbListView.getVisibility();
						if (state == View.VISIBLE)
							mscreenView.mThumbListView.setVisibility(View.GONE);
						else {
							if (mzoomContr.getVisibility() == View.VISIBLE) {
								mzoomContr.hide();
							}
							mscreenView.mThumbListView.setVisibility(View.VISIBLE);
						}
					}
					pop.dismiss();
				}
			});
			break;

		case WORD_VIEW_SCREENSHOT:
			/** RemoteHelp Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else {
						hideAllBarExceptZoomBar();
						mscreenView.closeFindText();
						if (Constant.isPay && !Constant.isPayRemote) {
							Dialog d = new PayDialog(mSelf, 3);
							d.show();
						} else {
							// Remote help needs the transfer server already running. transferFlag
							// is reset to 0 before TransferMain starts.
							if (RecentFileActivity.isRemoteAssistOn) {
								TransferMain.transferFlag = 0;
								Intent intent = new Intent(
										HYFDocviewer.this,
										TransferMain.class);
								startActivity(intent);
							} else {
								ToastUtils.getInstance(mSelf).toast(
										MResource.getIdByName(
												getApplication(), "string",
												"transfer_no_Server"));
							}
							pop.dismiss();
						}
					}
				}
			});
			break;

		case WORD_VIEW_SCREENSHOT_ADD:
			/** Screenshot Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Constant.isShowScreenShot) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayScreenshot) {
						Dialog d = new PayDialog(mSelf, 8);
						d.show();
					} else {
						pop.dismiss();
						// Message 55 is posted 10 ms after the popup is dismissed, just before the
						// ScreenShot activity starts.
						myHandler.sendEmptyMessageDelayed(55, 10);
						Intent intent = new Intent(mSelf, ScreenShot.class);
						startActivity(intent);
					}
				}
			});
			break;

		case VIEWER_PLAY_AUTO:
			/** PPTAnim Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup stays visible for the 500 ms delay, because it is dismissed inside
					// the delayed task.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAnimView.isAutoPlay = true;
							startPPTSlideAnim();
							pop.dismiss();
						}
					}, 500);
				}
			});
			break;

		case VIEWER_PLAY_HANDLE:
			/** HandlePPTAnim Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAnimView.isAutoPlay = false;
							startPPTSlideAnim();
							pop.dismiss();
						}
					}, 500);
				}
			});
			break;

		case VIEWER_CONVERT:
		case VIEWER_SAVEAS:
			/** ThDialog Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					// Index 32 skips the isPDFTranslate registration check. Index 30 requires it.
					if (!Constant.isPDFTranslate && index != 32) {
						BaseHelper.getRegisterDialog(mSelf).show();

					} else {
						
						if (isEmptyFile) {
							ToastUtils.getInstance(HYFDocviewer.this).toast(
									MResource.getIdByName(getApplication(),
											"string", "file_no_content"));
						} else {
							// Each click builds a new ThDialog. The old reference is simply
							// dropped.
							if (convertDialog != null) {
								convertDialog = null;
							}
							convertDialog = new ThDialog(mSelf,
									4, 0);
							convertDialog.show();
						}
						pop.dismiss();
					}
				}
			});
			break;

		case VIEWER_SAVE:
			/** SaveFile Btn */
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					saveImageFile(mImagePath, false);
					pop.dismiss();
				}
			});
			break;

		case VIEWER_VIEW_ATTACHMENT:
			/** Annex Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mscreenView.closeFindText();
					hideAllBarExceptZoomBar();
					ShowAttachment();
					pop.dismiss();
				}
			});
			break;
		case VIEWER_LAN_SETTING:
			/**Set language Btn*/
			mLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Constant.isReading) {
							BaseHelper.getRegisterDialog(mSelf).show();
					} else {
						WindowManager manager = mSelf.getWindow()
								.getWindowManager();
						LayoutParams params = new LayoutParams();
						params.width = manager.getDefaultDisplay().getWidth()
								/ 5 * 4;
						int orientation = mConfiguration.orientation;
						
							params.width = 400;
						params.height = LayoutParams.WRAP_CONTENT;

						View view = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "set_lan_layout"), null);
						final Dialog dlg = new Dialog(mSelf, MResource
								.getIdByName(getApplication(), "style",
										"pay_dialog"));
						dlg.setContentView(view, params);
						
						RadioGroup lan_group = (RadioGroup)view.findViewById(
								MResource.getIdByName(getApplication(), "id",
								"pay_way_rgb"));
						// The English button is pre-checked only when the default is Locale.US.
						// Otherwise the layout's own checked state stands.
						if (Constant.DEFAULT_LANGUAGE.equals(Locale.US))
						{
							RadioButton englishButton = 
								(RadioButton)view.findViewById(
							MResource.getIdByName(getApplication(), "id",
									"radio1"));
							englishButton.setChecked(true);
							((RadioButton)view.findViewById(
									MResource.getIdByName(getApplication(), "id",
											"radio0"))).setChecked(false);
						}
						Button pay_ok = (Button) view.findViewById(MResource
								.getIdByName(getApplication(), "id", "pay_ok"));
						pay_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int id = lan_group.
									getCheckedRadioButtonId();
								// Only radio0 selects Locale.CHINA. Any other id, including no
								// selection, selects Locale.US.
								if (id == MResource.getIdByName(getApplication(), "id", "radio0"))
									Constant.DEFAULT_LANGUAGE = Locale.CHINA;
								else
									Constant.DEFAULT_LANGUAGE = Locale.US;
								dlg.dismiss();
							}
						});

						Button pay_cancel = (Button) view
								.findViewById(MResource.getIdByName(
										getApplication(), "id", "pay_cancel"));
						pay_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
						// Touching outside the language dialog cancels it without changing the
						// language.
						dlg.setCanceledOnTouchOutside(true);
						dlg.show();
						pop.dismiss();
					}
				}
			});
		 break;
		case TRANSGER_SWITCH:
           //change server state btn
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("HYFDocviewer", "click server_switch");
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayRemote) {
						Dialog d = new PayDialog(mSelf, 3);
						d.show();
					} else {
						// The server instances are created only when null, so later toggles reuse
						// them. mts is static and shared across instances of this activity.
						if (!RecentFileActivity.isRemoteAssistOn) {
							ToastUtils
									.getInstance(mSelf)
									.toast(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"transfer_menuServer_openServer"));
							if (mts == null) {
								mts = new MultiThreadServer(
										HYFDocviewer.this, handler);
								mts.service();
							}
							if (RecentFileActivity.tcpServer == null) {
								RecentFileActivity.tcpServer = new TcpServer(HYFDocviewer.this);
								RecentFileActivity.tcpServer.service();
							}
							// Message 106 goes to handler, not mHandler, before serverFlag is set.
							Message msg = handler.obtainMessage();
							msg.what = CLOSESERVER;
							handler.sendMessage(msg);
							RecentFileActivity.isRemoteAssistOn = true;
						} else {
							Toast
									.makeText(
											HYFDocviewer.this,
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"transfer_menuServer_closeServer"),
											Toast.LENGTH_SHORT).show();
							// When the server is already running, this click shuts the transfer
							// down instead.
							closeTransfer();
						}
						pop.dismiss();
					}
				}
			});
			break;
		//change reflow mode
			case MENU_REFLOW_ID:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					changeReflow();
					pop.dismiss();
				}
			});
				break;
		default:
			break;
		}
	}

    public void OpenPrintSetting() {
        // The page count is raised to at least 1 and stored, so RequireTotalPageNumber also
        // returns at least 1 after this.
        if (mTotalPageCount < 1) {
            mTotalPageCount = 1;
        }
        mprintsetting.showPrintSettingDialog(false, mTotalPageCount);
    }

    public void fullScreen() {
        try {
            // Gets the title bar by reflecting
            int titleContainerId = (Integer) Class.forName
                    ("com.android.internal.R$id").getField("title_container")
                    .get(null);
            View v = getWindow().findViewById(titleContainerId);
            // The flag flips before the view is used, so each call switches between full screen
            // and normal view.
            mscreenView.misFullscreen = !mscreenView.misFullscreen;
            if(mscreenView.misFullscreen){
                v.setVisibility(View.GONE);
                if (Constant.reflowMode == 0
                        && Constant.docType != 5) {
                    drawButton.setVisibility(View.VISIBLE);
                }
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Constant.isShowPrompt) {
                    Toast toast = Poster.initToast(
                            mSelf,
                            MResource.getIdByName(getApplication(), "string",
                                    "viewer_menu_view_fullscreen"),
                            null);
                    toast.show();
                }
                // Reflow mode 1 and docType 5 are redrawn through viewZoom. Every other case
                // rebuilds the screen with refreshScreen at the current continuous zoom.
                if (Constant.reflowMode == 1|| Constant.docType == 5) {
                    mscreenView.viewZoom(Constant.mzoomContinue, true);

                }else {
                    mscreenView.refreshScreen(DocScreenView.LAYOUT_CAUSE_SLIDE, Constant.mzoomContinue);
                    mscreenView.updateScreen();
                    mscreenView.invalidate();
                }

            }else{
                mScreenbar.hide();
                if (Constant.reflowMode == 0
                        && Constant.docType != 5) {
                    drawButton.setVisibility(View.VISIBLE);
                }

                v.setVisibility(View.VISIBLE);

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (Constant.reflowMode == 1
                        || Constant.docType == 5) {
                    mscreenView.viewZoom(Constant.mzoomContinue, true);
                } else {
                    mscreenView.refreshScreen(DocScreenView.LAYOUT_CAUSE_SLIDE, Constant.mzoomContinue);
                    mscreenView.invalidate();
                }

                if (Constant.isShowPrompt) {
                    ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string","excel_view_normal"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the filename from a path
     */
    private String getFileName(String filename){
        // With no '/' lastIndexOf returns -1, so the whole string is returned. For example,
        // "/sdcard/a/b.doc" gives "b.doc".
        int pos = filename.lastIndexOf("/");
        return filename.substring(pos + 1, filename.length());
    }

    /**
     * Gets the path name
     */
    private String getPathName(String filename){
        // The path must contain a '/', or substring(0, -1) throws. For example, "/sdcard/a/b.doc"
        // gives "/sdcard/a", and "/b.doc" gives an empty string.
        int pos = filename.lastIndexOf("/");
        return filename.substring(0, pos);
    }


    /**
     * Displays the attachment list
     */
    private void ShowAttachment() {
        List<HVAttachment> attachments = mscreenView.getAttachments();
        // A null or empty list shows a toast, and no dialog is built.
        if (attachments == null || attachments.size() == 0) {
            ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
                    "no_attachment"));
            return;
        }

        SimpleStringAdapter pathAdapter = new SimpleStringAdapter(mSelf, attachments);
        View outlineView = LayoutInflater.from(mSelf).inflate(MResource.getIdByName(getApplication(), "layout",
                "outline_list"), null);

        // Creates a dialog
        ListView attachmentListView = (ListView)outlineView.findViewById(MResource.getIdByName(
                getApplication(), "id", "lv_outline"));
        attachmentListView.setAdapter(pathAdapter);

        OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(mSelf);
        outBuilder.setTitle(MResource.getIdByName(getApplication(), "string",
                "viewer_menu_view_attachment"));
        outBuilder.setBgColor(Color.argb(150, 0xBF, 0xBF, 0xBF));
        outBuilder.setDialogHeight(root.getHeight());
        outBuilder.setContentView(outlineView);
        outBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final OutLineDialog attachmentDialog = outBuilder.create();

        // Click the Attachment events
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                HVAttachment attachment = (HVAttachment)parent.getItemAtPosition(position);
                if (HVAttachments.docFilter(attachment.name)) {
                    String fileName = attachment.path;
                    // A missing attachment file only closes the dialog, with no reload.
                    if (!checkFileExist(fileName)) {
                        attachmentDialog.dismiss();
                    } else {
                        // Type 2 attachments open in ExcelEditActivity. All other types replace
                        // the current document in this activity.
                        if (Constant.docType(fileName) == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("isFromAttach", true);
                            intent.putExtra("filename", fileName);
                            intent.setClass(HYFDocviewer.this,
                                    ExcelEditActivity.class);
                            startActivity(intent);
                        } else {

                            // The reflow mode is stored before changeReflow switches it off, so
                            // the value saved is the one in force before the attachment was
                            // opened.
                            HYFDocviewer.this.saveReflowState = Constant.reflowMode;
                            if (Constant.reflowMode == 1) {
                                changeReflow();
                            }
                            misAttachFile = true;
                            reLoadFile(fileName, true, null);
                        }
                        attachmentDialog.dismiss();
                    }
                } else {
                    ToastUtils.getInstance(mSelf).toast(
                            MResource.getIdByName(
                                    getApplication(), "string", "type_not_support"));
                }

            }
        });

        attachmentDialog.show();
    }

    public int RequireTotalPageNumber(int[] pageSize, int orientation) {
        return mTotalPageCount;
    }

    public String RequirePrintData(int[] pageSize, int orientation, int pageID,
                                   int[] bmpSize, int mode) {
        // The PNG is named after the page id. For example, page 3 becomes TmpFilePath + "/3.png".
        // The returned path is built the same way, and it is returned even when writing failed.
        String pngname = Constant.TmpFilePath + "/" + String.valueOf(pageID)
                + ".png";
        File picfile = new File(pngname);
        // For image documents the current screen bitmap is written whatever pageID asks for. PNG
        // is lossless, so the quality value 100 has no effect.
        if (Constant.isImageFile) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(picfile);
                if (mscreenView.m_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                mscreenView.mpagePictures.loadPintPagePicture(pageID, pageSize);
            } catch (HVException e) {
                e.printStackTrace();
            }
        }
        return Constant.TmpFilePath + "/" + pageID + ".png";
    }

    public void openFreeDraw(int screenWidth,int screenHeight){
        if(mscreenView.misFullscreen)
            mScreenbar.hide();
        isHandlerWirteMode = true;
        isModeView = true;
        // draw the first page pic on bitmap
        mscreenView.drawScreen = true;
        mscreenView.makeUpPictureForZoom();
        mscreenView.drawScreen = false;

        // This locks the activity to its current orientation, so a rotation cannot rebuild the
        // layout in the middle of a handwriting session.
        if (mSelf.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if (mSelf.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.setDocScreenView(mscreenView);
        } else {
            mscreenView.mfingerPaint.setDocScreenView(mscreenView);
        }
        mscreenView.setFlag();
        int txtWidth, txtHeight;
        // If the display ini file exists, its text size takes priority over the real display size.
        File file = new File("/sdcard/HY-display.ini");
        if (file.exists()) {
            txtWidth = Poster.getTxtWidth();
            txtHeight = Poster.getTxtHeight();
        } else {
            txtWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            txtHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        }
        // Every finger-paint call picks mfingerPaint_hyf or mfingerPaint from
        // Constant.isSdkVersionTwo. Both branches have to stay in step.
        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.clearPath();
            mscreenView.mfingerPaint_hyf.show(txtWidth, txtHeight);
        } else {
            mscreenView.mfingerPaint.clearPath();
            mscreenView.mfingerPaint.show(txtWidth, txtHeight);
        }

        // draw menu default show brush mode
        mscreenView.scraw_mode = DocScreenView.SCRAW_MODE_PEN;
        mScrawlPenMode.setVisibility(View.GONE);
        mScrawlBrushMode.setVisibility(View.VISIBLE); // show brush
        // switch button.
        drawButton.setVisibility(View.GONE);
        readButton.setVisibility(View.VISIBLE);

        mRepealLayout.setVisibility(View.VISIBLE);
        mScrawlColour.setVisibility(View.VISIBLE);
        mScrawlTransparency.setVisibility(View.GONE);
        mScrawlthickLine.setVisibility(View.VISIBLE);

        showPathSize();
        if (Constant.isShowPrompt) {// Determines whether to display a prompt
            Toast toast = Poster.initToast(
                    mSelf,
                    MResource.getIdByName(getApplication(), "string",
                            "Handwritten_mode"),
                    null);
            toast.show();
        }

        mRepeatLayout.setVisibility(View.VISIBLE);
        mScrawlClear.setVisibility(View.GONE);

        // The focus chain forms a ring: cer_btn_view, brush, undo, redo, colour, thick line, and
        // back to cer_btn_view. Moving a toolbar item means updating both of its neighbours.
        readButton.setNextFocusUpId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_thickLine"));
        mScrawlthickLine.setNextFocusDownId(MResource.getIdByName(
                getApplication(), "id", "cer_btn_view"));
        readButton.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_thickLine"));
        readButton.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_brush"));
        mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(
                getApplication(), "id", "cer_btn_view"));
        mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(
                getApplication(), "id", "cer_linearLayout_repeal"));
        mRepealLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_brush"));
        mRepealLayout.setNextFocusRightId(MResource.getIdByName(
                getApplication(), "id", "cer_linearLayout_repeat"));
        mRepeatLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_linearLayout_repeal"));
        mRepeatLayout.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_colour"));
        mScrawlColour.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_linearLayout_repeat"));
        mScrawlColour.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_thickLine"));
        mScrawlthickLine.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_colour"));
        mScrawlthickLine.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_btn_view"));
        readButton.requestFocus();

    }

    public void clearFingerPaintNum() {
        mscreenView.clearDocumentFreeDrawDate();
        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.eraseBitmap();
        } else {
            mscreenView.mfingerPaint.eraseBitmap();
        }

        // Both paths were just cleared, so the counters are reset directly instead of being
        // queried again.
        mRepealNum.setText("(0)");
        mRepeatNum.setText("(0)");
        mscreenView.invalidate();
    }

    public void showPathSize() {
        // true returns the undo (repeal) path count and false returns the redo (repeat) count.
        // Each is shown as "(n)".
        int count = mscreenView.showDocumentFDPathSize(true);
        mRepealNum.setText("(" + count + ")");

        count = mscreenView.showDocumentFDPathSize(false);
        mRepeatNum.setText("(" + count + ")");
        mscreenView.invalidate();

    }

    private void changeScrawlColour() {
        assignDialogSizeLimited();
        ColorPickerDialog dia = null;
        if (Constant.isSdkVersionTwo) {
            // This activity receives the chosen colour as the OnColorChangedListener. The dialog
            // starts from the current paint colour.
            dia = new ColorPickerDialog(this, this,
                    mscreenView.mfingerPaint_hyf.getPaintColour());
        } else {
            dia = new ColorPickerDialog(this, this,
                    mscreenView.mfingerPaint.getPaintColour());
        }
        dia.showColorDialog();
    }

    public void changeScrawlThickLine() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View trans = inflater.inflate(
                MResource.getIdByName(getApplication(), "layout",
                        "thickline_degrees"), null);
        transparency = (SeekBar) trans
                .findViewById(MResource.getIdByName(getApplication(), "id",
                        "thickLine_bar"));
        transparency.setProgressDrawable(getResources().getDrawable(
                MResource.getIdByName(getApplication(), "drawable",
                        "thickline_bg")));


        // The bar runs 0 to 100 and stands for five times the value. In brush mode that value is
        // Constant.multiple_flag, so a flag of 2.4 shows as 12.
        if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_BRUSH) {// brush: seekbar progress is 5 times multiple_flag
            transparency.setMax(100);
            transparency.setProgress((int) (5 * Constant.multiple_flag));
        } else {
            transparency.setMax(100);
            if (Constant.isSdkVersionTwo) {
                transparency.setProgress(mscreenView.mfingerPaint_hyf
                        .getPaintStrokeWidth() * 5);
            } else {
                transparency.setProgress(mscreenView.mfingerPaint
                        .getPaintStrokeWidth() * 5);
            }
        }
        transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Changes apply while the thumb moves. Neither dialog button restores the earlier
            // value, so Cancel keeps the new width.
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_BRUSH) {// brush: seekbar progress is 5 times multiple_flag
                    // Float division keeps fractions here: progress 12 gives a flag of 2.4. In the
                    // other modes integer division drops them, so 12 gives a stroke width of 2.
                    Constant.multiple_flag = (float) progress / 5;
                } else {
                    if (Constant.isSdkVersionTwo) {
                        mscreenView.mfingerPaint_hyf
                                .setPaintStrokeWidth(progress / 5);
                    } else {
                        mscreenView.mfingerPaint
                                .setPaintStrokeWidth(progress / 5);
                    }
                }
            }
        });

        OfficeDialog.Builder mOfficeBuilder = new OfficeDialog.Builder(this);
        mOfficeBuilder.setTitle(
                MResource.getIdByName(getApplication(), "string",
                        "viewer_thickLine")).setContentView(trans)
                .setPositiveButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_ok"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

        mOfficeBuilder.show();
    }

    public void changeScrawlTransparency() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View trans = inflater.inflate(MResource.getIdByName(
                getApplication(), "layout", "transparentd_degree"), null);
        transparency = (SeekBar) trans.findViewById(
                MResource.getIdByName(getApplication(), "id", "transparency_bar"));
        transparency.setProgressDrawable(
                getResources().getDrawable(MResource.getIdByName(getApplication(),
                "drawable", "thickline_bg")));
        // No maximum is set on this bar, so it keeps the SeekBar default of 100, and the paint
        // alpha is shown and stored on that scale.
        if (Constant.isSdkVersionTwo) {
            transparency.setProgress(mscreenView.mfingerPaint_hyf.getPaintAlpha());
        } else {
            transparency.setProgress(mscreenView.mfingerPaint.getPaintAlpha());
        }

        transparency.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (Constant.isSdkVersionTwo) {
                    mscreenView.mfingerPaint_hyf.setPaintAlpha(progress);
                } else {
                    mscreenView.mfingerPaint.setPaintAlpha(progress);
                }
            }
        });
        // AlertDialog closes itself on either button. Both handlers are empty, and the alpha
        // already set while dragging stays.
        android.app.AlertDialog.Builder transAD = new android.app.AlertDialog.Builder(
                this);
        transAD.setTitle(
                MResource.getIdByName(getApplication(), "string",
                        "viewer_transparency"))
                .setView(trans)
                .setPositiveButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_ok"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        })

                .setNegativeButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).create().show();
    }

    /**
     * This hides every handwriting tool and shows only the draw button again, reversing the
     * visibility changes made by openFreeDraw.
     */
    public void closeFreeDraw() {

        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.hide();
        } else {
            mscreenView.mfingerPaint.hide();
        }
        mScrawlPenMode.setVisibility(View.GONE);
        mScrawlBrushMode.setVisibility(View.GONE);
        readButton.setVisibility(View.GONE);
        drawButton.setVisibility(View.VISIBLE);
        mRepealLayout.setVisibility(View.GONE);
        mRepeatLayout.setVisibility(View.GONE);
        mScrawlColour.setVisibility(View.GONE);
        mScrawlClear.setVisibility(View.GONE);
        mScrawlTransparency.setVisibility(View.GONE);
        mScrawlthickLine.setVisibility(View.GONE);
        mscreenView.closeFreeDraw();
    }

    public boolean isClick(MotionEvent event) {
        int screenWidth = (this.getWindowManager().getDefaultDisplay().getWidth());
        int screenHeight = (this.getWindowManager().getDefaultDisplay().getHeight());
        // The left band is the first 10% of the width at any height. The right band is the last
        // 10% of the width, but only above the bottom 20% of the height. For example, on an
        // 800x480 screen: left if x < 80, right if x > 720 and y < 384.
        if (event.getX() < (screenWidth * 0.1)) {
            isRight = false;
            isLeft = true;
        } else if (event.getX() > (screenWidth - (screenWidth * 0.1))
                && event.getY() < (screenHeight - (screenHeight * 0.2))) {
            isLeft = false;
            isRight = true;
            LogUtil.i("thwy11", "bool: Y");
        } else {
            isLeft = false;
            isRight = false;
            return false;
        }
        return true;
    }

    public void makeInvertedImage(String filename) {
        boolean valid = Constant.isHaveRefImage;

    }

    public void slidePause() {
        // countslide is static, so pausing affects every DocScreenView, not just this one.
        DocScreenView.countslide = true;
    }

    public void slideRestore() {
        DocScreenView.countslide = false;
    }

    /**
     * Adds the control operating toolbar
     *
     * @param orientation
     *            Horizontal and vertical screen status（true:Horizontal,
     *            false:Vertical）
     * Modify the location of the toolbar with respect to the screen orientation
     *            Horizontal/vertical
     */
    public void addSlideBarByLocation(boolean orientation) {
        RelativeLayout.LayoutParams p;
        // Any earlier bar is removed first, so root never holds more than one slide bar.
        if (mpptslidebar != null)
            root.removeView(mpptslidebar);
        mpptslidebar = (PptSlideBar) getPptSlideBar(morientation);
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // true docks the bar centred on the right edge, and false docks it centred at the bottom.
        if(orientation){
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
        }else{
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        root.addView(mpptslidebar, p);

        // The button is rotated only after the bar has been added to root, and only for the
        // right-edge layout.
        if (orientation) {
            mpptslidebar.rotateButton();
        }

    }

	class FileSaveAsListener implements SaveAsFileDlg.OnFileSaveAsListener {
		private HYFDocviewer mdoc = null;
		private boolean isOpenFile = false;
		private String filename = null;

		FileSaveAsListener(HYFDocviewer doc, boolean isOpen) {
			mdoc = doc;
			isOpenFile = isOpen;
		}

		private String getFileName(String filename) {
			// Keeps the text after the last "/"; with no "/" the whole string is kept, and a path
			// ending in "/" gives an empty name.
			int pos = filename.lastIndexOf("/");
			return filename.substring(pos + 1, filename.length());
		}

		public void saveAsCanceled() {
			LogUtil.i("saveAsCanceled", "cancel save ");
		}

		/** 保存按钮，保存为PDF，文件名缺少.pdf后缀时补上 */
		public void saveAsed(String saveasname) {
			String filename = getFileName(saveasname);
			// An empty file name is refused before any dialog or thread starts.
			if (filename.length() == 0) {
				showMessage(33);
			}
			else {

				final String pdfPath;
				// The extension check ignores case, so "a.PDF" stays as it is and "a" becomes
				// "a.pdf".
				if (!filename.toLowerCase().endsWith(".pdf")) {
					pdfPath = saveasname + ".pdf";
				}

				else {
					pdfPath = saveasname;
				}
				OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(mSelf);
				builderDialog.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
				builderDialog.setMessage(MResource.getIdByName(getApplication(), "string", "excel_writeingfile"));
				progressDialog = builderDialog.show();
				// The save runs off the UI thread while the progress dialog shows; the thread
				// reports back through mHandler.
				new SaveFreeDrawThread(pdfPath).start();
			}
		}

		/** 点击保存按钮打开SaveAsActivity界面 */
		public void startSaveAsActivity(String dir, String filename) {
			Intent saveasfile = new Intent(mdoc, SaveAsFile.class);
			saveasfile.putExtra("LastPathName", dir);
			saveasfile.putExtra("typedSaveAsFileName", filename);
			saveasfile.putExtra("openFile", isOpenFile);
			saveasfile.putExtra("isExcel", "pdf");
			// The result comes back to this activity with request code 1000.
			startActivityForResult(saveasfile, PDF_REQUEST_SAVEASFILE_NAME);
		}
	}

	public class SaveFreeDrawThread extends Thread {
		private String nameString;

		public SaveFreeDrawThread(String name) {
			nameString = name;
		}

		@Override
		public void run() {
			super.run();
			mscreenView.SaveToFile(nameString, fileName);
			Message message = new Message();
			// Message 32 is sent only after SaveToFile has returned.
			message.what = 32;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * The color goes to mfingerPaint_hyf or mfingerPaint depending on Constant.isSdkVersionTwo.
	 */
	public void colorChanged(int color) {
		if (Constant.isSdkVersionTwo)
			mscreenView.mfingerPaint_hyf.setPaintColour(color);
		else
			mscreenView.mfingerPaint.setPaintColour(color);
	}

	public void reflectImage() {
		if (Constant.isHaveRefImage) {
			boolean isCreat;
			Bitmap rotateBitmap = null;
			Bitmap bitmapWithReflection;
			String orientation = null;

			Intent intent = getIntent();
			String fileName = intent.getStringExtra("imagePath");
			// The cache name is the source path with every "/" turned into "-" plus ".png", so
			// "/sdcard/a.jpg" becomes "-sdcard-a.jpg.png" under ForeverImagePath.
			String cachePath = Constant.ForeverImagePath + "/"
					+ fileName.replace("/", "-") + ".png";
			// 如果已经存在
			File Imagefile = new File(cachePath);
			// If a cached copy already exists, nothing is decoded and originalImage is left as it
			// was.
			if (Imagefile.exists()) {
				return;
			}

			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// 获取图片旋转角度
			try {
				ExifInterface exif = new ExifInterface(fileName);
				orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			}
			catch (java.io.IOException e) {
				e.printStackTrace();
			}
			// 获取屏幕分辨率宽高
			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			// 计算等比宽高
			bfOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, bfOptions);
			int BmpWidth = bfOptions.outWidth;
			int showWidth;
			// The shorter screen side is used, so the result does not depend on the current
			// rotation.
			if (screenHeight > screenWidth) {
				showWidth = screenWidth;
			}
			else {
				showWidth = screenHeight;
			}

			float xSize = (float) BmpWidth / (float) showWidth;
			// The sample size is the image width over the shorter screen side, rounded to nearest:
			// a 2400 px wide image on a 720 px short side gives 3.33 + 0.5, so 3.
			int inScaleSize = (int) (xSize + 0.5f);
			// 采样率缩放
			bfOptions.inJustDecodeBounds = false; // 为true的时候不会真正加载图片
			// 解码出错时增大采样率重试
			isCreat = true;
			while (isCreat) {
				Exception e = null;
				try {
					// 设置为可缩放压缩
					bfOptions.inSampleSize = inScaleSize;
					rotateBitmap = BitmapFactory.decodeFile(fileName, bfOptions);
				}
				catch (Exception ex) {
					e = ex;
					inScaleSize++;
				}
				if (e == null) {
					isCreat = false;
				}
			}
			// 按照图片旋转角度旋转位图
			if ("6".equals(orientation)) { // 旋转图片
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmapWithReflection = Bitmap.createBitmap(rotateBitmap, 0, 0,
						rotateBitmap.getWidth(), rotateBitmap.getHeight(),
						matrix, true);
				// The unrotated bitmap is recycled here because createBitmap made a separate
				// rotated copy.
				rotateBitmap.recycle(); // 释放内存
			}
			else {
				bitmapWithReflection = rotateBitmap;
			}
			originalImage = BitmapFactory.decodeFile(fileName, bfOptions);
			// 加工后的图
			try {
				FileOutputStream out = new FileOutputStream(cachePath);
				bitmapWithReflection.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.close();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			bitmapWithReflection.recycle();
			System.gc();
		}
	}

	/** 清除所有书签分组扩展项 */
	private void clearBookmarkExpand() {
		int count = mbookmark.GetFileBookmarkCount();
		for (int i = 0; i < count; i++) {
			mbookmark.SetBookmarkExpand(i, false);
		}
	}

	/** 删除书签 */
	private void onBookmarkDelete(MenuItem item, final OutLineDialog outLineDialog) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		// Only child rows can be deleted here; a group row just shows a hint.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			final int mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			final int mchild = ExpandableListView.getPackedPositionChild(info.packedPosition);
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del"));
			officeBuilder.setMessage(MResource.getIdByName(getApplication(), "string", "alert_bookmark_del"));
			officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mbookmark.DelBookmark(mSelf, mgroup, mchild);
					adapter.notifyDataSetChanged();

					// When the last bookmark group is gone, the outline dialog closes instead of
					// showing an empty list.
					if (mbookmark.GetFileBookmarkCount() == 0) {
						outLineDialog.dismiss();
					}
					else {
						ToastUtils.getInstance(mSelf).toast(
								getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark"))
										+ getResources().getString(
												MResource.getIdByName(getApplication(), "string", "delete_successed")));
					}
					// Expand state is applied again from mbookmark after the data change, so
					// groups keep their stored open or closed state.
					setBookmarkExpand();
				}
			});
			officeBuilder.setNegativeButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			officeBuilder.create().show();
		}
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_select_group"));
		}
	}

	/** 删除书签根节点 */
	private void onBookmarkDeleteRoot(MenuItem item, final OutLineDialog outLineDialog) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			final int mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
			officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del_root"));
			officeBuilder.setMessage(MResource.getIdByName(getApplication(), "string", "alert_bookmark_del_root"));
			officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mbookmark.DelFileBookmark(mgroup);
					adapter.notifyDataSetChanged();

					if (mbookmark.GetFileBookmarkCount() == 0) {
						outLineDialog.dismiss();
					}
					else {
						ToastUtils.getInstance(mSelf).toast(
								getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark"))
										+ getResources().getString(
												MResource.getIdByName(getApplication(), "string", "delete_successed")));
					}
				}
			});
			officeBuilder.setNegativeButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			officeBuilder.create().show();
		}
	}

	/** 重命名书签 */
	private void onBookmarkRename(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			final int mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			final int mchild = ExpandableListView.getPackedPositionChild(info.packedPosition);
			bookmarkNameDialog = new InputDialog(this, MResource.getIdByName(getApplication(), "string", "viewer_input_bar_title"), false);
			bookmarkNameDialog.SetInputText(mbookmark.GetBookmarkName(mgroup, mchild));
			bookmarkNameDialog.setOnCancelClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					bookmarkNameDialog.hide();
				}
			});
			bookmarkNameDialog.setOnOkClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String bookname = bookmarkNameDialog.GetInputText();
					// An empty or whitespace-only name shows a warning and reopens the input
					// dialog.
					if (bookname.length() == 0 || Constant.isWhiteString(bookname)) {
						ToastUtils.getInstance(mSelf).toast(
								getResources().getString(
										MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_bookmark_name")));
						bookmarkNameDialog.showDialog();
					}
					else {
						try {
							mbookmark.SetBookmarkName(mgroup, mchild, bookname);
							adapter.notifyDataSetChanged();
							setBookmarkExpand();
							// The input is cleared and the dialog hidden only when SetBookmarkName
							// does not throw; other HVException codes show no message.
							bookmarkNameDialog.clear();
							bookmarkNameDialog.hide();
						}
						catch (HVException e) {
							// 书签名已存在
							if (e.EBRESULT == 7) {
								ToastUtils.getInstance(mSelf).toast(
										getResources().getString(
												MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_exist")));
							}
						}
					}
				}
			});
			bookmarkNameDialog.show();
		}
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			ToastUtils.getInstance(mSelf).toast(
					getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_select_group")));
		}
	}

	/** 设置书签分组的展开或折叠状态 */
	private void setBookmarkExpand() {
		int count = mbookmark.GetFileBookmarkCount();
		for (int i = 0; i < count; i++) {
			boolean isExpand = mbookmark.GetBookmarkExpand(i);
			if (isExpand) {
				elv.expandGroup(i);
			}
			else {
				elv.collapseGroup(i);
			}
		}
	}

	public void select(MenuItem item, OutLineDialog outLineDialog) {
		// 菜单项：2 重命名，3 删除，4 删除根节点
		switch (item.getItemId()) {
			case 2:
				onBookmarkRename(item);
				break;
			case 3:
				onBookmarkDelete(item, outLineDialog);
				break;
			case 4:
				onBookmarkDeleteRoot(item, outLineDialog);
				break;
			default:
				break;
		}
	}

	public void excConvert(String targetFilePath, int converting, int res, int quality, int rgb) {
		Constant.convertPdfTempPath = Constant.getRootdir() + "/.jpg";
		// The cancel flag is cleared before the conversion starts so that a cancel left over from
		// an earlier run does not stop this one.
		mscreenView.cancelConvert = false;
		mscreenView.isConverting = true;
		mscreenView.excConvert(targetFilePath, converting, res, quality, rgb);
	}

	public void saveImageFile(String fileName, boolean isSaveAs) {
		mscreenView.saveImageFile(fileName, isSaveAs);
	}

	/** 双点全屏放大 */
	public void doubleClickFullScreenMax() {
		// 隐藏除搜索栏和缩放栏外的所有栏
		hideAllBarExceptsearchAndZoom();
		// In reflow mode 1, full screen is refused until the file has finished loading.
		if (Constant.reflowMode == 1 && !mscreenView.isLoadFileFinish) {
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "reflow_warning"));
		}
		else {
			if (Constant.docType == 3) {
				mscreenView.mThumbListView.setVisibility(View.GONE);
			}
			fullScreen();
			// Image files do not get the toolbar's full-screen state updated.
			if (!Constant.isImageFile)
				mtoolBar.setFullscreenPush(mscreenView.misFullscreen);
		}
	}

	/** 双点全屏缩小 */
	public void doubleClickFullScreenMin() {
		if (Constant.reflowMode == 1 && !mscreenView.isLoadFileFinish) {
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "reflow_warning"));
		}
		else {
			fullScreen();
		}
	}

	private void changeReflow() {
		mscreenView.closeFindText();
		hideAllBarExceptZoomBar();
		if (!mscreenView.isLoadFileFinish) {
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "reflow_warning"));
		}
		else {
			mscreenView.reflowView();
		}
		if (mscreenView.misOpenWord) {
			ReadWord();
		}
		// Checked after the reflow switch, so the draw button follows the mode now in effect:
		// shown only in mode 0.
		if (Constant.reflowMode == 0) {
			drawButton.setVisibility(View.VISIBLE);
		}
		else
			drawButton.setVisibility(View.GONE);

	}

	/** 关闭互传资源 */
	private void closeTransfer() {
		// Both static server references are nulled after closing so that later null checks see no
		// running server.
		if (mts != null) {
			mts.close();
			mts = null;
		}
		if (RecentFileActivity.tcpServer != null) {
			RecentFileActivity.tcpServer.close();
			RecentFileActivity.tcpServer = null;
		}
		UtilTransfer.closeMtc();
		MultiThreadClient.sendCloseStatusCode();
		RecentFileActivity.isRemoteAssistOn = false;
	}

	private class FileExploreAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<PDFOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		public FileExploreAdapter(Context context, int textViewResourceId, List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(getApplication(), "drawable", "outline_list_collapse"));
			mIconExpand = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(getApplication(), "drawable", "outline_list_expand"));
		}

		public int getCount() {
			return mfilelist.size();
		}

		/**
		 * Returns the position, not the outline element; callers must index mfilelist themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(MResource.getIdByName(getApplication(), "layout", "outline"), null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "text"));
				holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "icon"));
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is set visible on every bind because a recycled row may have been made
			// invisible as a leaf.
			holder.icon.setVisibility(View.VISIBLE);
			int level = mfilelist.get(position).getLevel();
			// Indentation grows by 15 px per outline level: level 0 gets 15 px, level 2 gets 45
			// px.
			holder.icon.setPadding(15 * (level + 1), 10, 2, 10);

			holder.text.setText(mfilelist.get(position).getOutlineElement().outlineTitle);
			if (mfilelist.get(position).getOutlineElement().mhasChild && !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			}
			else if (mfilelist.get(position).getOutlineElement().mhasChild && mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			}
			else if (!mfilelist.get(position).getOutlineElement().mhasChild) {
				holder.icon.setImageBitmap(mIconCollapse);
				// Leaves hide the icon with INVISIBLE rather than GONE, so the icon keeps its
				// space and the titles stay aligned with sibling rows.
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
	//Drag Page flip
	private class FlingRunnable implements Runnable 
    {
	    private int flingNumber = 0;
	    private int mDelt = 0;
	    private int mcurFlyNumber = 0;
	    //the Pivot of MAX_VELOCITY decide the velocity of fling 
	    private final int MAX_VELOCITY_PIVOT = 4000;
	    //the velocity of MAX_FLING
	    private final int MAX_VELOCITY_FLYNUMBER = 60;
	    //the velocity of MAX_FLING
        private final int MAX_VELOCITY_DELT = 60;
        private final int MIN_VELOCITY_DELT = 10;
        private boolean misStopFling = false;
	    
        /**
         * Creating the runnable marks the screen view as flinging right away, before start() posts
         * the first step.
         */
        public FlingRunnable()
        {
            misStopFling = false;
            mscreenView.setIsFling(isfling());
        }
	    
	    public boolean isfling()
	    {
	        return !misStopFling;
	    }
	    
        public void start(MotionEvent e1, MotionEvent e2, int initialVelocity, float zoom) 
        {
        	LogUtil.i("fling velocity", String.valueOf(initialVelocity));
        	
        	mscreenView.stopThumbThread();
        	// The fling length scales with the zoom, so a zoomed-in page runs longer for the same
        	// finger speed.
        	int realVelocity = (int) (Math.abs(initialVelocity)*zoom);
        	// A positive (downward) velocity gives dir -1. run() moves by -mDelt, so the content
        	// follows the finger.
        	int dir = initialVelocity>0?-1:1;
        	//realVelocity decides the number of fling steps, the bigger realVelocity is, the longer the fling lasts
            flingNumber = realVelocity * MAX_VELOCITY_FLYNUMBER / MAX_VELOCITY_PIVOT;
            // At least one step always runs, so that run() reaches its stop branch and clears the
            // fling state.
            if (flingNumber == 0)
            {
            	flingNumber = 1;
            }
            mDelt = Math.abs((int) (e1.getY() - e2.getY()));
            final int SCREEN_Y_HEIGHT = 500;
            // The step size comes from the drag distance scaled by 60/500. For example, a 250 px
            // drag gives 30 px per step, and a drag under 9 px gives 0.
            mDelt = mDelt * MAX_VELOCITY_FLYNUMBER / SCREEN_Y_HEIGHT;
            mDelt = mDelt * dir;
            mscreenView.post(this);
        }
        public void endFling()
        {
            misStopFling = true;
            mscreenView.setIsFling(isfling());
        }
        public void run() 
        {
        	// While a slide animation plays, this returns without reposting, so the fling loop
        	// ends here.
        	if(mAnimView.misPptslideAnim)
        	{
        		return;
        	}
            // When endFling() was called, the next posted run only does the final touch handling
            // and page refresh once, and does not repost.
            if (misStopFling)
            {
            	onTouch(mstartx, mstarty);
            	if (mscreenView.isrefreshPage())
            	{
            		mscreenView.refreshPage();
            	}
            }
            else 
            {
                mcurFlyNumber++;
                //the process of deceleration
                if (mcurFlyNumber + 20 >= flingNumber)
                {
                	int dir = mDelt < 0?-1:1;
                    mDelt = dir*MIN_VELOCITY_DELT;
                }
                // Scrolling stops once the view reports an edge, but the remaining steps are still
                // posted until the count is reached.
                if (isstopfiingView(0, -mDelt)) {
                	misStopFling = true;
                    mscreenView.setIsFling(isfling());
                } else{
                    mscreenView.moveContent(0, -mDelt, true);
                }
                
                // Reaching the planned step count ends the fling: the flag is cleared, the touch
                // is handled at the start point and the page is refreshed.
                if (mcurFlyNumber == flingNumber)
                {
                	mscreenView.removeCallbacks(this);
                	
                    misStopFling = true;
                    mscreenView.setIsFling(isfling());
                    onTouch(mstartx, mstarty);
                    if (mscreenView.isrefreshPage())
                    {
                        mscreenView.refreshPage();
                    }
                    LogUtil.i("FlingRunnable run", "stop");
                }
                else 
                {
                    mscreenView.post(this);
                }
            }
        }
    }
	private class PostMotionEventThread extends Thread
	{
		private MotionEvent mEvent;
		public boolean misRuning = false;		
		public boolean misStop = false;
		
		public PostMotionEventThread()
		{
			
		}
		public void setEvent(MotionEvent event)
		{
			// The event is copied because the framework recycles the original after dispatch, and
			// this thread replays it later.
			mEvent = MotionEvent.obtain(event);
		}
		public boolean isRunning()
		{
			return misRuning;
		}
		public void safeStop()
		{
			if(misRuning)
			{
				stop();
				while(misRuning)
				{
					try 
					{
						sleep(200);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Replays the same event every 200 ms until misStop is set. misRuning lets safeStop() wait
		 * for the loop to exit.
		 */
		public synchronized void run()
		{
			misRuning = true;
			while(!misStop)
			{
				LogUtil.i("PostMotionEventThread", "Before dispatch motion event: edge flag = " + mEvent.getEdgeFlags() );
				dispatchTouchEvent(mEvent);
				try 
				{
					this.sleep(200);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			misRuning = false;
		}
		
		
	}
	
	private class SimpleStringAdapter extends BaseAdapter 
	{
		private List<? extends Object> items;
		public SimpleStringAdapter(Context context, List<? extends Object> objects) 
		{
			super();
			items = objects;
		}
		public int getCount() 
		{
			return items.size();
		}
		public Object getItem(int position) 
		{

			return items.get(position);
		}
		public long getItemId(int position) 
		{

			return position;
		}
		/**
		 * A new TextView is built on every call and convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Object object = items.get(position);
			String itemString = null;
			if(object instanceof HVAttachment)
			{
				itemString = ((HVAttachment)items.get(position)).name;
			}
			else
			{
				itemString = (String)items.get(position);
			}
			
			TextView textView = new TextView(mSelf);
			textView.setPadding(5, 5, 30, 5);
			textView.setTextSize(22);
			textView.setTextColor(Color.BLACK);
			int chapterIndex = mscreenView.chapterIndex;
			textView.setBackgroundDrawable(null);
			
			try
			{
				if(object instanceof HVAttachment)
				{
					textView.setText(itemString);
				}
				else
				{
					// A plain string shows everything before its last dot. A string without a dot
					// makes substring throw, the exception is caught, and the row stays blank.
					textView.setText(itemString.substring(0, itemString.lastIndexOf(".")));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return textView;
		}

	}  
   
	/**
	 * the ui class for the bookmark list
	 */
	 
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		LayoutInflater  inflater = LayoutInflater.from(mSelf);
		public Object getChild(int groupPosition, int childPosition) {
			return mbookmark.GetBookmarkName(groupPosition, childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return mbookmark.GetBookmarkCount(groupPosition);
		}
		
		public View getPartentView()
		{
			return inflater.inflate(MResource.getIdByName(getApplication(), "layout", "office_mark_p"), null);
		}
		
		public View getChlidView()
		{
			return inflater.inflate(MResource.getIdByName(getApplication(), "layout", "office_mark_c"), null);
			
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			View mView = getChlidView();
			TextView tv = (TextView)mView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_mark_c"));            
			// Bookmarks are numbered from 1 in the label, while childPosition starts at 0.
			tv.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark")) + (childPosition + 1) + ": " + getChild(groupPosition, childPosition).toString());

			return mView;
		}

		public Object getGroup(int groupPosition) 
		{
			return mbookmark.GetFileBookmarkName(groupPosition);
		}

		public int getGroupCount() {
			return mbookmark.GetFileBookmarkCount();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) 
		{
			String path = getGroup(groupPosition).toString();
			// Only the part after the last '/' is shown. With no '/', pos is -1 and the whole
			// string is kept.
			int pos = path.lastIndexOf("/");
			String name = path.substring(pos +1);

			View mview = getPartentView();
			TextView tv = (TextView)mview.findViewById(MResource.getIdByName(getApplication(), "id", "tv_mark_p"));
			tv.setText(name);
			ImageView iv = (ImageView)mview.findViewById(MResource.getIdByName(getApplication(), "id", "iv_mark_p"));
			// The arrow icon follows the expand state stored in mbookmark, not the isExpanded
			// argument.
			if(mbookmark.GetBookmarkExpand(groupPosition))
			{
				iv.setImageResource(MResource.getIdByName(getApplication(), "drawable", "outline_list_expand"));
			}
			else
			{
				iv.setImageResource(MResource.getIdByName(getApplication(), "drawable", "outline_list_collapse"));
			}
            
		    return mview;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}
	}
	   
	  class TTSAdapter extends BaseAdapter {

			List<ResolveInfo> services;

			public TTSAdapter(List<ResolveInfo> services) {
				this.services = services;
			}

			@Override
			public int getCount() {
				return services.size();
			}

			@Override
			public Object getItem(int position) {
				return services.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ResolveInfo service = services.get(position);
				Drawable icon = service.serviceInfo.applicationInfo
						.loadIcon(getPackageManager());
				CharSequence label = service.serviceInfo.applicationInfo
						.loadLabel(getPackageManager());

				convertView = LayoutInflater.from(mSelf).inflate(MResource.getIdByName(getApplication(), "layout", "file_row"), null);
				convertView.setBackgroundDrawable(null);
				
				ImageView imageView = (ImageView) convertView
						.findViewById(MResource.getIdByName(getApplication(), "id", "icon"));
				imageView.setImageDrawable(icon);

				TextView textView = (TextView) convertView
						.findViewById(MResource.getIdByName(getApplication(), "id", "text"));
				textView.setTextColor(Color.WHITE);
				textView.setText(label);

				return convertView;
			}
		}

	public class drawClick implements View.OnClickListener 
    {
    	private int screenWidth;
    	private int screenHeight;
    	
    	public void onClick(View v)
    	{
    		// Without the finger-paint feature, every button only shows the register dialog.
    		if(!Constant.isOpenFingerPaint)
    		{
    			BaseHelper.getRegisterDialog(mSelf).show();
    			return;
    		}
    		int ViewID = v.getId();
    		if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_btn_edit"))
    		{
    			controlChapter = false;
    			// Free draw opens at once unless a fling is running. In that case it is opened
    			// after the fling ends.
    			if(!isFlingView())
    			{
    				openFreeDraw(screenWidth, screenHeight);
    			}
    			else
    			{
    				// wait until the fling has finished before opening free draw
	    			new Thread()
	    			{
	    				public void run()
	    				{
	    					// Dialog 6 is shown on the UI thread while this thread polls the fling
	    					// every 50 ms.
	    					mHandler.post(new Runnable()
	    					{
								@Override
								public void run() {

			    					showDialog(FREEDRAW_WAIT);
									
								}
		    					
		    				});
	    					
	    					while(isFlingView()) 
	    					{
								try {
									sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
	    					
	    					// After the fling ends, free draw opens on the UI thread 500 ms later,
	    					// and the waiting dialog is closed first.
	    					mHandler.postDelayed(new Runnable() 
	    					{
								@Override
								public void run()
								{
			    					dismissDialog(FREEDRAW_WAIT);
			    					openFreeDraw(screenWidth, screenHeight);
	    	    				}
	    	    			}, 500);
	        				
	    					
	    				}
	    			}.start();
    			}
    		}
    		else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_btn_view"))
    		{
    			controlChapter = true;
    			isModeView =  true;
    			// Leaving edit mode hands orientation back to the sensor, but only when gravity
    			// rotation is enabled.
    			if(Constant.g_isGravity)
    			{
    				mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    			}
    			isHandlerWirteMode = false;
    			closeFreeDraw();
    			if(!Constant.isSdkVersionTwo)
				{
					FingerPaint.clearScreen = true;
				}
    			mscreenView.invalidate();
    			if (Constant.isShowPrompt)
    			{
		            Toast toast = Poster.initToast(mSelf, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
		            toast.show();
    			}
    			
    			drawButton.requestFocus();
    		}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"))
			{
				// true undoes the last path and false redoes it.
				mscreenView.repealPath(true);
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeat"))
			{
				mscreenView.repealPath(false);
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_colour"))
			{
				changeScrawlColour();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_transparency"))
			{
				changeScrawlTransparency();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_thickLine"))
			{
				changeScrawlThickLine();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_clear"))
			{
				clearFingerPaintNum();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"))//pen
			{
				// Pen mode hides the pen button and shows the brush button. The focus chain is
				// rewired so the visible button sits between the view button and repeal.
				mscreenView.scraw_mode = DocScreenView.SCRAW_MODE_PEN;
				mScrawlPenMode.setVisibility(View.GONE);
				mScrawlBrushMode.setVisibility(View.VISIBLE);
				
				readButton.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"));
				mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_btn_view"));
				mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"));
				mRepealLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"));
				
				mScrawlBrushMode.requestFocus();
				mScrawlTransparency.setVisibility(View.GONE);
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"))//brush
			{
				if(Constant.isSdkVersionTwo)
				{
					mscreenView.mfingerPaint_hyf.isModifying = true;
				}
				else
				{
					mscreenView.mfingerPaint.isModifying = true;
				}
				// Brush mode is the mirror image: the pen button is shown, the brush button is
				// hidden, and focus runs through the pen button.
				mscreenView.scraw_mode = DocScreenView.SCRAW_MODE_BRUSH;
				mScrawlPenMode.setVisibility(View.VISIBLE);
				mScrawlPenMode.requestFocus();

				readButton.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"));
				mScrawlPenMode.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_btn_view"));
				mScrawlPenMode.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"));
				mRepealLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"));
				
				mScrawlBrushMode.setVisibility(View.GONE);
				mScrawlTransparency.setVisibility(View.GONE);
				if(!Constant.isSdkVersionTwo)
				{
					FingerPaint.isRun = true;
				}
			}
    	}
    }
}
