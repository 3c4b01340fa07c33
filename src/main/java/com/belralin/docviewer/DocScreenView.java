/*
 * Shows a document rendered by a native viewer (ViewNative), or a still or animated image, and
 * drives paging, zoom, search, slide shows, text-to-speech, free drawing and export. Loading is
 * deferred: setDocument and the reflow methods record a layout cause and call requestLayout, and
 * onLayout starts a LoadDocumentThread that opens the file through the native layer. Page events
 * then come back as messages on mhandler, which update page counts, zoom limits and thumbnails,
 * while CreatePagePictures and DocScreenContent hold the page bitmaps and geometry that onDraw
 * paints. Effects on the surrounding screen are requested by posting numbered messages to the
 * host's mainHandler. State is shared through plain fields and Constant statics, which the UI
 * thread, the loader, the search thread and several timers all read and write.
 */
package com.belralin.docviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belralin.DeviceUtil;
import com.belralin.LogUtil;
import com.belralin.ToastUtils;
import com.belralin.chm.ChmDocument;
import com.belralin.docviewer.epub.EpubDocument;
import com.belralin.idocviewer.IOutLineElement;
import com.belralin.tts.TTSUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlSerializer;

public class DocScreenView extends View implements GifAction
{
	/**
	 * Sent by onLayout when a rotation arrives in reflow mode; mhandler answers it with
	 * reflowScale, which reloads the document at the new size.
	 */
	public static final int REFLOW_RELOAD = 207; 
	
	/**
	 * Posted by LoadDocumentThread.run as its last step, after isrunning has been cleared.
	 */
	public static final int ANALYIZE_DOCUMENT_FINISHED = 107;
	public static final int CANCELL_HANDLERDRAW = 108;
	public  static final int DISMISS_LOADING_DIALOG = 206;// 代表关闭转圈的进度条
	public  static final int LOAD_PPT_SLIDE_ERROR = 204;
	public static final int LOAD_DOCUMENT_FINISH = 201;// 代表加载文件成功
	public static final int CREATE_THUMB_IMAGE = 105;
	public static final int CREATE_ALL_PAGE_PIC_FINISH = 101;
	public static final int CREATE_SPEC_PAGE_PIC_FINISH = 102;
	public static final int WORD_CRESTE_IMAGE = 104;
	/**
	 * FindTextThread sends this when a stop request ends the search; mhandler then reloads the
	 * page the search started from.
	 */
	private static final int FIND_TEXT_CANCEL = 4;
	/**
	 * FindTextThread sends this when it reaches the first or last formatted page without a hit.
	 */
	private static final int FIND_TEXT_NOT_FIND = 3;
	/**
	 * Path of the open document. setDocument and setTest write it, onLayout reads it for
	 * LAYOUT_CAUSE_LOADDOCUMENT and LAYOUT_CAUSE_TEST, and clear(false) resets it to null. It is
	 * static, so every instance of the view shares it.
	 */
	public static String mtitleName;
	/**
	 * mhandler and mpaintHandler handle this code differently: mhandler picks message 4 or dialog
	 * 2 by page count, mpaintHandler always shows message 5. Both close the viewer.
	 */
	private static final int PAINT_ERROR = 1;
	public static final int CREATE_ALL_THUMB_IMAGE = 106;// 创建所有的预览图

	private static final int PPT_SLIDE_FINISH = 2;
	/**
	 * The value mpaintHandler compares msg.what against to detect a finished render.
	 */
	private static int PAINT_FINISH = 0;

	public static final int ERR_LOAD_PAGECOUNT = 103;

	/**
	 * Gesture modes set through setFingerZoomParm; onDraw only acts on ZOOM, where it previews the
	 * pinch by scaling a snapshot instead of re-rendering.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/**
	 * Layout causes stored in mlayoutType. onLayout acts on the pending cause once and then sets
	 * it back to LAYOUT_CAUSE_SYSTEM.
	 */
	public static final int LAYOUT_CAUSE_SYSTEM = 0;
	public static final int LAYOUT_CAUSE_FULLSCREEN = 1;
	public static final int LAYOUT_CAUSE_SLIDE = 2;
	public static final int LAYOUT_CAUSE_ROTATE = 3;
	public static final int LAYOUT_CAUSE_LOADDOCUMENT = 4;
	public static final int LAYOUT_CAUSE_TEST = 5;
	public static final int LAYOUT_CAUSE_ROTATE_SCREEN = 6;

	public static final int SCRAW_MODE_PEN = 1;
	public static final int SCRAW_MODE_BRUSH = 2;

	private static final int PAINT_FIND_OK = 5;

	/**
	 * Slide transitions, stored in mslideEffect. readPptSlideSetting maps preference strings to
	 * them, PPTsettingWrite maps them back, and CreateAnimation builds the matching Animation.
	 */
	public static final int PPT_SLIDE_FADE = 1;
	public static final int PPT_SLIDE_HORZ = 2;
	public static final int PPT_SLIDE_VERT = 3;
	public static final int PPT_SLIDE_RIGHT_DOWN = 4;
	public static final int PPT_SLIDE_SHRINK = 5;
	/**
	 * While true, the slide timer in pptSlideView skips its nextPage call, so the show holds on
	 * the current slide.
	 */
	public static boolean countslide = false;
	public byte[] animData;

	/**
	 * Checked before each page in the excConvert loop; setting it stops the conversion and makes
	 * the thread delete the target file.
	 */
	public boolean cancelConvert;
	/**
	 * Index into mFileList of the chapter that analyizeDocument loads for chapter-based types;
	 * seekChapter moves it by one.
	 */
	public int chapterIndex;
	public List<String> chapters;

	public String chmFilePath;
	ConvertibleGallery container;

	public boolean drawScreen;
	

	public String epubFilePath;

	/**
	 * Set to 131 by validateDate and to 132 by validateDeviceId when a check fails, then passed to
	 * showExpiredTip.
	 */
	private int expire_flag;

	private ExpiredTD expiredTD;
	private HVRDIB hvr;

	private boolean isAttachBack;
	public boolean isConverted;
	public boolean isConverting;
	public boolean isMonitoring;


	private boolean isRotated;

	public ProgressDialog loadDialog;

	private Timer loading_timer;

	/**
	 * Clock floor from setDateFromLocal; validateDate fails when the device time is earlier than
	 * this and no network time is known.
	 */
	private long localDate;

	public ArrayList<String> mFileList;

	private float mScreenHeight;

	private float mScreenWidth;

	ListView mThumbListView;

	private String m_imagePath;

	private String mfileTempFolder;
	/**
	 * Smallest zoom in percent, computed on the first render from the fit-to-view scale and copied
	 * to Constant.ZOOM_MIN.
	 */
	private int min_zoom_value;
	MonitorThread monitorThread;
	/**
	 * Pinch distances from setFingerZoomParm; onDraw scales the preview by newDist / oldDist.
	 */
	float newDist;
	float oldDist;
	/**
	 * Pieces of the current page text for reading aloud, split on the localized comma string;
	 * readRectIndex points at the next piece.
	 */
	private String[] readStr;

	/**
	 * Content width in pixels for docType 2, kept between the view width and twice the view width
	 * by zoomContent_xls.
	 */
	public int scaleWidth_xls;
	ThumbAdaper thumbAdapter;

	public boolean thumbScrolling;

	/**
	 * Page count taken when analysis finishes; startThumbThread uses it as the thumbnail limit.
	 */
	int totalCount;

	public TTSUtil tts;

	View titleContainer;

	public boolean isShowFirstPage = true;
	public int mVoicePage = 1;

	public int scraw_mode = SCRAW_MODE_PEN;

	public DocumentFreeDraw mdocumentfreed = new DocumentFreeDraw();

	public boolean ISSAVEBLOCK = false;

	/**
	 * True until the first CREATE_ALL_PAGE_PIC_FINISH has measured every page; clear sets it back
	 * for the next document.
	 */
	public boolean misFirstGetPagesize = true;
	/**
	 * When true, the next page-ready message computes the fit zoom and applies it as both the
	 * minimum and the current zoom.
	 */
	public boolean misLoadZoom = true;
	public boolean misMapview = false;
	public boolean misFullscreen = false;
	public boolean misPptslide = false;
	public boolean misRotate = false;
	public boolean mpptSlideRepeat = false;


	public boolean misSearching = false;
	public boolean misFinding = false;
	public boolean misSelectMode = false;// Whether the choice of state
	public boolean misOpenWord = false;
	public boolean misTxtOpenFromBk = false;
	public boolean misTxtPrevPage = false;
	public boolean mbDrawBox = false;
	public RectF mBoxRect = new RectF();

	/**
	 * Next page number to convert in excConvert; reset to 1 before and after each run.
	 */
	private int convertCurNum = 1;
	// Whether or not the voice broadcast
	public boolean ISREAD = false;

	// Is finished loading documentation
	public boolean isLoadFileFinish = false;
	// Select the selected box selection
	private RectF selectRect = new RectF();
	// PPT slide interval
	public int mpptIntervalSeconds = 5000;
	// PpsFile The special effects
	public boolean misPpteffect = false;
	// PPtfile slide transition effects
	public int mslideEffect = PPT_SLIDE_FADE;
	// Pending layout action
	public int mlayoutType = LAYOUT_CAUSE_SYSTEM;
	// Zoom ratio
	private int mzoomValue = 100;
	// Slide timer
	private Timer mtimer = null;

	/**
	 * The single native viewer object; mpagePictures and mContent are built on the same instance,
	 * so they all see one open document.
	 */
	private ViewNative jni_viewer = new ViewNative();
	private DocumentMapView mmapview = null;
	private LoadDocumentThread mdocReadThread = null;

	// Page number
	public int mcurPageNumber = 1;

	public int mttscurPageNumber = 1;
	public int mfindedPageNumber = 0;

	/**
	 * Set by FindTextThread while it walks pages and cleared on every exit path.
	 */
	private boolean misRendering = false;// Whether rendering an article
	/**
	 * Set by destroyDocument and destroyPage, cleared when LoadDocumentThread.run starts.
	 * mpaintHandler ignores messages while it is set, and ReFormatText waits for it to clear.
	 */
	private boolean misDestory = false;
	private boolean misTest = false;
	/**
	 * Guard that lets destroyDocument tear down a document only once; loadDocument clears it
	 * again.
	 */
	public boolean misDestoryed = false;
	/**
	 * Stops destroyPage from being entered again while a page teardown is in progress.
	 */
	private boolean misPageDestorying = false;

	/**
	 * Set when the native loader reports an empty text file; drawing then fills with the system
	 * background and page-ready handling only invalidates.
	 */
	private boolean misEmptyTxt = false;

	private Paint mPaint = new Paint();
	private String mPassword = null; // Document password
	private SearchTextResult mSearchData = new SearchTextResult(mPaint);

	int mleft = 0;
	int mtop = 0;
	int mright = 0;
	int mbottom = 0;
	public DocScreenContent mContent = null;
	private FindTextThread findTread = null;

	// Front page is open or closed if the selected information
	public boolean misSelScreen = false;
	public CreatePagePictures mpagePictures = null;
	// PPT whether you can draw pictures
	private boolean mstartPaint = false;
	// pps whether rusume can draw pictures
	public boolean mrusumeflag = false;
	// Whether the horizontal slip pps
	private boolean mcanstartMove = false;
	// Gravity state
	private boolean mOldGravityState = false;

	private Timer testTimer = null;
	private boolean misTestPage = false;

	protected GestureDetector gestureDetector = null; 
	private Context pcontext = null;
	/**
	 * Pages known so far. Depending on docType it is set once to the native total or grows by one
	 * for each ADDPAGE message.
	 */
	public int msumPageCount = 0;
	/**
	 * Grows by one for each ADDPAGE message and bounds the page loop in excConvert.
	 */
	public int totalPageNum = 0;
	/**
	 * Page saved before a reflow switch; for docType 4, MSG_FORMAT_SPEC_FINISH jumps back to it
	 * after the reload.
	 */
	private int mcurPageNumber_PDF = 1;
	PowerManager mpw = null;
	PowerManager.WakeLock mwl = null;

	// Whether for the first time to load files
	private boolean misFirstLayout = true;

	// PDF Documentation 
	PDFOutlineTable mpdfOutlineTbl = null;
	
	/**
	 * Snapshot of the screen made by makeUpPictureForZoom; onDraw shows it during a pinch and
	 * while ISSAVEBLOCK is set.
	 */
	Bitmap bitmapScreen = null;

	/**
	 * Pinch centre, zoom when the pinch began, and gesture mode, all set by setFingerZoomParm.
	 */
	PointF mid = null;
	int zoomdown = 0;
	int mode = NONE;
	/**
	 * Bounds for the pinch preview, refreshed from Constant at every ZOOM draw.
	 */
	public int ZOOM_MAX = 250;
	public int ZOOM_MIN = 50;

	public boolean hasRotated = false;

	// Exit timer
	public boolean misStopSlide = false;

	private boolean isShowLastPage = true;
	private boolean isFling = false;

	/**
	 * Outgoing and incoming slide bitmaps with their target rectangles; a transition draws from
	 * the first to the second.
	 */
	private Bitmap moutSlide = null;
	private Bitmap minSlide = null;

	private Rect moutSlidePos = new Rect();
	private Rect minSlidePos = new Rect();

	/**
	 * Slide animation stepped by hand in the OnDrawSlide methods; setAnimation stores it here for
	 * non-image files.
	 */
	Animation mCurrentAnimation = null;

	Transformation mTransformation = new Transformation();

	public boolean isPress = false;

	public short totalPageAnimFile = -1;

	/**
	 * True while LoadDocumentThread is analysing the document; safeStop and destroyDocument wait
	 * on or react to it.
	 */
	public boolean isrunning = false;
	
	/**
	 * Index of the next sentence or text piece to read aloud on the current voice page.
	 */
	public int readRectIndex = 0; 

	/**
	 * Text offset restored once when a text document is reopened with misTxtOpenFromBk set.
	 */
	public int mtxtOffsetx = 0;
	public int mtxtOffsety = 0;
	public boolean misSearchRepeat = false;

	/**
	 * onLayout waits in a polling loop while this is true before it starts a load.
	 */
	public boolean misWriteStream = false;

	FingerPaint mfingerPaint = null;
	FingerPaint_hyf  mfingerPaint_hyf = null;

	ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();

	private boolean morientation = false;

	DocumentMapView mmapView = null;
	private long rotationDuration = 1000;

	/**
	 * Decoded image or current GIF frame. m_fOriginX/Y are the screen position of its top-left
	 * corner and m_fScale its zoom.
	 */
	Bitmap m_Bitmap = null;
	public float m_fDelta = (float) 1.3;
	public float m_fOriginX = 0; // Original picture coordinates X
	public float m_fOriginY = 0; // Original picture coordinates Y
	public float m_fScale = 1; // Zoom ratio
	boolean mDrawBitmapOver = false;

	Timer m_timer = null;
	TimerTask m_timerTask = null;

	FlingRunnable mflingRun = null;

	private boolean isGifFile = false;
	private GifDecoder gifDecoder = null;
	public boolean isRun = true;
	private boolean pause = false;
	private DrawThread drawThread = null;

	/**
	 * Controls when parseOk starts animation; setGifImageType can change it only before a decoder
	 * exists.
	 */
	private GifImageType animationType = GifImageType.SYNC_DECODER;

	/**
	 * Any message makes the view invalidate. Built with the no-argument Handler constructor, so it
	 * runs on the thread that creates the view; DrawThread and reDraw use it to request redraws
	 * from other threads.
	 */
	private Handler redrawHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			invalidate();
		}

	};

	/**
	 * Document object for chapter-based types 14 and 15; it supplies the chapter file list and
	 * outline before the native load.
	 */
	private IDocument mDoc = null;

	private boolean formaterror = false;

	/**
	 * Page-turn rule read by moveContent: 1 clamps scrolling at the last two pages, 2 clamps it at
	 * the top of page 1, other values add no clamp.
	 */
	public int flip_page_type = 0;

	/**
	 * Position handed to the native loader for types without chapters; reflow switches save it
	 * before teardown and restore it for the reload.
	 */
	private int mCurrDocumentPos = 1;

	/**
	 * When set, the next MSG_FORMAT_SPEC_FINISH loads mcurPageNumber instead of choosing a page,
	 * then clears the flag.
	 */
	boolean misBookmarkOpen = false;

	private Activity activity;

	public Handler mainHandler;

	
	/**
	 * The two handlers are built first because pageCounter and mpagePictures take mhandler in
	 * their constructors, and mContent takes both of them.
	 */
	public DocScreenView(Context context, Activity activity, Handler mainHandler, GestureDetector.OnGestureListener gestureListener)
	{
		super(context);
						
		this.activity = activity;
		setFocusable(false);
		pcontext = context;
		this.mainHandler = mainHandler;
		LogUtil.i("DocScreenView", "docviewer");
		// Load the gesture Listerner
		gestureDetector = new GestureDetector(gestureListener);
		LogUtil.i("DocScreenView", "gestureDetector");
		mpw = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Main message hub. Loader and search threads post here, and page events from the native
		// load arrive as HVCallBack messages. Every case runs on the thread that built the view.
		mhandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// One ADDPAGE arrives for each formatted page; how the count is kept depends
					// on docType.
					case HVCallBack.ADDPAGE:// A page has been formatted
						totalPageNum = totalPageNum + 1;

						if ((Constant.docType == 4) || (Constant.docType == 19)) {
							// For types 4 and 19 the first message takes the whole native page
							// count at once, so later messages only raise totalPageNum.
							if ((msumPageCount == 0) && (!misDestoryed))// The first time
							{
								int totalCnt = getTotalPageCount();// Get the total number of pages
								LogUtil.i("scale", "scale_totalCnt=" + totalCnt);
								pageCounter.range = totalCnt;
								msumPageCount = totalCnt;
								
								updateTotalPage();
								setTotalPage(totalCnt);// Sets the total number of pages
								mpagePictures.setFormatedPages(totalCnt);
								setCurrentPage();// Set the number of existing pages
							} 
						}
						else if ((Constant.docType == 15)
								|| (Constant.docType == 14)
								|| (Constant.docType == 16)) {
							// For types 15, 14 and 16 the native total goes to mpagePictures once,
							// while the displayed count still grows by one per page.
							if((msumPageCount == 0) && (!misDestoryed))
							{
								int totalCnt = getTotalPageCount();
								mpagePictures.setTotalPages(totalCnt);// Sets the total number of pages
							}
							mpagePictures.addFormatedPages();
							msumPageCount = msumPageCount + 1;
							setTotalPage(msumPageCount);// Sets the total number of pages
							setCurrentPage();
						}
						else
						{

							// For other types the native total is set once, except for docType 5.
							// For types 3 and 17 a null slot is added to thumbs for each page,
							// which CREATE_THUMB_IMAGE fills in later.
							if((msumPageCount==0)&&(!misDestoryed)&&(Constant.docType!=5))
							{
		
								int totalCnt =getTotalPageCount();//Get the total number of pages
								mpagePictures.setTotalPages(totalCnt);// Sets the total number of pages
								setTotalPage(totalCnt);// Display the total number of pages
							}
				
							mpagePictures.addFormatedPages();
							msumPageCount = msumPageCount + 1;
							setTotalPage(msumPageCount);// Sets the total number of pages
							if((!misDestoryed)&&((Constant.docType == 3) || (Constant.docType == 17) ) &&
									(thumbs!=null) )
							{
								
								thumbs.add(null);
								thumbAdapter.changeThumbsData(thumbs,msumPageCount);
								
							}
						}
						break;
					
					// If no page was formatted, message 4 is shown; otherwise dialog 2 is shown.
					// The viewer closes in both cases.
					case PAINT_ERROR:
						dissmissDialog(1);
						if (msumPageCount < 1)
							showMessage(4);
						else
							showDialog(2);
						closeViewer();
						break;
					case PPT_SLIDE_FINISH:
						pptSlideStop();
						break;
					// The search thread has already put mcurPageNumber back to the page it started
					// from, so reloading that page removes the content of the last page it
					// searched.
					case FIND_TEXT_NOT_FIND:
						showMessage(6);
						try
						{
							if (Constant.docType == 5)
								mContent.loadTextPageContent(mcurPageNumber);
							if( Constant.docType == 4 
									|| Constant.docType == 19 || Constant.docType == 16 ){
									mContent.restorePos();
							
							}
							invalidate();
						} catch (HVException e)
						{
							e.printStackTrace();
						}
						setSearchBarFindable(true);
						break;

					// Cancel restores the same way as not-found, but always reloads the page
					// content, not just for docType 5.
					case FIND_TEXT_CANCEL:
						try
						{
							if (Constant.docType == 5)
								mContent.loadTextPageContent(mcurPageNumber);
							else
							{
								mContent.loadPageContent(mcurPageNumber, false);
							}
							if( Constant.docType == 4 
							|| Constant.docType == 19 || Constant.docType == 16 ){
									mContent.restorePos();
							}
						} catch (HVException e)
						{
							e.printStackTrace();
						}
						setSearchBarFindable(true);
						break;
					// The search thread left the hit page loaded with its iterator reset;
					// findNext(true) returns the first hit rectangle, and the content is scrolled
					// to it.
					case PAINT_FIND_OK:
						Rect findResult = mSearchData.findNext(true);
						LogUtil.i("FindThread 5", String.valueOf(misRendering));
						setSearchBarFindable(true);

						if (Constant.isPpsFile)
						{
							
							minSlide = mContent.CreateSlideBitmap(null);
							mContent.SetSlideBitmapPos(minSlidePos);
						}								
						else if(Constant.docType == 5 
								|| Constant.docType == 1 
								|| Constant.docType == 4 || Constant.docType == 19 || Constant.docType == 16)
						{
							mContent.moveContent(findResult);	
							moveContent(0, 0, false);
							refreshPage();// Re-render
						}
						else if (Constant.docType == 3)
						{
							mContent.resetpos();
						}
						scrollToPage(mcurPageNumber);
						invalidate();
						mContent.setMapContent();
						mContent.paintMap();
						break;
					// Chooses the page to show once formatting reaches the requested page: a
					// bookmark page, the page saved before a reflow for docType 4, or else the
					// last page counted.
					case HVCallBack.MSG_FORMAT_SPEC_FINISH:
						if (misBookmarkOpen)
						{
							mpagePictures.loadPagePictures(mcurPageNumber);
							misBookmarkOpen = false;
						}
						else if (Constant.docType == 4)
							goPage(mcurPageNumber_PDF);
						else
						{
							goPage(msumPageCount);
						}
						break;
			
					// Codes 13, 14 and 15 come from paging and range checks and are passed on
					// unchanged as showMessage ids.
					case 13:// The last page
						
						showMessage(13);
						break;
					case 14:
						
						showMessage(14);
						break;
					case 15:
						showMessage(15);
						break;

					// Voice playback of this page finished, play the next page
					case 29:
						if (mcurPageNumber + 1 <= msumPageCount)
						{
							if(Constant.docType == 3)
								NextVocieForPPT();
							else
								NextVocieForPDF();
						}
						else 
							StopVocie();						

						break;
					// All page pictures are ready. For docType 3 the thumbnail of the current page
					// is selected, and for types 3 and 17 a MonitorThread is started to build
					// missing thumbnails once nothing else is busy.
					case CREATE_ALL_PAGE_PIC_FINISH:
						if (Constant.docType == 3
								&& thumbs.size() >= mcurPageNumber)
						{
							thumbAdapter.selectedPosition = mcurPageNumber - 1;
							thumbAdapter.notifyDataSetChanged();

							mThumbListView.setSelection(mcurPageNumber - 1);

						}

						if (((Constant.docType == 3)
								|| (Constant.docType == 17))
								&& (Constant.isShowThumbnailList)
								&& (!getThumbIsFinished()) && (!isMonitoring)
								&& (!isrunning) && (!mpagePictures.isPageToImage))
						{
							
								monitorThread = new MonitorThread();
								monitorThread.start();
							
						}

						if(misFirstGetPagesize)
						{
							long lStart = System.currentTimeMillis();
							mContent.setisFinishedGetPagesize(false);		
							
							 
							// Measures every page once per document, calling getPageSize with both
							// flag values, before marking page sizes as finished in mContent.
							for (int i = 1; i <= pageCounter.range; i++) {	
			            		  mContent.getPageSize(i, true);
			            		  mContent.getPageSize(i, false);	
			            		
			            	}
							
							LogUtil.i("CREATE_ALL_PAGE_PIC_FINISH","getPageSize=============time: " + String.valueOf((System.currentTimeMillis() - lStart)));
							misFirstGetPagesize = false;
							mContent.setisFinishedGetPagesize(true);	
							
						}
						
						dissmissDialog(4);
						isPress = false;

						mpagePictures.loadPageFinish = false;
						break;

					// A page picture is ready. Slide mode swaps bitmaps, a pps file shows one
					// slide, and otherwise the view is scrolled or zoomed as needed and redrawn.
					case CREATE_SPEC_PAGE_PIC_FINISH:
						mstartPaint = true;// ppt start page
						mcanstartMove = true;// ppt can be a lateral slip

						boolean ret = mContent.setPageSize();
						if (!ret)
							LogUtil.i("CREATE_SPEC_PAGE_PIC_FINISH","failed to set PageSize for mContent!");
						
						if (misPptslide) 
						{
							// With an effect, the incoming slide becomes the outgoing one and a
							// new incoming bitmap is made, so the transition runs from the old
							// slide to the new one.
							if (misPpteffect)
							{
								moutSlide = minSlide;// Retaining the last page of bitmap
								moutSlidePos.set(minSlidePos);// To retain the last page of the location
								
								minSlide = mContent.CreateSlideBitmap(null);
								mContent.SetSlideBitmapPos(minSlidePos);
								CreateAnimation();								
							}
							else
							{
 
								minSlide = mContent.CreateSlideBitmap(null);//Create a bitmap								
								mContent.SetSlideBitmapPos(minSlidePos);
								invalidate();
							}
								
						}
						else if(Constant.isPpsFile)
						{
							mContent.pptOneSlideView();
							minSlide = mContent.CreateSlideBitmap(null);
							dissmissDialog(1);
							invalidate();
						}
						else
						{
							// An empty text document has nothing to position or zoom; breaking
							// here also skips the page counter, map update and test timer.
							if(misEmptyTxt)
							{
								invalidate();
								break;
							}
							LogUtil.i("mpaintHandler 1", String.valueOf(misRendering));
							if (misTxtOpenFromBk)// txt openning
							{
								mContent.moveContent(mtxtOffsetx, mtxtOffsety, false);// Move the location
								misTxtOpenFromBk = false;
							}
							else if (misTxtPrevPage)
							{ 
								mContent.moveContentEnd(); // Move to end position 
								misTxtPrevPage = false; 
							}
							

							if ((Constant.docType == 3)
									|| (Constant.docType == 4)
									|| (Constant.docType == 19)
									|| (Constant.docType == 1)
									|| (Constant.docType == 5)
									|| (Constant.docType == 2)
									|| ((Constant.reflowMode == 1)
											&& (   
											     Constant.docType == 15
												|| Constant.docType == 14
												|| Constant.docType == 16)))
							{
	
								// First render only. The fit scale becomes the zoom floor: for
								// example, if matchFullView returns 0.62, min_zoom_value and
								// Constant.ZOOM_MIN become 62 and the view is zoomed to 62.
								if (misLoadZoom)// For the first time
								{
									misLoadZoom = false;
									if(Constant.reflowMode == 0 && Constant.docType != 5)
										min_zoom_value = (int) (mContent.matchFullView() * 100);
									else
										min_zoom_value = (int) (mContent.matchWidthView() * 100);
									
									Constant.ZOOM_MIN = min_zoom_value;
									
									LogUtil.i("CREATE_SPEC_PAGE_PIC_FINISH-min_zoom_value:", String.valueOf(min_zoom_value));
									LogUtil.i("CREATE_SPEC_PAGE_PIC_FINISH-docviewer.ZOOM_MIN:", String.valueOf(Constant.ZOOM_MIN));
									
									if(Constant.reflowMode == 0 && Constant.docType != 5)
									{
										Constant.mzoomContinue = Constant.ZOOM_MIN;
										pptResetZoomControls();
									}	
									
									viewZoom(min_zoom_value,false);

									
									if(Constant.reflowMode==1||Constant.docType==5)
										dissmissDialog(4);

								}
								else
									invalidate();
							}
							else

								invalidate();
							if (!misPptslide)
							{
							setCurrentPage();// Set the number of existing pages
							}
							mContent.setMapContent();
							mContent.paintMap();
							if (!misPptslide && !misTest)
							{
								LogUtil.i("mpaintHandler 2", "dismissDialog");
								if(Constant.docType != 3 && Constant.docType != 17)
									dissmissDialog(1);
							}
						}
						// Test mode starts one timer that calls testpage after 3000 ms and then
						// every 8000 ms; misTestPage keeps a second timer from starting.
						if ((!misTestPage) && (misTest))
						{
							testTimer = new Timer();
							testTimer.schedule(new TimerTask()
							{
								public void run()
								{
									testpage();
								}
							}, 3000, 8000);

							misTestPage = true;
						}

						break;

					case ERR_LOAD_PAGECOUNT:
						dissmissDialog(1);
						showMessage(30);
						break;
     
					// Passes the file name from the message Bundle to the host as code 115.
					case WORD_CRESTE_IMAGE:
						String fileName = msg.getData().getString("makeFileName");
						makeInvertedImage(fileName);
						break;
					// arg1 is a 1-based page number and thumbs is 0-based. A page past the end is
					// appended; otherwise its null slot is filled. For example, position 3 with
					// five slots and slot 2 empty fills slot 2.
					case CREATE_THUMB_IMAGE:
						if (Constant.docType == 3){
							if (thumbs == null) {
								 thumbs = new ArrayList<Bitmap>();
							}
							int position = msg.arg1;// The current thumbnail page
							// If the current load page greater than the number of saved thumbnails,
							// A new add.
							if( position > thumbs.size()){
								Bitmap bm = mpagePictures.getThumbBitmaps().get(position);
								thumbs.add(bm);
								thumbAdapter.changeThumbsData(thumbs,msumPageCount);
							}else if(thumbs.get(position -1) == null){
								try{
									Bitmap bm = mpagePictures.getThumbBitmaps().get(position);
									thumbs.set(position -1, bm);
									thumbAdapter.changeThumbsData(thumbs,msumPageCount);
								}catch(Exception  e){}
							}						
						}

			
						break;
					case CREATE_ALL_THUMB_IMAGE:
						LogUtil.d("createThumbThread", "all thumbs finished!!!");
						break;
					// Analysis is done. For types 15 and 14 the picture offset is reset and the
					// page is redrawn; for other types the page count is stored and, for types 3
					// and 17, the thumbnail thread may start.
					case ANALYIZE_DOCUMENT_FINISHED:
					// Processing after the document has been loaded
						Constant.docType(mtitleName);

						if ((Constant.docType == 15) || (Constant.docType == 14))
						{
							mContent.setpictureOff();
							refreshPage();
						}
						else
						{
							if ((!misDestoryed) && (Constant.docType != 5)) {
									totalCount = getTotalPageCount();
							}

							if (((Constant.docType == 3) || (Constant.docType == 17))
									&& (Constant.isShowThumbnailList)
									&& (mpagePictures.isfinishLoadPicture()))
							{
								startThumbThread();
							}
						}

						if ((Constant.reflowMode == 1) || (Constant.docType == 5))
						{
							Constant.REFLOW_ISLOADING = false;
						}					
						isLoadFileFinish = true;
						

						// The sensor is allowed to change orientation only after the document has
						// finished loading.
						if (Constant.g_isGravity)
						{
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
						if (((Constant.docType == 3) || (Constant.docType == 17))
								&& (isLoadFileFinish))
							dissmissDialog(1);

						break;
					case LOAD_DOCUMENT_FINISH:
						if ((Constant.docType != 4) 
								&& (Constant.isShowThumbnailList))
							{
							LogUtil.i("PPT--MSG","PPT  DOCUMENT  load  finish");
							}
						break;
					case LOAD_PPT_SLIDE_ERROR:
						// arg2 carries the total slide count and arg1 the number loaded so far.
						Toast.makeText(pcontext,"All Total Pages is " + msg.arg2 + ","+"Current Total Pages is "+ msg.arg1, 100).show();
						break;
					case DISMISS_LOADING_DIALOG:
						LogUtil.i("PPT--MSG","DISMISS_LOADING_DIALOG");
						dissmissDialog(1);
						break;
					case REFLOW_RELOAD:
						reflowScale();
						break;
					default:
						break;
				}
			}//handle
		};
		// Render results. Every message is dropped while misDestory is set, so results from a
		// document being torn down never reach the screen.
		mpaintHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (!misDestory)
				{

					if (msg.what == PAINT_FINISH)// Rendering is completed
					{

						if (misPptslide)
						{
							if (misPpteffect)
							{
								moutSlide = minSlide;
								moutSlidePos.set(minSlidePos);

								minSlide = mContent.CreateSlideBitmap(null);
								mContent.SetSlideBitmapPos(minSlidePos);
								CreateAnimation();
								
							}
							else
							{
								minSlide = mContent.CreateSlideBitmap(null);
								mContent.SetSlideBitmapPos(minSlidePos);
								invalidate();
							}

						}
						else if(Constant.isPpsFile)
						{
							minSlide = mContent.CreateSlideBitmap(null);
							dissmissDialog(1);
							invalidate();
						}
						else
						{
							 
							if(misEmptyTxt)
							{
								invalidate();
								// Returns from handleMessage for an empty text document, so the
								// page counter, map update and test timer are skipped.
								return;
							}
							LogUtil.i("mpaintHandler 1", String.valueOf(misRendering));
							if (misTxtOpenFromBk)// txt openning
							{
								mContent.moveContent(mtxtOffsetx, mtxtOffsety, false);// Move the location
								misTxtOpenFromBk = false;
							}
							else if (misTxtPrevPage)
							{ 
								mContent.moveContentEnd(); // Move to end position 
								misTxtPrevPage = false; 
							}
							

							if (Constant.docType == 3)
							{
								if (misLoadZoom)
								{

									misLoadZoom = false;
									
									// For docType 3 the floor is capped at 50 and raised to at
									// least 10. For example, a width fit of 0.8 gives
									// min_zoom_value 80 and ZOOM_MIN 50; a fit of 0.05 gives 5,
									// which becomes 10 for both.
									int min_zoom_value = (int) (mContent.matchWidthView() * 100);

									// Minimum zoom is at most 50%
									Constant.ZOOM_MIN = min_zoom_value < 50 ? min_zoom_value : 50;
									if(min_zoom_value<10)
									{
										min_zoom_value=10;
										Constant.ZOOM_MIN = min_zoom_value ;
									}
									Constant.mzoomContinue=min_zoom_value;
									pptResetZoomControls();
									viewZoom(min_zoom_value,false);

								}else{
									invalidate();
								}
							}
							else
							{
								invalidate();
							}
							
							if (!misPptslide)
								setCurrentPage();
							mContent.setMapContent();
							mContent.paintMap();
							if (!misPptslide && !misTest)
							{
								LogUtil.i("mpaintHandler 2", "dismissDialog");
								dissmissDialog(1);
							}
						}

						if ((!misTestPage) && (misTest))
						{
							testTimer = new Timer();
							testTimer.schedule(new TimerTask()
							{
								public void run()
								{
									testpage();
								}
							}, 3000, 8000);

							misTestPage = true;
						}

					}
					else if (msg.what == PAINT_ERROR)
					{
						dissmissDialog(1);
						showMessage(5);
						closeViewer();
					}
					else if (msg.what == PAINT_FIND_OK)// Search result found on a page
					{
						Rect findResult = mSearchData.findNext(true);
						LogUtil.i("FindThread 5", String.valueOf(misRendering));
						setSearchBarFindable(true);

						if (Constant.isPpsFile)
						{
							minSlide = mContent.CreateSlideBitmap(null);
							mContent.SetSlideBitmapPos(minSlidePos);
						}
						else if(Constant.docType == 4 
								 || Constant.docType == 19 
								 || Constant.docType == 16)
						{
							mContent.moveContent(findResult);							
							moveContent(0, 0, false);						
						}
						else if (Constant.docType == 3)
						{
							mContent.resetpos();
						}
						
						invalidate();
						mContent.setMapContent();
						mContent.paintMap();
					}
				}

			}
		};

		// pageCounter is handed to the native loader, so page events reach mhandler; mpagePictures
		// reports render results to the same handler.
		pageCounter = new HVCallBack(mhandler);
		mpagePictures = new CreatePagePictures(mhandler, jni_viewer);
		mContent = new DocScreenContent(jni_viewer, mpagePictures, pageCounter, context,this);

		boolean isReading = Constant.isReading;
	
	}

	/**
	 * Created in the constructor; see the comment there.
	 */
	private Handler mhandler;

	private HVCallBack pageCounter;

	private Handler mpaintHandler;

	/**
	 * Returns the last bounds given to onLayout, in the order left, top, right, bottom.
	 */
	public int[] getIntArray()
	{

		return new int[] { mleft, mtop, mright, mbottom };

	}

	public void setMOldGravityState(boolean oldGravityState)
	{
		mOldGravityState = oldGravityState;
	}

	/**
	 * The voice methods check tts and show voice_error while it is null, so this must be called
	 * before reading starts; StopVocie destroys the instance it creates.
	 */
	public void initTTS(String packageName, Handler ttsHandler)
	{

		tts = new TTSUtil(pcontext, packageName, ttsHandler);
	}

	/** 
	* Starts the slide transition animation for the current slide effect.
	* */
	private void CreateAnimation()
	{

		Animation anim = null;
		WindowManager windowManager =  activity.getWindowManager();

		// Note: Use deprecated means
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();

		int i = screenHeight - mContent.mviewHeight;
		i = 0;	
		
		int TitleHeight = i;

		LogUtil.i("CreateAnimation TitleHeight", String.valueOf(TitleHeight));
		if (!misPpteffect)
		{
			anim = new AlphaAnimation(1.0F, 0.0F);
			anim.setDuration(1000);
		} else
		{
			switch (mslideEffect)
			{
			case PPT_SLIDE_FADE:
				anim = new AlphaAnimation(1.0F, 0.0F);
				anim.setDuration(1000);
				break;
			case PPT_SLIDE_HORZ:
				anim = new TranslateAnimation(0, mContent.mviewWidth, TitleHeight, TitleHeight);
				anim.setDuration(2000);
				break;
			case PPT_SLIDE_VERT:
				// These three effects come from animation resources looked up by name through
				// MResource.
				anim = AnimationUtils.loadAnimation(pcontext,MResource.getIdByName(pcontext, "anim", "slide_in_up"));
				break;
			case PPT_SLIDE_RIGHT_DOWN:
				anim = AnimationUtils.loadAnimation(pcontext,MResource.getIdByName(pcontext, "anim", "slide_in_left_up"));

				break;
			case PPT_SLIDE_SHRINK:
				anim = AnimationUtils.loadAnimation(pcontext,MResource.getIdByName(pcontext, "anim", "zoom_enter"));
				break;
			default:
				break;
			}
		}

		startAnimation(anim);
	}

	public int getTxtOffsetX()
	{
		
		return mContent.getTxtOffsetX();
	}

	public int getTxtOffsetY()
	{
		return mContent.getTxtOffsetY();
	}

	public boolean isrefreshPage()
	{
		return mContent.isrefreshPage();
	}

	public boolean isstopfiingView(int xdis, int ydis)
	{
		return mContent.isstopfiingView(xdis, ydis);

	}

	/**
	 * Any native exception is reported as not encrypted.
	 */
	public boolean isPdfEncrypt(String filename)
	{
		try
		{
			return jni_viewer.IsPdfEncrypt(filename);
		} catch (HVException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	

	/**
	 * Returns the native encryption type, or 0 when the native call throws.
	 */
	public int isDocEncrypt(String fileName)
	{

		try {

			return jni_viewer.GetDocEncryptedType(fileName);

		} catch (HVException e)
		{
			
		}
		return 0;
	}

	public boolean checkPdfPassword(String filename, String pwd)
	{

		try
		{

			return jni_viewer.CheckPdfPassword(filename, pwd);

		} catch (HVException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean checkDocPassword(String filename, String pwd)
	{

		try
		{

			return jni_viewer.CheckDocPassword(filename, pwd);

		} catch (HVException e)
		{
		}
		return false;
	}

	/**
	 * Enables the drawing cache of the window content view and returns a copy of it, so the result
	 * does not depend on the cache being kept.
	 */
	public Bitmap getOwnBitmap() {
		// Get pictures
		View view = activity.getWindow().findViewById(android.R.id.content);
		view.setDrawingCacheEnabled(true);

		Bitmap mBmp = view.getDrawingCache(true);

		return Bitmap.createBitmap(mBmp);

	}

	public void setMapView(DocumentMapView mapview)
	{
		mmapview = mapview;
		mContent.setMapView(mapview);
	}

	/**
	 * Toggles the map flag and passes the new state to mContent.
	 */
	public void setMap()
	{
		misMapview = !misMapview;
		mContent.setMap(misMapview);
	}

	/**
	 * Resets per-document state. With isReflow true, zoom, font settings, full screen, rotation,
	 * title and map state are kept, so a reflow reload looks the same. Pending page messages are
	 * removed, so those left over from the old document cannot act on the new one.
	 */
	private void clear(boolean isReflow)
	{
		misFirstGetPagesize = true;
		// loadDocument turns this back on unless isAttachBack is set, so the first render of the
		// next load recomputes the fit zoom.
		misLoadZoom = false;
		misPptslide = false;
		mpptSlideRepeat = false;
		mpptIntervalSeconds = 5000;// Slide interval by default 5 seconds
		mlayoutType = LAYOUT_CAUSE_SYSTEM;
		if(!isReflow)
		{
			mzoomValue = 100;
			
			//recover font setting
			Constant.fontSize = 16.0F;          	//Font size
			Constant.TxtMarginL = 5;         // left
			Constant.TxtMarginR = 5;         // right
			Constant.TxtMarginT = 5;         // top
			Constant.TxtMarginB = 5;         // bottom
			Constant.TxtCharSpace = 0;       // the word spacing
			Constant.TxtLineSpace = 0;       // line spacing

			Constant.SetTxtCharSpace = 0;       // the word spacing
			Constant.SetTxtLineSpace = 0;       // line spacing
			Constant.bBitmapFont = false;
			
		
		}
		mCurrDocumentPos = 1;
		mtimer = null;
		mcurPageNumber = 1;// Current page num
		mttscurPageNumber = 1;
		mfindedPageNumber = 0;
		misRendering = false;
		misEmptyTxt = false;
		minSlide = null;
		moutSlide = null;

		mpdfOutlineTbl = null;
		mstartPaint = false;// ppt start page
		mcanstartMove = false;// ppt can be a lateral slip

		mhandler.removeMessages(HVCallBack.ADDPAGE);

		// Clear all messages about the load page
		mhandler.removeMessages(CREATE_SPEC_PAGE_PIC_FINISH);
		mhandler.removeMessages(CREATE_ALL_PAGE_PIC_FINISH);
		mhandler.removeMessages(29);
		mhandler.removeMessages(HVCallBack.MSG_FORMAT_SPEC_FINISH);
		
		setCurrentPage();
		mpagePictures.clear();
		StopVocie();
		totalPageNum = 0;
		
			msumPageCount = 0;
			if(!isReflow)
			{
				
				misFullscreen=false;
				misRotate=false;
				mtitleName=null;
				
				misMapview=false;
			}

	}



	/**
	 * A font-size change needs a full reformat; a colour change only redraws the text picture, and
	 * nothing happens for an empty text document.
	 */
	public void RefreshTextDisplay(boolean isTextSize, boolean isTextColor, boolean isBackColor)
	{

		if (isTextSize) {

			ReFormatText();
		}
		else
		{
			if ((misEmptyTxt) || (!(isTextColor || isBackColor)))
				return;
			mContent.drawTextPicture();
			invalidate();
		}

	}

	/**
	 * Reloads the same file with the current text settings. misDestoryed is cleared before the
	 * call so destroyDocument runs, and cleared again afterwards so a later load or destroy is not
	 * blocked.
	 */
	private void ReFormatText()
	{
		misDestoryed = false;
		LogUtil.i("ReFormatText", "begin");
		destroyDocument(true);// Clears the document information, but does not destroy the object
		misDestoryed = false;

		String fileName = mdocReadThread.fileName;
		int fixwidth = this.getWidth();
		int fixheight = this.getHeight();
		mContent.reflowContent(100);
		mSearchData.clean();
		mfindedPageNumber = 0;
		misSearchRepeat = true;
		clearSelection();// Clean select mode

		mzoomValue = 100;

		LoadDocumentThread docReadThread = new LoadDocumentThread(fileName, fixwidth, fixheight, pageCounter,
				jni_viewer,Constant.reflowMode);
		mdocReadThread = docReadThread;
		
		docReadThread.setPriority(Thread.MIN_PRIORITY);
		docReadThread.start();
	
	
		 //Wait for the load thread to start
		while (misDestory)
		{
			try
			{
				Thread.sleep(10);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	public void clearFindResult()
	{
		mSearchData.clean();
		mfindedPageNumber = 0;
	}

	public void setScaleWidth_xls(int width)
	{
		scaleWidth_xls = width;
		mpagePictures.setViewSize_xls(scaleWidth_xls);
		mContent.resetScale_xls(scaleWidth_xls);
	}

	/**
	 * Buttons change the width by 50 px; a pinch multiplies the view width by newDist / oldDist.
	 * The result is kept between one and two view widths: with a 720 px view, a pinch scale of 1.5
	 * gives 1080, and 3.0 is capped at 1440.
	 */
	public void zoomContent_xls(boolean isZoom, boolean isZoomOut, float oldDist, float newDist)
	{
		int new_width = 0;

		if (isZoom)
		{
			if (isZoomOut)
				new_width = scaleWidth_xls + 50;
			else
				new_width = scaleWidth_xls - 50;
		}
		else
		{
			float scale = newDist / oldDist;
			new_width = (int) (getWidth() * scale);
		}
		if (new_width > getWidth() * 2)
			new_width = getWidth() * 2;
		else if (new_width < getWidth())
			new_width = getWidth();
		setScaleWidth_xls(new_width);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		mleft = left;
		mtop = top;
		mright = right;
		mbottom = bottom;

		// right and bottom are stored as screen width and height; they equal the view's size only
		// when its left and top are 0.
		Constant.screenW = right;
		Constant.ScreenH = bottom;

		LogUtil.i("HYF=====Enter onLayout misRendering:", String.valueOf(misRendering));

		LogUtil.i("HYF Onlayout Top", String.valueOf(top));

		// During slide playback only an explicit request (mlayoutType not LAYOUT_CAUSE_SYSTEM) is
		// handled; plain system layouts are ignored.
		if ((mlayoutType != LAYOUT_CAUSE_SYSTEM) || (!misPptslide))
		{
			// A real size change updates the content size and, except for full-screen layouts or
			// while finding text, puts the view back to its start position.
			if (changed && mContent != null)
			{
				LogUtil.i("HYF=====ScreenWidth:", String.valueOf(right));
				LogUtil.i("HYF=====ScreenHeight:", String.valueOf(bottom));
				
				mContent.setViewSize(right, bottom);
				
				if (Constant.docType == 2)
				{
					
					setScaleWidth_xls(right);
				}

				 setAnimViewSize(right, bottom);
				 if (mlayoutType != LAYOUT_CAUSE_FULLSCREEN && !misFinding) {
					 mContent.resetViewPos();

					 mContent.resetpos();

				 }
			}
			LogUtil.i("HYF==============================================onLayout 1", String.valueOf(mlayoutType));
			misFirstLayout = false;
			if (mlayoutType == LAYOUT_CAUSE_FULLSCREEN)
			{

				mContent.fullscreenContent(misFullscreen);
			}
			else if (mlayoutType == LAYOUT_CAUSE_SLIDE)
			{
				// The slide show has just been turned off: the timer is cancelled and the wake
				// lock released.
				if (!misPptslide && mContent.misPptslide)
				{
					mContent.misPptslide = false;
					if (mtimer != null)
						mtimer.cancel();
					if (mwl != null)
					{
						mwl.release();
					}
					mwl = null;
				}

				// The slide show has just been turned on: a bright-screen wake lock is held, and
				// pptSlideView toggles mContent's slide flag to match and starts the timer.
				if (misPptslide)
				{
					if (mpw != null)
					{
						mwl = mpw.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "OffReader");
					}
					if (mwl != null)
					{
						mwl.acquire();
					}

					mContent.resetViewPos();
					pptSlideView();
					if(!changed)
					{
						invalidate();
					}

					
				}
				else if(!Constant.isPpsFile)
				{
					LogUtil.i("onLayout", "2");
					mContent.resetViewPos();
					LogUtil.i("onLayout", "3");

					mContent.zoomContent(mzoomValue);

					mcurPageNumber = mContent.getCurrentPageNumber();
					mContent.setMapContent();
				}
			}
			else if (mlayoutType == LAYOUT_CAUSE_ROTATE)
			{
				// With no size change yet, mlayoutType stays LAYOUT_CAUSE_ROTATE, and drawScreen
				// keeps asking for layout until the new size arrives.
				if(!changed)
				{
					return;
				}

				// In reflow mode a rotation reloads the document
				if (Constant.reflowMode == 1)
				{
					Message msg = new Message();
					msg.what = REFLOW_RELOAD;
					mhandler.sendMessage(msg);
					return;
				}

				misLoadZoom = true;
				mContent.resetViewPos();
	
				if (Constant.isPpsFile)
				{
					if (msumPageCount < 1)
					{							
						 invalidate();
						 mlayoutType = LAYOUT_CAUSE_SYSTEM;	
						 return;
					}
					else
					{
						mContent.pptOneSlideView();	
						// Polls every 100 ms on the layout thread until the current render ends,
						// so the slide bitmap is taken from a finished page.
						while (mpagePictures.isRendering())
						{	
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						minSlide = mContent.CreateSlideBitmap(null);
						mContent.SetSlideBitmapPos(minSlidePos);
						invalidate();
					}
				}
				else if ((Constant.docType == 3)
						|| (Constant.docType == 4)
						|| (Constant.docType == 1)
						|| (Constant.docType == 5)
						|| (Constant.docType == 2)
						|| (Constant.docType == 19)
						|| ((Constant.reflowMode == 1) 
								&& ((Constant.docType == 15)
									|| (Constant.docType == 14)
									|| (Constant.docType == 16))))
				{
					if (misLoadZoom)
					{
					
						misLoadZoom = false;
						if(Constant.reflowMode == 0 && Constant.docType != 5)
							min_zoom_value = (int) (mContent.matchFullView()*100);
						else
							min_zoom_value = (int) (mContent.matchWidthView() * 100);
						
						Constant.ZOOM_MIN = min_zoom_value;
						
						LogUtil.i("CREATE_SPEC_PAGE_PIC_FINISH-min_zoom_value:", String.valueOf(min_zoom_value));
						LogUtil.i("CREATE_SPEC_PAGE_PIC_FINISH-docviewer.ZOOM_MIN:", String.valueOf(Constant.ZOOM_MIN));

						if ((Constant.reflowMode == 0) 
							&& (Constant.docType != 5)) 
						{
							Constant.mzoomContinue = Constant.ZOOM_MIN;
							pptResetZoomControls();					
	
						}

						viewZoom(min_zoom_value,false);
					
					}else
						{
							invalidate();
						}
				mContent.setMapContent();
				long lStart = System.currentTimeMillis();
								 
				 // Page sizes change with the new view size, so every page is measured again.
				 for (int i = 1; i <= pageCounter.range; i++) {	
	           		  mContent.getPageSize(i, false);		
	           		
	           	}
				
				  LogUtil.i("OnLayout","getPageSize================================time: "+ String.valueOf((System.currentTimeMillis() - lStart)));
		
				}
				else
				{
					mContent.setMapContent();
				}
				if (misMapview== true)
				{
					mmapview.show();
				}
			}
			else if (mlayoutType == LAYOUT_CAUSE_LOADDOCUMENT)
			{
				// Reset before loading, so a layout pass that happens during the load does not
				// start a second load.
				mlayoutType = LAYOUT_CAUSE_SYSTEM;
				// Wait until the data stream is no longer being written
				while (misWriteStream)
				{
					try
					{
						LogUtil.i("Onlayout", "misWriteStream = true");
						Thread.sleep(100);
						
					} catch (InterruptedException e)
					{
						LogUtil.i("Onlayout", "misWriteStream = 2");
						e.printStackTrace();
					}
				}

				LogUtil.i("fengtaoliming====requestLayout","i dont know");
				// Nothing is loaded if the recorded path does not exist.
				File f = new File(mtitleName);
				if (f.exists())
				{
					
					loadDocument(mtitleName);
					
				}

			}
			else if (mlayoutType == LAYOUT_CAUSE_TEST)
			{
				misTest = true;
				Test(mtitleName);
			}
		    // Every cause handled here is consumed; the rotation branches that return early leave
		    // their own value in place.
		    mlayoutType = LAYOUT_CAUSE_SYSTEM;
			LogUtil.i("HYF==============================================onLayout2", String.valueOf(mlayoutType));
		}
	}

	public void setDocScreenContent(DocScreenContent content)
	{
		mContent = content;
	}

	public void refreshScreen(int type, int zoom)
	{

		// A slide request does not replace a pending rotation, and in that case the zoom argument
		// is dropped.
		if (type == LAYOUT_CAUSE_SLIDE && mlayoutType == LAYOUT_CAUSE_ROTATE)// keep a pending rotation
		{
			mlayoutType = LAYOUT_CAUSE_ROTATE;
		}
		else
		{
			mlayoutType = type;
			mzoomValue = zoom;
		}
		this.requestLayout();

	}

	/*
	 * Type: loading page type
	 */
	public void setDocument(int type, String fileName, int zoom, String pwd)
	{
		// Only records the request; onLayout with LAYOUT_CAUSE_LOADDOCUMENT performs the load.
		mlayoutType = type;
		mtitleName = fileName;
		mzoomValue = zoom;
		mPassword = pwd;

		LogUtil.i("setDocument", "1");
		this.requestLayout();
		LogUtil.i("setDocument", "3");

	}
	/**
	 * Only records the cause; the next layout pass acts on it.
	 */
	public void setRotateScreen(int type)
	{
		mlayoutType = type;
	}

	/*
	 * Type: loading page type
	 */
	public void setTest(int type, String fileName)
	{

		mtitleName = fileName;
		mlayoutType = type;
	}

	/**
	 * The outgoing slide is drawn with the animation's matrix. The same matrix, shifted left by
	 * the outgoing slide's right edge, places the incoming slide so that it follows. Once the
	 * shifted rectangle reaches its rest position, the incoming slide is drawn unmoved. invalidate
	 * asks for the next frame.
	 */
	private void OnDrawSlideHorz(Canvas canvas, Paint paint)
	{
		long curTime = SystemClock.uptimeMillis();
		if (!mCurrentAnimation.isInitialized())
		{
			// The animation is set up lazily on its first frame, using the larger of the two slide
			// sizes and the view size as parent.
			int objw = Math.max(minSlidePos.width(), moutSlidePos.width());
			int objh = Math.max(minSlidePos.height(), moutSlidePos.height());

            int parh = mContent.mviewHeight;

			int parw = mContent.mviewWidth;

			mCurrentAnimation.initialize(objw, objh, parw, parh);
		}
		boolean more = mCurrentAnimation.getTransformation(curTime, mTransformation);
		if (more)
		{
			Matrix m = canvas.getMatrix();
			Matrix tm = new Matrix(mTransformation.getMatrix());

			canvas.setMatrix(tm);
			RectF matrixRect = new RectF(moutSlidePos);
			tm.mapRect(matrixRect);
			if (matrixRect.left < mContent.mviewWidth)
				canvas.drawBitmap(moutSlide, null, moutSlidePos, paint);

			tm.postTranslate(-(moutSlidePos.right), 0);
			matrixRect.set(minSlidePos);
			tm.mapRect(matrixRect);
			if (matrixRect.right < minSlidePos.right)
				canvas.setMatrix(tm);
			else
			{
				canvas.setMatrix(m);
			}
			canvas.drawBitmap(minSlide, null, minSlidePos, paint);

			canvas.setMatrix(m);

			invalidate();
		}
		else
		{
			mCurrentAnimation = null;
			if (minSlide != null)
				canvas.drawBitmap(minSlide, null, minSlidePos, paint);
		}
	}

	/**
	 * Only the incoming slide is drawn, with the animation's matrix; the last frame resets the
	 * canvas to the identity matrix and draws the slide at rest.
	 */
	private void OnDrawSlideVert(Canvas canvas, Paint paint)
	{
		long currentTime = SystemClock.uptimeMillis();
		boolean more = mCurrentAnimation.getTransformation(currentTime, mTransformation);

		if (more)
		{
			Matrix matrix = mTransformation.getMatrix();

			canvas.setMatrix(matrix);
			canvas.drawBitmap(minSlide, null, minSlidePos, paint);

			invalidate();
		}
		else
		{
			Matrix m = new Matrix();
			canvas.setMatrix(m);
			canvas.drawBitmap(minSlide, null, minSlidePos, paint);
		}
	}

	/**
	 * The alpha runs from 1 to 0 over the animation: the outgoing slide gets alpha and the
	 * incoming one 1 - alpha, so halfway both are drawn at about 127. The alpha is reset to 255
	 * because mPaint is shared with other drawing.
	 */
	private void OnDrawSlideFade(Canvas canvas, Paint paint)
	{
		long curTime = SystemClock.uptimeMillis();
		if (!mCurrentAnimation.isInitialized())
		{
			int objw = Math.max(minSlidePos.width(), moutSlidePos.width());
			int objh = Math.max(minSlidePos.height(), moutSlidePos.height());

            int parh = mContent.mviewHeight;

			int parw = mContent.mviewWidth;

			mCurrentAnimation.initialize(objw, objh, parw, parh);

		}
		boolean more = mCurrentAnimation.getTransformation(curTime, mTransformation);
		if (more)
		{
			float alpha = mTransformation.getAlpha();

			paint.setAlpha((int) (alpha * 255));
			canvas.drawBitmap(moutSlide, null, moutSlidePos, paint);

			paint.setAlpha((int) ((1.0f - alpha) * 255));
			canvas.drawBitmap(minSlide, null, minSlidePos, paint);
			paint.setAlpha(255);
			invalidate();
		}
		else
		{
			mCurrentAnimation = null;
			if (minSlide != null)
				canvas.drawBitmap(minSlide, null, minSlidePos, paint);
		}
	}

	/**
	 * For image files the normal View animation is used. For documents the horizontal and fade
	 * effects are hidden here, because the OnDrawSlide methods apply them; other effects are
	 * returned.
	 */
	@Override
	public Animation getAnimation()
	{
		
		
		if (Constant.isImageFile)
		{
			return super.getAnimation();
		}
		else
			return ((mslideEffect == PPT_SLIDE_HORZ) 
					|| (mslideEffect == PPT_SLIDE_FADE)) ? null : mCurrentAnimation;
	}

	/**
	 * Without an animation only the incoming slide is drawn. Effects other than horizontal and
	 * fade go through OnDrawSlideVert.
	 */
	private void OnDrawPptSlide(Canvas canvas, Paint paint)
	{

		if (mCurrentAnimation == null)
		{
			if (minSlide != null)
			{
				canvas.drawBitmap(minSlide, null, minSlidePos, paint);

			}
		}
		else if (mslideEffect == PPT_SLIDE_HORZ)
		{
			OnDrawSlideHorz(canvas, paint);
		}
		else if (mslideEffect == PPT_SLIDE_FADE)
		{
			OnDrawSlideFade(canvas, paint);
		}
		else
		{
			OnDrawSlideVert(canvas, paint);
		}

	}

	/**
	 * Creates the outline table that the load, select and go-back methods below use, so it must be
	 * called before them.
	 */
	public boolean isExistPDFOutlineTbl()
	{
		mpdfOutlineTbl = new PDFOutlineTable(jni_viewer);

		return mpdfOutlineTbl.isExistOutlines();
	}

	public void loadPDFOutlineTbl(ArrayList<OutlineElement> outlines)
	{
		mpdfOutlineTbl.loadPDFOutlineTbl(outlines);
	}

	public void selectPDFOutline(int position, ArrayList<OutlineElement> outlines)
	{
		mpdfOutlineTbl.selectPDFOutline(position, outlines);
	}

	public void gobackPDFOutline(ArrayList<OutlineElement> outlines)
	{
		mpdfOutlineTbl.gobackPDFOutline(outlines);
	}

	/**
	 * The gesture code passes the pinch state here, and onDraw reads it on the next frame.
	 */
	public void setFingerZoomParm(PointF p, float old, float _new, int _mode, int _zoomdown)
	{
		mid = p;
		oldDist = old;
		newDist = _new;
		mode = _mode;
		zoomdown = _zoomdown;
	}
	
	/**
	 * Three paths: a frozen snapshot while ISSAVEBLOCK is set, an image with its own pan and zoom,
	 * or a document page from mContent.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{

		if (ISSAVEBLOCK)
		{		
			// While free drawing, the screen shows the snapshot that makeUpPictureForZoom made,
			// not live content.
			canvas.drawBitmap(bitmapScreen, 0, 0, null);
		}
		else if (Constant.isImageFile)
		{

				
			// A GIF shows its first decoded frame until DrawThread starts replacing m_Bitmap.
			if (isGifFile)
			{
				if (gifDecoder == null)
					return;
				if (m_Bitmap == null)
				{
					m_Bitmap = gifDecoder.getImage();
				}
			}
			if (m_Bitmap == null) {
				return;
			}
			
			int saveCount= canvas.getSaveCount();
            canvas.save();

			// Translate, then scale: image pixel (x, y) ends up at origin + scale * (x, y), the
			// same mapping scrollImage and the zoom methods assume.
			canvas.translate(m_fOriginX, m_fOriginY);

			canvas.scale(m_fScale, m_fScale);
			canvas.drawColor(Color.GRAY);

			Paint paint = new Paint();
			if (m_Bitmap != null)
			{
				if (mContent.blur != null)
				{
					paint.setMaskFilter(mContent.blur);
				}

				// A rectangle 1 px larger than the image on each side is drawn first, with
				// mContent.blur as mask filter when one is set.
				canvas.drawRect(-1, -1, (float) m_Bitmap.getWidth() + 1, (float) m_Bitmap.getHeight() + 1, paint);

				canvas.drawBitmap(m_Bitmap, 0, 0, null);
			
			}

			canvas.restore();

			//freewrite
			canvas.save();
			if (mdocumentfreed != null)
			{
				ArrayList<pageFreeDraw> pageFDList =  mdocumentfreed.getPageFreeDrawList();
				// An image has a single page, so only the strokes of page 1 are drawn.
				freeDrawPath( pageFDList, 1,canvas);
			}
			
            canvas.restore();			
            canvas.restoreToCount(saveCount);
			
			mContent.drawDemo(canvas, mPaint);

		}
		else
		{
			mContent.drawDemo(canvas, mPaint);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));

			// During a pinch the snapshot is scaled instead of re-rendering. For example, zoomdown
			// 200 and a distance change from 200 to 300 give 300, capped at a ZOOM_MAX of 250, so
			// the scale becomes 1.25.
			if (mode == ZOOM)
			{				

				ZOOM_MAX = Constant.ZOOM_MAX;
				ZOOM_MIN = Constant.ZOOM_MIN;
				// Distances of 10 px or less are skipped, since the scale would be unreliable.
				if (newDist > 10f && oldDist > 10f)
				{
					canvas.save();
					float scale = newDist / oldDist;
					
					// Slides are not scaled by the pinch preview
					if (Constant.isPpsFile)
					{
						scale = 1;
					}
									
						int mzoom = (int) (zoomdown * scale);					
					
					if (mzoom > ZOOM_MAX)
					{
						mzoom = ZOOM_MAX;
					}
					else if (mzoom < ZOOM_MIN)
					{
						mzoom = ZOOM_MIN;
					}
					scale = (float) mzoom / zoomdown;
					int x = 0;
					int y = 0;

					// The offset keeps the pinch centre still: with mid.x 400 and scale 1.25, x is
					// -100, and 400 * 1.25 - 100 = 400. Reflow mode and docType 5 scale from the
					// top-left corner instead.
					if ((Constant.reflowMode != 1) && (Constant.docType != 5)) {
						x = (int) (mid.x * (1 - scale));
						y = (int) (mid.y * (1 - scale));
					}

					if ((Constant.reflowMode != 1) && (Constant.docType != 5))
						canvas.drawColor(Color.DKGRAY);
					else
						canvas.drawColor(Color.WHITE);
																		
					canvas.translate(x , y );
					
					canvas.scale(scale, scale);
			
					if (bitmapScreen != null)
						canvas.drawBitmap(bitmapScreen, 0, 0, mPaint);

					canvas.restore();

				
				}

			}

			else
			{
				drawScreen(canvas);
			}
			// After each document draw, code 34 is posted to the host.
			mainHandler.sendEmptyMessage(34);
			
		}

		this.transfer();
		
	}

	/**
	 * Renders the current screen into a view-sized bitmap for pinch previews and the free-draw
	 * freeze. An OutOfMemoryError leaves bitmapScreen null, and the preview then draws only the
	 * background.
	 */
	public void makeUpPictureForZoom()
	{
		try
		{
			if (bitmapScreen != null)
			{
				bitmapScreen = null;

			}

			bitmapScreen = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas pcanvas = new Canvas(bitmapScreen);
			pcanvas.drawColor(Color.WHITE);

			if (Constant.isImageFile)
			{
				Matrix matrix = new Matrix();
				
				if (m_Bitmap != null)
				{					
					pcanvas.translate(m_fOriginX, m_fOriginY);
				}
					pcanvas.scale(m_fScale, m_fScale);
					pcanvas.drawColor(Color.GRAY);
				
				pcanvas.drawBitmap(m_Bitmap, matrix, mPaint);
			
				
			}
			else
				drawScreen(pcanvas);

		} catch (OutOfMemoryError e)
		{
			bitmapScreen = null;
		}
	}

	/**
	 * Paints the live document: slide show, single pps slide, or scrolling content with search
	 * marks and selection, then the optional box outline.
	 */
	private void drawScreen(Canvas canvas)
	{

		// A rotation that arrived with an unchanged size leaves mlayoutType at LAYOUT_CAUSE_ROTATE.
		// Each draw then asks for another layout pass until one comes with the new size.
		if ((LAYOUT_CAUSE_ROTATE == mlayoutType))
		{
			this.requestLayout();
			invalidate();
		}

		Paint paint = mPaint;

		if ((Constant.reflowMode != 1) && (Constant.docType != 5)) {
			canvas.drawColor(Color.DKGRAY);
        } else {
			canvas.drawColor(Color.WHITE);
		}

		if (misEmptyTxt)
			canvas.drawColor(Constant.sysbackColor);

		// In a slide show both rectangles are centred again for the current view size on every
		// frame before the transition is drawn.
		if (misPptslide)
		{
			if (minSlide == null)
				return;
			mContent.setNowSlideBitmapPos(getWidth(), getHeight(), minSlidePos);
			mContent.setNowSlideBitmapPos(getWidth(), getHeight(), moutSlidePos);
			canvas.drawColor(Color.BLACK);
			OnDrawPptSlide(canvas, paint);
			LogUtil.i("pps", "show1");
		}
		else if(Constant.isPpsFile)
		{
			if (minSlide == null)
				return;
			canvas.drawColor(Color.BLACK);
			mContent.setNowSlideBitmapPos(getWidth(), getHeight(), minSlidePos);
			canvas.drawBitmap(minSlide, null, minSlidePos, paint);
			drawFindResult(canvas, paint);// search mark

			// If you have selected to draw the content of current page 
			if (misSelScreen)
				drawSelectedText(canvas, paint);
			LogUtil.i("pps", "show2");
		}
		else
		{
			 
			// While finger painting is active, only the content is drawn, without search marks or
			// selection.
			if(!FingerPaint.getbDraw())
			{
				if ((Constant.reflowMode != 1)&&(Constant.docType!=5))
				{
					canvas.drawColor(Color.DKGRAY);
				}
				else
				{
					canvas.drawColor(Color.WHITE);
				}
				mContent.drawContent(canvas, paint);

				drawFindResult(canvas, paint);// search mark

				// If you have selected to draw the content of current page 
				if (misSelScreen)
					drawSelectedText(canvas, paint);
				
			}

			else
			{
				if (((Constant.reflowMode != 1)&&(Constant.docType!=5 )))
				{
					canvas.drawColor(Color.DKGRAY);
				}
				else
					canvas.drawColor(Color.WHITE);

 
				mContent.drawContent(canvas, paint);
				}
		
		}
		
		// Draw the selection box
		if (mbDrawBox)
		{
			Paint paintb = new Paint();
			paintb.setStyle(Paint.Style.STROKE);
			paintb.setARGB(255, 49, 253, 255);
			canvas.drawRect(mBoxRect, paintb);
			paint.setAlpha(255);

		}
	}
	public void drawFreeDrawForBitmap(Canvas canvas)
	{
		
		mContent.drawFreeDrawForBitmap(canvas);
	}
	/**
	 * save and restore keep the transform that mContent sets for the marks from leaking into later
	 * drawing.
	 */
	private void drawFindResult(Canvas canvas, Paint paint)
	{

		canvas.save();
		mContent.drawFindResultBegin(canvas);
		mSearchData.drawFindResult(canvas, paint);
		canvas.restore();

		paint.setAlpha(255);

	}

	/**
	 * getNextSelection returns the next position with its rectangle, or a negative value when none
	 * remain. Each rectangle is filled translucent, and selectRect keeps the last one, transformed
	 * for getSelectRect.
	 */
	private void drawSelectedText(Canvas canvas, Paint paint)
	{
		paint.setARGB(120, 49, 253, 255);
		int pos = 0;
		RectF rect = new RectF();
		canvas.save();
		mContent.preDrawSelection(canvas);
		while (pos >= 0)
		{
			pos = mContent.getNextSelection(pos, rect);
			if (pos >= 0)
			{


				selectRect.set(rect);
				mContent.transSelectionRect(selectRect);
				canvas.drawRect(rect, paint);
			}
			
		}
		canvas.restore();
		paint.setAlpha(255);

	}

	/**
	 * In reflow mode or for docType 5 with isreload, a new zoom needs a full reload through
	 * reflowScale. Otherwise the content is zoomed, the page number is re-read, and an active
	 * selection is recalculated for the new scale.
	 */
	public void viewZoom(int zoom,boolean isreload)
	{
		if (!Constant.isPpsFile)
		{
			mzoomValue = zoom;
		
			if (((Constant.reflowMode == 1)||(Constant.docType==5))&&isreload)
			{
				reflowScale();
			}
			else 
			{
				
			
					mContent.zoomContent(zoom);
					mcurPageNumber = mContent.getCurrentPageNumber();
					if (misSelScreen)
					{
						try
						{
							mContent.RecalculateSelection(mPaint);
						} catch (HVException e)
						{
							e.printStackTrace();
						}
					}
					invalidate();				
					mContent.paintMap();

				}

			}
			


		}

	/**
	 * Zooms about the pinch centre mid; docType 3 zooms without moving. In reflow mode or for
	 * docType 5 this always reloads, whatever the arguments.
	 */
	public void viewZoom(int zoomdown, int zoom, PointF mid)
	{
		if (!Constant.isPpsFile)
		{
				boolean isneedmove = true;
			if (Constant.docType == 3)// no translate for ppt
				isneedmove = false;
			
			mzoomValue = zoom;
			if ((Constant.reflowMode == 1)||(Constant.docType==5))
			{
				reflowScale();
			}
            else 
			{

					mContent.zoomContent(zoomdown, zoom, mid, isneedmove);
					
					mcurPageNumber = mContent.getCurrentPageNumber();
					if (misSelScreen)
					{
						try
						{
							mContent.RecalculateSelection(mPaint);
						} catch (HVException e)
						{
							e.printStackTrace();
						}
					}
					invalidate();				
					mContent.paintMap();

				}

			}
			


		}
	
	/**
	 * In a slide show, moving past the last slide either stops the show or, with repeat on, sets
	 * the page to 0 so the next step goes to page 1. Otherwise the content scrolls up by one page
	 * height, and a re-render is requested when mContent says one is needed.
	 */
	public void nextPage()
	{
		
		mContent.setpictureOff();
		closeMessage();
		if (misPptslide)
		{
			if (mcurPageNumber + 1 > pageCounter.range)
			{
				if (!mpptSlideRepeat)
				{
					stopSlide();
					return;
				} 
				else
					mcurPageNumber = 0;
			}
		}
		if (misPptslide)
		{

			goPage(mcurPageNumber + 1);
		}
		else
		{
			moveContent(0, -mContent.getPageHeight(true), false);// Next page to load
			
			if(isrefreshPage())//Load next page need repaint
			{
				refreshPage();
			}
			else if (!misPptslide && !misTest &&(Constant.docType != 5))
			{

				LogUtil.i("mpaintHandler 2", "dismissDialog");
				 DissmissProgressBar();
				 
			}

		}
	}

	/**
	 * misStopSlide makes goPage, scrollToPage and refreshPage return early while this polls every
	 * 150 ms for rendering to end. The toolbar side of stopping runs through PPT_SLIDE_FINISH;
	 * outside a slide show, code 13 is sent instead.
	 */
	public void stopSlide()
	{
		LogUtil.i("stopSlide", "1");
		misStopSlide = true;
		
		while (mpagePictures.isRendering())
		{
			LogUtil.i("HYF========stopSlide", String.valueOf(misRendering));
			try
			{
				Thread.sleep(150);

			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		misStopSlide = false;

		if (mtimer != null)
			mtimer.cancel();

		if (misPptslide)
		{
			LogUtil.i("stopSlide", "2");
			mContent.misPptslide = false;
			misFullscreen = false;// Full screen display
			misPptslide = false;// playback pps mode
			mContent.setCurrentPageNumber(mcurPageNumber);
			LogUtil.i("stopSlide", "3");
			if (mwl != null)
			{
				mwl.release();
			}
			mwl = null;
			// The toolbar side of stopping runs through PPT_SLIDE_FINISH on mhandler.
			Message msg = new Message();
			msg.what = PPT_SLIDE_FINISH;
			mhandler.sendMessage(msg);

		}
		else
		{
			Message msg = new Message();
			msg.what = 13;
			mhandler.sendMessage(msg);
		}
	}

	/**
	 * On page 1 only message 14 is sent. For docType 5, misTxtPrevPage makes the next render start
	 * at the end of the earlier page.
	 */
	public void prevPage()
	{
		
		
		mContent.setpictureOff();
		closeMessage();

		if (mcurPageNumber <= 1)
		{
			Message msg = new Message();
			msg.what = 14;
			mhandler.sendMessage(msg);
		}
		else
		{			
			
			if(Constant.docType == 5){
				
				misTxtPrevPage  = true;
				
			}				
			if (misPptslide)
			{
				goPage(mcurPageNumber - 1);
			}
			else
			{
				
				moveContent(0, mContent.getPageHeight(false), false);
				
				if(isrefreshPage())//prev page need repaint
				{
					refreshPage();
				}
				else if (!misPptslide && !misTest)
				{
					 LogUtil.i("mpaintHandler 2", "dismissDialog");
					 DissmissProgressBar();
					 
				
				}
			}
		}
	}

	/**
	 * pageNumber is only range-checked here; the page loaded is mcurPageNumber, so callers set
	 * that first.
	 */
	public void scrollToPage(int pageNumber)
	{
		
		mpagePictures.noSearching = false;
		closeMessage();
		if (misStopSlide)
		{
			return;
		}

		if (mpagePictures.isRendering())
		{
	
			return;
		}
		
		// Valid pages run from 1 to pageCounter.range; anything else produces message 15 and no
		// load.
		if(pageNumber > pageCounter.range || pageNumber < 1)
		{
			Message msg = new Message();
			msg.what = 15;
			mhandler.sendMessage(msg);
			return;
		}
			
		cleanMsgType();
	
		if (!misPptslide && !misTest && (Constant.docType != 5))
		{
				activity.setProgressBarIndeterminateVisibility(true);
				LogUtil.i("goPage", "showDialog");							
		}	
				
		try
		{
			Thread.sleep(10);

		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		
		
		mContent.setCurrentPageNumber(mcurPageNumber);
		mContent.setShowPagenumInfo(true);
       
		mContent.showPagenumInfo();

		mpagePictures.loadPagePictures(mcurPageNumber);	
	
	}

	/**
	 * Search hits and selection belong to the page being left, so both are cleared before the new
	 * page number is set and its pictures are loaded.
	 */
	public void goPage(int pageNumber)
	{
	
		mpagePictures.goPage = true;

		closeMessage();
		if (misStopSlide)
		{
			return;
		}

		if (mpagePictures.isRendering())
		{
			return;
		}

		if(pageNumber > pageCounter.range || pageNumber < 1)
		{
			Message msg = new Message();
			msg.what = 15;
			mhandler.sendMessage(msg);
			return;
		}
			
		cleanMsgType();

		mSearchData.clean();
		mfindedPageNumber = 0;
		clearSelection();// Clean select mode
		mcurPageNumber = pageNumber;
		misSearchRepeat = true;

		if (!misPptslide && !misTest && (Constant.docType != 5))
		{
			activity.setProgressBarIndeterminateVisibility(true);
			LogUtil.i("goPage", "showDialog");
		}

		try
		{
			Thread.sleep(10);

		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		
		mContent.setCurrentPageNumber(mcurPageNumber);

		mpagePictures.loadPagePictures(mcurPageNumber);	
	}

	/**
	 * Reloads the current page without the page-number overlay. It does nothing while a slide show
	 * is stopping or a render is already running.
	 */
	public void refreshPage()
	{
		closeMessage();
		if (misStopSlide)
		{
			return;
		}

		if (mpagePictures.isRendering())
		{
			return;
		}
				
		cleanMsgType();
		mContent.setCurrentPageNumber(mcurPageNumber);
		mContent.setShowPagenumInfo(false);

		activity.setProgressBarIndeterminateVisibility(true);

		mpagePictures.loadPagePictures(mcurPageNumber);
		
	}

	
	
    public   int   getThumbListViewVisibility()
    {
		return mThumbListView.getVisibility();
    	
    }
    
	public void stopThumbThread()
	{
		if(mpagePictures.mcreateThumbhread !=null){
			mpagePictures.mcreateThumbhread.safeStopThumbsThread();
	
		}	
	}

	public void stopPicThread()
	{
		if(mpagePictures.mcreatePagesthread!=null)
			mpagePictures.mcreatePagesthread.safeStop();
	}
	
	/**
	 * Starts thumbnail creation only while the thumbnail counter is within totalCount and the
	 * loader is not running.
	 */
	public void startThumbThread()
	{
		
		if(mpagePictures.thumbCounter <=totalCount && (!isrunning))
			mpagePictures.startThumbThread( totalCount);
	}

	public void showPageNumInfo()
	{
		mContent.setShowPagenumInfo(true);
	  	mContent.showPagenumInfo();
	}

	public boolean getThumbIsFinished()
	{
		return mpagePictures.isFinishPaintThumbs;
		
	}

	public boolean getDocReadingPageCount()
	{
		return isrunning;
	}

	public void setIsFling(boolean isfling)
	{
		isFling = isfling;
	}

	/**
	 * Like goPage, but keeps search and selection state and shows no progress indicator.
	 */
	private void testGoPage(int pageNumber)
	{

	
		if (misStopSlide)
		{
			return;
		}

		if (mpagePictures.isRendering())
		{
			return;
		}
		if(pageNumber > pageCounter.range || pageNumber < 1)
		{
			Message msg = new Message();
			msg.what = 15;
			mhandler.sendMessage(msg);
			return;
		}
					

		LogUtil.i("HYF=========testGoPage", String.valueOf(pageNumber));
		mcurPageNumber = pageNumber;

		mContent.setCurrentPageNumber(mcurPageNumber);

		mpagePictures.loadPagePictures(mcurPageNumber);
			
		
	}
	/**
	 * Sends code 29, which makes mhandler read the next page or stop reading.
	 */
	public void infoTTSPlayedFinish()
	{
		Message msg = new Message();
		msg.what = 29;
		mhandler.sendMessage(msg);
	}

	/**
	 * Ignored while the search thread runs. A real move during a render aborts that render first,
	 * then clears the native page-exit flag so the next render can proceed.
	 */
	public void moveContent(int xdis, int ydis, boolean fling)
	{
		
		if ((findTread == null) || (!findTread.misRuning))
		{ 		
			if ((xdis != 0 || ydis != 0) && mpagePictures.isRendering())
			{	

				destroyPage();
				try
				{
					jni_viewer.SetPageExit(false);
					LogUtil.i("jni_viewer.SetPageExit(false)","jni_viewer.SetPageExit(false)**********************************************");

				} catch (HVException e1)
				{
					e1.printStackTrace();
				}
			}

			//The page turning behavior in accordance with user-set
			switch (flip_page_type)
			{
				// Rule 1: on the last page a move below the last-page limit is raised to that
				// limit and message 13 is sent; on the second-to-last page the same is done with
				// the two-page limit.
				case 1:		
					if (mcurPageNumber == mContent.getTotalNum())// If it is the last
					{
							if (ydis  < mContent.getLastPageMoveLimit())
							{							
								ydis = mContent.getLastPageMoveLimit();
						
								showMes();				
								break;						
							}
					}
					else if (mcurPageNumber == mContent.getTotalNum() - 1)// If it is the penultimate page
					{
							if (ydis < mContent.getLastTwoPagesMoveLimit())
							{	
								ydis = mContent.getLastTwoPagesMoveLimit();
								
								showMes();
							}			
					}
									
					break;
				// Rule 2: on page 1 a move up to the current offset passes unchanged. A larger
				// move is cut: to 0 when the offset is positive, else to the offset's size. For
				// example, offset -30 and ydis 50 become 30, and message 14 is sent.
				case 2:
					if(mcurPageNumber == 1){
						if(ydis <= Math.abs(getPictureOff().y)){
							break;
						}
						if(getPictureOff().y > 0)
							ydis = 0;
						else
							ydis = Math.abs(getPictureOff().y);
							
						//not can continue moving up
						Message msg = new Message();
						msg.what = 14;
						mhandler.sendMessage(msg);
							
					}
					break;
				default:
					break;
            }
			
			int result = 0;	

			// premoveContent returns -1 for a move past the start and 1 for a move past the end.
			// Types 15 and 14 then load the neighbouring chapter when one exists instead of
			// moving.
			result = mContent.premoveContent(xdis, ydis);			
			switch (result)
			{
				case -1:
				
				if (Constant.docType == 15 || Constant.docType == 14)
				{
					if (isExistChapter(false))
					{
						showChapterBar();
						seekChapter(false);

						return;
					}
					else
					{
						Message msg = new Message();
						msg.what = 14;
						mhandler.sendMessage(msg);
						return;
					}
				}
				else
				{
					LogUtil.i("moveContent", String.valueOf(result));
					
					Message msg = new Message();
					msg.what = 14;
					mhandler.sendMessage(msg);
				}
					break;
				case 1:

					if (Constant.docType == 15 || Constant.docType == 14) 
					{
						if (isExistChapter(true))
						{
							showChapterBar();
							seekChapter(true);
				
							return;
						}
						else
						{
						
							Message msg = new Message();
							msg.what = 13;
							mhandler.sendMessage(msg);
							isShowLastPage = false;
							return;
						}
					}
					else
					{
		
						Message msg = new Message();
						msg.what = 13;
						mhandler.sendMessage(msg);
						isShowLastPage = false;
					}
					break;
				default:
					break;
			}

			
			// The page number is re-read only when the move succeeded.
			boolean ret = mContent.moveContent(xdis, ydis, fling);
			if (ret)
				mcurPageNumber = mContent.getCurrentPageNumber();
			if (!mBoxRect.isEmpty())
			{
				adjustSelection(mBoxRect);
			}
			// A pps file makes a new slide bitmap only when both offsets are non-zero.
			if ( 	xdis != 0 && ydis != 0 && Constant.isPpsFile) {
				minSlide = mContent.CreateSlideBitmap(null);
				mContent.setNowSlideBitmapPos(getWidth(), getHeight(),minSlidePos);
			}
			invalidate();
			mContent.paintMap();
		
		}
	}

	/**
	 * Sends the last-page message and clears isShowLastPage.
	 */
	private void showMes()
	{
		Message msg = new Message();
		msg.what = 13;
		mhandler.sendMessage(msg);
		isShowLastPage = false;
	}
	public boolean isBottomPageView()
	{
		return mContent.isBottomPage();
	}

	public boolean isTopPageView()
	{
		return mContent.isTopPage();
	}

	public void fullscreenView()
	{
		mContent.fullscreenContent(misFullscreen);
		invalidate();
	}

	public boolean selectInWhichPage(PointF mdownPos)
	{
		return mContent.selectInWhichPage(mdownPos);

	}

	public void adjustSelection(RectF BoxRect)
	{
		mContent.adjustSelection(BoxRect);

	}

	/**
	 * For documents the animation is kept in mCurrentAnimation and reset so it starts from its
	 * first frame.
	 */
	@Override
	public void setAnimation(Animation animation)
	{
		if (Constant.isImageFile)
			super.setAnimation(animation);
		else
		{
			mCurrentAnimation = animation;
			if (animation != null)
				animation.reset();
		}
	}

	/**
	 * START_ON_FIRST_FRAME makes the clock start at the first getTransformation call in onDraw;
	 * postInvalidate lets this be called from any thread.
	 */
	@Override
	public void startAnimation(Animation animation)
	{
		if (Constant.isImageFile)
			super.startAnimation(animation);
		else
		{
			animation.setStartTime(Animation.START_ON_FIRST_FRAME);
			setAnimation(animation);
			postInvalidate();
		}
	}

	public void setPpsPageChanged(boolean isPpsPageChanged)
	{
		mContent.setPpsPageChanged(isPpsPageChanged);
	}

	/**
	 * Toggles mContent's slide flag. When starting, it switches to one-slide view, drops search
	 * and selection, makes the first slide bitmap, and starts a timer that calls nextPage on its
	 * own thread every mpptIntervalSeconds, for example every 10000 ms for the "ten" setting.
	 */
	public void pptSlideView()
	{

		mContent.misPptslide = !mContent.misPptslide;// Playback ppt mode

		if (!misPptslide)// ppt player stopped
		{	
			mtimer.cancel();

		}
		else
		{
			mContent.pptOneSlideView();// a single page mode

			mSearchData.clean();
			mfindedPageNumber = 0;
			clearSelection();// Clean select mode
			minSlide = mContent.CreateSlideBitmap(null);
			mContent.SetSlideBitmapPos(minSlidePos);
			mtimer = new Timer();
			mtimer.schedule(new TimerTask()
			{

				public void run()
				{

					if (!countslide)
						nextPage();

				}
			}, mpptIntervalSeconds, mpptIntervalSeconds);
		}
	}

	/**
	 * Test mode step: after the last page the document is destroyed and the activity finishes with
	 * RESULT_OK.
	 */
	private void testpage()
	{

		if (mcurPageNumber + 1 > pageCounter.range)
		{
			destroyDocument(false);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();

		}
		else
		{
			testGoPage(mcurPageNumber + 1);// Next page
		}

	}

	public void Test(String filename)
	{
		loadDocument(filename);
	}

	public void rotateScreen(int type, int zoom)
	{
		mlayoutType = type;
		mzoomValue = zoom;
	}

	public void setIsAttachBack(boolean flag)
	{
		isAttachBack = flag;
	}

	/**
	 * Asks both picture threads to stop and returns true while either still reports itself busy,
	 * so callers can check again.
	 */
	public boolean stopAllCreatePicThread()
	{
		stopPicThread();
		stopThumbThread();

		if ((mpagePictures.isThumbRunning) || (mpagePictures.misPaintPage))
			return true;
		else
			return false;
	}

	/**
	 * For types 14 and 15 a document object parses the file first and the temp folder is recorded,
	 * so destroyDocument can empty it. The loader runs at minimum priority so the UI stays
	 * responsive.
	 */
	public void loadDocument(String fileName)
	{

		misDestoryed = false;
		jni_viewer.setFilename(fileName);

		int fixwidth = this.getWidth();
		int fixheight = this.getHeight();

		if (!isAttachBack)
			misLoadZoom = true;

		mContent.reflowContent(mzoomValue);
		mContent.setCurrentPageNumber(mcurPageNumber);
		mContent.setShowPagenumInfo(true);
		
		LogUtil.i("loadDocument", "1");
		if (14 == Constant.docType(fileName) 
				|| 15 == Constant.docType(fileName))
		{
			mfileTempFolder = Constant.Tmp_Path;
		}

		if (14 == Constant.docType(fileName))
		{
			mDoc = new EpubDocument();  
			mDoc.LoadDocument(fileName);
		}
		else if (15 == Constant.docType(fileName)){
			mDoc = new ChmDocument();  
			mDoc.LoadDocument(fileName);
		}		

		LoadDocumentThread docReadThread = new LoadDocumentThread(fileName, fixwidth, fixheight, pageCounter,
				jni_viewer,Constant.reflowMode);
		mdocReadThread = docReadThread;
		
		docReadThread.setPriority(Thread.MIN_PRIORITY);
		docReadThread.start();
	}
	


	/**
	 * Tears a document down in order: wait for the native open, stop thumbnails, stop loading and
	 * rendering, close the page, destroy the native document, then reset counters and state. It
	 * runs once per load and only when a loader has been created.
	 */
	public void destroyDocument(boolean isReflow)// Destruction of all
	{		
		if ((!misDestoryed) && (mdocReadThread != null)) {
			misDestoryed = true;
			clearSelection();// Clean select mode
			
			if(isReflow)
			{
				Constant.REFLOW_ISLOADING = true;
			}

			try
			{
				LogUtil.i("destroyDocument", "1");

				// Waits, polling every 50 ms, until the native side reports the document open
				// before tearing it down, or the load thread has ended without opening it.
				while (!jni_viewer.IsOpenDocument() && mdocReadThread.isAlive())
					Thread.sleep(50);
				// For ppt documents the thumbnail thread must be stopped first
				if (((Constant.docType == 3) || (Constant.docType == 17))
						&& (mpagePictures.mcreateThumbhread != null)) {
					
					mpagePictures.mcreateThumbhread.safeStopThumbsThread();
					
					while (mpagePictures.mcreateThumbhread.isAlive())
					{
						Log.i("scale","scale_mcreateThumbhread.isAlive()="+ mpagePictures.mcreateThumbhread.isAlive());
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
										
					}
					
					Log.i("scale","scale_mcreateThumbhread.isAlive()="+ mpagePictures.mcreateThumbhread.isAlive());
				
					mpagePictures.mcreateThumbhread = null;
				}
				// While analysis is still running, the native loader is asked to exit so safeStop
				// below can finish.
				if (isrunning)
					jni_viewer.SetExit();
				mpagePictures.stopLoadPagePictures();

				LogUtil.i("destroyDocument", "2");
				
			} catch (HVException e1)
			{
				e1.printStackTrace();
			}
			catch (InterruptedException e2)
			{
				e2.printStackTrace();
			}
			LogUtil.i("destroyDocument", "3");

			// Blocks mpaintHandler and any pending native load in the loader thread from acting on
			// the document being closed.
			misDestory = true;
			DissmissProgressBar();

			LogUtil.i("destroyDocument", "4");
			// Waits, polling every 200 ms, until analysis reports it is done.
			if( mdocReadThread!=null)
				 mdocReadThread.safeStop();

			try
			{
				LogUtil.i("destroyDocument", "closePage");
				mContent.closePage();
				LogUtil.i("destroyDocument", "DestroyDocument");
				jni_viewer.DestroyDocument();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			LogUtil.i("destroyDocument", "end");

			// The total number of pages cleanup
		
				pageCounter.clear();
				msumPageCount = 0;
		
			mContent.clearContent(isReflow);
			jni_viewer.clear();

		
			if ((this.misPptslide) && (mtimer != null))
			{
				mtimer.cancel();
			}

			// clear runs after native cleanup, and also drops pending paging and page-count
			// messages.
			clear(isReflow);
			mhandler.removeMessages(13);
			mhandler.removeMessages(14);
			mhandler.removeMessages(HVCallBack.ADDPAGE);// Accumulate totalPageNum
			// The temp folder of types 14 and 15 is emptied on a thread of its own.
			if(mfileTempFolder != null) {
				EmptyTempFileThread emptyfile = new EmptyTempFileThread(mfileTempFolder);
				emptyfile.start();
			}	
		}
		
	}

	/**
	 * Aborts a render in progress. The native page-exit flag is raised while the page closes and
	 * lowered afterwards.
	 */
	public void destroyPage()
	{

		if (!misPageDestorying)
		{
			if (mpagePictures.isRendering())// rendering pictures
			{
				misPageDestorying = true;
				try
				{
					misDestory = true;
			
					mpagePictures.stopLoadPagePictures();
					jni_viewer.SetPageExit(true);
					mContent.closePage();

					DissmissProgressBar();
					jni_viewer.SetPageExit(false);// Set action finished flag

				} catch (HVException e1)
				{
					e1.printStackTrace();
				}
				misPageDestorying = false;

			}
		}
	}

	/**
	 * Searches the current page at once. Without a hit, FindTextThread searches the other pages
	 * and the search bar stays disabled until it reports back. Page loading is paused first so the
	 * page is not replaced during the search.
	 */
	public void findTextFirst(String text, boolean isforward, boolean iscase)
	{

		if (findTread != null && findTread.isAlive())
			return;

		mSearchData.clean();
		mfindedPageNumber = 0;
		mContent.clearfindpos();

		mSearchData.setSearchData(text, iscase, isforward);

		try
		{

			mpagePictures.pauseLoadPages();

			LogUtil.i("HYF======findTextFirst", "0");

			mContent.loadPageContent(mcurPageNumber, false);

			jni_viewer.FindText(text, iscase, mSearchData, 100);

			Rect findResult = mSearchData.findNext(true);
			if (findResult == null)// Nothing found on the current page, search the other pages
			{
				setSearchBarFindable(false);
				findTread = new FindTextThread(text, isforward, iscase);
				findTread.setPriority(Thread.MIN_PRIORITY);
				findTread.start();

				LogUtil.i("HYF======findTextFirst", "1");
			}
			else
			{
				mfindedPageNumber = mcurPageNumber;

				if (Constant.docType == 1
						 || Constant.docType == 4 
						 || Constant.docType == 19
						 || Constant.docType == 16
						 || Constant.docType == 5)
				{
					
					mContent.moveContent(findResult);
					moveContent(0, 0, false);
				}
				if(isrefreshPage())
				{
					refreshPage();// Re-render
				}

				invalidate();

				mContent.paintMap();
			}

		} catch (HVException e)
		{
			e.printStackTrace();
		}
	}

	public boolean isFindingText()
	{

		return (findTread != null && findTread.misRuning);
	}

	/**
	 * Continues on the current page when the last hit is on it; for types 4, 1 and 19 a hit on a
	 * neighbouring page also counts. For example, a hit on page 5 seen from page 6 continues for
	 * docType 4 but starts over through findTextFirst for docType 3.
	 */
	public void findTextNext(String text, boolean isforward, boolean iscase)
	{

		if ((findTread != null && findTread.isAlive()))// A search is still running
		{
			return;
		}

		if (((Constant.docType == 4 
				|| Constant.docType == 1
				|| Constant.docType == 19) 
				&& (Math.abs(mfindedPageNumber - mcurPageNumber) <= 1))
				|| (mfindedPageNumber == mcurPageNumber))
		{

			mSearchData.setSearchData(text, iscase, isforward);

			LogUtil.i("HYF======findTextNext", "0");

			Rect findResult = mSearchData.findNext(false);
			if (findResult == null)// Nothing more on the current page, search the other pages
			{

				setSearchBarFindable(false);
				findTread = new FindTextThread(text, isforward, iscase);
				findTread.setPriority(Thread.MIN_PRIORITY);
				findTread.start();

			}
			else
			{

				if (Constant.docType == 1 
						|| Constant.docType == 4
						 || Constant.docType == 19 
						 || Constant.docType == 2
						 || Constant.docType == 16
						 || Constant.docType == 5)
				{
					mContent.moveContent(findResult);
					moveContent(0, 0, false);
				}
			 
				if(isrefreshPage())
				{
					refreshPage();// Re-render
				}

				invalidate();
				mContent.paintMap();
			}
		}
		else
		{
			findTextFirst(text, isforward, iscase);
		}
	}

	/**
	 * Resumes the page loading paused by findTextFirst, then blocks until the search thread has
	 * stopped before clearing results.
	 */
	public void closeFindText()
	{
		mpagePictures.noSearching = true;
		mpagePictures.resumeLoadPages();
		if (findTread != null)
			findTread.saveStop();
		clearFindResult();
	}

	public boolean renderAllPage()
	{
		return mContent.renderAllPage();
	}

	public boolean isCarryFling()
	{
		return mContent.isCarryFling();
	}

	/**
	 * Returns 1 when the native call throws.
	 */
	public int getTotalPageCount()
	{
		try
		{

			return jni_viewer.GetPageCount();
			
		} catch (HVException e)
		{
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * Walks pages one at a time from the last hit or current page, in the chosen direction, until
	 * it finds a hit, reaches the first or last formatted page, or is stopped. Every exit sends
	 * exactly one message to mhandler, except a native error.
	 */
	private class FindTextThread extends Thread
	{

		private boolean misStop = false;
		public boolean misRuning = false;
		private String mfindText;
		private boolean misCase;
		private boolean misForward;

		public FindTextThread(String text, boolean isforward, boolean iscase)
		{
			mfindText = text;
			misCase = iscase;
			misForward = isforward;
		}

		/**
		 * Blocks the caller, polling every 100 ms, until run has cleared misRuning, then resets
		 * the stop flag.
		 */
		public void saveStop()
		{
			misStop = true;
			LogUtil.i("HYF======saveStop", "0");
			while (misRuning)
			{
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			misStop = false;
		}

		@Override
		public void run()
		{
			misRuning = true;
			LogUtil.i("HYF======run", "0");
			// Search data and position are saved so a cancel or a fruitless search can restore
			// them.
			mSearchData.save();
			mSearchData.clean();
			mContent.savePos();
			mContent.clearpos();
			mContent.clearfindpos();

			misRendering = true;
			if (mfindedPageNumber != 0)
				mcurPageNumber = mfindedPageNumber;

			// Only pages formatted so far are searched.
			int pageCount = mpagePictures.formatedPages();
			int org_pagenumber = mcurPageNumber;

			try
			{
				do
				{
					LogUtil.i("HYF======run 2 ", String.valueOf(misStop));
					// Each pass checks the loaded page's results. The handler gets PAINT_FIND_OK for a
					// hit, FIND_TEXT_NOT_FIND at the first or last page, and FIND_TEXT_CANCEL when
					// stopped.
					Rect findResult = mSearchData.findNext(true);
					// The hit page is already loaded; only its picture is rebuilt before the
					// handler shows it.
					if (findResult != null)// Found on the current page
					{
						
						if(Constant.docType==5)		
						{					
							mContent.drawTextPageContents();
						}
												
						else
						{
							mContent.clearHVRDIBS();
							mContent.setCurrentPageNumber(mcurPageNumber);
							mContent.throughPage(mcurPageNumber,false);
						}
						
						// misRuning is cleared before PAINT_FIND_OK is sent. The handler calls
						// moveContent, which ignores moves while the search thread still counts as
						// running.
						misRuning = false;
						mSearchData.resetIter();
						if (!misForward)
							mSearchData.seekEndPos();
						misRendering = false;
						mfindedPageNumber = mcurPageNumber;

						Message msg = new Message();
						msg.what = PAINT_FIND_OK;
						mhandler.sendMessage(msg);

						System.gc();
						return;
					}

					// Forward search ends at the last formatted page. For example, with ten pages
					// and a start at 8, pages 9 and 10 are searched before FIND_TEXT_NOT_FIND.
					if (misForward)
					{
						if (mcurPageNumber >= pageCount)
						{
							mSearchData.restore();
							mcurPageNumber = org_pagenumber;
							misRendering = false;
							Message msg = new Message();
							msg.what = FIND_TEXT_NOT_FIND;
							mhandler.sendMessage(msg); 
							misRuning = false;
							
							System.gc();
							return;
						}
						mcurPageNumber++;
						LogUtil.i("HYF======run", "1");
					}
					else
					{
						if (mcurPageNumber - 1 <= 0)
						{
							mSearchData.restore();
							mcurPageNumber = org_pagenumber;
							misRendering = false;
							Message msg = new Message();
							msg.what = FIND_TEXT_NOT_FIND;
							mhandler.sendMessage(msg);
							
							misRuning = false;
							System.gc();
							return;
						}
						mcurPageNumber--;
					}

					// The stop flag is checked after stepping and before loading, so a stop never
					// costs one more page load.
					if (misStop)
					{
						mSearchData.restore();
						mcurPageNumber = org_pagenumber;
						misRendering = false;
						Message msg = new Message();
						msg.what = FIND_TEXT_CANCEL;
						mhandler.sendMessage(msg);
						misRuning = false;
						
						
						System.gc();
						return;
					}

					 if(Constant.docType==5)					 
						mContent.loadTextPageContent(mcurPageNumber);					
					 else
						 mContent.loadPageContent(mcurPageNumber,false);						


					// Searches the newly loaded page; its hits are checked at the top of the next
					// pass.
					jni_viewer.FindText(mfindText, misCase, mSearchData, 100);

				} while (!misStop);

				mSearchData.restore();
				mcurPageNumber = org_pagenumber;
				misRendering = false;
				Message msg = new Message();
				msg.what = FIND_TEXT_CANCEL;
				mhandler.sendMessage(msg);
				misRuning = false;
				
				System.gc();
			}catch (HVException e)
			{
				e.printStackTrace();
				mSearchData.restore();
				setSearchBarFindable(true);
				misRuning = false;
				System.gc();
				misRendering = false;
			}

		}
	}

	/**
	 * Resets counts and runs a new loader on the same file; analyizeDocument picks the file of the
	 * current chapterIndex.
	 */
	public void loadChapter()
	{
		mpagePictures.setFormatedPages(0);

		msumPageCount = 0;
		mcurPageNumber = 1;

		mContent.setCurrentPageNumber(1);

		int fixwidth = this.getWidth();
		int fixheight = this.getHeight();

			showDialog(4);

		LoadDocumentThread docReadThread = new LoadDocumentThread(mtitleName, fixwidth, fixheight, pageCounter,
				jni_viewer,Constant.reflowMode);
		mdocReadThread = docReadThread;
		docReadThread.setPriority(Thread.MIN_PRIORITY);
		docReadThread.start();

	}

	/**
	 * isPress keeps a second request from starting while a chapter loads; it is cleared here when
	 * no chapter exists and by CREATE_ALL_PAGE_PIC_FINISH after a load.
	 */
	public void seekChapter(boolean isForword)
	{
		if (!isPress)
		{
			isPress = true;
			clearFindResult();

			if (isForword)
			{
				int index = chapterIndex + 1;
				if (index < mFileList.size())
				{
					chapterIndex = chapterIndex + 1;
					loadChapter();
				}
				else
				{
					isPress = false;
					ToastUtils.getInstance(pcontext).toast(MResource.getIdByName(pcontext, "string", "islastchapter"));

				}
			}
			else
			{
				int index = chapterIndex - 1;
				if (index >= 0)
				{
					chapterIndex = chapterIndex - 1;
					loadChapter();
				}
				else
				{
					isPress = false;
					ToastUtils.getInstance(pcontext).toast(MResource.getIdByName(pcontext, "string", "isfirstchapter"));
				}

			}
		}

	}

	/**
	 * Reports whether a chapter exists after (true) or before (false) chapterIndex in mFileList.
	 */
	public boolean isExistChapter(boolean isForword)
	{
		if (isForword)
		{
			int index = chapterIndex + 1;
			if (index < mFileList.size())
			{
				return true;
			}

		}
		else
		{
			int index = chapterIndex - 1;
			if (index >= 0)
			{
				return true;
			}
		}
		return false;

	}


	public void setDateFromLocal(long date)
	{
		localDate = date;

	}

	public boolean validateExpriredData()
	{
		return (validateDeviceId() && validateDate());
	}

	/**
	 * The first eight characters of both stored dates are parsed as numbers in yyyyMMdd form and
	 * compared with today as a number in the same form, both ends included; reversed bounds are
	 * swapped. Network time is preferred, and the check fails when the device clock is earlier
	 * than localDate.
	 */
	public boolean validateDate()
	{
		boolean result = false;
		long date = 0;
		if ((expiredTD.BeginDate == null) || (expiredTD.ExpiredDate == null))
		{
			expire_flag = 131;
			result = false;
		}
		else
		{
			if (Constant.NET_TIME != -1)
				date = Constant.NET_TIME;
			else if (System.currentTimeMillis() < localDate)
			{
				expire_flag = 131;
				return false;
			}
			else
				date = System.currentTimeMillis();
			SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
			long myDate = Long.valueOf(formater.format(new Date(date)));
			long begin = Long.valueOf(expiredTD.BeginDate.substring(0, 8));
			long end = Long.valueOf(expiredTD.ExpiredDate.substring(0, 8));
			if (end < begin)
			{
				long temp = begin;
				begin = end;
				end = temp;
			}
			if (myDate <= end && myDate >= begin)
				result = true;
			else
			{
				expire_flag = 131;
				result = false;
			}
		}
		return result;
	}

	/**
	 * Checked only when a device id is stored; it must equal the device's IMEI after trimming.
	 */
	public boolean validateDeviceId()
	{
		boolean result = true;
		if (expiredTD.DevID != null)
		{
			String id = DeviceUtil.getImeiCode(activity);
			if (!id.equals(expiredTD.DevID.trim()))
			{
				expire_flag = 132;
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns the selection type from mContent, or 0 when the native call throws.
	 */
	public int doSelect()
	{
		int select_type = 0;
		try
		{
			select_type = mContent.calculateSelection(mBoxRect, mPaint);
		} catch (HVException e)
		{
			e.printStackTrace();
		}
		return select_type;
	}

	// [TTS]Read pdf page text
	public void startVocieForPDF()
	{

		readRectIndex = 0;
		if (tts != null)
		{
			
			ISREAD = true;
			mttscurPageNumber = mcurPageNumber;
			String str = mContent.getAllTextInThePageForPDF(mcurPageNumber);
			if ((str != null) && (str.length() == 0))
			{
				infoTTSPlayedFinish();
			}
			else
			{
				readStr = str.split(getResources().getString(MResource.getIdByName(pcontext, "string", "comma")));
				if( (readStr != null) && ( readStr.length == 0))
				{
					tts.readContent("");
				}
				else {
					tts.readContent(readStr[readRectIndex]);
					readRectIndex++;
				}

			}
		}
		else
			ToastUtils.getInstance(pcontext).toast(MResource.getIdByName(pcontext, "string", "voice_error"));
	}

	/**
	 * Broadcasts an Intent with a fixed action and no extras.
	 */
	public void sendOnCompleteBroadcast()
	{
		Intent intent = new Intent("com.sinovoice.action.OnTTSCompleteBroadcast");
		pcontext.sendBroadcast(intent);
	}

	// [TTS]Get ppt page text
	public void StartVocieForPPT()
	{
		mContent.setIsReading(true);		
		readRectIndex = 0;
		if (tts != null)
		{
			ISREAD = true;
			mttscurPageNumber = mcurPageNumber;
			mVoicePage = mcurPageNumber;
			ArrayList<String> mStrs = mContent.getAllTextInThePageForPPT(mcurPageNumber);
			if(( mStrs != null) && (mStrs.size()!=0))
			{
				mContent.setReadRectIndex(0);		
				String str = mStrs.get(0);
				
				readRectIndex++;
				if ((str != null) && (!str.equals("")))
					invalidate();
									
				tts.readContent(str);
				
			}else{
				infoTTSPlayedFinish();
			}
		}
		else
			ToastUtils.getInstance(pcontext).toast(MResource.getIdByName(pcontext, "string", "voice_error"));
	}

	// TTS pdf read the next sentence
	public void readNextInPDF()
	{
		if (readRectIndex < readStr.length)
		{
			tts.readContent(readStr[readRectIndex]);
			readRectIndex++;
		}
		else
		{
			readRectIndex=0;
			infoTTSPlayedFinish();
		}
	}

	// [TTS]Suspendreading
	public void Suspendreading()
	{

		if (tts != null)
		{
			tts.stop();
		}
	}

	// [TTS]Stop reading
	public void StopVocie()
	{
		
		hideReadBar();
		ISREAD = false;

		 if(tts != null){
			 tts.destroy(); 
		 }
	}

	// [TTS]Text to return to playback
	public void BackVocie()
	{	
			mcurPageNumber = mttscurPageNumber;
			goPage(mcurPageNumber);
	}

	// [TTS]pdf text to forward
	public void ForwardVocieForPDF()
	{
	
			mttscurPageNumber = mcurPageNumber;
			goPage(mcurPageNumber);

			String str = mContent.getAllTextInThePageForPDF(mcurPageNumber);
			if (tts != null)
			{
				ISREAD = true;
				if( (str != null) && ( str.length() != 0))
					tts.readContent(str);
			}
	
	}

	// [TTS]ppt text to forward
	public void ForwardVocieForPPT()
	{

			mttscurPageNumber = mcurPageNumber;
			goPage(mcurPageNumber);
			
			ArrayList<String> mStrs = mContent.getAllTextInThePageForPPT(mcurPageNumber);
			if( (mStrs != null) && ( mStrs.size() !=0 ))
			{
				mContent.setReadRectIndex(0);
					
				invalidate();
				String str = mStrs.get(0);
				readRectIndex = 1;
					
					tts.readContent(str);
			}		
			else
			{
				
				infoTTSPlayedFinish();
			}
	}

	// [TTS]ppt text to read the next sentence
	public void readNextInPage()
	{
		ArrayList<String> mStrs = mContent.getAllTextInThePageForPPT(mVoicePage);
		if( (mStrs != null) && (mStrs.size() !=0) )
		{
			 
			if (readRectIndex < mStrs.size())
			{
				mContent.setReadRectIndex(readRectIndex);

				String str = mStrs.get(readRectIndex);
				readRectIndex++;
				if ((str != null) && (!str.equals("")))
					invalidate();

				tts.readContent(str);
			}
			else
			{
				readRectIndex=0;				
				infoTTSPlayedFinish();
			}
		}
	}

	// [TTS]Go to the next pdf page and read it
	public void NextVocieForPDF()
	{

		readRectIndex = 0;
		readStr = null;//Initialize pdf read text array
		mttscurPageNumber = mcurPageNumber + 1;
		goPage(mcurPageNumber + 1);
		String str = mContent.getAllTextInThePageForPDF(mcurPageNumber);
		readStr = str.split(getResources().getString(MResource.getIdByName(pcontext, "string", "comma")));
		
		if (tts != null)
		{
			ISREAD = true;
			if( (readStr != null) &&( readStr.length != 0) )
				tts.readContent(readStr[readRectIndex]);	
			readRectIndex++;

		}
	}

	// [TTS]Ppt reading
	public void NextVocieForPPT()
	{
		if (mcurPageNumber + 1 <= msumPageCount)
		{
			mttscurPageNumber = mcurPageNumber + 1;
			mVoicePage = mttscurPageNumber;
			goPage(mcurPageNumber + 1);
			ArrayList<String> mStrs = mContent.getAllTextInThePageForPPT(mcurPageNumber);
			if( (mStrs != null) &&(mStrs.size() !=0) )
			{
				mContent.setReadRectIndex(0);
				String str = mStrs.get(0);
				readRectIndex++;
				if ((str != null) && (!str.equals("")))
					invalidate();

				tts.readContent(str);
									
			}
			else
			{
				infoTTSPlayedFinish();	
			}
		}
	}

	public void clearSelection()
	{
		mContent.clearSelection();
		misSelScreen = false;
	}

	public boolean isHitSelection(PointF point)
	{
		boolean ret = false;
		try {
			ret = mContent.isHitSelection(point);
		} catch (HVException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean canMoveBoxRectLeft()
	{
		return mContent.canMoveBoxRectLeft();
	}

	public boolean canMoveBoxRectTop()
	{
		return mContent.canMoveBoxRectTop();
	}

	public boolean canMoveBoxRectRight()
	{
		return mContent.canMoveBoxRectRight();
	}

	public boolean canMoveBoxRectBottom()
	{
		return mContent.canMoveBoxRectBottom();
	}

	public void getMoveDistance(RectF disRect)
	{
		mContent.getMoveDistance(disRect);
	}

	public String copySelectedText()
	{
		return mContent.copySelectedText();
	}

	public RectF getSelectRect()
	{
		return selectRect;
	}

	/**
	 * Marks a resume and centres the slide again for the current view size.
	 */
	public void setPPTandPPSPostion()
	{
		if (this.misPptslide || Constant.isPpsFile)
		{
			mrusumeflag = true;

			mContent.setNowSlideBitmapPos(getWidth(), getHeight(), minSlidePos);
		}

	}

	public void clearBitmap()
	{
		mpagePictures.clearMapTitmap();
	}

	// Get the page number of a named outline destination
	public int getPageNumberForNameForOutline(String name)
	{
		int pageNum = -1;

		try
		{
			pageNum = jni_viewer.HVebGetPageFromNameForOutline(name);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return pageNum;
	}

	public void dataClean()
	{
		mSearchData.clean();
	}

	public boolean dataNotNull()
	{
		return !mSearchData.isEmpty();
	}

	public static String getTitleName()
	{

		return mtitleName;
	}

	/**
	 * Enters free-draw mode; ISSAVEBLOCK makes onDraw show the frozen snapshot. For images the
	 * painter gets origin, scale and unscaled size: getImageWidth() / m_fScale is the bitmap
	 * width.
	 */
	public void setFlag()
	{
		ISSAVEBLOCK = true;	
		
		if (Constant.isImageFile)
		{

		
				if (Constant.isSdkVersionTwo) {
					FingerPaint_hyf.InitFlag(mContent.mviewHeight, 1,
							new Point((int) m_fOriginX, (int) m_fOriginY), m_fScale, new float[] { getImageWidth() / m_fScale, getImageHeight() / m_fScale }, 1, null);
				}
			
				else
				
					FingerPaint.InitFlag(mContent.mviewHeight, 1,
						new Point((int) m_fOriginX, (int) m_fOriginY), m_fScale, new float[] { getImageWidth() / m_fScale, getImageHeight() / m_fScale }, 1, null);
	
		}
		else
		{
			
				mContent.setFingerFlag();
			
	
		}


	}

	public ViewNative getNative()
	{
		return jni_viewer;
	}

	public int getZoomValue()
	{
		return mzoomValue;
	}

	public void setZoomValue(int value)
	{
		mzoomValue = value;
	}
	
	public void setDcoumentFreeDraw( DocumentFreeDraw mdocumentfreed)
	{
		mContent.setDocumentFreeDraw(mdocumentfreed);
	
	}
	
	public void addBlockFreeDraw(blockFreeDraw block, int page)
	{
		mContent.addBlockFreeDraw(block, page);
	}

	public void closeFingerPaint()
	{
		
		ISSAVEBLOCK = false;
		
	}
	
	public int getDocumentFreeDrawSize()
	{
		return mdocumentfreed.size();
	}

	public boolean DocumentFreeDrawIsChange()
	{
		return mdocumentfreed.ismChange();
	}
	
	public void clearDocumentFreeDrawDate()
	{
		mdocumentfreed.clearDraw();
		mdocumentfreed.clearDrawTemp();
	}
	
	public void getDocumentFreeDrawDate()
	{
		mdocumentfreed.clearDraw();
		mdocumentfreed.clearDrawTemp();
	}
	
	/**
	 * An image has one page, so strokes are always counted on page 1.
	 */
	public int showDocumentFDPathSize(boolean undo)
	{
		// Image files only have one page
		if(Constant.isImageFile)
			mcurPageNumber =1;
		
		int num=0;
		 
		 if(undo)
			 num =mdocumentfreed.getPathSize(undo, mcurPageNumber );
		 else
			 num= mdocumentfreed.getPathSize(undo,  mcurPageNumber);
		
		return num;
	}

	public void repealDocumentFDPathSize(boolean undo)
	{
		
		if(undo)
			mdocumentfreed.repealAndRepeat(undo, mcurPageNumber);
		else
			mdocumentfreed.repealAndRepeat(undo, mcurPageNumber);
		
	}
	/**
	 * When the destination exists, the native writer saves to "~temp.pdf" in the same folder; the
	 * existing file is then deleted and the temp file renamed to take its name. Native errors are
	 * only logged.
	 */
	public void SaveToFile(String dstFileName,String currentFileName) {
		
		File file = new File(dstFileName);
        String dstString = dstFileName;
        boolean _fileExists = false;
        if (file.exists() == true) {
			_fileExists = true;
        	dstFileName = file.getParent() + "/" + "~temp.pdf";
        }
        	PDFEditAnnotInk editAnnotInk = mdocumentfreed
				.getPDFEditAnnotink();
        try {
        	getNative().HVebPdfAnnotInkEdit(null, currentFileName, dstFileName,editAnnotInk);
        	if (_fileExists == true)
        	{
        		File dstFile =new File(dstFileName);
        		File srcFile = new File(dstString); 
        		srcFile.delete();
        		dstFile.renameTo(srcFile);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each helper from here on posts one message to mainHandler with a fixed what code, adding any
	 * argument in arg1, arg2 or obj; the host decides what each code does.
	 */
	public void showPathSize()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 0;
		mainHandler.sendMessage(mes);
	}

	public void updateTotalPage()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 100;
		mainHandler.sendMessage(mes);
	}

	public void updateTileForHyf()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 119;
		mainHandler.sendMessage(mes);
	}

	public void setTotalPage(int count)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 101;
		mes.arg1 = count;
		mainHandler.sendMessage(mes);
	}

	public void setCurrentPage()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 102;
		mainHandler.sendMessage(mes);
	}

	public void dissmissDialog(int id)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 103;
		mes.arg1 = id;
		mainHandler.sendMessage(mes);
	}

	public void showMessage(int id)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 104;
		mes.arg1 = id;
		mainHandler.sendMessage(mes);
	}

	public void showDialog(int id)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 105;
		mes.arg1 = id;
		mainHandler.sendMessage(mes);
	}

	public void closeMessage()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 106;
		mainHandler.sendMessage(mes);
	}

	public void setSearchBarFindable(boolean isclick)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 107;
		mes.obj = isclick;
		mainHandler.sendMessage(mes);
	}
	

	public void DissmissProgressBar()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 108;
		mainHandler.sendMessage(mes);
	}

	public void pptResetZoomControls()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 109;
		mainHandler.sendMessage(mes);
	}

	public void cleanMsgType()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 110;
		mainHandler.sendMessage(mes);
	}

	public void pptSlideStop()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 111;
		mainHandler.sendMessage(mes);
	}

	public void hideReadBar()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 112;
		mainHandler.sendMessage(mes);
	}
	
	public void selectGravitySenser()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 113;
		mainHandler.sendMessage(mes);
	}


	public void transfer()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 114;
		mainHandler.sendMessage(mes);
	}

	public void makeInvertedImage( String name)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 115;
		mes.obj = name;
		mainHandler.sendMessage(mes);
	}
	

	public void setThumbnailPush(boolean misMapview)
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 117;
		mes.obj = misMapview;
		mainHandler.sendMessage(mes);
	
	}
	
	public void setAnimViewSize(int width , int height)
	{
		
		Message mes = mainHandler.obtainMessage();
		mes.what = 118;
		mes.arg1 = width;
		mes.arg2 = height;
		mainHandler.sendMessage(mes);
		
		
	}

	public void inflateChapters()
	{

		Message mes = mainHandler.obtainMessage();
		mes.what = 126;
		mainHandler.sendMessage(mes);
	}

	public void showExpiredTip( int tip_id){

		Message mes = mainHandler.obtainMessage();
		mes.what = 130;
		mes.arg1 = tip_id;
		mainHandler.sendMessage(mes);
	}
	public void showChapterBar()
	{
		Message mes = mainHandler.obtainMessage();
		mes.what = 127;
		mainHandler.sendMessage(mes);
	}

	public void closeViewer()
	{
		mainHandler.sendEmptyMessage(135);
	}

	 /**
	  * Recycles every thumbnail bitmap but keeps the list entries, so the list must not be drawn
	  * afterwards.
	  */
	 public void clearArrayBitmap()
	{


		 for (int i = 0;thumbs!=null && i < thumbs.size(); i++ )
	       {
	    	 Bitmap mbit	 = thumbs.get(i);
	    	 if(mbit!=null)
	    	 mbit.recycle();	
	       	    	
	       }  
	 }
	 
	/**
	 * Picks the gallery layout from the current orientation, wires the thumbnail list to a new
	 * adapter, and keeps it hidden until shown elsewhere.
	 */
	public void initThumbs(RelativeLayout root) {
		thumbs = new ArrayList<Bitmap>();

		
		mpagePictures.initThumbThread();

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				morientation = false;// Vertical
			}else{
				morientation = true;// horizontal
			}
			container = new ConvertibleGallery(pcontext,morientation);
			root.addView(container);
		
		
		mThumbListView = container.getListView();
		thumbAdapter = new ThumbAdaper(pcontext, thumbs);
		mThumbListView.setAdapter(thumbAdapter);
		mThumbListView.setCacheColorHint(Color.TRANSPARENT);// no backgound when drag list
		mThumbListView.setVisibility(View.GONE);
		mThumbListView
				.setBackgroundColor(Color.argb(180, 200, 200, 200));
		
		setThumbListeners(mThumbListView);
		// Non-ppt document, hide the thumbnail list
		if (Constant.docType != 3){
			mThumbListView.setVisibility(View.GONE);
		}
		
		initLoadingDialog();
	}

		private void initLoadingDialog(){
			loadDialog = new ProgressDialog(pcontext);
			loadDialog.setTitle(MResource.getIdByName(pcontext, "string", "parse_current_page"));
			loadDialog.setMessage(getResources().getString(MResource.getIdByName(pcontext, "string", "wait_dialog_message")));
			loadDialog.setIndeterminate(true);
			loadDialog.setCancelable(false);
			loading_timer = new Timer();
		}
		 
	/**
	 * A tap stops thumbnail creation and opens that page. When scrolling stops, the view jumps to
	 * the first visible thumbnail: position 4 means page 5.
	 */
	private void setThumbListeners(ListView mListView) {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				stopThumbThread();
				selectPage(position);
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					thumbScrolling = true;
					
					if (!getDocReadingPageCount() && !getThumbIsFinished()) {
						loadDialog.show();
						startLoadDialogTimer();
					}
				} else {
					thumbScrolling = false;
					int firstPosition = mThumbListView
							.getFirstVisiblePosition();
					if (firstPosition + 1 != mcurPageNumber) {
						selectPage(firstPosition);
					}
				}
			}

		});

	}
	
	/**
	 * List positions start at 0 and pages at 1.
	 */
	private void selectPage(int position) {
		
	
			goPage(position + 1);
			showPageNumInfo();
		
	}

	/**
	 * Hides the loading dialog after one second on the timer's thread; cancelLoadDialogTimer drops
	 * the timer, so this must not be called after it.
	 */
	public void startLoadDialogTimer() {
		loading_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		}, 1000);
	}

	public void cancelLoadDialogTimer() {
		if (loading_timer != null) {
			loading_timer.cancel();
			loading_timer.purge();
			loading_timer = null;
		}
	}

	/**
	 * Maps interval names to milliseconds, for example "fifteen" to 15000, with 5000 for anything
	 * else. The transition is read only with effects on, and an unknown name keeps the current
	 * effect.
	 */
	public void readPptSlideSetting()
	{
		SharedPreferences sharedata = pcontext.getSharedPreferences("com.belralin_preferences", Context.MODE_MULTI_PROCESS);
		String interval = sharedata.getString("slide_interval", "five");
		String transition = sharedata.getString("slide_transition", "fade");
		boolean isrepeat = sharedata.getBoolean("slide_repeat", false);
		boolean iseffect = sharedata.getBoolean("slide_effect", true);
		if (interval.compareTo("ten") == 0)
		{
			mpptIntervalSeconds = 10000;
		}
		else if (interval.compareTo("fifteen") == 0)
		{
			mpptIntervalSeconds = 15000;
		}
		else if (interval.compareTo("twenty") == 0)
		{
			mpptIntervalSeconds = 20000;
		}
		else
		{
			mpptIntervalSeconds = 5000;
		}
		misPpteffect = iseffect;
		if (iseffect)
		{
			if (transition.compareTo("horz") == 0)
			{
				mslideEffect = PPT_SLIDE_HORZ;
			}
			else if (transition.compareTo("vert") == 0)
			{
				mslideEffect = PPT_SLIDE_VERT;
			}
			else if (transition.compareTo("fade") == 0)
			{
				mslideEffect = PPT_SLIDE_FADE;
			}
			else  if (transition.compareTo("right_down") == 0)
			{
				mslideEffect = PPT_SLIDE_RIGHT_DOWN;
			}
			else  if (transition.compareTo("shrink") == 0)
			{
				mslideEffect = PPT_SLIDE_SHRINK;
			}
		}
		mpptSlideRepeat = isrepeat;

	}

	/**
	 * Writes the preferences XML file directly, in the SharedPreferences map layout, with only
	 * these four entries. The interval and effect mappings mirror readPptSlideSetting, and any
	 * failure is rethrown as a RuntimeException.
	 */
	public void PPTsettingWrite()
	{
		String path = pcontext.getApplicationInfo().dataDir + "/shared_prefs/com.belralin_preferences.xml";
		StringWriter writer = new StringWriter();
		FileOutputStream xmlfile = null;
		try
		{
			xmlfile = new FileOutputStream(path);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(xmlfile, "utf-8");
			serializer.startDocument("utf-8", null);
			serializer.text("\n");
			serializer.startTag("", "map");
			serializer.text("\n");

			serializer.startTag("", "string");
			serializer.attribute("", "name", "slide_interval");
			switch (mpptIntervalSeconds)
			{
			case 10000:
				serializer.text("ten");
				break;
			case 15000:
				serializer.text("fifteen");
				break;
			case 20000:
				serializer.text("twenty");
				break;
			default:
				serializer.text("five");
				break;
			}
			serializer.endTag("", "string");
			serializer.text("\n");
			serializer.startTag("", "boolean");
			serializer.attribute("", "name", "slide_effect");
			if (misPpteffect)
				serializer.attribute("", "value", "true");
			else
				serializer.attribute("", "value", "false");
			serializer.endTag("", "boolean");
			serializer.text("\n");
			serializer.startTag("", "boolean");
			serializer.attribute("", "name", "slide_repeat");
			if (mpptSlideRepeat)
				serializer.attribute("", "value", "true");
			else
				serializer.attribute("", "value", "false");
			serializer.endTag("", "boolean");
			serializer.text("\n");
			serializer.startTag("", "string");
			serializer.attribute("", "name", "slide_transition");
			switch (mslideEffect)
			{
			case PPT_SLIDE_FADE:
				serializer.text("fade");
				break;
			case PPT_SLIDE_HORZ:
				serializer.text("horz");
				break;
			case PPT_SLIDE_VERT:
				serializer.text("vert");
				break;
			case PPT_SLIDE_RIGHT_DOWN:
				serializer.text("right_down");
				break;
			case PPT_SLIDE_SHRINK:
				serializer.text("shrink");
				break;
			default:
				break;
			}
			serializer.endTag("", "string");
			serializer.text("\n");
			serializer.endTag("", "map");
			serializer.endDocument();

		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (xmlfile != null)
			{
				try
				{
					xmlfile.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void PptSlide()
	{
		// misPptslide is flipped here. The LAYOUT_CAUSE_SLIDE layout then calls pptSlideView, which
		// starts or stops the timer.
		this.misPptslide = !misPptslide;
		this.misSearchRepeat = true;

		SlideorStop();// Playback
		
		if(this.misMapview){
			this.setMap();
			this.mmapView.hide();
			this.setThumbnailPush(this.misMapview);
		}
		this.readPptSlideSetting();// Read slide settings
		
		refreshScreen(LAYOUT_CAUSE_SLIDE, Constant.mzoomContinue);
	}

	/**
	 * The title container id is looked up by reflection on the platform's internal R class. If the
	 * lookup fails, the exception is only logged, and neither the title nor the full-screen flag
	 * changes.
	 */
	public void SlideorStop()
	{
		invalidate();

		try
		{
			// Look up the system title container id by reflection
			Class rIdClass = Class.forName("com.android.internal.R$id");
			Field titleContainerField = rIdClass.getField("title_container");
			int id = ((Integer) titleContainerField.get(null)).intValue();
			
				titleContainer = activity.getWindow().findViewById(id);
				if (misPptslide)
				{
					titleContainer.setVisibility(View.GONE);
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				else
				{
					titleContainer.setVisibility(View.VISIBLE);
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Marks the active painter as modifying, undoes or redoes one stroke on the current page, and
	 * posts code 0 so the host updates the stroke count.
	 */
	public void repealPath(boolean undo)
	{	
		
		if (Constant.isSdkVersionTwo) {
			mfingerPaint_hyf.isModifying = true;
		}
		else
			mfingerPaint.isModifying = true;
		
			
			if(undo)
				repealDocumentFDPathSize(undo);
			else
				repealDocumentFDPathSize(undo);	
		if (!Constant.isSdkVersionTwo)
			FingerPaint.isRun=true;
		showPathSize();			 
	}
	
	/**
	 * A changed, non-empty block is saved to its page before the painter's path is cleared.
	 */
	public void closeFreeDraw()
	{
			 scraw_mode = SCRAW_MODE_PEN;
			 
			if (Constant.isSdkVersionTwo) {
				if (mfingerPaint_hyf.getmChange()
						&& !mfingerPaint_hyf.isBlockFDEmpty())// Save the modified block
				{

					addBlockFreeDraw(mfingerPaint_hyf.getblockFreeDraw(),
							mfingerPaint_hyf.getCurrentPage());

				}

					mfingerPaint_hyf.clearPath();

			}
			else {
				if (mfingerPaint.getmChange()
						&& !mfingerPaint.isBlockFDEmpty())// Save the modified block
				{

					addBlockFreeDraw(mfingerPaint.getblockFreeDraw(),
							mfingerPaint.getCurrentPage());
					
				}

			
				mfingerPaint.clearPath();
				
			}
			
			closeFingerPaint();
	}
	
	public float getScale() {
		return m_fScale;
	}

	/**
	 * Both sizes are the bitmap size times m_fScale.
	 */
	public float getImageWidth() {
		return m_Bitmap.getWidth() * m_fScale;
	}

	public float getImageHeight() {
		return m_Bitmap.getHeight() * m_fScale;
	}

	/**
	 * An axis scrolls only when the image is larger than the screen on it, and the origin is
	 * clamped so no gap shows. For example, a 1000 px wide image on a 720 px screen keeps the
	 * origin between -280 and 0.
	 */
	public void scrollImage(float DeltaX, float DeltaY) {
		if (m_Bitmap == null)
			return;
		if (getImageWidth() > mScreenWidth) {
			m_fOriginX += DeltaX;
			if (m_fOriginX > 0) {
				m_fOriginX = 0;
			}
			if (m_fOriginX + getImageWidth() < mScreenWidth) {
				m_fOriginX = mScreenWidth - getImageWidth();
			}
		}
		if (getImageHeight() > mScreenHeight) {
			m_fOriginY += DeltaY;
			if (m_fOriginY > 0) {
				m_fOriginY = 0;
			}
			if (m_fOriginY + getImageHeight() < mScreenHeight) {
				m_fOriginY = mScreenHeight - getImageHeight();
			}

		}
	}
	/**
	 * inNativeAlloc is set by reflection where that field exists; if it does not, the error is
	 * only shown and decoding goes on.
	 */
	public Bitmap decodeFile(String filePath) {  
		  
		    Bitmap b = null;  
		  
		    	BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inPurgeable = true;  
		        try {  
		            Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");  
		            inNativeAlloc.setBoolean(options, true);  
		        } catch (Exception e) {  
		        	ToastUtils.getInstance(pcontext).toast(e.toString());  
		            e.printStackTrace();    
		        }   
		    if (filePath != null) {  
		        b = BitmapFactory.decodeFile(filePath,options);  
		        Toast.makeText(pcontext, "bitmap:"+b, Toast.LENGTH_SHORT).show();
		    }  
		  
		    return b;  
		} 
	/**
	 * Reads the EXIF orientation and decodes with an inSampleSize that grows by one after each
	 * OutOfMemoryError. Orientation "6" is rotated 90 degrees. The result is centred: a 400 px
	 * wide image on a 720 px screen gets origin 160.
	 */
	public void initialize() {
        Display mdisplay = activity.getWindowManager().getDefaultDisplay();
		mdisplay.getWidth();
		mdisplay.getHeight();	
	
		Bitmap bitmap = null;
		String orientation = null ;	
		try {
			ExifInterface exif=new ExifInterface(m_imagePath);
			orientation=exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
			
		BitmapFactory.Options options = new BitmapFactory.Options();
		int inSampleSize = 1;
		options.inSampleSize = inSampleSize;
		boolean isError = true;
		// Decode with a growing sample size until it fits in memory
		while (isError) {
			OutOfMemoryError mOutOfMemoryError=null;
			try {
					
				options.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeFile(m_imagePath,options);
				
			} catch (OutOfMemoryError e) {
			    
				inSampleSize++;
				mOutOfMemoryError=e;
			} 
			
			 if (mOutOfMemoryError ==null) {
				isError = false;
			    }

			}
				
		if (bitmap == null) {

			LogUtil.e("IMAGE", "image_load_error!");
			
		} else {
			
			if("6".equals(orientation)){
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				m_Bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				
			}else{
				m_Bitmap = bitmap;
			}
		
			mScreenWidth = getWidth();	
			mScreenHeight=getHeight();
			// Center the image on the screen
	        m_fOriginX = mScreenWidth/2 - getImageWidth() / 2;
	        m_fOriginY = mScreenHeight/2 - getImageHeight() / 2;
	     
	        mDrawBitmapOver = true;

	        invalidate(); // drawing screen
			}       
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception 
	{  
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];  
	    int len = -1;  
	    while( (len=inStream.read(buffer)) != -1){  
	        outStream.write(buffer, 0, len);  
	    }  
	    outStream.close();  
	    inStream.close();  
	    return outStream.toByteArray();  
	 }

	/**
	 * Raises the caller's inSampleSize by one on every call and returns null on OutOfMemoryError.
	 */
	public Bitmap getDecodeFile(BitmapFactory.Options opt, String imgpath)
	{
		Bitmap bitmap = null;
		try
		{
			opt.inSampleSize += 1;
			bitmap = BitmapFactory.decodeFile(imgpath, opt);

		} catch (OutOfMemoryError e)
		{

		}
		return bitmap;
	}	

	/**
	 * Runs its animations only once per view, because isRotated is set afterwards. The rotation is
	 * started second, so it replaces the translation just started.
	 */
	public void applyRotation(int position, float start, float end) {
		if (!isRotated) {
			// Find the center of image
			float centerX = mScreenWidth / 2.0f;
			float centerY = mScreenHeight / 2.0f;
	
	        TranslateAnimation ani = new TranslateAnimation(0, 180, 0, 180);
	        ani.setDuration(5000);
	        startAnimation(ani);
			// Create a new 3D rotation with the supplied parameter
			ImageRotate3dAnimation rotation = new ImageRotate3dAnimation(start,
					end, centerX, centerY, 0.0f, true);
			rotation.setDuration(rotationDuration);// Duration of rotation animation
			rotation.setFillAfter(true);// Keep the end state of animation
			rotation.setInterpolator(new AccelerateInterpolator());
			// Run animation
			startAnimation(rotation);
		
		}
		isRotated = true;
	}

	public void setImagePath(String imagePath) {
		m_imagePath = imagePath;
	}

	/**
	 * Image files are decoded and centred again on every size change, since centring uses the view
	 * size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		if (Constant.isImageFile) {
			this.initialize();
			applyRotation(0, -90, 0);
		} 
	}
	
	/**
	 * A new fling starts only when none is running.
	 */
	public void fiingImage(MotionEvent e1, MotionEvent e2,float initialVelocitx ,float initialVelocity)
	{
		if (mflingRun == null || (!mflingRun.isfling()))
		{
			mflingRun = new FlingRunnable();
			mflingRun.start(e1, e2,initialVelocitx, initialVelocity);
		}

	}

	public void stopfiingView()
	{
		if (mflingRun != null && mflingRun.isfling())
			mflingRun.endFling();
	}

	public boolean isFlingView()
	{

		return mflingRun == null ? false : mflingRun.isfling();
	}

	public void stopFlingView()
	{
		if (mflingRun != null)
		{
			mflingRun.endFling();
		}
	}

	/**
	 * Step count is velocity * 60 / 4000, and start distance is |drag| * 60 / 500. For example,
	 * 2000 px/s and a 250 px drag give 30 steps starting at 30 px, so each step is 1 px shorter
	 * than the one before. The sign is opposite to the velocity.
	 */
	private class FlingRunnable implements Runnable
	{
		private float flingNumber = 0;
		private float flingNumberx = 0;

		private float mDelt = 0;
		private float mDeltx = 0;

		float numX;
		float numY;

		private float mcurFlyNumber = 0;
		private float mcurFlyNumberx = 0;
		private boolean misStopFling = false;

		private final int MAX_VELOCITY_PIVOT = 4000;
		private final int MAX_VELOCITY_FLYNUMBER = 60;
		private final int MAX_VELOCITY_DELT = 60;

		public FlingRunnable()
		{
			misStopFling = false;
		}

		public boolean isfling()
		{
			return !misStopFling;
		}

		public void start(MotionEvent e1, MotionEvent e2,float initialVelocitx ,float initialVelocity)
		{
			LogUtil.i("fling velocity", String.valueOf(initialVelocity));
		
			float absVelocity = 0.0f;
			int dir = 1;
			absVelocity = Math.abs(initialVelocity);
			if (initialVelocity > 0)
				dir = -1;

				float absVelocitx = 0.0f;
				int dirx = 1;
				absVelocitx = Math.abs(initialVelocitx);
				if (initialVelocitx > 0)
					dirx = -1;

				flingNumber = (absVelocity * MAX_VELOCITY_FLYNUMBER) /	MAX_VELOCITY_PIVOT;
				mDelt = Math.abs((int) (e1.getY() - e2.getY()));
				mDelt = (mDelt * MAX_VELOCITY_DELT) / 500;
				mDelt = dir * mDelt;
				numY = mDelt / flingNumber;

				flingNumberx = (absVelocitx * MAX_VELOCITY_FLYNUMBER) /	MAX_VELOCITY_PIVOT;
				mDeltx = Math.abs((int) (e1.getX() - e2.getX()));
				mDeltx = (mDeltx * MAX_VELOCITY_DELT) / 500;
				mDeltx = dirx * mDeltx;
				numX = mDeltx / flingNumberx;


			DocScreenView.this.post(this);

		}

		public void endFling()
		{
			misStopFling = true;
		}

		@Override
		public void run()
		{
			if (misStopFling)
			{
				LogUtil.i("FlingRunnable run", "stop1111111");
				return;
			}
			mcurFlyNumber = mcurFlyNumber + 1;
			mcurFlyNumberx = mcurFlyNumberx + 1;

				int dirx = 1;
				int dir = 1;
				
				float tempX = mDeltx;
				float tempY = mDelt;

				if (mDeltx < 0)
					dirx = -1;
				float disX = Math.abs(tempX) - Math.abs(numX);
				if (disX < 0)
					mDeltx = 0;
				else
					mDeltx = dirx * disX;

				if (mDelt < 0)
					dir = -1;
				float disY = Math.abs(tempY) - Math.abs(numY);
				if (disY < 0)
					mDelt = 0;
				else
					mDelt = dir * disY;

			scrollImage((int) mDeltx,
					(int) mDelt);
			invalidate();

			// Stops once both axes have used their step counts; otherwise reposts itself for the
			// next frame.
			if (mcurFlyNumber >= flingNumber && mcurFlyNumberx >= flingNumberx )
			{
				DocScreenView.this.removeCallbacks(this);
				misStopFling = true;
				LogUtil.i("FlingRunnable run", "stop2222222");
			} else {
				DocScreenView.this.post(this);
			}

		}
	}

	/**
	 * Opens the document natively off the UI thread, then reports ANALYIZE_DOCUMENT_FINISHED.
	 * Chapter types load one chapter file at a time.
	 */
	private class LoadDocumentThread extends Thread
	{

		private String mfileName;

		public static final int ERR_LOAD_DOCUMENT = 1;
		private String fileName;
		private HVCallBack pCounter;
		private ViewNative hviewer;
		private int iFixWidth, iFixHeight;
		private int reflowMode;

		private int type;// Type of document
			private boolean chmflag = false;
		private boolean cutMargin = false;

		public LoadDocumentThread(String fName, int iWinWidth, int iWinHeight, HVCallBack pageCounter, ViewNative hview,int reflowMode)
		{
			fileName = fName;
			pCounter = pageCounter;
			hviewer = hview;
			this.reflowMode = reflowMode;
			iFixWidth = iWinWidth;
			iFixHeight = iWinHeight;

			type = Constant.docType(fName);

		}

		/**
		 * Polls every 200 ms until isrunning clears. run is also synchronized on this object, so a
		 * call made while run is executing blocks until run returns.
		 */
		public synchronized void safeStop()
		{
			try
			{
				while (isrunning)
				{
					sleep(200);
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		private List<String> throughOutlines(ArrayList<IOutLineElement> outLins) {
			
			ArrayList<String> outline_titles	=new	ArrayList<String>()	;
	
			for(IOutLineElement iol:outLins){
				outline_titles.add(iol.mtitle);
			}

			return outline_titles;

		
		}
		public synchronized void analyizeDocument()
		{
			try
			{
				LogUtil.i("analyizeDocument HYF===================", "0");

				Constant.g_isExitPaintPage = false;
				
				if(type == 14)
				{
				
					chmflag = true;
					// The file list and chapter titles are built once per document and reused for
					// later chapter loads.
					if (mFileList == null)
					{
						mFileList = mDoc.getPageFileList();				
						ArrayList<IOutLineElement>  outLins = new ArrayList<IOutLineElement>();
						mDoc.loadPDFOutlineTbl(outLins);
						chapters = throughOutlines(outLins);
						inflateChapters();
					}
					

					
					if(mFileList == null)
					{
						LogUtil.e("LoadDocumentThread EPUB mFileList","mFileList null");
						formaterror = true;
						Message msg = new Message();
						msg.what = PAINT_ERROR;
						mhandler.sendMessage(msg);
					}
					else if(mFileList.isEmpty())
					{
						LogUtil.e("LoadDocumentThread EPUB mFileList","mFileList isEmpty");
					}
					else	//normal
					{
						epubFilePath = mDoc.getFilePath();
						EpubDocument	epubdoc = ((EpubDocument)mDoc);
						epubdoc.epub.parseFile(chapterIndex);
						String filename =mFileList.get(chapterIndex);
						mfileName = epubFilePath + filename;
					
						File ef = new File(mfileName);
						
						// An empty chapter file gets PAINT_ERROR; the native load runs only for a
						// non-empty file while no teardown is in progress.
						if (ef.length() == 0){
							
							formaterror = true;
							Message msg = new Message();
							msg.what = PAINT_ERROR;
							mhandler.sendMessage(msg);
						}

							hviewer.setFilename(mfileName);
		
							if (!misDestory && ef.length() != 0)		
							{
								// In reflow mode the load uses the continued zoom instead of
								// mzoomValue.
								if (Constant.reflowMode == 1) {
										mzoomValue=Constant.mzoomContinue;
								}
								hviewer.LoadDocument(reflowMode, iFixWidth, iFixHeight, pCounter, mPassword, 0, false, chmflag,mzoomValue);
							}
						}
					
				}
				else if (15==type)
				{

			
					chmflag = true;
					if (mFileList == null) {
						mFileList = mDoc.getPageFileList();
						ArrayList<IOutLineElement>  outLins = new ArrayList<IOutLineElement>();
						mDoc.loadPDFOutlineTbl(outLins);
						chapters = throughOutlines(outLins);
						inflateChapters();
					}
					if(mFileList.isEmpty())
					{	
							formaterror=true;
							Message msg = new Message();
							msg.what = PAINT_ERROR;
							mhandler.sendMessage(msg);
						
					}
					else{	
					
						chmFilePath = mDoc.getFilePath();
					
						ChmDocument	chmdoc = ((ChmDocument)mDoc);
						if(chmdoc.useMultithread)
							chmdoc.chm.parseFile(chapterIndex);
						
						String filename =mFileList.get(chapterIndex);
						// The anchor is cut from the entry: "ch1.htm#sec" becomes "ch1.htm".
						filename = filename.split("#")[0];
						
						mfileName = chmFilePath + filename;
						
						File ef = new File(mfileName);				

						if(ef.length() == 0){
							formaterror=true;
							Message msg = new Message();
							msg.what = PAINT_ERROR;
							mhandler.sendMessage(msg);
						}
						else
						{  
							hviewer.setFilename(mfileName);
				
							if (!misDestory) 
							{
								if (Constant.reflowMode == 1) {
										mzoomValue=Constant.mzoomContinue;
								}
								hviewer.LoadDocument(reflowMode, iFixWidth, iFixHeight, pCounter, mPassword, 0, false, chmflag,mzoomValue);														
								}
						
						}
					}				
					
				}
				else if(type == 16)
				{
					chmflag = true;
					hviewer.LoadDocument(reflowMode, iFixWidth, iFixHeight, pCounter, mPassword, 0, false, chmflag, mzoomValue);


				}
				else
				{
					// docType 5 is laid out at the fixed page size from Constant, not the view
					// size.
					if (Constant.docType == 5) {

						iFixWidth =Constant.PageViewW;
						iFixHeight = Constant.PageViewH;


					}
								
					hviewer.LoadDocument(reflowMode, iFixWidth, iFixHeight, pCounter, mPassword, mCurrDocumentPos, false, chmflag, mzoomValue);


				}
			} catch (HVException e)
			{
				e.printStackTrace();
				isrunning =false;
				// An empty text file is not an error: it counts as one page and sets misEmptyTxt.
				if (e.EBRESULT == HVException.ERR_EMPTY_TXT_FILE)// document has no text
				{	
					msumPageCount = 1;
					pCounter.range = 1;
					misEmptyTxt = true;
				}
				else
				{
					Message msg = new Message();
					msg.what = PAINT_ERROR;
					mhandler.sendMessage(msg);
				}
			}
		}

		/**
		 * Blocks until the "tempfile" flag in its preference file reads true, polling every 100
		 * ms, then analyses the document, starts an expiry check on a thread of its own, and
		 * reports completion.
		 */
		@Override
		public synchronized void run()
		{
		    
			isrunning = true;
			misDestory = false;

			boolean cleanfile = true;
			
			while (true)
			{
				cleanfile = pcontext.getSharedPreferences("hyfviewer", Context.MODE_PRIVATE).getBoolean("tempfile", true);
				LogUtil.i("load doc Clean File", String.valueOf(cleanfile));
				if (cleanfile)
					break;
				else
				{
					try
					{
						Thread.sleep(100);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}

			LogUtil.i("LoadDocumentThread", "analyizeDocument()");
			analyizeDocument();

				expiredTD = hviewer.getExpiredData();
			if (expiredTD != null)
			{
				new Thread()
				{
					public void run()
					{
					boolean isInEx = validateExpriredData();
						if (!isInEx)
						{
							showExpiredTip(expire_flag);
						}
					}
				}.start();
			}

			// isrunning is cleared before ANALYIZE_DOCUMENT_FINISHED is sent, so the handler can
			// start the thumbnail thread.
			mpagePictures.infoFormatedFinish();
			isrunning = false;
			mhandler.sendEmptyMessage(ANALYIZE_DOCUMENT_FINISHED);
	
		}
	}

	/**
	 * Checks every 2 s until no fling, no page paint and a finished paint coincide, then has
	 * mhandler start the thumbnail thread on its own thread.
	 */
	class MonitorThread extends Thread
	{
		@Override
		public void run()
		{
			isMonitoring = true;
			while (true)
			{
				LogUtil.d("wait", " mpagePictures.misPaintFinish  == " + mpagePictures.misPaintFinish);
				if ((isFling) || (mpagePictures.misPaintPage) || (!mpagePictures.misPaintFinish))
				{
					try
					{
						Thread.sleep(2000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					break;
				}

			}
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			mhandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					startThumbThread();
				}
			});
			isMonitoring = false;
		}
	}

	/**
	 * Test helper that waits 15 s in test mode and then moves to the next page.
	 */
	private class TestThread extends Thread
	{
		public TestThread()
		{
		}

		@Override
		public synchronized void run()
		{
			if (misTest)
			{
				try
				{
					Thread.sleep(15000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			LogUtil.i("TestThread mcurPageNumber", String.valueOf(mcurPageNumber + 1));
			goPage(mcurPageNumber + 1);
		}
	}

	/**
	 * Only the InputStream variant sets isGifFile, which onDraw needs to take the first frame from
	 * the decoder.
	 */
	public void setGifImage(byte[] gif)
	{

		setGifDecoderImage(gif);
	}

	public void setGifImage(InputStream is)
	{
		setGifDecoderImage(is);
		isGifFile = true;
	}

	public void setGifImage(int resId)
	{
		Resources r = this.getResources();
		InputStream is = r.openRawResource(resId);
		setGifDecoderImage(is);
	}

	/**
	 * A previous decoder is freed before the new one starts decoding.
	 */
	private void setGifDecoderImage(byte[] gif)
	{
		if (gifDecoder != null)
		{
			gifDecoder.free();
			gifDecoder = null;
		}
		gifDecoder = new GifDecoder(gif, this);
		gifDecoder.start();
	}

	private void setGifDecoderImage(InputStream is)
	{
		if (gifDecoder != null)
		{
			gifDecoder.free();
			gifDecoder = null;
		}
		gifDecoder = new GifDecoder(is, this);
		gifDecoder.start();
	}

    /**
     * Draws the strokes of the given page with the current image origin and scale.
     */
    public void freeDrawPath(ArrayList<pageFreeDraw> pageFDList, int pageNumber, Canvas canvas)
	{
		for (pageFreeDraw page : pageFDList)
		{
			if (page.getPageNum() == pageNumber)
			{
				page.drawPath(canvas, new Point((int)m_fOriginX,(int)m_fOriginY), m_fScale, chapterIndex, mcurPageNumber);
			}

		}

	}
	
	/**
	 * Freezes the animation on the decoder's current image; showAnimation lets DrawThread
	 * continue.
	 */
	public void showCover()
	{
		if (gifDecoder == null)	return;
		pause = true;
		m_Bitmap = gifDecoder.getImage();
		
		invalidate();
	}

	public void showAnimation()
	{
		if (pause)
		{
			pause = false;	
		}
	}

	public void setGifImageType(GifImageType type)
	{ 
		if (gifDecoder == null)
		{
			animationType = type;
		}
	}

	/**
	 * frameIndex 1 marks the first frame, -1 the end of decoding, and other values later frames.
	 * WAIT_FINISH animates only after decoding ends, COVER shows the first frame and animates at
	 * the end, and SYNC_DECODER animates while decoding goes on.
	 */
	@Override
	public void parseOk(boolean parseStatus, int frameIndex)
	{
		if (parseStatus)
		{
			if (gifDecoder != null)
			{
				switch (animationType)
				{
				case WAIT_FINISH:
					if (frameIndex == -1)
					{
						if (gifDecoder.getFrameCount() > 1)
						{
							isRun = true;
							DrawThread dt = new DrawThread();
							dt.start();
						}
						else
						{
							reDraw();
						}
					}
					break;
				case COVER:
					if (frameIndex == 1)
					{
						m_Bitmap = gifDecoder.getImage();
						reDraw();
					}
					else if (frameIndex == -1)
					{
						if (gifDecoder.getFrameCount() > 1)
						{
							if (drawThread == null)
							{
								drawThread = new DrawThread();
								drawThread.start();
							}
						}
						else
						{
							reDraw();
						}
					}
					break;
					case SYNC_DECODER:
					if (frameIndex == 1)
					{
						m_Bitmap = gifDecoder.getImage();
						reDraw();
					}
					else if (frameIndex == -1)
					{
						reDraw();
					}
					else
					{
						reDraw();
						if (drawThread == null)
						{
							drawThread = new DrawThread();
							drawThread.start();
						}
					}
					break;
				default:
					break;
				}			
			}
			else
			{
				LogUtil.e("gif", "parse error");
			}
		}
	}

	/**
	 * Shows each frame for its own delay, using 100 ms when the delay is 0, and polls every 10 ms
	 * while paused. It loops until isRun is cleared.
	 */
	private class DrawThread extends Thread
	{
		@Override
		public void run()
		{
			if (gifDecoder != null)
			{
				while (isRun)
				{
					if (!pause)
					{
						GifFrame frame = gifDecoder.next();
						m_Bitmap = frame.image;
						long delay = frame.delay;
						if (0 == delay)
						{
							delay += 100;
						}
						
						if (redrawHandler != null)
						{
							Message msg = redrawHandler.obtainMessage();

							redrawHandler.sendMessage(msg);
							
							SystemClock.sleep(delay);
						}
						else
							break;
					}
					else
					{
						SystemClock.sleep(10);
					}
				}
			}
		}
	}

	private void reDraw()
	{
		if (redrawHandler != null)
		{
			Message msg = redrawHandler.obtainMessage();

			redrawHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The sample size is the larger integer ratio: a 4000x3000 image fitted into 1000x1000 gives 4
	 * and 3, so 4. A ratio of 0 leaves the image at full size.
	 */
	public Bitmap editBitmap( int width, int height){
		 BitmapFactory.Options opts=new BitmapFactory.Options();
		  opts.inJustDecodeBounds=true;
		  BitmapFactory.decodeFile(m_imagePath,opts);
		  int realWidth=opts.outWidth;
		  int realHeight=opts.outHeight;
		  
		  int xScale=realWidth/width,yScale=realHeight/height;
		  int sampleSize = xScale > yScale?xScale:yScale;
		  opts.inJustDecodeBounds=false;
		  opts.inSampleSize=sampleSize;
		  return BitmapFactory.decodeFile(m_imagePath,opts);
		
	}
	public void recycleBitmap(){
		if(m_Bitmap != null)
		   { 
			m_Bitmap.recycle();
			m_Bitmap = null;
		   }
	}
	public void imageZoom(float value) {

		if(value >= m_fScale)
			zoomin(value);
		else
			zoomout(value);
	}
	/**
	 * Keeps the image point under the screen centre fixed, and caps the scale at 5. For example,
	 * with a 720 px screen, origin 0 and scale 1, centre x is image x 360; at scale 2 the origin
	 * becomes -360.
	 */
	private void zoomin(float value) {
		// Keep the visual center fixed while zooming
				float fVisualCenterX = mScreenWidth / 2;
        float fVisualCenterY = mScreenHeight / 2;
        float fOriginImageX = (fVisualCenterX - m_fOriginX) / m_fScale;
        float fOriginImageY = (fVisualCenterY - m_fOriginY) / m_fScale;

        m_fScale = value;// Set the zoom ratio
        // Limit to the maximum zoom
        if (m_fScale >= 5.0F) {
               m_fScale = 5.0F;
        }

        m_fOriginX = mScreenWidth / 2 - m_fScale * fOriginImageX;
        m_fOriginY = mScreenHeight / 2 - m_fScale * fOriginImageY;
		invalidate();
	}

	/**
	 * Same centre rule with a floor of 0.5. The origin is then clamped so no gap shows, and an
	 * image smaller than the screen on an axis is centred on it instead.
	 */
	private void zoomout(float value) {
		// Keep the visual center fixed while zooming
		float fVisualCenterX = mScreenWidth / 2;
        float fVisualCenterY = mScreenHeight / 2;
        float fOriginImageX = (fVisualCenterX - m_fOriginX) / m_fScale;
        float fOriginImageY = (fVisualCenterY - m_fOriginY) / m_fScale;

    	m_fScale = value;// Set the zoom ratio
    	// Limit to the minimum zoom
      	if (m_fScale <= 0.5F) {
            m_fScale = 0.5F;
       	}

      	m_fOriginX = mScreenWidth / 2 - m_fScale * fOriginImageX;
       	m_fOriginY = mScreenHeight / 2 - m_fScale * fOriginImageY;
    	// Keep the image covering the screen where possible
		if (m_fOriginX > 0) {// If the starting point beyond the top left corner of the physical device
			m_fOriginX = 0;
		}
		if (m_fOriginX + getImageWidth() < mScreenWidth) {// If the lower right corner beyond the physical device
			m_fOriginX = mScreenWidth - getImageWidth();
		}
		// An image narrower than the screen is centered
		if ( m_fOriginX >= 0
			         && m_fOriginX + getImageWidth() <= mScreenWidth) {
			m_fOriginX = mScreenWidth / 2 - getImageWidth() / 2;
		}
		if (m_fOriginY > 0) {// If the starting point beyond the top left corner of the physical device
			m_fOriginY = 0;
		}
		if (m_fOriginY + getImageHeight() < mScreenHeight) {// If the lower right corner beyond the physical device
			m_fOriginY = mScreenHeight - getImageHeight();
		}
		// An image lower than the screen is centered
		if ( m_fOriginY >= 0
			         && m_fOriginY + getImageHeight() <= mScreenHeight) {
			m_fOriginY = mScreenHeight / 2 - getImageHeight() / 2;
		}
		invalidate();
	}
	
	public void setMusepagePicture(boolean b)
	{
		mContent.setMusePagePicture(b);
	}

	public List<HVAttachment> getAttachments()
	{
		HVAttachments attch = new HVAttachments(jni_viewer);
		attch.loadAll();
		return attch.attachMents;
	}

	public void updateScreen() {
		if (Constant.docType == 4 || Constant.docType == 19) {
			mContent.onPdfMoveUp();
		} else {
			mContent.onPptMoveUp();
		}
	}
	public Point getPictureOff()
	{
		return mContent.getPictureOff();
	}

	public void setPictureOff(Point point)
	{
		mContent.setPictureOff(point);

	}

	/**
	 * Runs on a thread of its own. Thumbnails of types 3 and 17 are stopped first, pages 1 to
	 * totalPageNum are rendered into the temp folder, and then the target file is built. It
	 * reports 125 on cancel, 121 on success and 124 on failure, and deletes the temp images either
	 * way.
	 */
	public void excConvert(final String targetFilePath,int converting,final int res ,final int quality,final int rgb) {
		
		Message mes = mainHandler.obtainMessage();
		mes.what = 120;
		mes.arg1 = converting;
		mainHandler.sendMessage(mes);		
		File mFile =new File(Constant.convertPdfTempPath);
		if(!mFile.exists()){
			mFile.mkdir();
		}
		new Thread() {
			public void run() {
				isConverting = true;
				
				if ((Constant.docType == 3) || (Constant.docType == 17))
				{
					stopThumbThread();
					
					while (mpagePictures.isThumbRunning)
					{
						try
						{
							sleep(50);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			 			
				PDFEditImage pdfEditImage = new PDFEditImage();
				
				convertCurNum = 1;
	
				while (convertCurNum <= totalPageNum&&!cancelConvert) {
                  
					isConverted = mContent.CreatePageTOImage(pdfEditImage, convertCurNum,Constant.convertPdfTempPath, res,quality,rgb);
					convertCurNum++;
				}
				
				Message mes = mainHandler.obtainMessage();
				if(cancelConvert){
					mes.what = 125;
					if(targetFilePath!=null){
						File file=new File(targetFilePath);
						if(file!=null&&file.exists()){
							file.delete();
						}
					}
				}else{
					try {
						pdfEditImage.PdfImageEdit(null, "", targetFilePath);
					} catch (Exception e) {
						e.printStackTrace();
						isConverted = false;
					} 
					if (isConverted) {
						mes.what = 121;
					} else {
						mes.what = 124;

					}
				}	
				deletImageFile();
				isConverting = false;
				convertCurNum = 1;
				mainHandler.sendMessage(mes);
				
				
			}
		}.start();
		
	}

	/**
	 * Deletes the files in the temp folder but keeps the folder.
	 */
	public void deletImageFile(){

		if (new File(Constant.convertPdfTempPath).exists()) {
			File ConvertFile = new File(Constant.convertPdfTempPath);
			File[] lFile = ConvertFile.listFiles();
			for (int i = 0; i < lFile.length; i++) {
				lFile[i].delete();

			}
		} else {
			return;
		}
	}

	/**
	 * Composes the image and all stored strokes at scale 1 into a PNG on a thread of its own; the
	 * outcome reaches the host as code 121 or 124.
	 */
	public boolean saveImageFile(final String fileName,final boolean isSaveAs){
		isConverted=false;			
		new Thread(){

			@Override
			public void run() {

				Message mes1 = mainHandler.obtainMessage();
				mes1.what = 120;
				mainHandler.sendMessage(mes1);		
				try {		
					Bitmap bitmap = Bitmap.createBitmap(m_Bitmap.getWidth(), m_Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);					
					canvas.drawBitmap(m_Bitmap, 0, 0, null);			
					canvas.save();	
					if (mdocumentfreed != null)
					{
						ArrayList<pageFreeDraw> pageFDList =  mdocumentfreed.getPageFreeDrawList();

						for (pageFreeDraw page : pageFDList)
						{
							page.drawPath(canvas, new Point(0,0), 1, chapterIndex, mcurPageNumber);
						}	
					}

					canvas.restore();

					FileOutputStream fos =new FileOutputStream(new File(fileName));
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}

					Message mes2 = mainHandler.obtainMessage();
					mes2.what = 121;
					mainHandler.sendMessage(mes2);						
					isConverted=true;
				} catch (Exception e) {
					isConverted = false;
					Message mes2 = mainHandler.obtainMessage();
					mes2.what = 124;
					mainHandler.sendMessage(mes2);	
					e.printStackTrace();
				}  		
			}

		}.start();

		return  isConverted;

	}

	/**
	 * Shows the wait dialog first; the reload is started by setDocument after teardown.
	 */
	public void reflowView() 
	{
		isLoadFileFinish = false;
		showDialog(4);		
		int docPos=getmCurrDocumentPos();
		
		// Toggles reflow. The page and document position survive the teardown and reach the reload
		// through setDocument with LAYOUT_CAUSE_LOADDOCUMENT.
		if (Constant.reflowMode == 0)
		{
			mcurPageNumber_PDF = mcurPageNumber;

			destroyDocument(true);
			Constant.reflowMode = 1;
			mzoomValue = 100;
			Constant.mzoomContinue=100;
			orientationReflowSet();
			
		}
		else {
			
			mcurPageNumber_PDF = mcurPageNumber;
			destroyDocument(false);
			// Leaving reflow resets the continued zoom to 100 for types 15, 14 and 16.
			if(Constant.docType==15||Constant.docType==14||Constant.docType==16)
				Constant.mzoomContinue=100;
			Constant.reflowMode= 0;
			
		}
		setmCurrDocumentPos(docPos);
		setDocument(LAYOUT_CAUSE_LOADDOCUMENT,Constant.fileName, mzoomValue, mPassword);

	}


	/**
	 * Only enters reflow; when reflow is already on, it just reloads at the saved position.
	 */
	public void attachmentReflow() {
		isLoadFileFinish = false;
		showDialog(4);
		int docPos=getmCurrDocumentPos();
		
		if (Constant.reflowMode == 0) {
			mcurPageNumber_PDF = mcurPageNumber;
			destroyDocument(true);
			Constant.reflowMode = 1;
			mzoomValue = 100;
			Constant.mzoomContinue=100;
			orientationReflowSet();
			
		}
		setmCurrDocumentPos(docPos);
		setDocument(LAYOUT_CAUSE_LOADDOCUMENT,Constant.fileName, mzoomValue, mPassword);
	
	}
	
	/**
	 * Always leaves reflow and reloads at the saved position.
	 */
	public void attachmentNoReflow() {
		isLoadFileFinish = false;
		showDialog(4);
			
		int docPos=getmCurrDocumentPos();
	
			mcurPageNumber_PDF = mcurPageNumber;
			destroyDocument(false);
			if(Constant.docType==15||Constant.docType==14||Constant.docType==16)
				Constant.mzoomContinue=100;
			Constant.reflowMode= 0;

		setmCurrDocumentPos(docPos);
		setDocument(LAYOUT_CAUSE_LOADDOCUMENT,Constant.fileName, mzoomValue, mPassword);
	}
	
	
	/**
	 * Reloads in reflow at the current mzoomValue, adjusting text metrics first for docType 5.
	 */
	public void reflowScale() {
		
		showDialog(4);	
		isLoadFileFinish = false;		
		orientationReflowSet();
		int docPos=getmCurrDocumentPos();
		if (Constant.docType == 5)
			zoomTextView((float)mzoomValue / (float)100);
		
		mcurPageNumber_PDF = mcurPageNumber;
		destroyDocument(true);
		setmCurrDocumentPos(docPos);
		setDocument(LAYOUT_CAUSE_LOADDOCUMENT, Constant.fileName,  mzoomValue, mPassword);
	}
	
	/**
	 * Fonts scale from a base of 16 and are rounded down to an even size: scale 1.5 gives 24, and
	 * 1.35 gives 21, which becomes 20. Spacing scales from the stored settings, for example char
	 * space 4 at scale 1.5 becomes 6.
	 */
	private void zoomTextView(float scale)
	{
		// Font size = default font size * zoom ratio
		int fontsize = (int) (16.0F * scale);
		// the word spacing
		int char_space = Constant.SetTxtCharSpace;
		// line spacing
		int line_space = Constant.SetTxtLineSpace;

		boolean bBitmapFont = Constant.bBitmapFont;
		Typeface typeface = Constant.g_typeface;
		Constant.g_typeface = typeface;
		Constant.bBitmapFont = bBitmapFont;
		Constant.SetTxtCharSpace = char_space;
		Constant.SetTxtLineSpace = line_space;
		Constant.TxtCharSpace = (int) (char_space * scale);
		Constant.TxtLineSpace = (int) (line_space * scale);
		Constant.fontSize = 2 * (fontsize / 2); // Keep the font size even
	}
	
	/**
	 * In reflow mode the orientation is locked to the sensor variant of the current one, so a
	 * rotation cannot flip it.
	 */
	public void orientationReflowSet()
	{
		int requestedOrientation;
		
		if (Constant.reflowMode == 1) {
		
			requestedOrientation = activity.getRequestedOrientation();
			if(Constant.ORIENTATION_FLAG!=requestedOrientation)
				{
				switch (requestedOrientation)
				{
					case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						Constant.ORIENTATION_FLAG = Configuration.ORIENTATION_LANDSCAPE;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						Constant.ORIENTATION_FLAG = Configuration.ORIENTATION_PORTRAIT;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
						switch (Constant.ORIENTATION_FLAG)
						{
							case Configuration.ORIENTATION_UNDEFINED:
								if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
								{
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

								}
								else
								{
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

								}
								break;
							case Configuration.ORIENTATION_PORTRAIT:
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
								break;
							case Configuration.ORIENTATION_LANDSCAPE:
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
			
		}

	}


	/**
	 * Takes the position from the native layer, or keeps the last stored value when the call
	 * throws.
	 */
	public int getmCurrDocumentPos() {

		try {
			mCurrDocumentPos =  jni_viewer.getmCurrDocumentPos();
		} catch (HVException e) {
			e.printStackTrace();
		}
		return mCurrDocumentPos;
	}


	public void setmCurrDocumentPos(int mCurrDocumentPos) {
		this.mCurrDocumentPos = mCurrDocumentPos;
	}


	public int getCurpageNumber() {
		
		return mcurPageNumber;
	}


	public void clearDocScreenC() {

		mContent.clearDocWords();
		
	}
	
}
