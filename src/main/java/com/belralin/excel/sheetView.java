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

public class sheetView extends View {
    public EditText getmCellEditText(){
        return  mCellEditText;
    }
    
    private static final short column = 256;
	private static final short rowTileHight = 20;
	private static final short ColoumTileWidth = 40;
	private int thPageWidth;
	private int thPagehight;
	private EditText mCellEditText;
	private TextView mCellPostionText;
	private short mrowTileHight;
	private short mColoumTileWidth;
	private int mEndRow ;
	private int mBeginRow;
	private int mEndColumn ;
	private int mBeginColumn;
	private RowDataVector msheetData;	//显示的单元格内容
	private RowDataVector msheetFormuls;//内容，用来编辑的值
	public String content ;
	public Map<String,String> contentStr = new HashMap<String,String>();
	mouseImage myMouseImage = null;
	private int showmouse ;
	private boolean bMoveEdit  ;
	private String  mSheetName;
	Bitmap  bitmap;
	private final int MSG_WHAT_ZOOM_TOAST = 67;
	private final int MSG_WHAT_ZOOM_TOAST2 = 68;
    public Bitmap  mzoomPicutre = null;
    private ExcelReaderProperty  mproperty=null;
    private Vector<EPictures> mpictures;
	private ManageToolBar mtoolBar=null;
    private mouseImage mmouseImage ;
    private Context mContext; 
    private int movingColumn  ;  
    private ColumnWidthIndex mColumnsWidth ;
    private ColumnWidthIndex mRowsHight ;
    private float controlWidth;
    private float controlHeight;
    private int control_left;
	private int control_top;
	private int control_right;
	private int control_bottom;
	private Matrix matrix;
	float newDist;
	float oldDist;
	private Point offxy;
    Paint paint;
    private float currentZoom;
    private boolean isHave;
    public ChangeRecord undoRecord  =null;
    private  ChangeRecord forwardRecord=null;
    private float mZoom =1;
    private float m_zoom;
    private static DocumentFreeDraw eDocumentFreeDraw;
    public Canvas myCanvas;
    public workSheets msheets = null;
    private boolean isControlAppear = false; // 若控制节点出现，圆眼点下的不作为框选内容了
    private int touchOther = 0;
    Point moveRightBottomXY = new Point();
    Point moveLeftTopXY = new Point();
    Point moveNormalXY = new Point();

    FlingRunnable mflingRun = null;
	PointF mid = new PointF();
    int mode = 0;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int SHOW_MOUSEMOVE = 1;
    static final int SHOW_MOVSENOMOVE = 2;
    static final int SHOW_MOVENOSELECT = 3;
    private int mDeltaxdown = 0;
    private int mDeltaydown = 0;
    private int pictureOffX = 0;
    private int pictureOffY = 0;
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
	EPictures mCopiedImage;
	private int  curreImagenum = 0;
	private boolean isEmpty=false;
	private boolean isCon = false;

	public boolean bfristondraw = true;
	private isChangInfo mchangInfo = null;
	private int curPageHight = 0;
	private int curPageWidth = 0;
	private int prevPageHight = 0;
	private int prevPageWidth = 0;
	private boolean isColEnd = false;
	private boolean isRowEnd = false;

	private int curMaxColN;
	private int curMaxRowN;
	private int fMaxX;
	private int fMaxY;
	private Bitmap getBitmap;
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
	private Point thOffxy = new Point(40, 20);
	private int minStartColumn = 0;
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
	 * Static, so every sheetView shares one display zoom.
	 */
	private static float mZoomValue = (float) 1.0;

	public static boolean flag_zoom_toast = true;
	public static int current_zoom = -2;
	public static int final_zoom = -333;
	public static int final_zoom2 = -3444;
    private Toast zoom_toast;
	public sheetView(Context context , workSheets sheets,Context activity) {
		super(context);
		Log.d("sheetView","sheetView,construct");
		// The first argument must be an Activity or the cast throws.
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
	    mrowTileHight = 20;
	    mColoumTileWidth = 40;
	    mZoom = 1;
	    mColumnsWidth = new ColumnWidthIndex(enColumnRowType.EN_COLUMN) ;
	    mRowsHight = new ColumnWidthIndex(enColumnRowType.EN_ROW);
	    showmouse = 3;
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
	 * Only this constructor sets mainHandler and matrix; transfer() and the gesture listener use
	 * mainHandler.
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
	    mrowTileHight = 20;
	    mColoumTileWidth = 40;
	    mZoom = 1;
	    mColumnsWidth = new ColumnWidthIndex(enColumnRowType.EN_COLUMN) ;
	    mRowsHight = new ColumnWidthIndex(enColumnRowType.EN_ROW);
	    showmouse = 3;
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
	
	int mleft, mtop, mright, mbottom;
	  /**
	   * Each call returns a new array holding the last layout bounds.
	   */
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
	/**
	 * The internal array itself is returned, so the caller's writes change this view's copy.
	 */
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
	
	public void fiingView(MotionEvent  e1,MotionEvent  e2,int initialVelocitx,int initialVelocity)
	{
		// A new fling starts only when none is running, so two runnables never scroll at once.
		if(mflingRun==null || !mflingRun.isfling())
		{
            mflingRun=new FlingRunnable();
            mflingRun.start(e1,e2,initialVelocitx,initialVelocity);
		}
	}
	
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
	/**
	 * Unlike stopfiingView, this ends the fling without first checking isfling.
	 */
	public void stopFlingView(){
		if(mflingRun!=null){
			mflingRun.endFling();
	}
	}

	private excelGuestLister gestureListener = null;
	private GestureDetector gestureDetector = null;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b;
		// Drawing mode returns false so the paint layer gets the touch. Which paint object is
		// checked depends on the SDK flag.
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
		
		// The detector is created on the first touch and bound to mainHandler.
		if(gestureDetector == null){
		  excelGuestLister gestureListener = new excelGuestLister(this, mainHandler);
		  gestureDetector = new GestureDetector(gestureListener);
		}
		
		mtoolBar.showToolBar(ToolBarType.em_Zoom_toolbar);
        // Masking drops the pointer index, so a second finger's down and up match the POINTER
        // cases.
        int  action =event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        	 if(mode ==ZOOM)
             {
            	 int mx=(int)(mid.x-mColumnsWidth.getWidthFromBeginToEnd(0, 0)*mZoomValue);
            	 int my=(int)(mid.x-mRowsHight.getWidthFromBeginToEnd(0, 0)*mZoomValue); 
            	 // Offsets are clamped at 0 so the shift never moves before the first column or
            	 // row.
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
        	
        	
			// The release always goes to contentUp and triggers a refresh message, whether or not
			// a pinch took place.
			contentUp(event);
			transfer();
        	break;
			case MotionEvent.ACTION_DOWN:
				break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	oldDist=spacing(event);
        	// A second finger starts a pinch only when it is more than 10 px from the first; this
        	// also keeps oldDist from being a near-zero divisor.
        	if(oldDist>10f)
        	{
        		midPoint(mid,event);
        		mode=ZOOM;
        		// Snapshot of the zoom at pinch start; every move scales relative to it, not to
        		// the previous move.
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
					// The pinch ratio divides the zoom held at pinch start, so spreading the
					// fingers lowers mZoom. Example: m_zoom 1, distance grows from 100 to 200 px,
					// scale 2, mZoom 0.5, display 200%.
					float scale=newDist/oldDist;
					mZoom=m_zoom/scale;
					// mZoom stays within [0.25, 2], so mZoomValue (its inverse) stays within [0.5,
					// 4].
					if(mZoom > 2) // 200%
					{
						mZoom = 2;
					}else if(mZoom < 0.25)  // 25%
					{
						mZoom = (float) 0.25;
					}
				}
        		// mZoomValue is the display scale and mZoom is the screen-to-sheet factor; they
        		// must stay reciprocal.
        		mZoomValue = 1/mZoom;
        		
	   		 	invalidate();
	   		 	if (Constant.isShowPrompt==true) {
				   if (mZoomValue >= 4) {
					   mZoomValue = 4;
					   ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "zoom_out_max_size"));
				   } else if (mZoomValue <= 1) {
					   ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string", "zoom_in_min_size"));
				   } else {
					   // The percentage is truncated. Example: mZoomValue 1.567 shows 156%.
					   int zoom_bfb = (int) (mZoomValue * 100);
					   ToastUtils.getInstance(mContext).toast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "viewer_menu_zoom_view")) + ":" + zoom_bfb + "%");
				   }
	   		      }
	   		      // Consuming the move here keeps it from the gesture detector, so a pinch never
	   		      // also scrolls the sheet.
	   		      return true;
        	}
        	break;
        default:
        	break;
        }

        // When the detector handles the event, the View's default handling still runs. Otherwise
        // the event is still reported as consumed, so the rest of the gesture keeps arriving.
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
    	// Message 114 asks the handler's owner to refresh the shown content.
    	Message mes = mainHandler.obtainMessage();
		mes.what = 114;
		mainHandler.sendMessage(mes);
	}
    public boolean contentDown(MotionEvent event)
	{
    	myMouseImage = null;
    	msheets.isInputText = false;
    	stopfiingView();
    	// Screen coordinates become unzoomed sheet coordinates. Example: mZoom 0.5 (200%), touch
    	// at x 300 gives 150.
    	int x = (int) (event.getX() * mZoom);
    	int y = (int) (event.getY() * mZoom);

		mDeltaxdown = x;
		mDeltaydown = y;
	    // A touch within a controlWidth by controlHeight box centred on either selection handle
	    // leaves the selection unchanged. This only applies while the handles are shown.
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
			    // Tapping anywhere else ends the cell edit.
			    if(mCellEditText.isFocused())
			    {
			    	mCellEditText.clearFocus();
			    }
			  
                //判断是否在表头的行或者列
			  
			    if( y< mrowTileHight ) {
		    	  //如果在表头的列上，初步的考虑显示列的表头上的一个小箭头
		    	  showmouse = SHOW_MOVSENOMOVE;
		    	  for(int  i= regin.left; i<regin.right;i++)
			    	{
			    	    // Position of the right edge of column i: header width plus scroll offset
			    	    // plus the widths from the first visible column to i.
			    	    int centerX =(mColumnsWidth.getWidthFromBeginToEnd(regin.left, i) + (mColoumTileWidth + offxy.x));// 图标中心点位置	    	    
			    	   	// A hit is within half of column i to the left of that edge or half of
			    	   	// column i+1 to the right.
			    	   	if((centerX-(mColumnsWidth.findValue(i)/2)) <x && x< (centerX+ (mColumnsWidth.findValue(i+1)/2)))
					   	{
				    		showmouse = SHOW_MOUSEMOVE;
	                       	mmouseImage.setMouseCondition(x,ColoumTileWidth,mouseImage.mouseType.SHOW_COLUMN_MOUSEIMAGE);
						    //跳过宽度很小（隐藏）的列
						    while(i<regin.right&& mColumnsWidth.findValue(i+1)<=3 )
					        {
					    	   i++;
					        }
						 
					       // Columns 3 px wide or less are skipped so the chosen index is a
					       // visible one. The skip never passes the last visible column.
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
						    
			        	  // Rows 3 px high or less are skipped the same way, up to the last
			        	  // visible row.
			        	  mmouseImage.setindex_y(j);
			        	  break;
	        	      }
	        	  }
	           }
		else
		{ 
		       Point  pxy = new Point();
		       calculatePointInSheetCellIndex(regin, x, y, pxy);   
		       // A body tap selects exactly one cell and loads that cell's text into the edit box.
		       mmouseImage.setCellBeginIndex(pxy);
		       mmouseImage.setCellEndIndex(pxy);
		       setCellStringToEditBox(pxy.x, pxy.y);
		}		 
			
			    // The left-top and right-bottom corners are rebuilt from begin and end before the
			    // region is readjusted.
			    mmouseImage. setCellLeftTopIndex(mmouseImage.getCellBeginIndex());
			    mmouseImage.setCellRightBottomIndex(mmouseImage.getCellEndIndex());
			    reAdjustSelcetRegion(mmouseImage);
	    }

		// DRAG is set for every touch, handle touches included.
		mode = DRAG;

       if(msheets.isShowTool){
    	   // With the tool shown, a hit on a picture wins and returns before the cell redraw.
    	   int bid = choosePicture(x, y);
    	   if(bid != -1){
    		   invalidate();
    		   return true;
    	   }
       }

		invalidate();
        // True only while showmouse is still 3 (its initial value); any header hit sets 1 or 2.
        return  showmouse == SHOW_MOVENOSELECT;
		}	
	
    public boolean contentUp(MotionEvent event)
    {
    	contentUp();
    	 return  super.onTouchEvent(event);
    }

}
