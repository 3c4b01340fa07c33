/*
 * Implements a custom Android View that draws one worksheet as a grid with row and column headers,
 * cell text, pictures and free-draw strokes, and turns touch and key input into scrolling, pinch
 * zoom, cell selection, header resizing and picture dragging. Scroll state is the first visible
 * row and column (mBeginRow, mBeginColumn) plus a sub-cell pixel offset offxy.
 * calculateSheetShowRegin derives the exclusive end row and column from the view size, and every
 * draw and hit-test measures cells from those begin indices through the ColumnWidthIndex sizes.
 * Selection and picture choice live in the shared mouseImage object; edits write cellData into
 * msheetData, keep formula cells in msheetFormuls and recalculate through HVnative. Printing, the
 * recent-file thumbnail and PDF page conversion reuse the same drawing code after overwriting the
 * scroll indices, and many steps notify the host through mainHandler messages.
 */
package com.belralin.excel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.MResource;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import android.graphics.Color;
import android.graphics.PaintFlagsDrawFilter;
import android.util.FloatMath;
import com.belralin.docviewer.pageFreeDraw;
import java.util.ArrayList;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import com.belralin.docviewer.HVnative;
import java.text.DecimalFormat;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import com.belralin.docviewer.PDFEditImage;
import com.belralin.docviewer.blockFreeDraw;
import java.io.File;


public class sheetView extends View {
    public EditText getmCellEditText(){
        return  mCellEditText;
    }
    
    private static final short column = 256;
	/**
	 * Default header row height and header column width in sheet pixels; the working copies
	 * mrowTileHight and mColoumTileWidth are shrunk to 10 and 20 by getPage while a print page is
	 * rendered and are reset from these constants afterwards.
	 */
	private static final short rowTileHight = 20;
	private static final short ColoumTileWidth = 40;
	/**
	 * Page area used by calculateSheetShowRegin in convert mode instead of the view size;
	 * createImage sets it to Constant.PageViewW - 80 by Constant.PageViewH - 40.
	 */
	private int thPageWidth;
	private int thPagehight;
	private EditText mCellEditText;
	private TextView mCellPostionText;
	private short mrowTileHight;
	private short mColoumTileWidth;
	/**
	 * mBeginRow and mBeginColumn are the first visible indices; mEndRow and mEndColumn are
	 * exclusive ends rewritten by every calculateSheetShowRegin call, so they are only current
	 * right after a draw or an explicit region calculation.
	 */
	private int mEndRow ;
	private int mBeginRow;
	private int mEndColumn ;
	private int mBeginColumn;
	private RowDataVector msheetData;	//显示的单元格内容
	/**
	 * Only cells whose formula text starts with '=' are kept here, and updataAllFormuls walks this
	 * vector rather than msheetData to recalculate.
	 */
	private RowDataVector msheetFormuls;//内容，用来编辑的值
	public String content ;
	/**
	 * DrawSheetCellData fills this cache with the shown text of formula and number cells, keyed by
	 * an A1-style address with a 1-based row, skipping text that contains '#'; content holds the
	 * entry of the cell last visited and is handed to convertDataNumToString.
	 */
	public Map<String,String> contentStr = new HashMap<String,String>();
	/**
	 * Stays null from a touch-down until the first edit; setActivtyCellDataString records an undo
	 * entry only while it is null, so repeated edits after one touch share a single undo step.
	 */
	mouseImage myMouseImage = null;
	/**
	 * One of SHOW_MOUSEMOVE (finger on a header boundary, resizing), SHOW_MOVSENOMOVE (on a header
	 * away from a boundary) or SHOW_MOVENOSELECT (inside the grid); contentDown sets it and
	 * contentUp resets it to SHOW_MOVENOSELECT.
	 */
	private int showmouse ;
	/**
	 * When true a drag scrolls the sheet, when false it extends the selection; onTouchEvent
	 * refreshes it from the editor toolbar on every event.
	 */
	private boolean bMoveEdit  ;
	private String  mSheetName;
	Bitmap  bitmap;
	private final int MSG_WHAT_ZOOM_TOAST = 67;
	private final int MSG_WHAT_ZOOM_TOAST2 = 68;
    /**
     * Snapshot of the whole view taken by makeScreen when a pinch starts; onDraw scales this
     * bitmap during ZOOM instead of redrawing cells, and draws it unscaled while
     * msheets.ISSAVEBLOCK is set.
     */
    public Bitmap  mzoomPicutre = null;
    private ExcelReaderProperty  mproperty=null;
    private Vector<EPictures> mpictures;
	private ManageToolBar mtoolBar=null;
    private mouseImage mmouseImage ;
    private Context mContext; 
    /**
     * Index of the column being resized, or -1; DrawSheetCellData reformats the number text only
     * in this column, and drawScreen sets it back to -1 after each frame.
     */
    private int movingColumn  ;  
    /**
     * Per-index column widths and row heights; throughout the view
     * getWidthFromBeginToEndCellBegin(a, b) is used as the pixel distance from the start of index
     * a to the start of index b, and findValue(i) as the size of index i.
     */
    private ColumnWidthIndex mColumnsWidth ;
    private ColumnWidthIndex mRowsHight ;
    /**
     * Size of the selection handle bitmap after its 0.7 scaling, recorded by PaintControl and used
     * as the touch box around each handle.
     */
    private float controlWidth;
    private float controlHeight;
    /**
     * Pixel edges of the current selection in sheet pixels, written by recalculateActivityCell;
     * contentDown and contentMove test whether a touch starts on the top-left or bottom-right
     * corner.
     */
    private int control_left;
	private int control_top;
	private int control_right;
	private int control_bottom;
	private Matrix matrix;
	/**
	 * Distance between the first two fingers at pinch start (oldDist) and at the latest move
	 * (newDist); their ratio is the pinch scale.
	 */
	float newDist;
	float oldDist;
	/**
	 * Scroll remainder inside the first visible cell, normally between minus that cell's size and
	 * 0; TouchEventMoveControl folds whole cells into mBeginColumn and mBeginRow.
	 */
	private Point offxy;
    Paint paint;
    /**
     * mZoom before createImage forced it to 1, restored when conversion finishes.
     */
    private float currentZoom;
    private boolean isHave;
    /**
     * undo() reverts from undoRecord and hands forwardRecord over so the reverted change can be
     * reapplied by forward(), and forward() does the reverse.
     */
    public ChangeRecord undoRecord  =null;
    private  ChangeRecord forwardRecord=null;
    /**
     * Inverse display scale: the canvas is scaled by 1/mZoom and touch coordinates are multiplied
     * by mZoom, so mZoom 0.5 shows the sheet at 200%. m_zoom keeps mZoom from the start of a
     * pinch.
     */
    private float mZoom =1;
    private float m_zoom;
    /**
     * Static, so the free-draw document is shared by all sheet views; the first addBlockFreeDraw
     * call sets it and clearDocumentFreeDraw drops it.
     */
    private static DocumentFreeDraw eDocumentFreeDraw;
    public Canvas myCanvas;
    public workSheets msheets = null;
    private boolean isControlAppear = false; // 若控制节点出现，圆眼点下的不作为框选内容了
    /**
     * Which selection handle was dragged last: 1 for bottom-right, -1 for top-left, 0 for none;
     * together with the three points below it lets contentMove restore the fixed corner when the
     * user switches handles.
     */
    private int touchOther = 0;
    Point moveRightBottomXY = new Point();
    Point moveLeftTopXY = new Point();
    Point moveNormalXY = new Point();

    FlingRunnable mflingRun = null;
	PointF mid = new PointF();
    int mode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int SHOW_MOUSEMOVE = 1;
    static final int SHOW_MOVSENOMOVE = 2;
    static final int SHOW_MOVENOSELECT = 3;
    /**
     * Last touch point in sheet pixels; in scroll mode contentMove measures each step from it and
     * then advances it, while in select mode it keeps the touch-down point for the handle tests.
     */
    private int mDeltaxdown = 0;
    private int mDeltaydown = 0;
    /**
     * Page offsets in convert mode: showPicture shifts its clip region by them and advances
     * pictureOffY by each page height; DrawSheetCellData and createImage reset them.
     */
    private int pictureOffX = 0;
    private int pictureOffY = 0;
    /**
     * Option chosen in the selective-paste dialog, kept between dialogs as its preselected item;
     * while it is 3 setCellStringToEditBox leaves the box unchanged for general-format numbers.
     */
    private int whichButtonpaste = 0;
    public final static int MVM_PICTCUT  = 100;//区域剪切命令
    public final static int MVM_PICTCOPY = 101;//区域复制命令
    public final static int MVM_PICTDELETE = 102;//删除图片
	public final static int MVM_CUT = 103;//剪切
	public final static int MVM_COPY = 104;//复制
	public final static int MVM_PASTE = 105;//粘贴
	public final static int MVM_SELECTPASTE = 106;//选择性粘贴
	public final static int MVM_CLEAR = 107;//清除内容
	public final static int MVM_DELETE = 108;//删除单元格
	/**
	 * Picture captured by recordCopiedImage when the picture Copy item is chosen; copyPicture(int)
	 * duplicates it.
	 */
	EPictures mCopiedImage;
	private int  curreImagenum = 0;
	/**
	 * Set when a convert-mode draw meets a non-empty cell; createImage uses it to decide whether
	 * to save the first page of a sheet.
	 */
	private boolean hasCellText=false;
	private boolean isConverted = false;

	/**
	 * While true, the next drawScreen loads the start cell's text into the edit box once and
	 * clears it.
	 */
	public boolean bfristondraw = true;
	private isChangInfo mchangInfo = null;
	/**
	 * curPage* accumulate the size of the page being converted inside calculateSheetShowRegin;
	 * prevPage* hold the offset of pages already drawn, used to translate the page canvas.
	 */
	private int curPageHight = 0;
	private int curPageWidth = 0;
	private int prevPageHight = 0;
	private int prevPageWidth = 0;
	/**
	 * isColEnd is set once a page reaches past the last used row, so conversion moves to the next
	 * band of columns; isRowEnd once a page reaches past the last used column. createImage stops
	 * when both are true.
	 */
	private boolean isColEnd = false;
	private boolean isRowEnd = false;

	/**
	 * Used-content extent in convert mode, computed once per conversion from the data and enlarged
	 * to cover free-draw (fMaxX, fMaxY) and picture (pictMaxX, pictMaxY) extents.
	 */
	private int curMaxColN;
	private int curMaxRowN;
	private int fMaxX;
	private int fMaxY;
	private Bitmap pictureBitmap;
	private int hight;
	private int width;
	private Bitmap mBmp;
	private Canvas mCanvas;
	private Bitmap mPagebit;
	private int maxXC;
	private int maxYR;
	private Bitmap originalImage;
	private int pictMaxX;
	private int pictMaxY;
	/**
	 * Header origin handed to free-draw painting; starts at (40, 20), moves with every scroll
	 * delta and snaps back when the view returns to the top-left cell.
	 */
	private Point thOffxy = new Point(40, 20);
	private int minStartColumn = 0;
	/**
	 * Last used column and row for printing and text overflow; the setters only ever raise them,
	 * and text that spills past the last column raises maxEndColumn while drawing.
	 */
	private int maxEndColumn = 0;
	private int minStartRow = 0;
	private int maxEndRow = 0;
	private int hc_height = 0;
	private int hc_height2 = 0;
	private int[] array = new int[4];
	private Handler mainHandler;

	// 当前运行本类的 activity
	private Activity activity;
	/**
	 * Static display scale, 1/mZoom, shared by all instances and passed to setInflant; the pinch
	 * code caps it at 4 when showing the zoom prompt.
	 */
	private static float mZoomValue = (float) 1.0;

	public static boolean flag_zoom_toast = true;
	public static int current_zoom = -2;
	public static int final_zoom = -333;
	public static int final_zoom2 = -3444;
    private Toast zoom_toast;
	/**
	 * Starts with empty data, default header sizes, zoom 1, no selection and the grid-area mouse
	 * state; the context must be an Activity because it is cast to one.
	 */
	public sheetView(Context context , workSheets sheets,Context activity) {
		super(context);
		Log.d("sheetView","sheetView,construct");
		this.activity = (Activity)context;
		mContext = context;
		paint=new Paint();
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		mmouseImage = new mouseImage();
	    msheetData  = new RowDataVector(0);
	    msheetFormuls = new RowDataVector(0);
	    mEndRow = 0;
	    mBeginRow = 0;
	    mEndColumn = 0;
	    mBeginColumn =0;
	    mrowTileHight = rowTileHight;
	    mColoumTileWidth = ColoumTileWidth;
	    mZoom = 1;
	    mColumnsWidth = new ColumnWidthIndex(enColumnRowType.EN_COLUMN) ;
	    mRowsHight = new ColumnWidthIndex(enColumnRowType.EN_ROW);
	    showmouse = SHOW_MOVENOSELECT;
	    bMoveEdit = false;
	    mSheetName = sheets.getOnlySheetName();
	    mproperty = null;
	    movingColumn =-1;
	    setLongClickable(true);
	    mpictures = new Vector<EPictures>();
	    undoRecord = new ChangeRecord();
	    forwardRecord = new ChangeRecord();
    	offxy = new Point(0,0);
	    msheets = sheets;

	}
    
	/**
	 * Same setup as the other constructor, plus the handler that receives the 114, 0 and 123
	 * messages and the Matrix used to draw converted pages.
	 */
	public sheetView(Context context , workSheets sheets,Context activity, Handler mHandler) {
		super(context);
		Log.d("sheetView","sheetView,construct");
		this.activity = (Activity)context;
		mContext = context;
		mainHandler = mHandler;
		paint=new Paint();
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		mmouseImage = new mouseImage();
	    msheetData  = new RowDataVector(0);
	    msheetFormuls = new RowDataVector(0);
	    mEndRow = 0;
	    mBeginRow = 0;
	    mEndColumn = 0;
	    mBeginColumn =0;
	    mrowTileHight = rowTileHight;
	    mColoumTileWidth = ColoumTileWidth;
	    mZoom = 1;
	    mColumnsWidth = new ColumnWidthIndex(enColumnRowType.EN_COLUMN) ;
	    mRowsHight = new ColumnWidthIndex(enColumnRowType.EN_ROW);
	    showmouse = SHOW_MOVENOSELECT;
	    bMoveEdit = false;
	    mSheetName = sheets.getOnlySheetName();
	    mproperty = null;
	    movingColumn =-1;
	    setLongClickable(true);
	    mpictures = new Vector<EPictures>();
	    undoRecord = new ChangeRecord();
	    forwardRecord = new ChangeRecord();
    	offxy = new Point(0,0);
	    msheets = sheets;
	    matrix = new Matrix();

	}
	
	/**
	 * Last layout bounds from onLayout, returned as {left, top, right, bottom} by getIntArray.
	 */
	int mleft, mtop, mright, mbottom;
	  public int[] getIntArray() {  
		int[] mArray = {mleft, mtop, mright, mbottom};  
		return mArray;  
	  }  
	
	public Bitmap getTransferBmp(){
		return transfer_bmp;
	}

	public int getTransferHeight(){
		return transfer_height;
	}

	private  int[] transfer_array = new int[4];
	public int[] getTransferArray(){
		return transfer_array;
	}

	private int transfer_height = 0;
	private  Bitmap transfer_bmp;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mleft = left;
		mtop = top;
		mright = right;
		mbottom = bottom; 
		
		 super.onLayout(changed, left, top, right, bottom);  
	}

	public RowDataVector getMsheetData()
	{
		return msheetData;
	}
	
    public mouseImage getMmouseImage()
    {
    	return mmouseImage;
    }
	public void setMangeToolBar(ManageToolBar toolBar)
	{
		mtoolBar = toolBar;
	}
	
	/**
	 * Starts a fling only when none is running, so a second fling during an active one is ignored
	 * rather than restarting it.
	 */
	public void fiingView(MotionEvent  e1,MotionEvent  e2,int xVelocity,int yVelocity)
	{
		if(mflingRun==null || !mflingRun.isfling())
		{
            mflingRun=new FlingRunnable();
            mflingRun.start(e1,e2,xVelocity,yVelocity);
		}
	}
	
	/**
	 * Stops only a running fling; stopFlingView below sets the stop flag unconditionally. In both
	 * cases the next scheduled FlingRunnable.run sees the flag and calls contentUp.
	 */
	public void stopfiingView()
	{
		if(mflingRun!=null && mflingRun.isfling())
		{
			mflingRun.endFling();
		}	

	}
	
	public boolean isFlingView()
	{
		if(mflingRun == null)
			return false;
		return mflingRun.isfling();
	}
	public void stopFlingView(){
		if(mflingRun!=null){
			mflingRun.endFling();
	}
	}

	private excelGuestLister gestureListener = null;
	private GestureDetector gestureDetector = null;
	/**
	 * While free-draw mode is on or a sheet name is being edited the view returns false so another
	 * view handles the event. Pinch zoom is handled here: a second finger more than 10 px away
	 * snapshots the screen and enters ZOOM, and each move sets mZoom to m_zoom divided by the
	 * finger-distance ratio, kept between 0.25 and 2, that is a 50% to 400% display. Everything
	 * else goes to the lazily created GestureDetector, whose excelGuestLister calls back into
	 * contentDown, contentMove and fiingView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b;
		// On the older SDK path every touch asks the finger-paint layer to clear its screen.
		if(!Constant.isSdkVersionTwo)
		msheets.mfingerPaint.clearScreen=true;
		if(Constant.isSdkVersionTwo){
			if(msheets.mfingerPaint_hyf.bDraw)// 画图模式，含画图+笔+橡皮
			{
				return false;
			}
		}else{
			if(msheets.mfingerPaint.bDraw)// 画图模式，含画图+笔+橡皮
			{
				return false;
			}
		}

		if(msheets.isChangeSheetName())  // 正在修改工作表名称时，不处理触摸
		{
			return false;
			
		}
		
		b = true;
		requestFocus();
		bMoveEdit = mtoolBar.isShowEditorToolbar();
		
		if(gestureDetector == null){
		  excelGuestLister gestureListener = new excelGuestLister(this, mainHandler);
		  gestureDetector = new GestureDetector(gestureListener);
		}
		
		mtoolBar.showToolBar(ToolBarType.em_Zoom_toolbar);
        // Masking with ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match
        // for any finger.
        int  action =event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        	 // After a pinch, only the horizontal correction x is applied: the pinch midpoint's
        	 // distance from the first column, scaled by the change between the display scale at
        	 // pinch start (1/m_zoom) and now, is scrolled by TouchEventMoveControl.
        	 if(mode ==ZOOM)
             {
            	 int mx=(int)(mid.x-mColumnsWidth.getWidthFromBeginToEnd(0, 0)*mZoomValue);
            	 int my=(int)(mid.x-mRowsHight.getWidthFromBeginToEnd(0, 0)*mZoomValue); 
            	 if(mx<0)
				 {
            		 mx=0;
				 }
            	 
            	 
            	 if(my<0)
				 {
            		 my=0;
				 }
            	 
            	 int x=(int) (mx*( 1/m_zoom-mZoomValue)-mColumnsWidth.getWidthFromBeginToEnd(0, 1)*(1/m_zoom-mZoomValue));
            	 int i=(int) (my*(1/m_zoom-mZoomValue)-mRowsHight.getWidthFromBeginToEnd(0, 0)*(1/m_zoom-mZoomValue))/10;
            	 TouchEventMoveControl(x,0);  
             }
        	
        	
			// Every lift ends the gesture and then posts message 114 so the host refreshes.
			contentUp(event);
			transfer();
        	break;
			case MotionEvent.ACTION_DOWN:
				break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	oldDist=spacing(event);
        	// The 10 px minimum keeps a near-zero distance out of the later newDist/oldDist
        	// division.
        	if(oldDist>10f)
        	{
        		midPoint(mid,event);
        		mode=ZOOM;
        		m_zoom=mZoom;
        		makeScreen();
        	}
        	break;

        case MotionEvent.ACTION_MOVE:
        	if(mode==ZOOM)
        	{
        		newDist=spacing(event);
        		if(newDist > 10f)
				{
					// Example: m_zoom 1 and fingers moving from 100 px to 200 px apart give scale
					// 2, mZoom 0.5 and mZoomValue 2, a 200% display.
					float scale=newDist/oldDist;
					mZoom=m_zoom/scale;
					if(mZoom > 2) // 200%
					{
						mZoom = 2;
					}else if(mZoom < 0.25)  // 25%
					{
						mZoom = (float) 0.25;
					}
				}
        		mZoomValue = 1/mZoom;
        		
	   		 	invalidate();
	   		 	// The prompt caps mZoomValue at 4 and toasts the limit at or above 4, the minimum
	   		 	// at or below 1, and otherwise the percentage; the early return keeps pinch moves
	   		 	// away from the gesture detector.
	   		 	if (Constant.isShowPrompt==true) {
				   if (mZoomValue >= 4) {
					   mZoomValue = 4;
					   ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "zoom_out_max_size"));
				   } else if (mZoomValue <= 1) {
					   ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "zoom_in_min_size"));
				   } else {
					   int percent = (int) (mZoomValue * 100);
					   ToastUtils.getInstance(mContext).toast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "viewer_menu_zoom_view")) + ":" + percent + "%");
				   }
	   		      }
	   		      return true;
        	}
        	break;
        default:
        	break;
        }

        // When the detector handles the event the View's own handling still runs, which keeps
        // long-press and context-menu tracking alive; when it does not, the event is reported as
        // consumed anyway.
        b = gestureDetector.onTouchEvent(event);
 		if(b) {
            b = super.onTouchEvent(event);
        } else {
            b = true;
        }

		return b;
	}

    /*
     * 通过 Handler 发送 114 消息，通知刷新显示内容
     */
    private void transfer(){
    	// Called after every onDraw and every finger lift, so the host sees message 114 at that
    	// rate.
    	Message mes = mainHandler.obtainMessage();
		mes.what = 114;
		mainHandler.sendMessage(mes);
	}
    /**
     * Converts the touch to sheet pixels by multiplying by mZoom. A touch on either selection
     * handle, while handles are shown, leaves the selection alone and only records the point so
     * contentMove can drag that handle. Otherwise a touch in the header row looks for a column
     * boundary to resize, one in the header column looks for a row boundary, and one in the grid
     * selects the single cell under it and loads its text into the edit box. Returns true only
     * when the touch landed in the grid.
     */
    public boolean contentDown(MotionEvent event)
	{
    	myMouseImage = null;
    	msheets.isInputText = false;
    	stopfiingView();
    	int x = (int) (event.getX() * mZoom);
    	int y = (int) (event.getY() * mZoom);

		mDeltaxdown = x;
		mDeltaydown = y;
	    if((mDeltaxdown > (control_right -controlWidth/2)) &&
			 (mDeltaxdown <( control_right + controlWidth/2)) &&
			 (mDeltaydown > (control_bottom - controlHeight/2)) &&
			 (mDeltaydown <(control_bottom + controlHeight/2)) &&
			 isControlAppear
			 ) {
	    }else if(
			    (mDeltaxdown > (control_left -controlWidth/2)) &&
				(mDeltaxdown <( control_left + controlWidth/2)) &&
				(mDeltaydown > (control_top - controlHeight/2)) &&
				(mDeltaydown <(control_top + controlHeight/2)) &&
				isControlAppear
				) {
		 }
	    else{
	    		touchOther = 0;
			    Rect regin = new Rect();
			    calculateSheetShowRegin(regin,mZoom);
			    if(mCellEditText.isFocused())
			    {
			    	mCellEditText.clearFocus();
			    }
			  
                //判断是否在表头的行或者列
			  
			    if( y< mrowTileHight ) {
		    	  //如果在表头的列上，初步的考虑显示列的表头上的一个小箭头
		    	  showmouse = SHOW_MOVSENOMOVE;
		    	  // The boundary after column i counts as hit when x lies within half of column
		    	  // i's width before it and half of column i+1's width after it.
		    	  for(int  i= regin.left; i<regin.right;i++)
			    	{
			    	    int centerX =(mColumnsWidth.getWidthFromBeginToEnd(regin.left, i) + (mColoumTileWidth + offxy.x));// 图标中心点位置	    	    
			    	   	if((centerX-(mColumnsWidth.findValue(i)/2)) <x && x< (centerX+ (mColumnsWidth.findValue(i+1)/2)))
					   	{
				    		showmouse = SHOW_MOUSEMOVE;
	                       	mmouseImage.setMouseCondition(x,ColoumTileWidth,mouseImage.mouseType.SHOW_COLUMN_MOUSEIMAGE);
						    //跳过宽度很小（隐藏）的列
						    while(i<regin.right&& mColumnsWidth.findValue(i+1)<=3 )
					        {
					    	   i++;
					        }
						 
					       mmouseImage.setindex_x(i);
					    
	                       break;
					   	}
					}
			    
				}
	          else if( x < mColoumTileWidth  )
	          {
	              //是否在表头的行上，初步的考虑显示行的表头上的一个小箭头
	        	  showmouse = SHOW_MOVSENOMOVE;
	        	  for(int  j= regin.top; j<regin.bottom;j++)
	        	  {
	        	      int centerY = ( mRowsHight.getWidthFromBeginToEnd(regin.top, j) + (mrowTileHight + offxy.y));
	        	      if((centerY - (mRowsHight.findValue(j)/2)) < y && y < (centerY+(mRowsHight.findValue(j+1)/2)))
	        	      {
	        	    	  showmouse = SHOW_MOUSEMOVE;
			        	  mmouseImage.setMouseCondition(ColoumTileWidth,y,mouseImage.mouseType.SHOW_ROW_MOSEIMAGE);
			        	  
						    //跳过高度很小（隐藏）的行
						    while(j<regin.bottom&& mRowsHight.findValue(j+1)<= 3)
						    {
							   j++;
						    }
						    
			        	  mmouseImage.setindex_y(j);
			        	  break;
	        	      }
	        	  }
	           }
		else
		{ 
		       Point  pxy = new Point();
		       calculatePointInSheetCellIndex(regin, x, y, pxy);   
		       mmouseImage.setCellBeginIndex(pxy);
		       mmouseImage.setCellEndIndex(pxy);
		       setCellStringToEditBox(pxy.x, pxy.y);
		}		 
			
			    // The corners are rebuilt from the begin and end cells and then normalised and
			    // widened over merged cells by reAdjustSelcetRegion.
			    mmouseImage. setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
			    mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
			    reAdjustSelcetRegion(mmouseImage);
	    }

		// DRAG is set for every touch-down, including handle touches, so contentMove reacts to the
		// following moves.
		mode = DRAG;

       // With the toolbar shown, a picture under the finger takes priority; choosePicture records
       // it in mmouseImage and the touch is reported as handled.
       if(msheets.isShowTool){
    	   int pictureIndex = choosePicture(x, y);
    	   if(pictureIndex != -1){
    		   invalidate();
    		   return true;
    	   }
       }

		invalidate();
        return  showmouse == SHOW_MOVENOSELECT;
		}	
	
    /**
     * Resets gesture state, then lets View process the up event so its click and long-press
     * tracking stays consistent.
     */
    public boolean contentUp(MotionEvent event)
    {
    	contentUp();
    	 return  super.onTouchEvent(event);
    } // 两手势的中点
    /**
     * Ends any drag: commits a moved or resized picture, normalises the selection, and either
     * keeps a finished long-press selection (showing its calculation in the toolbar, or the zoom
     * toolbar when that fails) or starts a new region. In SUM mode it writes the =SUM text from
     * the edit box through setActivtyCellDataString with recalculation; return code 4102 toasts a
     * circular reference, 0 is silent, any other code toasts that the formula cannot be computed.
     */
    public void contentUp() {
    	msheets.isTextChanged = false;
    	showmouse = SHOW_MOVENOSELECT;
    	mode = NONE;
    	mmouseImage.setMouseCondition(0, 0,mouseImage.mouseType.SHOW_NOMOUSEIMAGE);
    	updatePicutrePostionOrSize();
    	mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
    	reAdjustSelcetRegion(mmouseImage);
    	if(mmouseImage.isCanLongClick() && mmouseImage.isExcuLongClick()){//长按选择内的up事件
    		if(!mtoolBar.showCalculateToTextView(this)){
    			mtoolBar.showToolBar(ToolBarType.em_Zoom_toolbar);
    		}
    	}else{
			mmouseImage.setNewRegion();
			mmouseImage.setExecLongClick(false);
			Log.i("up action","sdsd");
    	}
    	if(mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM){
			int ret = setActivtyCellDataString(mCellEditText.getText().toString(), true);
			mmouseImage.mAct = mouseImage.FunctionAct.SHOW_NO;
			switch(ret){
				case 4102://循环引用
					ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "excel_cycle_ref_fomuls"));
				break;
				case 0:
				break;
				default:{
						Log.i("formuls ret =", String.valueOf(ret));
					ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "excel_cannot_fomuls"));
				 }
			};
		}
		invalidate();
    }
    /**
     * Dragging scrolls only when no picture is chosen and the finger did not start on a header
     * away from a boundary; otherwise it follows the toolbar's move flag.
     */
    public boolean isMoveModel(){
    	if(mmouseImage.isChoosePicture() || showmouse==SHOW_MOVSENOMOVE){
    		return false;
    	}
    	return bMoveEdit;
    }
    /**
     * me1 is the touch-down event and me2 the current one, both converted to sheet pixels. With
     * the toolbar shown and editing enabled a chosen picture is moved first, and a header-boundary
     * drag resizes a row or column. In scroll mode the sheet moves by the distance since the last
     * processed point, but only when the gesture began inside the grid. In select mode the end
     * cell follows the finger, the view scrolls one column or row per event near the edges, and
     * the selection handles decide which corner stays fixed.
     */
    public boolean contentMove(MotionEvent me1,MotionEvent me2){
    	if (mode == DRAG) {
			int currentx, currenty, downx, downy;
			currentx = (int) (me2.getX() * mZoom);
			currenty = (int) (me2.getY() * mZoom);
			downx = (int) (me1.getX() * mZoom);
			downy = (int) (me1.getY() * mZoom);
			Log.i("x-d", String.valueOf( mZoom));
			Log.i("x-d", String.valueOf( currentx - downx));
			Log.i("y-d", String.valueOf( currenty - downy));
			Log.i("x", String.valueOf( currentx ));
			Log.i("y", String.valueOf( currenty));
			Log.i("x0", String.valueOf( downx));
			Log.i("y0", String.valueOf( downy));
			if(msheets.isShowTool && Constant.isExcelEdit){
				if(moveOrResizePicture(currentx,currenty)){//现在我们可以调整图片的大小了
					return true;
				}
				if(showmouse == SHOW_MOUSEMOVE) // 手指已在表头处，在调整行高或列宽.
				{
					Modifyischange(true);
					if(!Constant.isSimpleVirsion)
						adjustRowHighOrColumnWidth(currentx,currenty);
					return false;
				}
				else if(showmouse ==SHOW_MOVSENOMOVE){
					return false;
				}
			}
			if (bMoveEdit) {// 手势正处于移动状态。
				if(downx > mColoumTileWidth && downy >mrowTileHight){
					TouchEventMoveControl(currentx - mDeltaxdown, currenty
							- mDeltaydown);
					mDeltaxdown = currentx;
					mDeltaydown = currenty;
				}
				
			} else {
					
				Rect tmpregin = new Rect();
				calculateSheetShowRegin(tmpregin, mZoom);
				Point pxy = new Point();
				calculatePointInSheetCellIndex(tmpregin, currentx, currenty, pxy);
				mmouseImage.setCellEndIndex(pxy);
				int width = (int) (getWidth()*mZoom);
				int hight = (int) (getHeight()*mZoom);
				// 表格的自动上下左右移动
				if (width - currentx < 30) {
					if (mBeginColumn < 255)
						mBeginColumn++;
				} else if (currentx < 60 && mBeginColumn >= 1) {
					mBeginColumn--;
				}
				if (hight - currenty < 400 / 20) {
					if (mBeginRow < 65536)
						mBeginRow++;
				} else if (currenty < 400 / 10 && mBeginRow >= 1) {
					mBeginRow--;
				}
				// In select mode mDeltaxdown still holds the touch-down point, so this tests
				// whether the drag began on the bottom-right handle; each branch first puts back
				// the fixed corner remembered from the previous kind of drag so switching handles
				// keeps the opposite corner where it was.
				if ((mDeltaxdown > (control_right - controlWidth / 2))
						&& (mDeltaxdown < (control_right + controlWidth / 2))
						&& (mDeltaydown > (control_bottom - controlHeight / 2))
						&& (mDeltaydown < (control_bottom + controlHeight / 2))) {
					if (touchOther == -1) {
						mmouseImage.setCellBeginIndex(moveLeftTopXY);
					}
					
					mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
					mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
					moveRightBottomXY = mmouseImage.getCellRightBottomIndex();
					touchOther = 1; // 我们认为移动了右下的边框.
				}
				else if ((mDeltaxdown > (control_left - controlWidth / 2))
						&& (mDeltaxdown < (control_left + controlWidth / 2))
						&& (mDeltaydown > (control_top - controlHeight / 2))
						&& (mDeltaydown < (control_top + controlHeight / 2))) {
					if (touchOther == 1) {
						mmouseImage.setCellBeginIndex(moveRightBottomXY);
					}else if(touchOther==0){
						mmouseImage.setCellBeginIndex(moveNormalXY);
					}
					
					mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
					mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
					moveLeftTopXY = mmouseImage.getCellLeftTopIndex();
					touchOther = -1; // 我们认为移动了左上边的框。
				}
				else{ // 其它时间则重新计算右（下）边框的位置。
					mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
					mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
					moveNormalXY = mmouseImage.getCellRightBottomIndex();
				}
				reAdjustSelcetRegion(mmouseImage);
				invalidate();
			}
			return true;
		}
    	return false;
    }
    /**
     * Scrolls one screen up or down and selects the first visible cell. Forward, rows are summed
     * from the current first row until the scaled total plus the header reaches the usable height,
     * and the last row counted becomes the new first row. Backward, rows above the current first
     * row are summed the same way. The selection point is 15 px right and 10 px below the default
     * header corner scaled by the display factor; at display scale 1 that is (55, 30), inside the
     * first visible cell.
     */
    public void flipPage(boolean bnext,int bottombarheight) {	
		offxy.x = 0;
		offxy.y = 0;
		float cz = 1 / mZoom;
		int currenty = getHeight()-bottombarheight;
		if (!bnext) { 
			// 手指向下移动，当前显示的第一行
			if(mBeginRow == 0){
				return;
			}
			int rowsHeight = 0;
			int row = mBeginRow - 1;
			while (row > 0) {
				// 算出移动后的第一行为多大
				if ((rowsHeight + mrowTileHight*cz) >= currenty) {
					break;
				}
				rowsHeight += mRowsHight.findValue(row) * cz;
				row--;
			}
			mBeginRow = row - 1;
			if (mBeginRow < 0) {
				mBeginRow = 0;
			}
		} else {
			// 手指向上移动
			int rowsHeight = 0;
			int i = mBeginRow;
			while (true) {
				if ((rowsHeight + ( mrowTileHight*cz)) >= currenty) {
					break;
				}
				rowsHeight += mRowsHight.findValue(i) * cz;
				i++;
			}
			mBeginRow = i - 1;
		}
		Rect tmpregin = new Rect();
		calculateSheetShowRegin(tmpregin, mZoom);
		Point pxy = new Point();
		calculatePointInSheetCellIndex(tmpregin, (int) (cz * 40 + 15),(int) (cz * 20 + 10), pxy);
		mmouseImage.setCellBeginIndex(pxy);
		mmouseImage.setCellEndIndex(pxy);
		mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
		moveNormalXY = mmouseImage.getCellRightBottomIndex();
		reAdjustSelcetRegion(mmouseImage);
		invalidate();		

	}
    /**
     * Euclidean distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
    /**
     * Writes the midpoint of the first two pointers into point, the fixed centre for the pinch
     * drawing in onDraw.
     */
    private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
    public void makeScreen() {
		makeUpPictureForZoom(getWidth(), getHeight());

	}
    /**
     * Allocates the snapshot once at the current view size and reuses it, repainting white and
     * redrawing each time; if allocation runs out of memory the failure is only logged and the
     * previous snapshot, or none, stays in place.
     */
    private void makeUpPictureForZoom(int w, int h) {
    	try{
			if (mzoomPicutre == null) {
				mzoomPicutre = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
			}
			Canvas m_canvas = new Canvas(mzoomPicutre);
			m_canvas.drawColor(Color.WHITE); // 填充白色
			drawScreen(m_canvas);
    	}catch(OutOfMemoryError e){
    		Log.i("error", "no enough momery");
    	}

	}
    /**
     * x and y are in sheet pixels. Each visible column gets a left and right edge from the column
     * widths plus header and scroll offset, and the first column containing x wins, so a point on
     * a shared edge belongs to the left cell. A point left of the first edge gives regin.left - 2,
     * not below 0; a point right of every column leaves cellxy.x as it was. Example: header 40,
     * offset 0, 64 px columns from column 0, x 150: column 1 spans 104 to 168, so the result is 1.
     * Rows work the same way; the result is always true.
     */
    private boolean calculatePointInSheetCellIndex(Rect regin, int x, int y, Point cellxy) {
		int i;
		for (i = regin.left; i < regin.right; i++) {
			int lt = 0;
			lt = mColumnsWidth.getWidthFromBeginToEndCellBegin(
					regin.left, i)+mColoumTileWidth+offxy.x;
			int rb = 0;
			rb = mColumnsWidth.getWidthFromBeginToEndCellBegin(
					regin.left, (i + 1))+mColoumTileWidth+offxy.x;
			if (x >= lt && x <= rb) {
				cellxy.x = i;
				break;
			} else if (x < lt) { // 在当前单元格的左边了
				cellxy.x = regin.left - 2;
				if (cellxy.x < 0)
					cellxy.x = 0;
				break;

			}
		}
		for (i = regin.top; i < regin.bottom; i++) {
			int lt = 0;
			lt = mRowsHight.getWidthFromBeginToEndCellBegin(regin.top,
					i)+mrowTileHight+offxy.y;
			int rb = 0;
			rb = mRowsHight.getWidthFromBeginToEndCellBegin(regin.top,
					(i + 1))+mrowTileHight+offxy.y;
			if (y >= lt && y <= rb) {
				cellxy.y = i;
				break;
			} else if (y < lt) { // 在当前单元格的上边了
				cellxy.y = regin.top - 2;
				if (cellxy.y < 0)
					cellxy.y = 0;
				break;
			}
		}
		return true;
	}
    /**
     * x and y are drag deltas in sheet pixels; positive values move content right or down and
     * reveal earlier columns or rows. The delta is added to the offset and whole cells are folded
     * into the begin index until the offset again lies inside the first visible cell. Example with
     * 64 px columns: begin 3, offset -10, x +30 gives offset 20, so begin becomes 2 and offset 20
     * - 64 = -44; begin 3, offset -10, x -60 gives -70, which passes column 3, so begin becomes 4
     * and offset -6. Column 0, column 255, row 0 and row 65535 stop the walk and zero the offset.
     */
    private void TouchEventMoveControl(int x, int y) {
		
		offxy.x += x;
		if(x>0){//向右移动
			while(offxy.x>0){
				if(mBeginColumn==0){
					offxy.x=0;
					mBeginColumn = 0;
					break;
				}
				mBeginColumn--;
				int w = mColumnsWidth.findValue(mBeginColumn);
				offxy.x -= w;
				if(offxy.x<0){
					break;
				}
			}
		}else if(x<0){
			while(offxy.x<0){
				int w = mColumnsWidth.findValue(mBeginColumn);
				if(offxy.x+w>=0){
					break;
				}
				offxy.x+=w;
				mBeginColumn++;
				if(mBeginColumn>=255){
					offxy.x = 0;
					break;
			}
			}
			
		}
		offxy.y += y;
		if(y>0){//向下移动
			while(offxy.y>0){
				if(mBeginRow==0){
					offxy.y=0;
					mBeginRow = 0;
					break;
				}
				mBeginRow--;
				int h = mRowsHight.findValue(mBeginRow);
				offxy.y -= h;
				if(offxy.y<0){
					break;
				}
			}
		}else if(y<0){
			while(offxy.y<0){
				int h = mRowsHight.findValue(mBeginRow);
				if(offxy.y+h>0){
					break;
				}
				offxy.y+=h;
				mBeginRow++;
				if(mBeginRow>=65535){
					offxy.y = 0;
					break;
			}
			}			
		}
		// thOffxy snaps back to the (40, 20) header corner when a right or down drag reaches the
		// first column or row with no remainder; otherwise it accumulates the raw deltas.
		if(mBeginColumn==0 && x>0 && offxy.x ==0){
			thOffxy.x = 40;
		}else{
			thOffxy.x +=x;
		}
		if(mBeginRow==0 && y>0 && offxy.y ==0){
			thOffxy.y = 20;
		}else{
			thOffxy.y +=y;
		}
		invalidate();
	}
    /**
     * Resizes the column or row whose header boundary is under the finger. Example: the column's
     * distance term with offset is 200, header 40, current width 64, finger at 250: new width =
     * 250 - 200 - 40 + 64 = 74. A negative result becomes 0 and the cursor is pinned to match.
     * movingColumn is set so the next draw reformats numbers in that column.
     */
    private void adjustRowHighOrColumnWidth(int currentx, int currenty) {
		switch (mmouseImage.memouse) {
		case SHOW_COLUMN_MOUSEIMAGE: { // 手指已在列标题中
			mmouseImage.setMouseCondition(currentx, 40,mouseImage.mouseType.SHOW_COLUMN_MOUSEIMAGE);
			int colfromviewbegin = 0;
			colfromviewbegin = mColumnsWidth.getWidthFromBeginToEnd(
					mBeginColumn, mmouseImage.getindex_x())+offxy.x;
			int setwidth = currentx - colfromviewbegin  - mColoumTileWidth
					+ mColumnsWidth.findValue(mmouseImage.getindex_x());
			if (setwidth < 0){
				setwidth = 0;
				currentx = colfromviewbegin + (mColoumTileWidth-mColumnsWidth.findValue(mmouseImage.getindex_x()));
			}
			mmouseImage.setMouseCondition(currentx, 40,mouseImage.mouseType.SHOW_COLUMN_MOUSEIMAGE);
			mColumnsWidth.insertOrModifyValue(mmouseImage.getindex_x(),
					setwidth);
			movingColumn = mmouseImage.getindex_x();
			break;
		}
		case SHOW_ROW_MOSEIMAGE: { // 手指已在行标题中
			mmouseImage.setMouseCondition(ColoumTileWidth, currenty,mouseImage.mouseType.SHOW_ROW_MOSEIMAGE);
			int rowfromviewbegin = 0;
			rowfromviewbegin = mRowsHight.getWidthFromBeginToEnd(mBeginRow,
					mmouseImage.getindex_y())+offxy.y;
			int setheight = currenty-rowfromviewbegin - mrowTileHight
					+ mRowsHight.findValue(mmouseImage.getindex_y());
			if (setheight < 0){
				setheight = 0;
				currenty = rowfromviewbegin + (mrowTileHight-mRowsHight.findValue(mmouseImage.getindex_y()));
			}
			mmouseImage.setMouseCondition(ColoumTileWidth, currenty,
					mouseImage.mouseType.SHOW_ROW_MOSEIMAGE);
			mRowsHight.insertOrModifyValue(mmouseImage.getindex_y(),
					setheight);
			break;
		}
		default:break;
		}
		invalidate();
	}
    // 求和状态下，把所选区域的SUM公式写入编辑框
    private void showSumToEditBox() {
    	// Runs on every frame, so while a SUM range is dragged the edit box shows the normalised
    	// corners, such as =SUM(A1:B3).
    	if(mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM){
    		String beginString = NumberToABC.IndexToExcelAbcString(mmouseImage.getCellLeftTopIndex());
    		String endString = NumberToABC.IndexToExcelAbcString(mmouseImage.getCellRightBottomIndex());
    		String sum = "=SUM(" + beginString + ":" + endString + ")";
    		mCellEditText.setText(sum);
    	}
    }
    /**
     * In save-block mode only the snapshot is shown. During a pinch the snapshot is scaled about
     * the pinch midpoint: translating by mid*(1 - scale) before scaling keeps the midpoint fixed
     * on screen. The resulting display scale scale/m_zoom is held between 1 and 4; for example
     * m_zoom 1 and a finger ratio of 5 draws at 4. Outside a pinch the sheet is drawn live. Once
     * the document is open every frame also posts message 123, and every frame posts 114.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	myCanvas = canvas;
    	if(msheets.ISSAVEBLOCK){
    		canvas.drawBitmap(mzoomPicutre, 0, 0, null);
    	}else{
    		if(mode == ZOOM){ // 缩放时直接缩放缓存的位图
    			if(newDist > 10 && oldDist > 10){
    				canvas.save();
    				float scale = newDist / oldDist;
    				float mScale = 1 / m_zoom * scale;
    				if(mScale > 4){
    					scale = 4 / (1 / m_zoom);
    				}else if(mScale < 1){
    					scale = 1 / (1 / m_zoom);
    				}
    				int x = (int) (mid.x * (1 - scale));
    				int y = (int) (mid.y * (1 - scale));
    				canvas.translate(x, y);
    				canvas.scale(scale, scale);
    				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    				if(mzoomPicutre != null){
    					canvas.drawBitmap(mzoomPicutre, 0, 0, paint);
    				}
    				canvas.restore();
    			}
    		}else{
    			drawScreen(canvas);
    		}
    		if(Constant.isOpenCompleted){
    			makeRecentBitmap();
    		}
    	}
    	transfer();
    }
    /**
     * The order matters: drawCellLine draws grid lines and refreshes the visible region,
     * recalculateActivityCell turns the selection into pixels, cell content is painted over the
     * lines, headers over the content so scrolled cells never cover them, then pictures and the
     * selection overlay. Everything up to restore is scaled by 1/mZoom; the selection handles are
     * then drawn in screen coordinates by dividing their sheet positions by mZoom.
     */
    private void drawScreen(Canvas canvas) {
    	canvas.save();
    	canvas.scale((float)(1.0/mZoom), (float)(1.0/mZoom));
    	if(mmouseImage.isVaildLongClick(msheetData)){
    		mmouseImage.setLastToRegion();
    	}
    	drawCellLine(canvas, mZoom, true);
    	paint.setTextAlign(Paint.Align.LEFT);
    	recalculateActivityCell();
    	DrawSheetCellData(canvas, movingColumn);
    	DrawFixTitle(canvas);
    	showPicture(canvas);
    	movingColumn = -1;
    	Log.i("DrawSheetCellData", "end");
    	mmouseImage.showMouseImage(this, canvas, paint);
    	if(bfristondraw){ // 第一次绘制时把起始单元格内容放入编辑框
    		Point xy = mmouseImage.getCellBeginIndex();
    		setCellStringToEditBox(xy.x, xy.y);
    		bfristondraw = false;
    	}
    	if(eDocumentFreeDraw != null && !msheets.drawScreen){
    		ArrayList<pageFreeDraw> pageFDList = eDocumentFreeDraw.getPageFreeDrawList();
    		freeDrawPath(pageFDList, getworkSheettPageNum(), canvas, thOffxy);
    	}
    	showSumToEditBox();
    	canvas.restore();
    	if(Constant.isExcelEdit){ // 画出选择框左上和右下的控制点
    		PaintControl((float)(control_left*(1.0/mZoom)), (float)(control_top*(1.0/mZoom)));
    		PaintControl((float)(control_right*(1.0/mZoom)), (float)(control_bottom*(1.0/mZoom)));
    	}
    	Constant.ShowDemo(canvas, getWidth(), getHeight(), 0);
    }
    /**
     * Paints a frozen-column strip in a fixed rectangle from x 40 to 340 and y 0 to 900, then its
     * headers and the cells of the first four columns.
     */
    private void drawColumnFreeze(Canvas canvas) {
    	Rect freezeRect = new Rect(40, 0, 340, 900);
    	paint.setColor(Color.WHITE);
    	canvas.drawRect(freezeRect, paint);
    	DrawFixColumnTitle(canvas);
    	DrawSheetCellDataColumnFreeze(canvas, movingColumn, freezeRect);
    }
    /**
     * Paints a frozen-row strip in a fixed rectangle from x 0 to 600 and y 20 to 150, then the
     * first four row headers and their cells.
     */
    private void drawRowFreeze(Canvas canvas) {
    	Rect freezeRect = new Rect(0, 20, 600, 150);
    	paint.setColor(Color.WHITE);
    	canvas.drawRect(freezeRect, paint);
    	paint.setColor(Color.BLACK);
    	DrawFixTitleRowFreeze(canvas);
    	DrawSheetCellDataFreeze(canvas, movingColumn, freezeRect);
    }
    /**
     * Sets the global Constant.docType to 2 and draws only the stroke pages whose number equals
     * mcurrentpn, scaled by the display factor 1/mZoom and placed at the given origin.
     */
    public void freeDrawPath(ArrayList<pageFreeDraw> pagefdl, int mcurrentpn, Canvas canvas, Point point) {
    	Constant.docType = 2;
    	for(pageFreeDraw page : pagefdl){
    		if(page.getPageNum() == mcurrentpn){
    			page.drawPath(canvas, point, 1 / mZoom, 0, 0);
    		}
    	}
    }
    /**
     * The scale is applied without save and restore, so it stays on the caller's canvas
     * afterwards.
     */
    public void drawFreeDrawForBitmap(Canvas canvas) {
    	if(eDocumentFreeDraw != null){
    		canvas.scale((float)(1.0/mZoom), (float)(1.0/mZoom));
    		ArrayList<pageFreeDraw> pageFDList = eDocumentFreeDraw.getPageFreeDrawList();
    		freeDrawPath(pageFDList, getworkSheettPageNum(), canvas, thOffxy);
    	}
    }

	
	/**
	 * Turns the selection into pixel edges for drawing and handle hits. Corners left of or above
	 * the first visible cell are moved to it and corners past the exclusive end are pulled back to
	 * it; the left and top pixel edges are then kept at or below the header line so a partly
	 * scrolled selection never covers the headers. The second half does the same for the cut or
	 * copy marquee, whose two corners may come in either order and whose four edges are all kept
	 * at the header line.
	 */
	public void recalculateActivityCell() {
		
		int beginx = mmouseImage.getCellBeginIndex().x;
		int beginy = mmouseImage.getCellBeginIndex().y;
		if (beginx < mBeginColumn)
			beginx = mBeginColumn;
		if (beginy < mBeginRow)
			beginy = mBeginRow;
		int indexleft = mmouseImage.getCellLeftTopIndex().x;
		int indextop = mmouseImage.getCellLeftTopIndex().y;
		int indexright = mmouseImage.getCellRightBottomIndex().x;
		int indexbottom = mmouseImage.getCellRightBottomIndex().y;
		if (indexleft < mBeginColumn)
			indexleft = mBeginColumn;
		if (indextop < mBeginRow)
			indextop = mBeginRow;
		if (indexright > mEndColumn) {
			indexright = mEndColumn;
		}
		if (indexbottom > mEndRow) {
			indexbottom = mEndRow;
		}
		
		int maxx = indexright;
		int minx = indexleft;
		int maxy = indexbottom;
		int miny = indextop;
		int left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				minx)
				+ mColoumTileWidth + offxy.x;
		if (left < mColoumTileWidth)
			left = mColoumTileWidth;
		int right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				maxx + 1)
				+ mColoumTileWidth + offxy.x;
		
		int top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, miny)
				+ mrowTileHight + offxy.y;
		if (top < mrowTileHight)
			top = mrowTileHight;
		int bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
				maxy + 1)
				+ mrowTileHight + offxy.y;
		
		control_left = left;
		control_right = right;
		control_top = top;
		control_bottom = bottom;
		mmouseImage.setActivityCellPos(left, right, top, bottom,
				mouseImage.mouseType.SHOW_ACTIVITE_CELL);

		
		beginx = mmouseImage.mCutBeginxy.x;
		beginy = mmouseImage.mCutBeginxy.y;
		int endx = mmouseImage.mCutEndxy.x;
		int endy = mmouseImage.mCutEndxy.y;
		
		maxx = endx;
		minx = beginx;
		if (minx > maxx) {
			minx = endx;
			maxx = beginx;
		}
		maxy = endy;
		miny = beginy;
		if (miny > maxy) {
			miny = endy;
			maxy = beginy;
		}
		
		left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				minx)
				+ mColoumTileWidth + offxy.x;	
		right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				maxx + 1)
				+ mColoumTileWidth + offxy.x;
		if (left < mColoumTileWidth)
			left = mColoumTileWidth;
		if(right < mColoumTileWidth)
			right = mColoumTileWidth;
		top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, miny)
				+ mrowTileHight + offxy.y;
		bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
				maxy + 1)
				+ mrowTileHight + offxy.y;
		if (top < mrowTileHight)
			top = mrowTileHight;
		if(bottom < mrowTileHight)
			bottom = mrowTileHight;
		mmouseImage.setActivityCutPos(left, right, top, bottom,
				mouseImage.mouseType.SHOW_ACTIVITE_CELL);

	}

	/**
	 * A one-cell selection draws no handles and clears isControlAppear, so contentDown treats that
	 * corner area as a normal touch. Otherwise the handle drawable is decoded on each call, scaled
	 * to 70%, centred on (x, y) on the canvas from the latest onDraw, and its size is kept for the
	 * touch box.
	 */
	public void PaintControl(float x, float y) {
		Point oneLT = new Point(), oneRB = new Point();
		oneLT = mmouseImage.getCellLeftTopIndex();
		oneRB = mmouseImage.getCellRightBottomIndex();
		if (oneLT.x == oneRB.x && oneLT.y == oneRB.y) {
			isControlAppear = false;
			return;
		}
		Bitmap bitmapz = null;
		try {
			bitmapz = BitmapFactory.decodeResource(mContext.getResources(),
					MResource.getIdByName(mContext, "drawable",
							"touch_button_01_s"));
		} catch (Exception e) {
			bitmapz.recycle();
			bitmapz = BitmapFactory.decodeResource(mContext.getResources(),
					MResource.getIdByName(mContext, "drawable",
							"touch_button_01_s"));
		}
		Matrix matrix = new Matrix();
		float scalex = 0.7f;
		float scaley = 0.7f;
		matrix.postScale(scalex, scaley);
		bitmapz = Bitmap.createBitmap(bitmapz, 0, 0, bitmapz.getWidth(),
				bitmapz.getHeight(), matrix, true);
		controlHeight = bitmapz.getHeight();
		controlWidth = bitmapz.getWidth();
		float cx = x - controlWidth / 2;
		float cy = y - controlHeight / 2;
		myCanvas.drawBitmap(bitmapz, cx, cy, null);
		isControlAppear = true;
	}

	/**
	 * Clears any pending cut, copy or SUM action, which also hides the paste items in the context
	 * menu.
	 */
	public void cancelCutRegin() {
		mmouseImage.mAct = mouseImage.FunctionAct.SHOW_NO;
	}

	/**
	 * The D-pad moves a one-cell selection. Down on the last visible row, which is mEndRow - 1,
	 * scrolls one row and keeps the cursor on that index; Up resets the scroll offset and, on the
	 * first visible row, scrolls back one row when possible. Left and Right do the same for
	 * columns, with Right scrolling only while mEndColumn is below 255. Each move loads the cell's
	 * text into the edit box and redraws.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		Point xy = this.mmouseImage.getCellBeginIndex();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (xy.y == mEndRow - 1) {
				mBeginRow++;
				xy.y = mEndRow -1;
			} else {
				xy.y++;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			this.offxy.x = 0;
			this.offxy.y = 0;
			if (xy.y == mBeginRow) {
				if (mBeginRow > 0) {
					mBeginRow--;
					xy.y = mBeginRow;
				}
			} else {
				xy.y--;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (xy.x == mBeginColumn) {
				if (mBeginColumn > 0) {
					mBeginColumn--;
					xy.x = mBeginColumn;
				}
			} else {
				xy.x--;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (xy.x == mEndColumn -1) {
				if (mEndColumn < 255) {
					mBeginColumn++;
					xy.x = mEndColumn -1;
				}
			} else {
				xy.x++;
			}
			setCellStringToEditBox(xy.x, xy.y);
			this.mmouseImage.setCellLeftTopIndex(xy);
			this.mmouseImage.setCellRightBottomIndex(xy);
			reAdjustSelcetRegion(mmouseImage);
			this.invalidate();
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Without a hardware keyboard every key is first offered to the cell edit box. Back always
	 * continues to the View's own dispatch. For any key outside the navigation and media list, a
	 * key the edit box consumed moves focus to it and is reported as handled. With a hardware
	 * keyboard keys go straight to the View.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean superRet = false;
		if(!Constant.isHasKeyboard()) {
			superRet = mCellEditText.dispatchKeyEvent(event);
		}
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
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
			// Navigation and media keys taken by the edit box are reported as handled only if it
			// already has focus. Other keys it took pull focus to it first.
			if (superRet&&mCellEditText.isFocused()&&!Constant.isHasKeyboard()) {
				mCellEditText.requestFocus();
				return superRet;
			}
		break;

		default:
			if (superRet&&!Constant.isHasKeyboard()) {
				mCellEditText.requestFocus();
				return superRet;
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Besides filling regin it rewrites mEndRow and mEndColumn, and in convert mode it also grows
	 * curPageHight and curPageWidth and moves mBeginRow to the end row, so every call there
	 * advances to the next page down. On screen, rows are counted from mBeginRow while header plus
	 * offset plus their heights stay inside the view; the first row starting at or past the bottom
	 * becomes the exclusive end. Example: zoomed height 480, header 20, offset 0, 20 px rows from
	 * 0: row 23 starts at 480, so the end row is 23. Columns and rows are then capped at 256 and
	 * 65536.
	 */
	private void calculateSheetShowRegin(Rect regin, float mZoom) {
		int h = 0;
		int w = 0;
		if(msheets.isConvert){
			width = thPageWidth;
			hight = thPagehight;
		}else{
			width = (int) (this.getWidth() * mZoom);
			hight = (int) (this.getHeight() * mZoom);
		}
		int beginRow = mBeginRow;
		int beginColumn = mBeginColumn;
		int i = beginRow;
		// In convert mode the title bar and offset are not counted and the
		// current row is added before the limit check.
		while (true) {
			if(msheets.isConvert){
				h += mRowsHight.findValue(i);
			}
			// In convert mode the row is added before the check, so the row that crosses the page
			// edge is counted in h and removed again when curPageHight grows. Example: 400 px
			// page, 20 px rows: at row 19 h reaches 400, the end row is 19 and the page grows by
			// 380, that is rows 0 to 18.
			if ((msheets.isConvert ? 0 : (mrowTileHight + offxy.y)) + h >= hight) {
				break;
			}
			if(!msheets.isConvert){
				h += mRowsHight.findValue(i);
			}
			i++;
		}
		if(msheets.isConvert){
			curPageHight+=h-mRowsHight.findValue(i);
		}
		int endRow = i;
		i = beginColumn;
		while (true) {
			if(msheets.isConvert){
				w += mColumnsWidth.findValue(i);
			}
			if ((msheets.isConvert ? 0 : (mColoumTileWidth + offxy.x)) + w >= width) {
				break;
			}
			if(!msheets.isConvert){
				w += mColumnsWidth.findValue(i);
			}
			i++;
		}
		if(msheets.isConvert){
			curPageWidth+=w-mColumnsWidth.findValue(i);
		}
		int endColumn = i;
		
		mEndRow = endRow;
		mEndColumn = endColumn;

		if (this.mBeginColumn > 255) {
			this.mBeginColumn = 256;
		}
		if (mEndColumn > 256) {
			mEndColumn = 256;
		}

		if (this.mBeginRow > 65535) {
			this.mBeginRow = 65536;
		}

		if (mEndRow > 65536) {
			mEndRow = 65536;
		}

		regin.left = this.mBeginColumn;
		regin.right = mEndColumn;
		regin.top = this.mBeginRow;
		regin.bottom = mEndRow;
		
		if(msheets.isConvert){
			h = 0;
			w = 0;
			RowDataVector mRowDateVector = getSheetDataVector();	
			// The extent is worked out once per conversion, while curMaxRowN and curMaxColN are
			// still 0, then raised so free-draw and picture extents get pages too.
			if(curMaxRowN<=0){
				curMaxRowN = mRowDateVector.getRowNum();
				getMaxRow(h, fMaxY);
				getMaxRow(h, pictMaxY);
			}
			if(curMaxColN<=0){
				curMaxColN = mRowDateVector.getMaxColNum();
				getMaxColo(w, fMaxX);
				getMaxColo(w, pictMaxX);
			}
			this.mBeginRow = mEndRow;
		}
		return;
	}

	/**
	 * w is passed by value, so it is only the starting width of a local count; callers pass 0.
	 * Example: target 200, header 40, 64 px columns: sums 0, 64, 128 stay below 160 and 192 does
	 * not, so maxXC is 3. curMaxColN is raised to it when smaller.
	 */
	private void getMaxColo(int w, int wValue) {
		int coloNum = 0;
		while (w+mColoumTileWidth <wValue) {
			w += mColumnsWidth.findValue(coloNum);
			coloNum++;
		}
		maxXC = coloNum;
		if(curMaxColN<maxXC)
			curMaxColN = maxXC;

	}

	/**
	 * Same count for rows: rows are added from row 0 until header plus their heights reach value,
	 * and curMaxRowN is raised to that row count when smaller.
	 */
	private void getMaxRow(int h, int value) {
		int rowNum = 0;
		while((mrowTileHight + h) < value) {
			h += mRowsHight.findValue(rowNum);
			rowNum++;
		}
		this.maxYR = rowNum;
		if(curMaxRowN<maxYR)
			curMaxRowN = maxYR;

	}

	/**
	 * Frozen-column region: columns from 0 with the end capped at 4, and mEndColumn overwritten
	 * with that value, while the rows keep the current range.
	 */
	private void calculateSheetShowReginColumnFreeze(Rect regin, float mZoom) {
		int width = (int) (this.getWidth() * mZoom);
		int hight = (int) (this.getHeight() * mZoom);
		int w = 0;
		int beginColumn = mBeginColumn;
		int i = beginColumn;

		while ((mColoumTileWidth + w) < width) {
			w += mColumnsWidth.findValue(i);
			i++;
		}
		int endColumn = i;

		mEndColumn = endColumn;

		if (this.mBeginColumn > 255) {
			this.mBeginColumn = 256;
		}
		if (mEndColumn > 4) {
			mEndColumn = 4;
		}

		regin.left = 0;
		regin.right = mEndColumn;
		regin.top = this.mBeginRow;
		regin.bottom = mEndRow;
	}

	/**
	 * Frozen-row region: rows from 0 with the end capped at 4, and mEndRow overwritten with that
	 * value, while the columns keep the current range.
	 */
	private void calculateSheetShowReginRowFreeze(Rect regin, float mZoom) {
		int width = (int) (this.getWidth() * mZoom);
		int hight = (int) (this.getHeight() * mZoom);
		int h = 0;
		int i = 0;

		while ((mrowTileHight + h) < hight) {
			h += mRowsHight.findValue(i);
			i++;
		}
		int endRow = i;

		mEndRow = endRow;

		if (this.mBeginRow > 65535) {
			this.mBeginRow = 65536;
		}

		if (mEndRow > 4) {
			mEndRow = 4;
		}

		regin.left = mBeginColumn;
		regin.right = mEndColumn;
		regin.top = 0;
		regin.bottom = mEndRow;
	}

	/**
	 * Lays columns out backwards so endColumn ends up at the right edge: widths are summed from
	 * endColumn leftwards and the column whose width first pushes the sum past the view width
	 * minus header becomes mBeginColumn. Example: 480 px view, 64 px columns, end 20: the sum
	 * passes 440 at 512 after 8 columns, so the begin column is 13. When everything fits,
	 * mBeginColumn is unchanged.
	 */
	private void calculateSheetShowReginFormRightToLeft(int endColumn) {
		int w = 0;
		int width = (int) (this.getWidth() * mZoom);
		mEndColumn = endColumn;
		for (int i = mEndColumn; i >= 0; i--) {
			w += mColumnsWidth.findValue(i);
			if (w > (width - mColoumTileWidth)) {
				mBeginColumn = i;
				break;
			}
		}
		System.out.println("w" + w);
	}

	/**
	 * The row version checks before adding each height, so the begin row is the first index, going
	 * upward, at which the rows below it already exceed the view height minus header.
	 */
	private void calculateSheetShowReginFormBottomToTop(int endRow) {
		int h = 0;
		int hight = (int) (this.getHeight() * mZoom);
		mEndRow = endRow;
		for (int i = mEndRow; i >= 0; i--) {
			if (h > (hight - mrowTileHight)) {
				mBeginRow = i;
				break;
			}
			h += mRowsHight.findValue(i);
		}
		System.out.println("h" + h);
	}

	/**
	 * Same grid as drawCellLine, but horizontal lines ignore the vertical scroll offset, as frozen
	 * rows do not scroll.
	 */
	private void drawCellLineFreeze(Canvas myCanvasTemp, float zoom) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		float fromx = 0, fromy = 0, tox = 0, toy = 0;
		Rect rect = new Rect();
		this.calculateSheetShowRegin(rect, zoom);

		int allwidth = 0;
		int allHigh = 0;
		allwidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(rect.left,
				rect.right + 1);
		int oneRowHigh = 0;
		int addRowHigh = 0;
		for (int i = rect.top; i < rect.bottom; i++) {
			oneRowHigh = mRowsHight.findValue(i);
			addRowHigh += oneRowHigh;

			fromx = mColoumTileWidth;
			fromy = mrowTileHight + addRowHigh;
			tox = mColoumTileWidth + allwidth + offxy.x;
			toy = mrowTileHight + addRowHigh;
			myCanvasTemp.drawLine(fromx, fromy, tox, toy, paint);
		}

		allHigh = mRowsHight.getWidthFromBeginToEndCellBegin(rect.top,
				rect.bottom + 1);
		int oneColumnWidth = 0;
		int addColumnWidth = 0;
		for (int i = rect.left; i < rect.right; i++) {
			oneColumnWidth = mColumnsWidth.findValue(i);
			addColumnWidth += oneColumnWidth;

			fromx = mColoumTileWidth + addColumnWidth + offxy.x;
			fromy = mrowTileHight;
			tox = mColoumTileWidth + addColumnWidth + offxy.x;
			toy = mrowTileHight + allHigh + offxy.y;
			if (fromx > mColoumTileWidth) {
				myCanvasTemp.drawLine(fromx, fromy, tox, toy, paint);
			}
		}

		paint.setColor(Color.DKGRAY);
		myCanvasTemp.drawLine(mColoumTileWidth, 0, mColoumTileWidth, allHigh,
				paint);
		myCanvasTemp.drawLine(0, mrowTileHight, allwidth, mrowTileHight, paint);
	}

	/**
	 * Calling calculateSheetShowRegin here is what refreshes the visible range for the rest of the
	 * frame. A light gray line is drawn under each visible row across the visible width plus one
	 * column, and one after each visible column down the visible height; lines pushed into the
	 * header column are skipped. The two dark gray header separators are drawn last.
	 */
	private void drawCellLine(Canvas myCanvas, float zoom, boolean isToolBool) {
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		float fromx = 0, fromy = 0, tox = 0, toy = 0;
		Rect rect = new Rect();
		this.calculateSheetShowRegin(rect, zoom);

		int allwidth = 0;
		int allHigh = 0;
		allwidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(rect.left,
				rect.right + 1);
		int oneRowHigh = 0;
		int addRowHigh = 0;
		for (int i = rect.top; i < rect.bottom; i++) {
			oneRowHigh = mRowsHight.findValue(i);
			addRowHigh += oneRowHigh;

			fromx = mColoumTileWidth;
			fromy = mrowTileHight + addRowHigh + offxy.y;
			tox = mColoumTileWidth + allwidth + offxy.x;
			toy = mrowTileHight + addRowHigh + offxy.y;
			myCanvas.drawLine(fromx, fromy, tox, toy, paint);
		}

		allHigh = mRowsHight.getWidthFromBeginToEndCellBegin(rect.top,
				rect.bottom + 1);
		int oneColumnWidth = 0;
		int addColumnWidth = 0;
		for (int i = rect.left; i < rect.right; i++) {
			oneColumnWidth = mColumnsWidth.findValue(i);
			addColumnWidth += oneColumnWidth;

			fromx = mColoumTileWidth + addColumnWidth + offxy.x;
			fromy = mrowTileHight;
			tox = mColoumTileWidth + addColumnWidth + offxy.x;
			toy = mrowTileHight + allHigh + offxy.y;
			if (fromx > mColoumTileWidth) {
				myCanvas.drawLine(fromx, fromy, tox, toy, paint);
			}
		}

		paint.setColor(Color.DKGRAY);
		myCanvas.drawLine(mColoumTileWidth, 0, mColoumTileWidth, allHigh, paint);
		myCanvas.drawLine(0, mrowTileHight, allwidth, mrowTileHight, paint);
	}

	/**
	 * Header cell painter: the cell is filled orange when selected and pale blue otherwise, then
	 * the text is centred from its measured bounds and clipped to the cell. Example: a 64 px wide
	 * cell at x 40 with 10 px wide text puts the text at 40 + (64 - 10) / 2 = 67.
	 */
	private void DrawRectCellString(Canvas canvas, Rect rect, String string,
			float fontSize, int colorT, boolean isSelected) {
		if (isSelected) {
			paint.setColor(0x99f4920b);
		} else {
			paint.setColor(0xbbddddff);
		}
		paint.setStrikeThruText(false);
		paint.setUnderlineText(false);

		
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);

		int left = rect.left;
		int bottom = rect.bottom;
		paint.setTextSize(fontSize);
		Rect bounds = new Rect();
		paint.getTextBounds(string, 0, string.length(), bounds);		
		int posx = rect.left
				+ ((rect.right - rect.left) - (bounds.right - bounds.left)) / 2;
		int posy = (rect.top + rect.bottom) / 2 + (bounds.bottom - bounds.top)
				/ 2;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(fontSize);
		canvas.save();
		canvas.clipRect(rect);
		paint.setAntiAlias(true);
		canvas.drawText(string, posx, posy, paint);
		paint.setAntiAlias(false);
		canvas.restore();
	}

	/**
	 * 绘制锁定行时的行标题
	 */
	private void DrawFixTitleRowFreeze(Canvas canvas) {

		// The selected rows are highlighted; in SUM mode the highlight follows the cell where the
		// SUM was started instead of the dragged range.
		Rect rt = new Rect();
		// 设置需要现实的行索引范围和列索引范围
		calculateSheetShowReginRowFreeze(rt, this.mZoom);
		Rect tmpRect = new Rect();
		// 判断选取的行列
		Point mBeginCellxy = new Point(mmouseImage.getCellLeftTopIndex().x,
				mmouseImage.getCellLeftTopIndex().y);
		Point mEndCellxy = new Point(mmouseImage.getCellRightBottomIndex().x,
				mmouseImage.getCellRightBottomIndex().y);
		// 显示求和时以剪切起点作为选中的单元格
		if (mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM) {
			mBeginCellxy.set(mmouseImage.mCutBeginxy.x,
					mmouseImage.mCutBeginxy.y);
			mEndCellxy.set(mmouseImage.mCutBeginxy.x, mmouseImage.mCutBeginxy.y);
		}
		int selBeginColumn = mBeginCellxy.x;
		int selEndColumn = mEndCellxy.x;
		int selBeginRow = mBeginCellxy.y;
		int selEndRow = mEndCellxy.y;
		if (mBeginCellxy.x > mEndCellxy.x) {
			selBeginColumn = mEndCellxy.x;
			selEndColumn = mBeginCellxy.x;
		}
		if (mBeginCellxy.y > mEndCellxy.y) {
			selBeginRow = mEndCellxy.y;
			selEndRow = mBeginCellxy.y;
		}

		int addRowHigh = 0; // 每行增加的高度
		int oneRowHigh; // 每一行的高度
		// 打印表格行行的值
		Log.i("mrowTileHight", mrowTileHight + "");
		for (int irow = rt.top; irow < rt.bottom; irow++) {
			boolean bchecked = false;
			tmpRect.left = 0;
			if (irow == rt.top) {
				tmpRect.top = mrowTileHight + addRowHigh;
			} else {
				tmpRect.top = mrowTileHight + addRowHigh;
			}
			tmpRect.right = mColoumTileWidth;
			oneRowHigh = mRowsHight.findValue(irow);
			addRowHigh += oneRowHigh;
			tmpRect.bottom = mrowTileHight + addRowHigh;

			String rowtitle = String.valueOf(irow + 1);
			if ((irow >= selBeginRow) && (irow <= selEndRow)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			// 画行标题
			DrawRectCellString(canvas, tmpRect, rowtitle, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

	}

	/**
	 * 绘制锁定列时的列标题
	 */
	private void DrawFixColumnTitle(Canvas canvas) {

		// Column headers for the frozen columns, from column 0 with no scroll offset, highlighted
		// when inside the selection unless a picture is chosen.
		Rect rt = new Rect();
		calculateSheetShowReginColumnFreeze(rt, this.mZoom);
		Rect tmpRect = new Rect();
		int addColumnWidth = 0; // 每列增加的宽度
		int oneColumnWidth; // 每一列的宽度

		// 判断选取的行列
		Point mBeginCellxy = new Point(mmouseImage.getCellLeftTopIndex().x,
				mmouseImage.getCellLeftTopIndex().y);
		Point mEndCellxy = new Point(mmouseImage.getCellRightBottomIndex().x,
				mmouseImage.getCellRightBottomIndex().y);
		// 显示求和时以剪切起点作为选中的单元格
		if (mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM) {
			mBeginCellxy.set(mmouseImage.mCutBeginxy.x,
					mmouseImage.mCutBeginxy.y);
			mEndCellxy.set(mmouseImage.mCutBeginxy.x, mmouseImage.mCutBeginxy.y);
		}
		int selBeginColumn = mBeginCellxy.x;
		int selEndColumn = mEndCellxy.x;
		int selBeginRow = mBeginCellxy.y;
		int selEndRow = mEndCellxy.y;
		if (mBeginCellxy.x > mEndCellxy.x) {
			selBeginColumn = mEndCellxy.x;
			selEndColumn = mBeginCellxy.x;
		}
		if (mBeginCellxy.y > mEndCellxy.y) {
			selBeginRow = mEndCellxy.y;
			selEndRow = mBeginCellxy.y;
		}
		for (int icolumn = rt.left; icolumn < rt.right; icolumn++) {
			boolean bchecked = false;
			if (icolumn == rt.left) {
				tmpRect.left = mColoumTileWidth + addColumnWidth;
			} else {
				tmpRect.left = mColoumTileWidth + addColumnWidth;
			}
			tmpRect.top = 0;
			oneColumnWidth = mColumnsWidth.findValue(icolumn);
			addColumnWidth += oneColumnWidth;
			tmpRect.right = mColoumTileWidth + addColumnWidth;
			tmpRect.bottom = mrowTileHight;
			String title = NumberToABC.No2Abc(icolumn);
			if ((icolumn >= selBeginColumn) && (icolumn <= selEndColumn)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			DrawRectCellString(canvas, tmpRect, title, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

	}
	/**
	 * Column headers come from NumberToABC.No2Abc and row headers are 1-based. The first header in
	 * each direction keeps its left or top edge on the header line while its far edge moves with
	 * the scroll offset, so a partly scrolled first column or row gets a narrower header. Headers
	 * inside the selection are highlighted unless a picture is chosen, and in SUM mode only the
	 * SUM start cell is.
	 */
	private void DrawFixTitle(Canvas canvas) {
		Rect rt = new Rect();
		calculateSheetShowRegin(rt, this.mZoom);
		Rect tmpRect = new Rect();
		int addColumnWidth = 0; // 每列增加的宽度
		int oneColumnWidth; // 每一列的宽度

		// 判断选取的行列
		Point mBeginCellxy = new Point(mmouseImage.getCellLeftTopIndex().x,
				mmouseImage.getCellLeftTopIndex().y);
		Point mEndCellxy = new Point(mmouseImage.getCellRightBottomIndex().x,
				mmouseImage.getCellRightBottomIndex().y);
		// 显示求和时以剪切起点作为选中的单元格
		if (mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM) {
			mBeginCellxy.set(mmouseImage.mCutBeginxy.x,
					mmouseImage.mCutBeginxy.y);
			mEndCellxy.set(mmouseImage.mCutBeginxy.x, mmouseImage.mCutBeginxy.y);
		}
		int selBeginColumn = mBeginCellxy.x;
		int selEndColumn = mEndCellxy.x;
		int selBeginRow = mBeginCellxy.y;
		int selEndRow = mEndCellxy.y;
		if (mBeginCellxy.x > mEndCellxy.x) {
			selBeginColumn = mEndCellxy.x;
			selEndColumn = mBeginCellxy.x;
		}
		if (mBeginCellxy.y > mEndCellxy.y) {
			selBeginRow = mEndCellxy.y;
			selEndRow = mBeginCellxy.y;
		}
		for (int icolumn = rt.left; icolumn < rt.right; icolumn++) {
			boolean bchecked = false;
			if (icolumn == rt.left) {
				tmpRect.left = mColoumTileWidth + addColumnWidth;
			} else {
				tmpRect.left = mColoumTileWidth + addColumnWidth
						+ offxy.x;
			}
			tmpRect.top = 0;
			oneColumnWidth = mColumnsWidth.findValue(icolumn);
			addColumnWidth += oneColumnWidth;
			tmpRect.right = mColoumTileWidth + addColumnWidth
					+ offxy.x;
			tmpRect.bottom = mrowTileHight;
			String title = NumberToABC.No2Abc(icolumn);
			if ((icolumn >= selBeginColumn) && (icolumn <= selEndColumn)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			DrawRectCellString(canvas, tmpRect, title, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

		int addRowHigh = 0; // 每行增加的高度
		int oneRowHigh; // 每一行的高度
		for (int irow = rt.top; irow < rt.bottom; irow++) {
			boolean bchecked = false;
			tmpRect.left = 0;
			if (irow == rt.top) {
				tmpRect.top = mrowTileHight + addRowHigh;
			} else {
				tmpRect.top = mrowTileHight + addRowHigh + offxy.y;
			}
			tmpRect.right = mColoumTileWidth;
			oneRowHigh = mRowsHight.findValue(irow);
			addRowHigh += oneRowHigh;
			tmpRect.bottom = mrowTileHight + addRowHigh + offxy.y;

			String rowtitle = String.valueOf(irow + 1);
			if ((irow >= selBeginRow) && (irow <= selEndRow)
					&& (!mmouseImage.isChoosePicture())) {
				bchecked = true;
			} else {
				bchecked = false;
			}
			// 画行标题
			DrawRectCellString(canvas, tmpRect, rowtitle, 15f, 2, bchecked);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right,
					tmpRect.top, paint);
			canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.left,
					tmpRect.bottom, paint);

		}

	}

	/**
	 * 锁定行区域的cell位置
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getCellBoxPostionFreeze(int i, int j, int mergeCol,
			int mergeRow) {
		// Rows are measured from row 0 without the vertical offset, so frozen rows stay put, while
		// columns follow mBeginColumn and the horizontal offset.
		Rect rt = new Rect();
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(0, j)
				+ mrowTileHight;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(0, j + mergeRow)
				+ mrowTileHight;

		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn, i)
				+ mColoumTileWidth + offxy.x;

		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				i + mergeCol) + mColoumTileWidth + offxy.x;
		return rt;
	}

	/**
	 * 锁定列区域的cell位置
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getCellBoxPostionColumnFreeze(int i, int j, int mergeCol,
			int mergeRow) {
		// The reverse of the frozen-row box: columns from column 0 without offset, rows from
		// mBeginRow with the vertical offset.
		Rect rt = new Rect();
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j)
				+ mrowTileHight + offxy.y;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j
				+ mergeRow) + mrowTileHight + offxy.y;
		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(0, i)
				+ mColoumTileWidth;
		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(0, i
				+ mergeCol) + mColoumTileWidth;
		return rt;
	}

	/**
	 * 获取cell区域
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getCellBoxPostion(int i, int j, int mergeCol, int mergeRow) {

		// Pixel box of cell (i, j) spanning mergeCol columns and mergeRow rows. In convert mode it
		// is measured from row and column 0 without offsets, because DrawSheetCellData translates
		// the page canvas by the sizes of earlier pages instead.
		Rect rt = new Rect();
		int br, bc, offx, offy;
		if (msheets.isConvert) {
			br = bc = offx = offy = 0;
		} else {
			br = mBeginRow;
			bc = mBeginColumn;
			offx = offxy.x;
			offy = offxy.y;
		}
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(br, j)
				+ mrowTileHight + offy;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(br, j + mergeRow)
				+ mrowTileHight + offy;

		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(bc, i)
				+ mColoumTileWidth + offx;

		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(bc, i
				+ mergeCol)
				+ mColoumTileWidth + offx;
		return rt;
	}

	/**
	 * 打印cell区域
	 * 
	 * @param i cell 的x坐标
	 * @param j cell 的y坐标
	 * @param mergeCol cell 合并的列数
	 * @param mergeRow cell 合并的行数
	 */
	private Rect getPrintCellBoxPostion(int i, int j, int mergeCol, int mergeRow) {

		// Print box: measured from the current begin row and column without the scroll offset,
		// using the print header sizes that getPage sets.
		Rect rt = new Rect();
		rt.top = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j)
				+ mrowTileHight;
		rt.bottom = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow, j
				+ mergeRow) + mrowTileHight;
		rt.left = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn, i)
				+ mColoumTileWidth;
		rt.right = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
				i + mergeCol) + mColoumTileWidth;
		return rt;
	}

	/**
	 * 绘制列锁定cell data
	 */
	private void DrawSheetCellDataColumnFreeze(Canvas canvas, int movingColumn,
			Rect rect2) {
		// Draws cells of the first four columns for the frozen-column strip; merge handling and
		// overflow follow the same rules as DrawSheetCellData.
		Rect extendCellPaint = null;
		Rect rt = new Rect();
		calculateSheetShowRegin(rt, this.mZoom);
		for (int irow = rt.top; irow < rt.bottom; irow++) {
			OneRowData row = msheetData.findValue(irow);
			if (null == row) {
				continue;
			}
			for (int icolumn = rt.left; icolumn < 4; icolumn++) {
				cellData tmpCelldata = row.getColumnVector()
						.findValue(icolumn);
				if (null == tmpCelldata) {
					continue;
				}
				// 判断是否是合并的cell 影响到绘图的类型
				if (tmpCelldata.bmerge) {
					int dx = tmpCelldata.mcol;
					int dr = tmpCelldata.mrow;
					tmpCelldata = msheetData.findValue(icolumn + dx, irow + dr);
					if (tmpCelldata != null) {
						extendCellPaint = getCellBoxPostionColumnFreeze(icolumn
								+ dx, irow + dr, tmpCelldata.mcol,
								tmpCelldata.mrow);

					}
					System.out.println(extendCellPaint.right);
				} else {
					extendCellPaint = getCellBoxPostionColumnFreeze(icolumn,
							irow, tmpCelldata.mcol, tmpCelldata.mrow);
				}
				if (tmpCelldata == null) {
					return;
				}
				// 如果是处于数字型的cell
				if (movingColumn == icolumn) {
					if (tmpCelldata.isnumber()) {
						switch (tmpCelldata.mfmtType) {
						case 0:
							if (!tmpCelldata.bIsShowText) {
								tmpCelldata.convertNumToString(paint,
										extendCellPaint);
							}
							break;
						}
					}

				}
				// 如果不是数字cell 且取消cell 绘图自动绘制以显示cell 右边有值时则将其合并到右边
				if ((!tmpCelldata.isAutoWarpText())
						&& (tmpCelldata.mcol == 1 && tmpCelldata.mrow == 1)
						&& (!tmpCelldata.isnumber())) {

					Rect minRect = tmpCelldata.getDrawMinRectRegin(paint,
							extendCellPaint, row.getColumnVector(),
							mColumnsWidth, icolumn);

					int maxLen = mColumnsWidth.getWidthFromBeginToEnd(0,
							maxEndColumn)
							+ mColoumTileWidth;
					int maxColumnWidth = mColumnsWidth.getDefaultColumnWidth();
					if (minRect.right > maxLen) {
						int del = minRect.right - maxLen;
						if ((del % maxColumnWidth) == 0) {
							maxEndColumn += (del / maxColumnWidth - 1);
						} else {
							maxEndColumn += ((del / maxColumnWidth + 1) - 1);
						}
						this.invalidate();
					}
					tmpCelldata.showCellData(extendCellPaint, minRect, canvas,
							paint, mrowTileHight, mColoumTileWidth);
				} else {
					tmpCelldata.showCellData(extendCellPaint, extendCellPaint,
							canvas, paint, mrowTileHight, mColoumTileWidth);
				}
			}
		}

		return;
	}

	/**
	 * 绘制行锁定cell data
	 */
	private void DrawSheetCellDataFreeze(Canvas canvas, int movingColumn,
			Rect rect2) {
		// Draws cells of the first four rows for the frozen-row strip; merge handling and overflow
		// follow the same rules as DrawSheetCellData.
		Rect extendCellPaint = null;
		Rect rt = new Rect();
		calculateSheetShowRegin(rt, this.mZoom);
		for (int irow = 0; irow < 4; irow++) {
			OneRowData row = msheetData.findValue(irow);
			if (null == row) {
				continue;
			}
			for (int icolumn = rt.left; icolumn < rt.right; icolumn++) {
				cellData tmpCelldata = row.getColumnVector()
						.findValue(icolumn);
				if (null == tmpCelldata) {
					continue;
				}
				// 判断是否是合并的cell 影响到绘图的类型
				if (tmpCelldata.bmerge) {
					int dx = tmpCelldata.mcol;
					int dr = tmpCelldata.mrow;
					tmpCelldata = msheetData.findValue(icolumn + dx, irow + dr);
					if (tmpCelldata != null) {
						extendCellPaint = getCellBoxPostionFreeze(icolumn + dx,
								irow + dr, tmpCelldata.mcol, tmpCelldata.mrow);

					}
					System.out.println(extendCellPaint.right);
				} else {
					extendCellPaint = getCellBoxPostionFreeze(icolumn, irow,
							tmpCelldata.mcol, tmpCelldata.mrow);
				}
				if (tmpCelldata == null) {
					return;
				}
				// 如果是处于数字型的cell
				if (movingColumn == icolumn) {
					if (tmpCelldata.isnumber()) {
						switch (tmpCelldata.mfmtType) {
						case 0:
							if (!tmpCelldata.bIsShowText) {
								tmpCelldata.convertNumToString(paint,
										extendCellPaint);
							}
							break;
						}
					}

				}
				// 如果不是数字cell 且取消cell 绘图自动绘制以显示cell 右边有值时则将其合并到右边
				if ((!tmpCelldata.isAutoWarpText())
						&& (tmpCelldata.mcol == 1 && tmpCelldata.mrow == 1)
						&& (!tmpCelldata.isnumber())) {

					Rect minRect = tmpCelldata.getDrawMinRectRegin(paint,
							extendCellPaint, row.getColumnVector(),
							mColumnsWidth, icolumn);

					int maxLen = mColumnsWidth.getWidthFromBeginToEnd(0,
							maxEndColumn)
							+ mColoumTileWidth;
					int maxColumnWidth = mColumnsWidth.getDefaultColumnWidth();
					if (minRect.right > maxLen) {
						int del = minRect.right - maxLen;
						if ((del % maxColumnWidth) == 0) {
							maxEndColumn += (del / maxColumnWidth - 1);
						} else {
							maxEndColumn += ((del / maxColumnWidth + 1) - 1);
						}
						this.invalidate();
					}
					tmpCelldata.showCellData(extendCellPaint, minRect, canvas,
							paint, mrowTileHight, mColoumTileWidth);
				} else {
					tmpCelldata.showCellData(extendCellPaint, extendCellPaint,
							canvas, paint, mrowTileHight, mColoumTileWidth);
				}
			}
		}

		return;
	}
	
	
	/**
	 * Example: setZoom(0.5) gives mZoomValue 2, a 200% display.
	 */
	public void setZoom(float zoom){
		mZoom = zoom;
		mZoomValue = 1.0f/mZoom;
		invalidate();
	}
	public float getZoom(){
		return mZoom;
	}	
	public void setEditCelltext(EditText editText){
		mCellEditText = editText;
	}
	public void setCellPostiontext(TextView textView){
		mCellPostionText = textView;
	}
	
	/**
	 * Walks the visible rows and columns and draws each stored cell, with merged parts redirected
	 * to their origin cell. On screen it draws onto the given canvas. In convert mode it instead
	 * paints a new page bitmap sized by the page area calculateSheetShowRegin just measured,
	 * translated by earlier pages plus the (40, 20) header so sheet coordinates land on the page,
	 * then adds free-draw strokes and pictures and decides where the next page starts.
	 */
	private void DrawSheetCellData(Canvas canvas, int movingColumn){//真正绘制单元格上的内容

		cellData cdata = null;
		OneRowData rowdata = null;
		Rect rect = new Rect();
		calculateSheetShowRegin(rect,mZoom);
		//new add for convert
		
		if(msheets.isConvert){
			mPagebit = Bitmap.createBitmap(curPageWidth, curPageHight,Bitmap.Config.ARGB_8888);
			canvas = new Canvas(mPagebit);
			canvas.drawColor(Color.WHITE);
			canvas.save();
		    if(!isColEnd){//column 
		    	canvas.translate(-(prevPageWidth+40), -(prevPageHight+20));
		    	prevPageHight += curPageHight;
		    }
		}
		Rect rt = null;
		
		for(int j = rect.top; j< rect.bottom; j++ ){//遍历每一行，
			rowdata = msheetData.findValue(j);
			if(rowdata != null){
				for(int i = rect.left; i < rect.right; i++){//遍历每一列
					cdata = rowdata.getColumnVector().findValue(i);
					//new add page model
				    if(msheets.isConvert && cdata!=null && cdata.mcellString!=null){
				    	if(!cdata.mcellString.equals("")){
				    		hasCellText = true;
						}
				    }
					if(cdata != null){
						// A merged part stores in mcol and mrow the offset to its merge origin,
						// and the origin stores the merge span in the same fields; the cell is
						// drawn with the origin's data and spanning box.
						if(cdata.bmerge)
						{
							int col = cdata.mcol;
							int row = cdata.mrow;
							cdata = msheetData.findValue(i + col, j + row);
							if(cdata != null)
								rt= getCellBoxPostion(i + col, j + row, cdata.mcol, cdata.mrow);
							System.out.println(rt.right);
						}
						else
							rt = getCellBoxPostion(i, j, cdata.mcol, cdata.mrow);
						
						// A merge whose origin cell is missing ends the whole pass here, including
						// the convert-mode tail below.
						if(cdata == null)
							return;
				    	// Number cells are cached as formula cells are, so the refresh below rebuilds a formatted number from its own full text
				    	if(cdata!=null && (cdata.mFormulaString!=null || cdata.isnumber())){
				    		String pos = NumberToABC.IndexToExcelAbcString(i, j+1);
				    		if(!cdata.mcellString.contains("#"))
				    			contentStr.put(pos, cdata.mcellString);
				    		if(contentStr.containsKey(pos))
				    			content = contentStr.get(pos);
				    	}

						if(movingColumn == i){//refresh the number strings of the moving column
							if(cdata.isnumber()){
								// Format 0 is reformatted to fit the new width, format 2 is left
								// as it is, and every other format is rebuilt from the cached
								// content text.
								switch(cdata.mfmtType){
								case 0:
									cdata.convertNumToString(paint, rt);
									break;
								case 2:
									break;
								default:
									cdata.convertDataNumToString(paint, rt,content);
									break;		
								}
							}
						}

						if(!cdata.isAutoWarpText()&& cdata.mcol == 1 && cdata.mrow ==1 && !cdata.isnumber()){
							//单元格不为空 并且不自动换行
							Rect showRect = cdata.getDrawMinRectRegin(paint,rt,rowdata.getColumnVector(), mColumnsWidth,i );
							// The extra column count works out to ceil(dis / columnWidth) - 1.
							// Example with 64 px columns: dis 100 or 128 adds 1 column, dis 130
							// adds 2.
							int width = mColumnsWidth.getWidthFromBeginToEnd(0, maxEndColumn) + mColoumTileWidth;
							int columnWidth = mColumnsWidth.getDefaultColumnWidth();
							//widen the column range when the text runs past the current end column
							if(showRect.right > width){
								int dis = showRect.right - width;
								int addColumnNum;
								if(dis % columnWidth == 0)
									addColumnNum = dis / columnWidth - 1;
								else
									addColumnNum = dis / columnWidth + 1 - 1;
								maxEndColumn += addColumnNum;
							}
							cdata.showCellData(rt, showRect, canvas, paint,mrowTileHight, mColoumTileWidth);
						}
						else
							cdata.showCellData(rt, rt, canvas, paint,mrowTileHight, mColoumTileWidth);		
					} 
				}
			}			
		}						
		//when load last row or column
        if(msheets.isConvert){
        	// Strokes for the page loadSheetpage + 1 are drawn with the origin fixed at the (40,
        	// 20) header corner, as the page canvas carries no scroll offset.
        	if(eDocumentFreeDraw !=null && !msheets.drawScreen){
            	ArrayList<pageFreeDraw> pageFDList = eDocumentFreeDraw.getPageFreeDrawList();
            	freeDrawPath(pageFDList, msheets.loadSheetpage+1, canvas, new Point(40,20));
            }
        	 showPicture(canvas);
        	 canvas.restore();
	   // Once the page reaches past the last used row, conversion moves to the next band of
	   // columns: the horizontal page offsets grow by this page's width and the row position goes
	   // back to the top.
	   if(mEndRow>curMaxRowN){
		  isColEnd = true;
		  prevPageWidth += curPageWidth;//add the span
		  pictureOffX += curPageWidth;
		  mBeginColumn = mEndColumn;
		  prevPageHight = 0;
		  pictureOffY = 0;
		  mBeginRow = 0;//return to the begin row when go to the next line
	   }
	   else{
		  isColEnd = false;
	   }
	   if(mEndColumn > curMaxColN ){
		   isRowEnd = true;
	   }
	   else{
		   isRowEnd = false;
	   }	   	     
        }
	}
	
	//after user moves the column width cursor, redraws the cell data.
	public void changeCellDataStringWidth(){
		// Redraws cell data on the canvas from the latest onDraw with the active column marked as
		// moving, so its numbers are reformatted for a new width; in SUM mode the SUM start column
		// is used.
		int x = mmouseImage.getCellBeginIndex().x;				
		if( mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM )
		{
			x = mmouseImage.mCutBeginxy.x ;
		}
			
		DrawSheetCellData(myCanvas,x);		
	}
	/**
	 * The target is the active cell, or in SUM mode the cell where the SUM started, to which the
	 * selection then collapses. A merged part is redirected to its origin only when that origin
	 * really spans more than one cell. Text starting with '=' and longer than one character is
	 * evaluated natively as a formula; otherwise numbers, booleans and formatted values are parsed
	 * by the cell's format. The cell is stored, and with isupdateFomuls the formula list is
	 * updated and all formulas recalculated, whose code becomes the return value. mtype is 0 for
	 * text, 1 for formula and 2 for number.
	 */
	public int setActivtyCellDataString( String str, boolean isupdateFomuls){
		int ret = 0;			//function return value, the error code of EXCEL.
		int x = mmouseImage.getCellBeginIndex().x;				
		int y = mmouseImage.getCellBeginIndex().y;
		boolean newCellFalg = false;
		if( mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM )
		{
			x = mmouseImage.mCutBeginxy.x ;
			y = mmouseImage.mCutBeginxy.y ;
			mmouseImage.setCellLeftTopIndex(mmouseImage.mCutBeginxy);
			mmouseImage.setCellRightBottomIndex(mmouseImage.mCutBeginxy);
			mmouseImage.setNewRegion();
		}

		cellData cdata = msheetData.findValue(x, y);
		if(cdata == null)
		{
			cdata = new cellData();
			newCellFalg = true;
		}
		else
		{
			if(cdata.bmerge)
			{
				cellData dataorg= msheetData.findValue(cdata.mcol + x, cdata.mrow + y);
				if(dataorg != null && (dataorg.mcol != 1 || dataorg.mrow != 1))
				{
					x += cdata.mcol; 
					y += cdata.mrow; 
					cdata = dataorg;
				}
			}
		}

		// record change cell information
		if(myMouseImage == null){
			myMouseImage = mmouseImage;
			Rect rt = new Rect();
			rt.set(x, y, x, y);
			undoRecord.recordchangeinfo_contentchange(this, rt, false);
		    }	

		ExcelFormulsData fms = new ExcelFormulsData(this);
		if(str != null &&str.length() > 1 &&  str.charAt(0) == '=')
		{
			cdata.mtype  = 1;
			cdata.setFormula(str);
			String formuls = str.substring(1);
			ret = HVnative.ExcelCalculateFomuls(fms, cdata, formuls.toCharArray(),x,y);
			// Result type 3 blanks the shown text of the formula cell.
			if(cdata.mresultType == 3)//如果结果数字类型为3(未知类型?),把byte字符串设置为空						
				cdata.mcellString = "";

			// On these formula error codes the method returns before storing the cell, although
			// the cell object has already been given the formula text.
			if((ret>4101 && ret <4105) || (ret>=4144 && ret<=4146)){
					return ret;
			}
		}
		else
		{
			// Numeric text in a new cell or a general-format cell becomes a plain number: mtype 2,
			// result type double, and bIsShowText cleared so it is drawn right-aligned.
			if((newCellFalg || cdata.mfmtType == 0) && NumberToABC.isDouble(str) )
			{
				try{
				cdata.mBValue = Double.parseDouble(str);//如果用户输入的是数字，把字符串转换成数字并保存到BValue里面去.
				}catch(NumberFormatException e){
				}
				cdata.mtype  = 2;
				cdata.bIsShowText = false;//如果用户直接输入是数字流合格自动右对齐
				cdata.mresultType = 1;//如果类型是number,设置result的类型为一个double
				cdata.setCellString(str);
			}
			else// 如果输入的是String流
			{
				// Reaching here with numeric text means an existing cell with a non-general
				// format, so it stays a number and is formatted below; any other text is a string,
				// with TRUE and FALSE upper-cased and given the boolean result type 2.
				if(NumberToABC.isDouble(str))//if the value has been changed to a pure number character string, should reset the type value.
					cdata.mtype = 2;				
				else
				{
					if(isTRUE(str)){
						str = "TRUE";
						cdata.mresultType = 2;
					}
					else if(isFALSE(str)){
						str = "FALSE";
						cdata.mresultType = 2;
					}
					cdata.mtype  = 0;//make sure the cdata is a string. Function isDouble only checks the pure numbers.
				}
				if(cdata.mtype  ==2)
				{
					switch(cdata.mfmtType){
					case 0:
						if(NumberToABC.isDouble(str))//Should record the double type to keep the consistency.
						{
							try{
								cdata.mBValue = Double.parseDouble(str);//如果用户输入的是数字，把字符串转换成数字并保存到BValue里面去.
							}catch(NumberFormatException  e){
								ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string","string_to_double_exception"), Toast.LENGTH_LONG);
							}
							cdata.setCellString(str);
						    }
						break;
					// Formats 2, 13 and 14 keep the parsed value and show the text produced
					// natively for that format; non-numeric text is stored as typed.
					case 2://similar as 0.0.00
					case 13:
					case 14:						
						if(NumberToABC.isDouble(str))
						{
						try{
						cdata.mBValue = Double.parseDouble(str);//如果用户输入的是数字，把字符串转换成数字并保存到BValue里面去.
						}catch(NumberFormatException e){
							ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string","string_to_double_exception"), Toast.LENGTH_LONG);
						}
						HVnative readexcel = new HVnative();
						ExcelFmtString fmt = new ExcelFmtString();   
						fmt.mValue = cdata.getBValue();
						fmt.mfmttype = cdata.mfmtType;
						cdata.mresultType = 1;//如果类型是number,设置result的类型为一个double
						readexcel.ExcelGetFmtString(fmt, fmt.mfmttype);
						cdata.setCellString(fmt.mFmtString);
						break;
						}
						else
							cdata.setCellString(str);						
						break;
					// Other formats let the native reader parse the typed text into a value and
					// then rebuild the shown text, passing the cell's mixfe so date and time
					// formats resolve.
					default:
						HVnative readexcel = new HVnative();
						ExcelFmtString fmt = new ExcelFmtString();
					    fmt.mFmtString = str;
				        fmt.mfmttype = cdata.mfmtType;
				        fmt.mresult = cdata.mresultType;
				        readexcel.ExcelGetFmtNumber(fmt);
				        cdata.mBValue = fmt.mValue;
				        // add for DateTime
				         fmt.mixfe = cdata.mixfe; 
				        readexcel.ExcelGetFormatCellString(fmt, mproperty);
				        cdata.setCellString(fmt.mFmtString);
						}
				}
				else{
					cdata.setCellString(str);
					cdata.mresultType = 0;//如果是String,设置result type是表示 string									
				}	
			}
			// Text containing a line break turns on auto-wrap, and any formula text is dropped
			// because the cell now holds a plain value.
			if(cdata.isEnterInString())//如果是multcell string单元格自动换行
					cdata.mAuto = true;
			cdata.mFormulaString = null;
		}
		msheetData.insertOrModifyCellData(cdata,x,y);
		// The formula list must match the cell before updataAllFormuls runs, since recalculation
		// reads only that list.
		if(isupdateFomuls)
		{	
			if(cdata.mtype==1 && cdata.mFormulaString!=null && cdata.mFormulaString.charAt(0) == '=')
				msheetFormuls.insertOrModifyCellData(cdata,x,y);
			else
				msheetFormuls.removeCellData(x,y);
			
			ret = this.updataAllFormuls();//updataAllFormuls should be called right behind the code section above.
			invalidate();
		}
		return ret;
	}
	/**
	 * Returns the text of the active cell, or of its merge origin, only for text and number cells;
	 * formula and empty cells give null.
	 */
	public  String getActivtyCellDataString( ){
		int x = mmouseImage.getCellBeginIndex().x;				
		int y = mmouseImage.getCellBeginIndex().y;
		
		cellData cdata = msheetData.findValue(x, y);
		if(cdata != null){
			if(cdata.bmerge){
				int posx = x + cdata.mcol;
				int posy = y + cdata.mrow;
				cellData datamerge = msheetData.findValue(posx, posy);
				if (datamerge!=null && (datamerge.mtype == 0 || datamerge.mtype == 2)){
					return datamerge.mcellString;
				}
			}
			else{
				if(cdata.mtype == 0 || cdata.mtype == 2){
					return cdata.mcellString;
				}
			}
		}
		return null;
	}
	/**
	 * No merge redirection here: a merged part returns its own record holding the offset to its
	 * origin.
	 */
	public  cellData getActivtyCellData(){
		int x = mmouseImage.getCellBeginIndex().x;				
		int y = mmouseImage.getCellBeginIndex().y;
		return msheetData.findValue(x, y);
	}
	
	// 如果用户点击其他单元格，更新上面表示cell的textbox的内容
	public void setCellStringToEditBox(){
		
		int posx = mmouseImage.getCellBeginIndex().x;	
		int posy = mmouseImage.getCellBeginIndex().y;
		setCellStringToEditBox(posx, posy);
	}
	/**
	 * Unlike setActivtyCellDataString, this records an undo entry for the active cell every time
	 * it is called.
	 */
	protected void recordEditInfo(){
		mouseImage mouse = getmouseChooseInfo();
		int x = mouse.getCellBeginIndex().x;
		int y = mouse.getCellBeginIndex().y;
		Rect rt = new Rect();
		rt.set(x, y, x, y);
		undoRecord.recordchangeinfo_contentchange(this, rt, false);
	}
	
	/**
	 * Does nothing in SUM mode so the typed =SUM text survives. Otherwise shows the formula when
	 * the cell has one; for general-format numbers a DecimalFormat with up to nine decimals drops
	 * trailing zeros, so 3.10 shows as 3.1 and 1.0 as 1, unless selective-paste option 3 is set;
	 * formats 2, 13 and 14 show the raw double, such as 1.0; other formats the natively formatted
	 * text. The position label uses a 1-based row, so cell (0, 0) reads A1.
	 */
	public void setCellStringToEditBox(int index_x, int index_y){
		if(mmouseImage.mAct != mouseImage.FunctionAct.SHOW_SUM){
		int posx = index_x;
		int posy = index_y;
		cellData cdata = msheetData.findValue(posx, posy);
		if(cdata != null){
			if(cdata.bmerge){
				posx = index_x + cdata.mcol;
				posy = index_y + cdata.mrow;
				cdata = msheetData.findValue(posx, posy);
			}
			if(cdata.getFormula() !=null)
			{
				mCellEditText.setText(cdata.getFormula());
			}
			else if(cdata.isnumber()){
				switch(cdata.mfmtType){
				case 0:
                    if( this.whichButtonpaste != 3 )
					{
						//in some situation, there are '0' at the end of a number string. Delete them and show only valid digits.
						String str = new DecimalFormat("0.#########").format(cdata.mBValue);
						mCellEditText.setText(str);
					}
                    break;
				case 2://similar as 0.0.00
				case 13:
				case 14:
					mCellEditText.setText(String.valueOf(cdata.mBValue));
					break;

				default:
					HVnative readexcel = new HVnative();
					ExcelFmtString fmt = new ExcelFmtString();
					fmt.mValue = cdata.getBValue();
					fmt.mfmttype = cdata.mfmtType;
				    readexcel.ExcelGetFmtString(fmt, fmt.mfmttype);
					mCellEditText.setText(fmt.mFmtString);
					break;
				}
			}
			else
				mCellEditText.setText(cdata.getCellString());//字符串直接文字显示																										
		}
		else{		
			mCellEditText.setText("");
		}
	    mCellPostionText.setText(NumberToABC.IndexToExcelAbcString(posx, posy+1));
	    if(mCellEditText.isFocused())
	    	mCellEditText.clearFocus();
		}
	}
	
	/**
	 * Starts SUM mode: the selection becomes rt or the single cell pos, both marquee corners are
	 * set to pos, and the edit box starts as =SUM(); later drags rewrite it through
	 * showSumToEditBox and lifting the finger commits it in contentUp.
	 */
	public void setSumFunction(Point pos,Rect rt){
		Point leftTop = new Point(pos.x,pos.y);
		Point rightBottom = new Point(pos.x,pos.y);
		if( rt != null)
		{
			leftTop.set(rt.left, rt.top);
			rightBottom.set(rt.right,rt.bottom);
		}
		this.mmouseImage.setCellLeftTopIndex(leftTop);
		this.mmouseImage.setCellRightBottomIndex(rightBottom);
		this.mmouseImage.setNewRegion();//reset region 这句必须加上
				     
		 this.mmouseImage.mCutEndxy = pos;
		 mmouseImage.mCutBeginxy = pos;
		 this.mmouseImage.mAct = mouseImage.FunctionAct.SHOW_SUM;
		 mCellEditText.setText("=SUM()");
		invalidate();				
	}
	
	/**
	 * Copies the format to every cell of the selection, creating empty cells where none exist and
	 * applying merged parts to their origin; no undo entry is recorded here.
	 */
	public void setActivtyCellFormat(CellFormatData cellformat){
		int minx =   mmouseImage.getCellLeftTopIndex().x;
		int miny =   mmouseImage.getCellLeftTopIndex().y;
		int maxx =   mmouseImage.getCellRightBottomIndex().x;
		int maxy =   mmouseImage.getCellRightBottomIndex().y;
				
		for(int j = miny; j<= maxy; j++){
			for(int i = minx; i<= maxx; i++){
				cellData cdata = msheetData.findValue(i, j);
				if(cdata == null){
					cdata = new cellData();
					msheetData.insertOrModifyCellData(cdata, i, j);
				}else{
					if(cdata.bmerge)
					{
						int col = cdata.mcol;
						int row = cdata.mrow;
						cdata = msheetData.findValue(i + col, j + row);

					}

				}
				cdata.mAuto = cellformat.mAuto;
				cdata.mBlod = cellformat.mBlod;
				cdata.mCharColor = cellformat.mCharColor;
				cdata.mFillColor = cellformat.mFillColor;
				cdata.bfill = cellformat.bfill;
				cdata.mfontsize = cellformat.mfontsize;
				cdata.mItalic = cellformat.mItalic;
				cdata.mmodel = cellformat.mmodel;
				cdata.bline = cellformat.bline;
				cdata.mlineColor = cellformat.mlineColor;
			}
		}
		this.invalidate();
	}
	/**
	 * For an empty active cell the returned format keeps the defaults of a new CellFormatData.
	 */
	public CellFormatData getActivtyCellFormat(){
		int minx = mmouseImage.getCellBeginIndex().x;
		int miny = mmouseImage.getCellBeginIndex().y;

		cellData cdata = msheetData.findValue(minx, miny);
		CellFormatData cellFormat = new CellFormatData();
		if(cdata == null)
		{
			cdata = new cellData();
		}
		else{
			if(cdata.bmerge){
				int col = cdata.mcol;
				int row = cdata.mrow;
				cdata = msheetData.findValue(mmouseImage.getCellBeginIndex().x + col, mmouseImage.getCellBeginIndex().y + row);
			
			}				
			cellFormat.mAuto = cdata.mAuto;
			cellFormat.mBlod = cdata.mBlod;
			cellFormat.mCharColor = cdata.mCharColor;
			cellFormat.mFillColor = cdata.mFillColor;
			cellFormat.mlineColor = cdata.mlineColor;
			cellFormat.mfontsize = cdata.mfontsize;
			cellFormat.mItalic = cdata.mItalic;
			cellFormat.mmodel = cdata.mmodel;
			cellFormat.bfill = cdata.bfill;
			cellFormat.bline = cdata.bline;
		}
		return cellFormat;
	}

	public Point getActivityCellPos() {
		Point pos = new Point();
		pos.x = mmouseImage.getCellBeginIndex().x;
		pos.y = mmouseImage.getCellBeginIndex().y;
		return pos;
	}
	public void setMoveEdit(boolean flag){
		bMoveEdit = flag;
	}

	// 列尺寸和列宽的数据  
	public ColumnWidthIndex getSheetViewColumnVector() {
		return mColumnsWidth;
	}
	// 行尺寸
	public ColumnWidthIndex getSheetViewRVector() {
		return mRowsHight;
	}
	
	// 得到EXCEL的vector
	public RowDataVector getSheetDataVector() {
		return msheetData;
	}
	// 表格中存的公式
	public RowDataVector getSheetFormulsVector() {
		return msheetFormuls;
	}
	
	//get mouseImage
	public mouseImage getmouseChooseInfo() {
		return mmouseImage;
	}
	 
	public void invalidateRegin(){
    	invalidate();
	}
	
	public void setSheetName(String name){
		mSheetName = name;
	}
	public String getSheetName(){
		return mSheetName;
	}
	
	/**
	 * 调整显示起始行列，使指定的单元格位于显示区域内
	 * @param findpos
	 */
	public void adjustBeginPostionForFind(Point findpos)
	{
		// A found cell outside or on the edge of the visible range becomes the first visible
		// column or row, and the end range is recomputed at once.
		if(findpos.x>=mEndColumn-1||findpos.x<=mBeginColumn)
		{
			mBeginColumn = findpos.x;
		}
		if(findpos.y>=mEndRow-1||findpos.y<=mBeginRow)
		{
			mBeginRow = findpos.y;
		}
		Rect rect = new Rect();
		calculateSheetShowRegin(rect, mZoom);
	}
	
    /**
     * 替换对应的字串为指定字串
     * 
     * @param expr
     *            要搜索的字串
     * @param replaceString
     *            指定字串
     * @param matchCase
     *            是否区分大小写
     */
	public boolean replaceAllString(String expr ,String replaceString,boolean matchCase)
	{
		// Delegates to the sheet data, which returns the boolean result.
		return msheetData.replaceAllString(expr, replaceString, matchCase);
		
	}
    
	/**
	 * 更新当前sheet所有公式
	 */
	public int updataAllFormuls()
	{
		// Each stored formula is evaluated once in stored row and column order, so a formula that
		// refers to one stored after it sees that one's value from before this pass. The return
		// value is the code of the last formula evaluated.
		ExcelFormulsData fms=new ExcelFormulsData(this); 
		int ret = 0;
		for(int i=0;i<msheetFormuls.mvector.size();i++)
		{
			OneRowData rows = (OneRowData) msheetFormuls.mvector.elementAt(i);
			ColumnDataVector ColumnVector = rows.getColumnVector();
			for (int j = 0; j < ColumnVector.mvector.size(); j++) 
			{
			     cellData celldata =(cellData) ColumnVector.mvector.elementAt(j);
			     if(celldata.mFormulaString!=null)
			     {
			    	 String formuls=celldata.mFormulaString.substring(1);
					 ret =  HVnative.ExcelCalculateFomuls(fms, celldata, formuls.toCharArray(), celldata.mindex, rows.mindex);
            
					 if(celldata.mresultType==3)
					 {
						 celldata.mcellString="";
					 }
					 else if(ret==4102 && celldata.mFormulaString.contains("=SUM("))
					 {
						 // SUM 公式返回该错误码时显示为 0
						 celldata.mresultType=1;
						 celldata.mcellString="0";
					 }
			     }
			}
		}
		
		return ret;
	}
	
	/**
	 * 跳转到指定cell的位置,并更新行列索引
	 * @param xy
	 */
	public void jumpToCell(Point xy)
	{
		// 更新鼠标选中单元格信息
		mmouseImage.setCellBeginIndex(xy);
		// Scrolls so the target is visible: at or left of the first column it becomes the first;
		// at or past the end it is laid out from the right so it becomes the last visible column.
		// Rows follow the same rule.
		mmouseImage.setCellEndIndex(xy);
		if(xy.x<=mBeginColumn)
			mBeginColumn = xy.x;
		else if(xy.x>=mEndColumn)
		{
			calculateSheetShowReginFormRightToLeft(xy.x+1);
		}
			
		if(xy.y<=mBeginRow)
			mBeginRow = xy.y;
		else if(xy.y>=mEndRow)
		{
			calculateSheetShowReginFormBottomToTop(xy.y+1);
		}
			
		mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
		reAdjustSelcetRegion(mmouseImage);
		recalculateActivityCell();
		setCellStringToEditBox(xy.x, xy.y);
		invalidate();
	}
	
	/**
	 * Flag 0 jumps to row 0 and scrolls to the top; flag 1 jumps to the last row holding data and
	 * lays rows out from the bottom with the end set ten rows below it. The column stays the same.
	 */
	public void jumpToCellBeginOrEnd(int flag)
	{
		Point xy=mmouseImage.getCellBeginIndex();
		switch(flag)
		{
		case 0:
			xy.y=0;
			Log.i("jumpToCellBeginOrEnd", "xy.y:"+xy.y);
			mBeginRow = xy.y;
			break;
		case 1:
			xy.y=msheetData.getMaxRowIndex();
			calculateSheetShowReginFormBottomToTop(xy.y+10);
			break;
		}
		mmouseImage.setCellBeginIndex(xy);
		mmouseImage.setCellEndIndex(xy);
		mmouseImage.setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
		mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
		reAdjustSelcetRegion(mmouseImage);
		recalculateActivityCell();
		setCellStringToEditBox(xy.x, xy.y);
		invalidate();
	}
	public void setExcelProperty(ExcelReaderProperty property)
	{
		mproperty = property;
	}

	private boolean isTRUE(String str)
	{
		return str.equalsIgnoreCase("TRUE");
	}

	private boolean isFALSE(String str)
	{
		return str.equalsIgnoreCase("FALSE");
	}

	/**
	 * First the corners are ordered so left-top is not past right-bottom. Then the region is
	 * scanned: any cell belonging to a merge, found either through a part's offset to its origin
	 * or through an origin's span, widens the region to cover the whole merge, and the check
	 * restarts recursively until nothing grows. Example: selecting B2 inside a merge A1:C3 whose
	 * origin A1 spans 3 by 3 gives A1:C3. The region only grows, so the recursion ends.
	 */
	public void reAdjustSelcetRegion(mouseImage mouse)
	{
		// 调整起始坐标不大于结束坐标
		Point beginxy = mouse.getCellLeftTopIndex();
		Point endxy = mouse.getCellRightBottomIndex();
		int minx = beginxy.x;
		int miny = beginxy.y;
		int maxx = endxy.x;
		int maxy = endxy.y;
		if (minx > endxy.x)
		{
			minx = endxy.x;
			maxx = beginxy.x;
		}
		if (miny > endxy.y)
		{
			miny = endxy.y;
			maxy = beginxy.y;
		}
		mouse.setCellLeftTopIndex(new Point(minx, miny));
		mouse.setCellRightBottomIndex(new Point(maxx, maxy));

		// 选区与合并单元格部分重叠时扩大选区，并递归重新检查
		Rect mergRect = new Rect();
		boolean widened = false;
		for (int j = miny; j <= maxy; j++)
		{
			for (int i = minx; i <= maxx; i++)
			{
				cellData data = msheetData.findValue(i, j);
				if (data != null
						&& (data.bmerge == true || data.mcol != 1 || data.mrow != 1))
				{
					if (data.bmerge == true)
					{
						mergRect.left = data.mcol + i;
						mergRect.top = data.mrow + j;
						data = msheetData.findValue(
								(data.mcol + i) , (data.mrow + j) );
						mergRect.right = mergRect.left + data.mcol - 1;
						mergRect.bottom = mergRect.top + data.mrow - 1;
					} else
					{
						mergRect.left = i;
						mergRect.top = j;
						mergRect.right = mergRect.left + data.mcol - 1;
						mergRect.bottom = mergRect.top + data.mrow - 1;
					}
					if (mergRect.left < minx)
					{
						widened = true;
						minx = mergRect.left;
					}
					if (mergRect.right > maxx)
					{
						widened = true;
						maxx = mergRect.right;
					}
					if (mergRect.top < miny)
					{
						widened = true;
						miny = mergRect.top;
					}
					if (mergRect.bottom > maxy)
					{
						widened = true;
						maxy = mergRect.bottom;
					}
					if (widened)
					{
						break;
					}
				}
			}
			if (widened)
			{
				break;
			}
		}
		if (widened)
		{
			Point bxy = new Point();
			bxy.x = minx;
			bxy.y = miny;
			mouse.setCellLeftTopIndex(bxy);
			Point exy = new Point();
			exy.x = maxx;
			exy.y = maxy;
			mouse.setCellRightBottomIndex(exy);
			reAdjustSelcetRegion(mouse);
		}
	}


	/**
	 * 获取选中单元格区域数据
	 * @param allCells ：为true时返回区域内所有非空字符串（以;分隔），否则只返回左上角单元格的字符串
	 */
	public String GetSelectCellData(boolean allCells)
	{
		// In allCells mode the non-empty texts are collected column by column and joined with ';',
		// and the trailing separator is removed, so two cells give a;b.
		String sret = new String();
		int minx = mmouseImage.getCellLeftTopIndex().x;
		int miny = mmouseImage.getCellLeftTopIndex().y;
		int maxx = mmouseImage.getCellRightBottomIndex().x;
		int maxy = mmouseImage.getCellRightBottomIndex().y;
		cellData data;
		// Without allCells, only the top-left cell's text is returned, or "" if that cell is empty.
		if (!allCells)
		{
			data = msheetData.findValue(minx, miny);
			if (data != null)
			{
				if (data.mcellString != null)
				{
					sret += data.mcellString;
				}
			}
			return sret;
		}
		else
		{
			for (int i = minx; i <= maxx; i++)
			{
				for (int j = miny; j <= maxy; j++)
				{
					data = msheetData.findValue(i, j);
					if (data != null)
					{
						if (data.mcellString != null
								&& data.mcellString.length() > 0)
						{
							sret += data.mcellString;
							sret += ";";
						}
					}
				}
			}
			if (sret.length() > 0)
			{
				sret = sret.substring(0, sret.length() - 1);
			}
			return sret;
		}
	}

	public boolean isShowRowHeader()
	{
		return mrowTileHight != 0;
	}

	public void SetShowRowHeader(boolean flag)
	{
		mrowTileHight = rowTileHight;
	}

	public boolean isShowColumnHeader()
	{
		return mColoumTileWidth != 0;
	}

	public void SetShowColumnHeader(boolean flag)
	{
		mColoumTileWidth = ColoumTileWidth;
	}

	/**
	 * Anchors the new picture at the selection's top-left cell and records its index for undo.
	 */
	public void insertPicture(String image)
   	{
   		EPictures pic=new EPictures();
   		pic.setImagePath(image);
   
   		Point pos=mmouseImage.getCellLeftTopIndex();
   		pic.m_leftColumn=pos.x;
   		pic.m_topRow=pos.y;
   		mpictures.add(pic);
   		undoRecord.recordchangeinfo_imageadd(mpictures.size()-1);
   	}

	public void insertPicture(EPictures pic)
	{	
		mpictures.add(pic);
		undoRecord.recordchangeinfo_imageadd(mpictures.size()-1);
	}
	
	/**
	 * Besides adding, raises pictMaxX and pictMaxY to the picture's far corner. Example: top row 2
	 * with 20 px rows, offset 5 and height 100 give 40 + 5 + 100 = 145.
	 */
	public void insertPicture(EPictures pic,Boolean isUnDo)
	{
		// 更新图片所占的最大宽高
		int h=0,w=0;
		for(int i=0;i<pic.m_topRow;i++)
		{
			h+=mRowsHight.findValue(i);
		}
		h=h+pic.m_offsetBeginy+pic.m_hight;
		if(pictMaxY<h)
		{
			pictMaxY=h;
		}
		for(int t=0;t<pic.m_leftColumn;t++)
		{
			w+=mColumnsWidth.findValue(t);
		}
		w=w+pic.m_offsetBeginx+pic.m_width;
		if(pictMaxX<w)
		{
			pictMaxX=w;
		}
		mpictures.add(pic);
		undoRecord.recordchangeinfo_imageadd(mpictures.size()-1,isUnDo);
	}
	
	
	/**
	 * 复制已拷贝的图片到当前选中单元格
	 * @param index
	 */
	public void copyPicture(int index)
   	{
		// Places a copy of the picture saved by recordCopiedImage at the selection's top-left cell
		// and records undo through insertPicture.
		EPictures newpic = new EPictures(mCopiedImage);
   		Point pos=mmouseImage.getCellLeftTopIndex();
   		newpic.m_leftColumn=pos.x;
   		newpic.m_topRow=pos.y;
   		insertPicture(newpic);
   	}
	
	/**
	 * Does nothing for null; otherwise the copy is anchored at the selection's top-left cell.
	 */
	public void copyPicture( EPictures pic)
   	{
		if (pic != null)
   		{
			EPictures newpic = new EPictures(pic);
   			Point pos=mmouseImage.getCellLeftTopIndex();
   			newpic.m_leftColumn=pos.x;
   			newpic.m_topRow=pos.y;
   			insertPicture(newpic);
   		}
   	}
	
	
	/**
	 * 删除指定索引的图片
	 * @param index
	 * @return 被删除的图片，索引无效时为 null
	 */
	public EPictures removePicture(int index)
   	{
		// An index at or past the end returns null and changes nothing; no undo entry is recorded
		// here.
		EPictures pic = null;
	   	if(mpictures!=null && mpictures.size() > index)
		{
	   		 pic = mpictures.elementAt(index);
	   		mpictures.remove(index);
		}
	   	
	   	return pic;
   	}
	
	/**
	 * 获得图片
	 */
	public Vector<EPictures> getPicutures()
   	{
		return mpictures;
   	}
	
	/**
	 * Pictures are drawn in list order, so later ones cover earlier ones, clipped to the area
	 * below and right of the headers. Each picture sits at its anchor cell's pixel start plus its
	 * offsets; pictures wholly outside the clip are skipped. In convert mode the clip is a fixed
	 * page shifted by the page offsets, and each call advances pictureOffY by the current page
	 * height. A chosen picture is outlined in red while the toolbar is shown.
	 */
	private void showPicture(Canvas canvas)
	{
		int Regionwidth = 0;
		int Regionhight = 0;
		
		Rect rect = new Rect();
		
		int titleWidth = 0;
		int titleHeight = 0;
		if(msheets.isConvert == true)
		{
			Regionwidth = Constant.PageViewW;
			Regionhight = Constant.PageViewH;
			titleWidth =0;
			titleHeight = 0;
		}else
		{
			Regionwidth = getWidth();
			Regionhight = getHeight();
			titleWidth =mColoumTileWidth;
			titleHeight = mrowTileHight;
		}
		Rect region = new  Rect(pictureOffX + titleWidth, pictureOffY + titleHeight, (int) (Regionwidth * mZoom + pictureOffX),
				(int) (pictureOffY + Regionhight * mZoom));
		pictureOffY += curPageHight;
		boolean bchoosed = false;
		canvas.save();
		canvas.clipRect(region);
		
		int size = mpictures.size();
		EPictures pic ;
		for (int i = 0; i < size; i++)
		{
			pic  = mpictures.elementAt(i);
			if ((pictureBitmap = pic.getBitmap()) != null)
			{
				int br = 0, bc = 0;
				int offx = 0, offy = 0;
				if(msheets.isConvert == false)
				{
					br = mBeginRow;
					bc = mBeginColumn;
					offx = offxy.x;
					offy = offxy.y;
				}
				// 图片位置基于所在单元格的起始像素加上偏移
				int iWidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(bc,
						pic.m_leftColumn) +mColoumTileWidth+ offx;
				int h = mRowsHight.getWidthFromBeginToEndCellBegin(br,
						pic.m_topRow)+mrowTileHight + offy;
				rect = new Rect(pic.m_offsetBeginx + iWidth, pic.m_offsetBeginy + h,
						pic.m_width + iWidth + pic.m_offsetBeginx, pic.m_hight
								+ h + pic.m_offsetBeginy);
				if (rect.top > region.bottom || rect.left > region.right
						|| rect.right < region.left
						|| rect.bottom < region.top)
				{
					continue;
				}
				
				if (i == mmouseImage.getPictureIndex()
						&& mmouseImage.isChoosePicture() && msheets.isShowTool)
				{
					bchoosed = true;
				}
				canvas.drawBitmap(pictureBitmap, null, rect, paint);
			}
		}
		if (bchoosed)
		{
			drawPictureChooseMoveBox(canvas, mmouseImage.getPicutreRect());
		}
		canvas.restore();
	}
	
	/**
	 * Print version of showPicture: pictures whose path ends in .emf are skipped, and the others
	 * are drawn from their bitmap into the cell-anchored box without scroll offsets, clipped to
	 * the printed range.
	 */
	private void showPrintPicture(Canvas canvas)
	{
		int Regionwidth = 0;
		int Regionhight = 0;
		
		Regionwidth = (int) ((mColumnsWidth.getWidthFromBeginToEnd(mBeginColumn,
				mEndColumn) + mColoumTileWidth) /                   mZoom);
		Regionhight = (int) ((mRowsHight.getWidthFromBeginToEnd(mBeginRow, 
				mEndRow) + mrowTileHight) / mZoom);
		Rect rect = new Rect();
		Rect region = new  Rect( mColoumTileWidth, mrowTileHight, (int) (Regionwidth * mZoom),
				(int) (Regionhight * mZoom));
		
		canvas.save();
		canvas.clipRect(region);
		
		int size = mpictures.size();
		EPictures pic ;
		for (int i = 0; i < size; i++)
		{
			pic  = mpictures.elementAt(i);
			if (pic.getPath().endsWith(".emf") == true) {
				continue;
			}
			{
				// 图片位置基于所在单元格的起始像素加上偏移
				int iWidth = mColumnsWidth.getWidthFromBeginToEndCellBegin(mBeginColumn,
						pic.m_leftColumn) +mColoumTileWidth;
				int h = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
						pic.m_topRow)+mrowTileHight;
				rect = new Rect(pic.m_offsetBeginx + iWidth, pic.m_offsetBeginy + h,
						pic.m_width + iWidth + pic.m_offsetBeginx, pic.m_hight
								+ h + pic.m_offsetBeginy);
				if (rect.top > region.bottom || rect.left > region.right
						|| rect.right < region.left
						|| rect.bottom < region.top)
				{
					continue;
				}
				
				if (i == mmouseImage.getPictureIndex()
						&& mmouseImage.isChoosePicture())
				{
				}
				if (pic.getPath() != null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();  
				    opts.inJustDecodeBounds = true;  
				    Bitmap bitmap = BitmapFactory.decodeFile(pic.getPath(),opts);  
				    if (pic.m_hight != 0) {
				    	opts.inSampleSize = opts.outHeight / pic.m_hight;
					}
					else {
						opts.inSampleSize = 1;
					}
				    opts.inJustDecodeBounds = false;
				    try {
				    	BitmapFactory.decodeFile(pic.getPath(), opts);
				    }catch (OutOfMemoryError e){  
			            //android的虚拟机溢出  
			        	if(bitmap!=null){     
			                //回收图片所占的内存  
			        		bitmap.recycle();  
			                System.gc();     
			            }else {
			            	System.gc(); 
			            }
			        	opts.inSampleSize = 8;
			        	BitmapFactory.decodeFile(pic.getPath(), opts);
			        }
				    bitmap =pic.getBitmap();
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, null, rect, paint);
					}
				}
			}
		}
		canvas.restore();
	}
	
	private void drawPictureChooseMoveBox(Canvas canvas, Rect rect){
		Paint paint = new Paint();
		// 红色矩形边框
		paint.setStyle(Paint.Style.STROKE);
	
		paint.setColor(Color.RED);
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * Eight small circles on the corners and edge midpoints; the bottom-right one is filled green.
	 */
	private void drawPictureChooseBox(Canvas canvas, Rect rect){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawCircle((rect.right + rect.left) / 2, rect.top, 3, paint);
		canvas.drawCircle((rect.right + rect.left) / 2, rect.bottom, 3, paint);
		canvas.drawCircle(rect.left, (rect.bottom + rect.top) / 2, 3, paint);
		canvas.drawCircle(rect.right, (rect.bottom + rect.top) /2, 3, paint);
		canvas.drawCircle(rect.left, rect.top, 3, paint);
		canvas.drawCircle(rect.left, rect.bottom, 3, paint);
		canvas.drawCircle(rect.right, rect.top, 3, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		canvas.drawCircle(rect.right, rect.bottom, 3, paint);
	}
	/**
	 * Tests pictures from last to first so the topmost one wins; the left edge and right edge are
	 * inclusive, the bottom edge exclusive. A hit stores the index, touch point and pixel box in
	 * mmouseImage for moving and resizing.
	 */
	private int choosePicture(int x, int y)
	{
		// 简易版不支持选择图片
		if(Constant.isSimpleVirsion)
			return -1;
		
		int size = mpictures.size();
		// 后添加的图片在上层，优先响应点击
		for(int i=size-1;i>=0;i--)
		{
			EPictures pic = mpictures.elementAt(i);
			// 跳过起始位置超过终止行列的图片
			if (pic.m_leftColumn > mEndColumn
					|| pic.m_topRow > mEndRow)
				continue;

			int beginx = mColumnsWidth.getWidthFromBeginToEndCellBegin(
					mBeginColumn, pic.m_leftColumn) + mColoumTileWidth + offxy.x;
			if (x < pic.m_offsetBeginx + beginx || x > pic.m_width + beginx + pic.m_offsetBeginx)
				continue;
			int beginy = mRowsHight.getWidthFromBeginToEndCellBegin(mBeginRow,
					pic.m_topRow) + mrowTileHight + offxy.y;
			if (y < pic.m_offsetBeginy + beginy || y >= pic.m_hight + beginy  + pic.m_offsetBeginy)
				continue;

			mmouseImage.setPictureIndex(i);
			mmouseImage.setPicturePoint(x, y);
			mmouseImage.setPicutreRect(pic.m_offsetBeginx + beginx, pic.m_offsetBeginy + beginy, 
				pic.m_width + beginx + pic.m_offsetBeginx, pic.m_hight + beginy + pic.m_offsetBeginy);
			mmouseImage.setChoosePicture(true);
			return i;
		}
		mmouseImage.setChoosePicture(false);

		return -1;
	}
	
	/**
	 * During a drag only the box in mmouseImage changes; the picture itself is updated on lift by
	 * updatePicutrePostionOrSize. Any move marks the document changed.
	 */
	private boolean moveOrResizePicture(int x, int y)
	{
		boolean flag = false;
		if (mmouseImage.isChoosePicture() == true )
		{
			mmouseImage.removeOrReSizePicture(x, y, true);
			flag = true;
			Modifyischange(true);
		}
		return flag;
	}
	
	/**
	 * Writes the dragged box back into the chosen picture: its size, then its anchor cell and
	 * offset inside that cell. A box dragged past the left or top edge is first corrected using
	 * the widths or heights of columns or rows scrolled past.
	 */
	private void updatePicutrePostionOrSize()
	{
		EPictures pic;
		if (mmouseImage.isChoosePicture() == true && msheets.isShowTool)
		{
			pic = mpictures.elementAt(mmouseImage.getPictureIndex());
			
			Rect rect = mmouseImage.getPicutreRect();
			pic.m_width = rect.right - rect.left;
			pic.m_hight = rect.bottom - rect.top;
			
			int width = 0;
			int high = 0;
			// 图片移出左侧或上方可视区域时，按已滚过的列宽或行高修正位置
			if (rect.left < 0) {
				for (int j = 0; j < mBeginColumn - 1; j++) {
					width = width + mColumnsWidth.findValue(j);
					if (rect.left + width > 0) {
						break;
					}
				}
				if (rect.left + width < 0) {
					rect.left = -1 * width + mColoumTileWidth;
				}
				rect.right = rect.left + pic.m_width;
			}
			if (rect.top < 0) {
				for (int j = 0; j < mBeginRow - 1; j++) {
					high = high + mRowsHight.findValue(j);
					if (rect.top + high > 0) {
						break;
					}
				}
				if (rect.top + high < 0) {
					rect.top = (-1) * high + mrowTileHight;
				}
				 rect.bottom = rect.top + pic.m_hight;
			}
			
			rect = calAcitvatyPictureBeginPointinCell(new Point(
					rect.left - offxy.x, rect.top - offxy.y));
			pic.m_leftColumn = rect.left;
			pic.m_offsetBeginx = rect.right;
			pic.m_topRow = rect.top;
			pic.m_offsetBeginy = rect.bottom;
			
			if (rect.right < 0) {
				rect.right = 0;
			}
			if (rect.bottom < 0) {
				rect.bottom = 0;
			}
		}
	}

	/**
	 * Returns a Rect used as a pair of cell positions: left is the column, right the x offset
	 * inside it, top the row, bottom the y offset. Negative offsets first walk back through
	 * columns or rows before the first visible one. Example: header 40, 64 px columns from column
	 * 0, x 150: the running edge passes 150 at 168, so the column is 1 and the offset 150 - 168 +
	 * 64 = 46.
	 */
	private Rect calAcitvatyPictureBeginPointinCell(Point offset) {
		Rect cellPos = new Rect(0, 0, 0, 0);
		int startColumn = mBeginColumn;
		int endColumn = mEndColumn;
		int startRow = mBeginRow;
		int twidth = 0;

		if (offset.x < 0) {
			boolean find = false;

			for (int i = startColumn - 1; i >= 0; i--) {
				twidth += mColumnsWidth.findValue(i);
				if (offset.x + twidth >= 0) {
					startColumn = i;
					offset.x += twidth;
					find = true;
					break;
				}
			}
			if (find == false) {
				startColumn = 0;
				offset.x = mColoumTileWidth;
			}
		}

		int twidth2 = mColoumTileWidth;
		for (int i = startColumn; i <= mEndColumn; i++) {
			twidth = mColumnsWidth.findValue(i);

			twidth2 += twidth;
			if (twidth2 > offset.x) {
				cellPos.left = i;
				cellPos.right = offset.x - twidth2 + twidth;
				break;
			}
		}

		int theigh = 0;
		if (offset.y < 0) {
			boolean find = false;

			for (int i = mBeginRow - 1; i >= 0; i--) {
				theigh += mRowsHight.findValue(i);
				if (offset.y + theigh >= 0) {
					startRow = i;
					offset.y += theigh;
					find = true;
					break;
				}
			}
			if (find == false) {
				startRow = 0;
				offset.y = mrowTileHight;
			}
		}

		int theight = mrowTileHight;
		for (int i = startRow; i <= mEndRow; i++) {
			theigh = mRowsHight.findValue(i);
			theight += theigh;
			if (theight > offset.y) {
				cellPos.top = i;
				cellPos.bottom = offset.y - theight + theigh;
				break;
			}
		}

		return cellPos;
	}

	/**
	 * For non-xlsx files the stored offsets are in 1/1024 of a column width and 1/256 of a row
	 * height; for example 512 in a 64 px column becomes 32 px. For xlsx the offsets are divided by
	 * 20. Offsets are then held within their cell, and width and height are the spanned columns or
	 * rows minus the start offset plus the end offset.
	 */
	public void reCalPictureSize(boolean isXlsx, EPictures tmpEPictures) {
		if (isXlsx == false) {
			tmpEPictures.m_offsetBeginx = tmpEPictures.m_offsetBeginx
					* mColumnsWidth.findValue(tmpEPictures.m_leftColumn) / 1024;
			tmpEPictures.m_offsetEndx = tmpEPictures.m_offsetEndx
					* mColumnsWidth.findValue(tmpEPictures.m_rightColumn) / 1024;

			tmpEPictures.m_offsetBeginy = tmpEPictures.m_offsetBeginy
					* mRowsHight.findValue(tmpEPictures.m_topRow) / 256;
			tmpEPictures.m_offsetEndy = tmpEPictures.m_offsetEndy
					* mRowsHight.findValue(tmpEPictures.m_bottomRow) / 256;
		} else {
			tmpEPictures.m_offsetBeginx /= 20;
			tmpEPictures.m_offsetEndx /= 20;
			tmpEPictures.m_offsetBeginy /= 20;
			tmpEPictures.m_offsetEndy /= 20;
		}

		if (tmpEPictures.m_offsetBeginx > mColumnsWidth
				.findValue(tmpEPictures.m_leftColumn))
			tmpEPictures.m_offsetBeginx = mColumnsWidth
					.findValue(tmpEPictures.m_leftColumn);

		if (tmpEPictures.m_offsetEndx > mColumnsWidth
				.findValue(tmpEPictures.m_rightColumn))
			tmpEPictures.m_offsetEndx = mColumnsWidth
					.findValue(tmpEPictures.m_rightColumn);

		if (tmpEPictures.m_offsetBeginy > mRowsHight
				.findValue(tmpEPictures.m_topRow))
			tmpEPictures.m_offsetBeginy = mRowsHight
					.findValue(tmpEPictures.m_topRow);

		if (tmpEPictures.m_offsetEndy > mRowsHight
				.findValue(tmpEPictures.m_bottomRow))
			tmpEPictures.m_offsetEndy = mRowsHight
					.findValue(tmpEPictures.m_bottomRow);

		tmpEPictures.m_width = 0;
		for (int i = tmpEPictures.m_leftColumn; i < tmpEPictures.m_rightColumn; i++) {
			tmpEPictures.m_width += mColumnsWidth.findValue(i);
		}

		tmpEPictures.m_width = tmpEPictures.m_width
				- tmpEPictures.m_offsetBeginx + tmpEPictures.m_offsetEndx;

		tmpEPictures.m_hight = 0;
		for (int i = tmpEPictures.m_topRow; i < tmpEPictures.m_bottomRow; i++) {
			tmpEPictures.m_hight += mRowsHight.findValue(i);
		}

		tmpEPictures.m_hight = tmpEPictures.m_hight
				- tmpEPictures.m_offsetBeginy + tmpEPictures.m_offsetEndy;
	}

	/**
	 * Inverse of reCalPictureSize: finds the end cell and end offset from the pixel size, then
	 * converts all offsets back to 1024 and 256 units. Example: left column 0, 64 px columns,
	 * start offset 10, width 100: after column 1 the sum minus 10 is 118, which passes 100, so the
	 * end column is 1 with end offset 64 - 18 = 46, stored as 736, and the start offset as 160.
	 */
	public void reCalPictureEndPostion(EPictures tEPictures) {
		int twidth = 0;

		for (int i = tEPictures.m_leftColumn; i <= 255; i++) {
			int columnWidth = mColumnsWidth.findValue(i);
			twidth += columnWidth;
			if (twidth - tEPictures.m_offsetBeginx> tEPictures.m_width) {
				tEPictures.m_rightColumn = i;
				tEPictures.m_offsetEndx = columnWidth
						- (twidth - tEPictures.m_offsetBeginx - tEPictures.m_width);
				break;
			}
		}

		int theight = 0;

		for (int i = tEPictures.m_topRow; i <= 65536; i++) {
			int rowHeight = mRowsHight.findValue(i);
			theight += rowHeight;
			if (theight - tEPictures.m_offsetBeginy> tEPictures.m_hight) {
				tEPictures.m_bottomRow = i;
				tEPictures.m_offsetEndy = rowHeight
						- (theight - tEPictures.m_offsetBeginy - tEPictures.m_hight);
				break;
			}
		}

		// A negative start offset in the first column or row is moved into the end offset so the
		// picture does not begin before the sheet.
		if (tEPictures.m_leftColumn == 0 && tEPictures.m_offsetBeginx < 0) {
			tEPictures.m_offsetEndx -= tEPictures.m_offsetBeginx;
			tEPictures.m_offsetBeginx = 0;
		}

		if (tEPictures.m_topRow == 0 && tEPictures.m_offsetBeginy < 0) {
			tEPictures.m_offsetEndy -= tEPictures.m_offsetBeginy;
			tEPictures.m_offsetBeginy = 0;
		}

		tEPictures.m_offsetBeginx = tEPictures.m_offsetBeginx * 1024
				/ mColumnsWidth.findValue(tEPictures.m_leftColumn);
		tEPictures.m_offsetBeginy = tEPictures.m_offsetBeginy * 256
				/ mRowsHight.findValue(tEPictures.m_topRow);
		tEPictures.m_offsetEndx = tEPictures.m_offsetEndx * 1024
				/ mColumnsWidth.findValue(tEPictures.m_rightColumn);
		tEPictures.m_offsetEndy = tEPictures.m_offsetEndy * 256
				/ mRowsHight.findValue(tEPictures.m_bottomRow);
	}

	/***************************** Context Menu **********************************/
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// Nothing is shown in the simple edition or when editing is off. A long press marks the
		// click as executed, then a chosen picture gets cut, copy and delete, and a cell selection
		// with the toolbar shown gets cut, copy, clear and delete, plus paste and selective paste
		// only while a cut, copy or SUM action is pending. The item ids are the MVM values handled
		// by Edit_ContextMenu.
		if (Constant.isSimpleVirsion == true || Constant.isExcelEdit == false)
			return;
		mmouseImage.setExecLongClick(true);
		if (mmouseImage.isCanLongClick() == true
				|| mmouseImage.isChoosePicture() == true) {
			if (mmouseImage.isChoosePicture() == true) {
				CharSequence[] sq = getResources().getStringArray(
						MResource.getIdByName(mContext, "array",
								"menu_excelPicture"));
				menu.add(0, MVM_PICTCUT, 0, sq[0]);
				menu.add(0, MVM_PICTCOPY, 1, sq[1]);
				menu.add(0, MVM_PICTDELETE, 2, sq[2]);
			} else if (msheets.isShowTool == false)
				return;
			else {
				CharSequence[] sq = getResources().getStringArray(
						MResource.getIdByName(mContext, "array",
								"menu_exceledit"));
				menu.add(0, MVM_CUT, 0, sq[0]);
				menu.add(0, MVM_COPY, 1, sq[1]);
				if (mmouseImage.mAct != mouseImage.FunctionAct.SHOW_NO) {
					menu.add(0, MVM_PASTE, 2, sq[2]);
					menu.add(0, MVM_SELECTPASTE, 3, sq[3]);
					menu.add(0, MVM_CLEAR, 4, sq[4]);
					menu.add(0, MVM_DELETE, 5, sq[5]);
				} else {
					menu.add(0, MVM_CLEAR, 2, sq[4]);
					menu.add(0, MVM_DELETE, 3, sq[5]);
				}
			}
		}
	}

	/**
	 * delete selected cells
	 */
	private void Edit_delete_dlg() {

		// Any pending cut or copy is cancelled before the delete dialog opens.
		cancelCutRegin();
		DeleteAndInsertDlg Deletedlg = new DeleteAndInsertDlg(this);
		Deletedlg.Showdlg(
				getContext(),
				getResources().getString(
						MResource.getIdByName(mContext, "string",
								"excel_delete")), enActionType.EN_DELETE);
	}

	/**
	 * cut cell
	 */
	private void Edit_cut_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.cutRaginCell(this);
		invalidateRegin();
	}

	/**
	 * erase cell
	 */
	private void Edit_clear_function() {
		// After clearing, the edit box is reloaded for the active cell and the long press ends.
		EditExcel editexcel = new EditExcel();
		editexcel.clearRaginCell(this);
		setCellStringToEditBox();
		invalidateRegin();
		mmouseImage.setExecLongClick(false);
	}

	/**
	 * copy cell
	 */
	private void Edit_copy_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.copyRaginCell(this);
		invalidateRegin();// 刷新
	}

	/**
	 * paste cell
	 */
	private void Edit_paste_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.pasteRaginCell(this);
		setCellStringToEditBox();
		invalidateRegin();
	}

	private void Edit_SelectPaste_function(int which) {
		EditExcel editexcel = new EditExcel();
		editexcel.selectPasteRaginCell(this, which);
		setCellStringToEditBox();
		invalidateRegin();
	}

	/**
	 * which should be pasted
	 */
	private void Show_selectpaste_dlg() {
		/* get array from resources */
		CharSequence[] sq = getResources().getStringArray(
				MResource.getIdByName(mContext, "array", "menu_selectpaste"));
		// The single-choice list stores the pick in whichButtonpaste at once; OK applies that
		// choice and Cancel keeps it for next time.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
				.setTitle(
						MResource.getIdByName(mContext, "string",
								"excel_selectpaste"))
				.setPositiveButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Edit_SelectPaste_function(whichButtonpaste);
							}

						})

				.setNegativeButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
		builder.setSingleChoiceItems(sq, whichButtonpaste,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						whichButtonpaste = whichButton;
					}
				});
		builder.show(); // 显示
	}

	/**
	 * cut picture
	 */
	private void Edit_cutPicture_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.Edit_cutPicture_function(this);
		invalidateRegin();
	}

	/**
	 * copy picture
	 */
	private void Edit_copyPicture_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.Edit_copyPicture_function(this);
		invalidateRegin();
	}

	/**
	 * delete picture
	 */
	private void Edit_deletePicture_function() {
		EditExcel editexcel = new EditExcel();
		editexcel.Edit_deletePicture_function(this);
		invalidateRegin();
	}

	/**
	 * Picture cut and delete record an undo entry before acting, and picture copy first saves the
	 * source for copyPicture. Cell cut and copy leave the changed flag alone, while paste, clear,
	 * delete and all picture actions set it.
	 */
	public void Edit_ContextMenu(int id, isChangInfo changeinfo) {
		switch (id) {
		case MVM_PICTCUT: // cut picture
			changeinfo.ischanged = true;
			undoRecord.recordchangeinfo_imagedelete(this);
			Edit_cutPicture_function();
			break;
		case MVM_PICTCOPY: // copy picture
			changeinfo.ischanged = true;
			recordCopiedImage();
			Edit_copyPicture_function();
			break;

		case MVM_PICTDELETE: // delete picture
			changeinfo.ischanged = true;
			undoRecord.recordchangeinfo_imagedelete(this);
			Edit_deletePicture_function();
			break;
		case MVM_CUT: // cut
			Edit_cut_function();
			break;
		case MVM_COPY: // copy
			Edit_copy_function();
			break;
		case MVM_PASTE: // paste
			changeinfo.ischanged = true;
			Edit_paste_function();
			break;
		case MVM_SELECTPASTE: // selective paste
			Show_selectpaste_dlg();
			break;
		case MVM_CLEAR: // clear
			changeinfo.ischanged = true;
			Edit_clear_function();
			break;
		case MVM_DELETE: // delete
			changeinfo.ischanged = true;
			Edit_delete_dlg();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the chosen picture object itself, not a copy.
	 */
	private void recordCopiedImage() {
		mouseImage mouse = getmouseChooseInfo();
		if (mouse.isChoosePicture()) {
			int picIndex = mouse.getPictureIndex();
			mCopiedImage = getPicutures().elementAt(picIndex);
		}
	}

	public void setisChangInfo(isChangInfo changeinfo) {
		mchangInfo = changeinfo;
	}

	/**
	 * The changed flag is set only when the host has registered an isChangInfo through
	 * setisChangInfo.
	 */
	private void Modifyischange(boolean ischange) {
		if (mchangInfo != null) {
			mchangInfo.ischanged = ischange;
		}
	}

	public void undo() {
		if (undoRecord != null) {
			undoRecord.revertChange_undo(this, forwardRecord);
		}
		invalidate();
	}

	public void forward() {
		if (forwardRecord != null) {
			forwardRecord.revertChange_forward(this, undoRecord);
		}
		invalidate();
	}

	public ChangeRecord getUndoRecord() {
		return undoRecord;
	}

	public ChangeRecord getforwardRecord() {
		return forwardRecord;
	}

	public cellData getDataFromOtherSheet(String sheetName, int column, int row) {
		return msheets.getOtherSheetData(sheetName, column, row);
	}

	public cellData getcellData(int column, int row) {
		RowDataVector sheetData = getSheetDataVector();
		return sheetData.findValue(column, row);
	}

	public void setMinStartColumn(int column) {
		if (minStartColumn > column)
			minStartColumn = column;
	}

	public void setMaxEdnColumn(int column) {
		if (maxEndColumn < column)
			maxEndColumn = column;
	}

	public void setMinStartRow(int row) {
		if (minStartRow > row)
			minStartRow = row;
	}

	public void setMaxRow(int row) {
		if (maxEndRow < row)
			maxEndRow = row;
	}

	/**
	 * Counts print pages as the number of page widths across times page heights down. Each page
	 * size is multiplied by 2.83 and loses 40 or 20 for the headers; for a size of 210 that is 210
	 * * 2.83 - 40 = 554.3 px across. The cell scan can raise maxEndColumn for overflowing text
	 * after totalWidth has been taken, so only later printing calls see that extra width. A sheet
	 * with no used extent and no cell at A1 has 0 pages.
	 */
	public int getTotalPageNumber(int[] pageSize, int orientation) {
		int toltalPage = 0;// total page number
		// total width from the first column to the last column
		int totalWidth = mColumnsWidth.getWidthFromBeginToEnd(0, maxEndColumn);

		int totalHight = mRowsHight.getWidthFromBeginToEnd(0, maxEndRow);
		{
			Rect cellRect = null;
			for (int j = 0; j <= maxEndRow; j++) {
				OneRowData row = msheetData.findValue(j);
				if (row != null) {
					for (int i = 0; i <= maxEndColumn; i++) {
						cellData cdata = row.getColumnVector().findValue(i);
						if (cdata != null) {
							if (cdata.bmerge) {
								// continue with the cell the merge points to
								int tmpi = cdata.mcol + i;
								int tmpj = cdata.mrow + j;
								cdata = msheetData.findValue(tmpi, tmpj);
								if (cdata != null)
									cellRect = getPrintCellBoxPostion(tmpi,
											tmpj, cdata.mcol, cdata.mrow);
							} else {
								cellRect = getPrintCellBoxPostion(i, j,
										cdata.mcol, cdata.mrow);
							}
							if (movingColumn == i) {
								if (cdata.isnumber()) {
									switch (cdata.mfmtType) {
									case 0:
										if (cdata.bIsShowText == false) {
											cdata.convertNumToString(paint,
													cellRect);
										}
										break;

									default:
										break;
									}
								}
							}

							if (!cdata.isAutoWarpText() && cdata.mcol == 1
									&& cdata.mrow == 1
									&& cdata.isnumber() == false) {
								Rect showRect = cdata.getDrawMinRectRegin(paint,
										cellRect,
										row.getColumnVector(),
										mColumnsWidth, i);

								int maxLen = (mColumnsWidth
										.getWidthFromBeginToEnd(0,
												maxEndColumn) + mColoumTileWidth);
								int columnWidth = mColumnsWidth
										.getDefaultColumnWidth();
								// widen the printed range when text overflows past the last column
								if (showRect.right > maxLen) {

									int dis = (showRect.right - maxLen);
									int addColumnNum;
									if (dis % columnWidth == 0)
										addColumnNum = dis / columnWidth - 1;
									else
										addColumnNum = dis
												/ columnWidth + 1 - 1;

									maxEndColumn = maxEndColumn
											+ addColumnNum;
								}
							}
						}
					}
				}

			}

		}
		double sWidth = pageSize[0] * 2.83 - 40;
		double sHight = pageSize[1] * 2.83 - 20;
		toltalPage = (int) Math.ceil(totalWidth / sWidth)
				* (int) Math.ceil(totalHight / sHight);

		if ((maxEndColumn == 0 || maxEndRow == 0) && getcellData(0, 0) == null)
			toltalPage = 0;
		return toltalPage;
	}

	/**
	 * Renders print page pageNum to TmpFilePath/pageNum.png. Pages run across the columns first;
	 * after the last column the next band of rows starts at the previous band's last row. The
	 * visible range and header sizes are replaced for the render and restored afterwards. The work
	 * runs on a thread, but join makes the call block until the PNG is written.
	 */
	public void getPage(int[] pageSize, int pageNum) {
		mColoumTileWidth = 20;
		mrowTileHight = 10;
		int mbeginColumn_print = 0;// start column of printing
		int mendColumn_print = 0;// end columm of printing
		int mbeginRow_print = 0;// start row of printing
		int mendRow_print = 0;// end row of printing
		int pageWidth = (int) (pageSize[0] * 2.83) - mColoumTileWidth * 2;// width
																			// of
																			// printing
		int pageHight = (int) (pageSize[1] * 2.83) - mrowTileHight * 2;// hight
																		// of
																		// printing

		String path = Constant.TmpFilePath + "/" + pageNum + ".png";
		for (int pgTemp = mbeginRow_print; pgTemp <= maxEndRow; pgTemp++) {
			if (mRowsHight.getWidthFromBeginToEnd(mbeginRow_print, pgTemp) > pageHight) {
				mendRow_print = pgTemp - 1;
				break;
			} else if (pgTemp >= maxEndRow) {
				mendRow_print = pgTemp;
				break;
			}

		}
		for (int i = 1; i <= pageNum; i++) {
			if (mendColumn_print != 0)
				mbeginColumn_print = mendColumn_print + 1;

			if (mendColumn_print >= maxEndColumn) {
				mbeginColumn_print = 0;
				mbeginRow_print = mendRow_print;
				for (int pgTemp = mbeginRow_print; pgTemp <= maxEndRow; pgTemp++) {

					if (mRowsHight.getWidthFromBeginToEnd(mbeginRow_print, pgTemp) > pageHight) {
						mendRow_print = pgTemp - 1;
						break;
					} else if (pgTemp >= maxEndRow) {
						mendRow_print = pgTemp;
						break;
					}

				}
			}

			for (int pgTemp = mbeginColumn_print; pgTemp <= maxEndColumn; pgTemp++) {

				if (mColumnsWidth.getWidthFromBeginToEnd(mbeginColumn_print, pgTemp) > pageWidth) {
					mendColumn_print = pgTemp - 1;
					break;
				} else if (pgTemp >= maxEndColumn) {
					mendColumn_print = pgTemp;
				}

			}

		}
		int tmpBeginRow = mBeginRow;
		int tmpBeginCol = mBeginColumn;
		int tmpEndCol = mEndColumn;
		int tmpEndRow = mEndRow;
		Point tmpPoint = offxy;
		mBeginRow = mbeginRow_print;
		mBeginColumn = mbeginColumn_print;
		mEndRow = mendRow_print;
		mEndColumn = mendColumn_print;

		// The bitmap is 1.5 times the scaled page size, in ARGB_4444 to save memory.
		final Rect scope = new Rect(0, 0, (int) (pageSize[0] * 2.83 * 1.5),
				(int) (pageSize[1] * 2.83 * 1.5));

		Thread threadsave = new Thread() {
			@Override
			public void run() {
				super.run();
				FileOutputStream fop = null;
				System.gc();
				try {
					bitmap = Bitmap.createBitmap(scope.width(), scope.height(),
							Bitmap.Config.ARGB_4444);

				} catch (OutOfMemoryError e) {
					sheetView.this.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.getInstance(mContext).toast(
									"error");
						}
					});
					Log.e("error", e.getMessage());
					return;
				}
				Canvas pcanvas = new Canvas(bitmap);

				pcanvas.drawColor(Color.WHITE);

				drawPrintPic(pcanvas);
				try {
					fop = new FileOutputStream(path);
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
					}
					fop.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		threadsave.start();
		try {
			threadsave.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mBeginRow = tmpBeginRow;
		mBeginColumn = tmpBeginCol;
		mEndRow = tmpEndRow;
		mEndColumn = tmpEndCol;
		mColoumTileWidth = ColoumTileWidth;
		mrowTileHight = rowTileHight;
	}
	
	/**
	 * Cells and pictures only: no grid lines, headers or selection.
	 */
	private void drawPrintPic(Canvas canvas) {
		canvas.save();
		canvas.scale((float) (1.0 / mZoom), (float) (1.0 / mZoom));
		recalculateActivityCell();
		DrawPrintSheetCellData(canvas, movingColumn);
		movingColumn = -1;
		Log.i("DrawSheetCellData", "end");
		showPrintPicture(canvas);
		canvas.restore();
	}
	
	/**
	 * The print range is inclusive at both ends. When a row's first printed cell is empty, the
	 * nearest filled cell to its left is drawn so text overflowing from an earlier page continues
	 * onto this one. Spans reaching past the last printed column are shortened, and overflowing
	 * text is clipped at the width of the printed range.
	 */
	private void DrawPrintSheetCellData(Canvas canvas, int movingColumn) {
		cellData cdata;
		int j, i;
		Rect rect = new Rect();
		OneRowData rowdata;
		Rect curRegin;
		Rect rt = null;
		calculatePrintSheetShowRegin(rect, mZoom);
		for (j = rect.top; j <= rect.bottom; j++) {
			rowdata = msheetData.findValue(j);
			// can not find the row in sheet Data.
			if (rowdata == null) {
				continue;
			}

			if (getcellData(rect.left, j) == null)// the left side is out the
			// view.
			{
				int t = rect.left - 1;
				for (; t >= 0; t--) {
					if (getcellData(t, j) == null) {
						continue;
					}
					else
					{
						cdata = rowdata.getColumnVector().findValue(t);
						rt = getPrintCellBoxPostion(t, j, rect.right + 1,
								cdata.mrow);
						rt.left = rt.left + mColoumTileWidth;
						if (cdata.isAutoWarpText() == false
								&& (cdata.mcol == 1 && cdata.mrow == 1)
								&& (cdata.isnumber() == false)) {
							curRegin = cdata.getDrawMinRectRegin(paint, rt,
									rowdata.getColumnVector(), mColumnsWidth, t);
							cdata.showPrintCellData(rt, curRegin, canvas, paint, mrowTileHight,
									mColoumTileWidth);
							break;
						} else {
							cdata.showCellData(rt, rt, canvas, paint,
									mrowTileHight, mColoumTileWidth);
							break;
						}
					}

					
				}
			}

			for (i = rect.left; i <= rect.right; i++) {
				// no data found in the column
				cdata = rowdata.getColumnVector().findValue(i);

				if (cdata == null) {
					continue;
				}
				if (cdata.bmerge == false) {
					if (cdata.mcol > rect.right) {
						rt = getPrintCellBoxPostion(i, j, rect.right + 1,
								cdata.mrow);
					} else if (cdata.mcol == rect.right) {
						rt = getPrintCellBoxPostion(i, j, cdata.mcol,
								cdata.mrow);
					} else if (cdata.mcol + i - 1 > rect.right) {
						rt = getPrintCellBoxPostion(i, j, rect.right - i,
								cdata.mrow);
					} else {
						rt = getPrintCellBoxPostion(i, j, cdata.mcol,
								cdata.mrow);
					}

				}

				else {

					int mcol = cdata.mcol;
					int mrow = cdata.mrow;
					
					cdata = msheetData.findValue(i + mcol, j + mrow);
					
					if (cdata != null) {
						if (cdata.mcol > rect.right) {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									rect.right + 1, cdata.mrow);
						} else if (cdata.mcol == rect.right) {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									cdata.mcol, cdata.mrow);
						} else if (cdata.mcol + i - 1 > rect.right) {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									rect.right - i, cdata.mrow);
						} else {
							rt = getPrintCellBoxPostion(i + mcol, j + mrow,
									cdata.mcol, cdata.mrow);
						}
					}

				}
				
				if (cdata == null) {
					return;
				}
				if (movingColumn == i) {
					if (cdata.isnumber()) {
						switch (cdata.mfmtType) {
						case 0:
							if (!cdata.bIsShowText)
								cdata.convertNumToString(paint, rt);
							break;
						default:break;
						}
					}
				}
				if (cdata.isAutoWarpText() == false
						&& (cdata.mcol == 1 && cdata.mrow == 1)
						&& (cdata.isnumber() == false)) {

					curRegin = cdata.getDrawMinRectRegin(paint, rt,
							rowdata.getColumnVector(), mColumnsWidth, i);
					int rangeWidth = mColumnsWidth.getWidthFromBeginToEnd(
							mBeginColumn, mEndColumn);
					if (curRegin.right > rangeWidth) {
						curRegin = new Rect(curRegin.left, curRegin.top, rangeWidth,
								curRegin.bottom);
					}
					cdata.showPrintCellData(rt, curRegin, canvas, paint,
							mrowTileHight, mColoumTileWidth);
				} else {
					cdata.showCellData(rt, rt, canvas, paint, mrowTileHight,
							mColoumTileWidth);
				}
			}
		}
	}
	
	// showing the rect region on current screen
	private void calculatePrintSheetShowRegin(Rect regin, float zoom) {
		// The printed range comes straight from the begin and end fields that getPage set, capped
		// at 256 columns and 65536 rows.
		int width = (int) (getWidth() * zoom);
		int hight = (int) (getHeight() * zoom);
		int leftCol = mBeginColumn;
		int topRow = mBeginRow;
		int sumWidth = 0;
		int sumHight = 0;

		int i = mBeginRow;
		while (sumHight + mrowTileHight + offxy.y < hight) {
			sumHight += mRowsHight.findValue(i);
			i++;
		}
		i = mBeginColumn;
		while (sumWidth + mColoumTileWidth + offxy.x < width) {
			sumWidth += mColumnsWidth.findValue(i);
			i++;
		}
		if (mBeginColumn > 255) {
			mBeginColumn = 256;
		}
		if (mEndColumn > 256) {
			mEndColumn = 256;
		}
		if (mBeginRow > 65535) {
			mBeginRow = 65536;
		}
		if (mEndRow > 65536) {
			mEndRow = 65536;
		}
		regin.left = mBeginColumn;
		regin.right = mEndColumn;
		regin.top = mBeginRow;
		regin.bottom = mEndRow;
	}
	
/**
 * Builds a thumbnail only when the file does not exist yet. The name comes from fileName with '/'
 * replaced by '-'. Rows and columns fitting 822 by 555 px from A1 are rendered on a thread,
 * written as PNG, read back, and a copy of the lower half flipped vertically is added below it
 * after a 2 px line, faded by a gradient with PorterDuff DST_IN, and saved over the same file.
 * join blocks until done, and the range and header sizes are then restored.
 */
public void CreateRecentPNG(String fileName){
	
		if(fileName == null)
			return;
		
		int mBR = mBeginRow;
		int mBC = mBeginColumn;
		int mER = mEndRow;
		int mEC = mEndColumn;
		
	final String RecentFile =Constant.ForeverImagePath +"/"+ fileName.replace("/", "-")+".png";
		File recentPicture = new File(RecentFile);
		if(!recentPicture.exists())
		{
		
		int beginRow = 0;
		int beginColumn = 0;
		int i;
		// Runs until the height from row 0 passes 822 px, so endRow is the last row that still
		// fits; the column loop does the same for 555 px.
		for(i = 0; mRowsHight.getWidthFromBeginToEnd(0,i)<=822;i++){	
		}
		int endRow = i - 1;
		int j;
		for(j = 0; mColumnsWidth.getWidthFromBeginToEnd(0,j)<=555;j++){		
		}
		int endColumn = j - 1;
		mBeginRow = beginRow;
		mBeginColumn = beginColumn;
		mEndRow = endRow;
		mEndColumn = endColumn;
		Thread thread = new Thread()
		{
			private FileOutputStream imageFile;
			private Bitmap reflectionImage;

			@Override
			public void run()
			{
				super.run();
				System.gc();
				
				try{
				bitmap = Bitmap.createBitmap(555,822, Bitmap.Config.ARGB_4444);
				}catch(OutOfMemoryError e){
					sheetView.this.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "error", 2000).show();
						}
					});
					Log.e("error", e.getMessage());
			
					return;
				}
				
				
				Canvas pcanvas = new Canvas(bitmap);
				pcanvas.drawColor(Color.WHITE);
				drawPrintPic(pcanvas);
				
				 try {
					FileOutputStream fop = new FileOutputStream(RecentFile);
					
					if (bitmap != null)
					{
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
					
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
					}
					 fop.close();
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inSampleSize = 1;

					 originalImage = BitmapFactory.decodeFile(RecentFile, options);
					 int width = originalImage.getWidth();
					
					 int height = originalImage.getHeight();
					
					 Matrix matrix = new Matrix();
					 
					 // flip vertically for the reflection
					 matrix.preScale(1, -1);
					
					 try{
						reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
					 }catch(OutOfMemoryError e)
					{
					
						 e.printStackTrace();
					
						if ((reflectionImage != null) && (!reflectionImage.isRecycled()))  
						{
					
						 reflectionImage.recycle();
					 }  
						 System.gc();  
						 reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
					 }
					 
					 Bitmap bitmapWithReflection;
					
					 try{
						bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_4444);
						 System.gc();
					
					 Log.i("getView", "bitmapWithReflection run");
					
					 }catch(OutOfMemoryError e){
					
					 Log.i("bitmap OutOfMemoryError", "catch bitmap.recycle");
					
					 bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_4444);
					
					 e.getStackTrace();
					
					 }
					
					 Canvas canvas = new Canvas(bitmapWithReflection);
					
					 canvas.drawBitmap(originalImage, 0, 0, null);
					
					 Paint deafaultPaint = new Paint();
					
					 canvas.drawRect(0, height, width, height + 2, deafaultPaint);
					
					 canvas.drawBitmap(reflectionImage, 0, height + 2, null);
					
					 Paint paint = new Paint();
					
					 LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight()+2, 0x70ffffff, 0x00ffffff,Shader.TileMode.CLAMP);
					
					 paint.setShader(shader);
					
					 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					
					 // Draw a rectangle using the paint with our linear gradient  
					
					 canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 2, paint);
					
					 FileOutputStream imageFile = new FileOutputStream(RecentFile);  
					 
					 bitmapWithReflection.compress(Bitmap.CompressFormat.PNG, 100, imageFile);
					
						 imageFile.close();
				}
					catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			private void bitMapRecycle(Bitmap bitm){
				if(!bitm.isRecycled()){
					bitm.recycle();
				}
			}
			
		};
		thread.start();
		try {
				thread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mBeginRow = mBR;
		mBeginColumn = mBC;
		mEndRow = mER;
		mEndColumn = mEC;
		mColoumTileWidth = ColoumTileWidth;
		mrowTileHight = rowTileHight;
		}
	}

/**
 * Joins the text before the first '-' with the text after the last one, so a-b-c becomes ac; str
 * must contain a '-'.
 */
private String getImagepath(String str){
	
	int firstDash = str.indexOf("-");
	int lastDash = str.lastIndexOf("-");
	String head = str.substring(0, firstDash);
	String tail = str.substring(lastDash + 1);
	return head + tail;
}

	/**
	 * freeDraw
	 * 
	 * @param blockFreeDraw
	 */
	public void addBlockFreeDraw(DocumentFreeDraw documentFreeDraw,
			blockFreeDraw blockFreeDraw, float maxX, float maxY,int worksheetPosition) {
		// The first document passed in is kept for every later call; the stroke extents only grow.
		if (eDocumentFreeDraw == null) {
			eDocumentFreeDraw = documentFreeDraw;
		}
		
		eDocumentFreeDraw.addBlockFreeDraw(blockFreeDraw, worksheetPosition,
				getWidth(), getHeight());
		if (fMaxX < maxX) {
			fMaxX = (int) maxX;
		}
		if (fMaxY < maxY) {
			fMaxY = (int) maxY;
		}
	}
	/**
	 * Animates a fling by posting itself each frame. The step count is speed * 60 / 4000, so 2000
	 * px/s gives 30 steps; the first step size is the swipe distance * 60 / 500, so a 250 px swipe
	 * gives 30 px, signed opposite to the velocity, and it shrinks by step size / step count every
	 * frame. Example: 30 px over 30 steps shrinks by 1 px per frame until 0.
	 */
	private class FlingRunnable implements Runnable {
		
		float numX,numY;
		private float flingNumber = 0;
		private float flingNumberx = 0;
		private float mDelt = 0;
		private float mDeltx = 0;
		private float mcurFlyNumber = 0;
		private float mcurFlyNumberx = 0;
		private boolean misStopFling = false;
		private final int MAX_VELOCITY_PIVOT = 4000;
		private final int MAX_VELOCITY_FLYNUMBER = 60;
		private final int MAX_VELOCITY_DELT = 60;
		private int MIN_VELOCITY_DELTX = 10;
		private int MIN_VELOCITY_DELTY = 10;

		public FlingRunnable() {
			misStopFling = false;
		}

		public boolean isfling() {
			return !misStopFling;
		}

		/**
		 * A positive velocity, a finger moving right or down, makes the delta negative; run
		 * negates it again, so content moves with the finger.
		 */
		public void start(MotionEvent e1, MotionEvent e2, float xVelocity,
				float yVelocity) {
			Log.i("fling velocity", String.valueOf(yVelocity));
			float ySpeed = Math.abs(yVelocity);
			int dir = 1;
			if (yVelocity > 0.0) {
				dir = -1;
			}
			float xSpeed = Math.abs(xVelocity);
			int dirx = 1;
			if (xVelocity > 0.0) {
				dirx = -1;
			}
			flingNumber = ySpeed * MAX_VELOCITY_FLYNUMBER / MAX_VELOCITY_PIVOT;

			mDelt = Math.abs((int) (e1.getY() - e2.getY()));
			mDelt = mDelt * MAX_VELOCITY_DELT / 500;
			mDelt = mDelt * dir;

			// per-step decrease of the vertical offset
			numY = mDelt / flingNumber;
			
			flingNumberx = xSpeed * MAX_VELOCITY_FLYNUMBER / MAX_VELOCITY_PIVOT;

			mDeltx = Math.abs((int) (e1.getX() - e2.getX()));
			mDeltx = mDeltx * MAX_VELOCITY_DELT / 500;
			mDeltx = mDeltx * dirx;

			numX = mDeltx / flingNumberx;
			
			post(this);
		}

		public void endFling() {
			misStopFling = true;
		}

		/**
		 * A stopped fling calls contentUp once more and stops reposting. Otherwise each frame
		 * shrinks both deltas toward zero, scrolls by them, and stops after both step counts are
		 * reached.
		 */
		@Override
		public void run() {
			if (misStopFling) {
				
					contentUp();
				
				Log.i("FlingRunnable run", "stop1111111");
				return;
			}
			mcurFlyNumber++;
			mcurFlyNumberx++;

			int dirx = 1;
			int dir = 1;
			float tempX = mDeltx;
			float tempY = mDelt;
			if (mDeltx < 0) {
				dirx = -1;
			}
			float disX = Math.abs(tempX) - Math.abs(numX);
			if (disX < 0) {
				mDeltx = 0;
			} else {
				mDeltx = dirx * disX;
			}

			if (mDelt < 0) {
				dir = -1;
			}
			float disY = Math.abs(tempY) - Math.abs(numY);
			if (disY < 0) {
				mDelt = 0;
			} else {
				mDelt = dir * disY;
			}

			Log.i("mcurFlyNumber run", String.valueOf(mcurFlyNumber));
			Log.i("flingNumber run", String.valueOf(flingNumber));
			Log.i("mcurFlyNumberx run", String.valueOf(mcurFlyNumberx));
			Log.i("flingNumberx run", String.valueOf(flingNumberx));
			Log.i("onFling","mcurFlyNumberx:"+ String.valueOf(mcurFlyNumberx));
			Log.i("onFling","flingNumberx:"+ String.valueOf(flingNumberx));
			Log.i("onFling","mcurFlyNumber:"+ String.valueOf(mcurFlyNumber));
			Log.i("onFling","flingNumber:"+ String.valueOf(flingNumber));
			Log.i("onFling", String.valueOf(mDeltx));
			Log.i("onFling", String.valueOf(mDelt));
			
			TouchEventMoveControl((int) -mDeltx, (int) -mDelt);
			invalidate();
			if (mcurFlyNumber >= flingNumber && mcurFlyNumberx >= flingNumberx) {
				removeCallbacks(this);
				misStopFling = true;
				Log.i("FlingRunnable run", "stop2222222");
				contentUp();
				return;
			} else {
				post(this);
			}
		}
	}

	/**
	 * Worksheet position plus one, the page number used for free-draw pages.
	 */
	public int getworkSheettPageNum(){
	return msheets.getCurrentPostion() + 1;
}
	
	/**
	 * Hands the page number, header origin and display scale to the worksheets object.
	 */
	public void setFlag(){
		msheets.setInflant(getworkSheettPageNum(), thOffxy, mZoomValue);
	}
	public static void setmZoomValue(float zoomValue) {
		mZoomValue = zoomValue;
	}

	
	public void clearDocumentFreeDraw() {
		eDocumentFreeDraw = null;

	}
	
	/**
	 * Posts message 0 to the host handler.
	 */
	public void showPathSize() {
		Message mes = mainHandler.obtainMessage();
		mes.what = 0;
		mainHandler.sendMessage(mes);
	}
	
	/**
	 * Posts message 123; onDraw sends it on every frame once the document has finished opening.
	 */
	public void makeRecentBitmap() {
		Message mes = mainHandler.obtainMessage();
		mes.what = 123;
		mainHandler.sendMessage(mes);
	}

	public void clearCurrentImgaeNum() {
		curreImagenum = 0;
	}

	/**
	 * Converts the sheet into page images for a PDF. Zoom is forced to 1, the page area and begin
	 * cell are reset, and each loop draws one page: DrawSheetCellData renders into mPagebit and
	 * moves the begin indices on, the page is scaled by res, shifted past the header and drawn
	 * onto mCan, and mBit is saved as JPEG under the global image counter. It relies on
	 * msheets.isConvert being set, since only then does DrawSheetCellData create mPagebit. The
	 * loop ends once both the last used row and column are passed, restoring the zoom and
	 * returning true.
	 */
	public boolean createImage(int loadSheetpage, PDFEditImage pdfImage,
			Canvas mCan, Bitmap mBit, float res, int ImageQuality) {
		currentZoom = mZoom;
		mZoom = 1;
		thPageWidth = Constant.PageViewW - 80;
		thPagehight = Constant.PageViewH - 40;
		mBeginRow = 0;
		mBeginColumn = 0;
		matrix = new Matrix();
		do {
			isConverted = false;
			curreImagenum++;
			msheets.cuurentImageNum++;

			mCan.drawColor(Color.WHITE);
			mCan.save();
			mCan.scale(res, res);
			mCan.translate(40.0F, 20.0F);
			DrawSheetCellData(mCan, movingColumn);

			mCan.drawBitmap(mPagebit, matrix, paint);
			mCan.restore();
			try {
				// An image is skipped only when it is this call's first, hasCellText is false and the
				// global counter is not 1. Files are named by the global counter, not
				// curreImagenum.
				if ((curreImagenum == 1 && hasCellText)
						|| curreImagenum != 1
						|| msheets.cuurentImageNum == 1) {

					String fileName = Constant.convertPdfTempPath + "/"
							+ msheets.cuurentImageNum + ".jpg";
					FileOutputStream fos = new FileOutputStream(new File(
							fileName));
					mBit.compress(Bitmap.CompressFormat.JPEG, ImageQuality, fos);
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					
					pdfImage.addEditImage(fileName, "",
							msheets.cuurentImageNum);

				}
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			if (null != mPagebit) {
				mPagebit.recycle();
				mPagebit = null;
			}
			
			// The page size is rebuilt from zero by the next calculateSheetShowRegin, which only
			// adds to it.
			curPageHight = 0;
			curPageWidth = 0;

			if (isColEnd && isRowEnd) {
				isColEnd = false;
				isRowEnd = false;
				isConverted = true;
				curMaxColN = 0;
				curMaxRowN = 0;
				mBeginRow = 0;
				mBeginColumn = 0;
				mZoom = currentZoom;
				break;
			}
			isColEnd = false;
			isRowEnd = false;
			hasCellText = false;

		} while (true);
		prevPageHight = 0;
		prevPageWidth = 0;
		
		pictureOffX = 0;
		return isConverted;

	}
}
