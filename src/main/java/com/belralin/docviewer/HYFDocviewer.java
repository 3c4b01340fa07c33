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
					action, 102);
		}
	}

	/**
	 * Touch modes stored in mode: no gesture, a one-finger drag, or a zoom.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode;
	PointF mid;
	float oldDist;
	float newDist;
	int zoomdown;
	float mdownY;
	public int PptslideStart;
	int mpaddingLeft;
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
	private AnimView mAnimView;
	CheckBox mCbox;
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
	 * This field is static, so one server is shared by every instance of this activity rather than
	 * held per instance.
	 */
	public static MultiThreadServer mts;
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
	
	Toast mtoast;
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
	EditText mEtext;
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
	DisplayMetrics metrics;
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
	private View v;
	private LinearLayout viewer_convert;
	private LinearLayout viewer_reflow;
	private LinearLayout viewer_setting_show;
	private LinearLayout viewer_slide_show;
	private int zoomTemp;
	private Toast zoom_toast;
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
	/**
	 * These final fields have no initializer here, so every constructor must assign each of them
	 * exactly once or the class will not compile.
	 */
	protected final int REQUEST_CODE;
	private final int IS_TRANSFER;
	private final int OPENSERVER;
	private final int CLOSESERVER;
	public HYFDocviewer mSelf;
	private final int MSG_WHAT_ZOOM_TOAST;
	private final int MSG_WHAT_ZOOM_TOAST2;
	private boolean flag_zoom_toast;
	private int current_zoom;
	private int final_zoom;
	private int final_zoom2;
	private Handler handler;
	private boolean isOpenThembnail;
	private int SlideEffect;
	private boolean misOpeningFile;
	private ArrayList<PDFOutlineElement> mPdfOutlinesTotal;
	private int mprevMsg;
	public Handler mHandler;
	private int mTotalPageCount;
	private Runnable mDismissChapterBarRunnable;
	private boolean isPlay;
	private boolean bCaseSenstive;
	private AlertDialog altdlg;
	private int mscreenOrientation;
	private Runnable mDismissSlideAnimBarRunnable;
	SearchToolBar msearchBar;
	PptSlideBar mpptslidebar;
	public ToolScreenButton mScreenbar;
	RelativeLayout mroot;
	private InputDialog mpwdDlg;
	private int minputPwdCnt;
	/**
	 * This receiver is final with no initializer, so it too must be assigned in every constructor.
	 */
	private final BroadcastReceiver sdcardListener;
	private boolean mexistContextMenu;
	private boolean misTxtLarge;
	private boolean mstartOffReader;
	private boolean misCreateNewActivity;
	private boolean mCannotStart;
	private boolean mFileSizeLarge;
	private boolean mstartHistory;
	private boolean isClearRunning;
	private String fileName;
	private GestureDetector gd;
	SubMenu msbmBookmark;
	boolean misGridView;
	private boolean isModeView;
	private boolean isHandlerWirteMode;
	private GetPathDialog.OnPathChangedListener MyOnPathChangedListener;
	OfficeDialog progressDialog;
	PostMotionEventThread mpostMotion;
	FlingRunnable mflingRun;
	private boolean mpenDownInSelection;
	private AlertDialog altdlg1;
	LinearLayout mViewer_file_open;
	LinearLayout mViewer_file_save;
	LinearLayout mViewer_file_saveas;
	LinearLayout mViewer_file_printsetting;
	LinearLayout mViewer_fullscreen;
	LinearLayout mViewer_select;
	LinearLayout mViewer_word;
	LinearLayout mViewer_outline_slide;
	LinearLayout mViewer_search;
	LinearLayout mViewer_goto;
	TextView mViewer_goto_text;
	LinearLayout mViewer_goto_diliver;
	LinearLayout mViewer_search_diliver;
	LinearLayout mViewer_gravity;
	LinearLayout mViewer_close_select;
	LinearLayout mViewer_close_word;
	LinearLayout mViewer_word_translate;
	LinearLayout mViewer_vocie;
	LinearLayout mViewer_vocie_close;
	LinearLayout View_up_line;
	LinearLayout mViewer_bookmark_view;
	LinearLayout mViewer_bookmark_append;
	LinearLayout mAttachment_up_line;
	LinearLayout mViewer_pdfoutline;
	LinearLayout mViewer_pdfoutline_line;
	LinearLayout mViewer_attachment;
	LinearLayout mViewer_setting_time;
	LinearLayout mViewer_setting_silde;
	LinearLayout mViewer_setting_repeat;
	LinearLayout mViewer_setting_effect;
	LinearLayout mViewer_setting_layout;
	LinearLayout mViewer_setting_time_layout;
	LinearLayout mViewer_setting_silde_layout;
	LinearLayout open_or_closeServer_layout;
	LinearLayout mViewer_lan_setting_layout;
	TextView mViewer_setting_text;
	ImageButton mViewer_setting_back;
	LinearLayout mViewer_view_play_auto;
	LinearLayout mViewer_view_paly_handle;
	ListView mlistview;
	ListView meffectview;
	LinearLayout mViewer_file_close;
	LinearLayout mViewerFileProperties;
	private boolean misAttachFile;
	private boolean misAttachFileBack;
	PrintSetting mprintsetting;
	public requireCallback mRequireCallback;
	private Handler myHandler;
	int mCurScreemWidth;
	int mViewtoleftWidth;
	int[] mviewpos;
	int popWidth;
	View MenuView;
	Boolean isShowTool;
	private boolean morientation;
	View listmenuView;
}
