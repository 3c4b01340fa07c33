/*
 * Captures finger strokes on a transparent SurfaceView overlay that covers the shown page and the
 * page after it, draws them into an off-screen bitmap, and hands each finished stroke to the
 * screen view as an annotation block. InitFlag supplies the static layout: the translation point,
 * the scales, the page sizes and the view height. show creates the bitmap, replays the stored
 * annotations of both pages into it with drawStruck, and starts a loop thread that copies the
 * bitmap to the surface whenever isRun is set. onTouchEvent sends down, move and up events to
 * touch_down, touch_move and touch_up, which build a blockFreeDraw and paint it segment by
 * segment. Many flags and layout values are static, so all instances share them.
 */
package com.belralin.docviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belralin.LogUtil;

import java.util.ArrayList;

public class FingerPaint extends SurfaceView implements SurfaceHolder.Callback {

	private Activity activity;
	private DocScreenView mscreenView = null;
	private Path mPath;
	private Point mPonitTh;
	private Canvas mCanvas;
	private Paint mPaint;
	private Bitmap mbit;
	private Bitmap mBmp;
	/**
	 * mX/mY hold the last accepted point in page coordinates, middle_x/middle_y the midpoint where
	 * the next segment starts, downX/downY the pen's down point, and last_width the brush width of
	 * the previous segment.
	 */
	private float mX, mY, middle_x, middle_y, downX, downY, last_width;
	/**
	 * Minimum movement on either axis, in page coordinates, before a move adds a point or a pen
	 * stroke counts as drawn.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Area codes returned by getFlag and kept in Flag_page, mDownFlag and mLastDownFlag.
	 */
	private static final int PRE_PAGE = 0;
	private static final int NEXT_PAGE = 1;
	private static final int OUTSIDE = 2;
	public int Flag_page = OUTSIDE;
	private float downDistX = 0;
	private float downDistY = 0;
	/**
	 * Read by the loop thread once bDraw is false; when set, the loop clears the surface one more
	 * time and then ends.
	 */
	public static boolean clearScreen = false;

	private Picture mpicture;
	// 当前可绘制的区域（包括：当前页和下一页
	private RectF mcpageSize = new RectF();
	/**
	 * Area of the following page in view coordinates; calcRectF empties it when there is no second
	 * page to draw on.
	 */
	private RectF mnpageSize = new RectF();
	private StrokeFreeDraw strokeElement = null;
	/**
	 * Block being built for the current stroke; clearPath drops it after it has been handed to the
	 * screen view.
	 */
	private blockFreeDraw blockfreedraws = null;
	/**
	 * Copy of the page area where the current stroke began; move and up events outside it are
	 * ignored.
	 */
	public RectF rectF = new RectF();
	/**
	 * Brush centre-line segments of the current stroke; the same list object is set as
	 * blockfreedraws.mainLine.
	 */
	public ArrayList<StrokeFreeDraw> mainLine;
	public StrokeFreeDraw mainLineStroke;
	private long preTime;
	private long nextTime;
	/**
	 * When false, the next down recomputes the page areas; clearPath resets it after every stored
	 * stroke.
	 */
	private static boolean b_startDraw = false;
	/**
	 * When false, onTouchEvent returns false so touches reach the views beneath, and the loop
	 * stops posting frames.
	 */
	public static boolean bDraw = false;
	/**
	 * Dirty flag polled by the loop thread: a frame is posted only while it is true.
	 */
	public static boolean isRun = false;
	private static int listViewWidth = 0;
	/**
	 * View position of the current page's top-left corner; page coordinates are view coordinates
	 * minus this point.
	 */
	private static Point mPoint = new Point();
	/**
	 * mscale scales the current page and mnscale the next one; mWidth_Height and mnWidth_Height
	 * hold the unscaled width and height of each.
	 */
	private static float mscale = 1.0f;
	private static float mnscale = 1.0f;
	private static float[] mWidth_Height = new float[2];
	private static float[] mnWidth_Height = new float[2];
	/**
	 * Page number of the area starting at mPoint; the area below it is page mPageNum + 1.
	 */
	public static int mPageNum = 1;
	// 当前的页码
	public int mCurPageNum = 0;
	// 页面间隔
	private int mPagespace = 30;
	// 屏幕的高度
	private static int mviewHeight = 0;
	// 测试能否绘图
	private Boolean mChange = false;
	/**
	 * Set by the loop after a pass with drawing on, so the clear-and-stop branch runs only after
	 * drawing has been active.
	 */
	private Boolean clear = false;
	/**
	 * Keeps the loop thread running; show sets it and only the loop's clear branch resets it.
	 */
	private Boolean ifOpenFile = false;
	private int[] mArray = new int[4];
	private int mHeight = 0;
	// 判断是笔还是笔刷
	private int brushOrPen = 0;
	int drawCount=0;
	/**是否修改了电子笔所画的图形，若为true，更新选中的标记图形*/
	public boolean isModifying=false;
	/**
	 * The latest touch point after conversion to page coordinates.
	 */
	PointF pagePoint=new PointF();

	public FingerPaint(DocScreenView screenView, Activity activity,
			Bitmap bmp, int height) {
		super(activity);
		this.activity = activity;
		this.mscreenView = screenView;
		this.mArray = mArray;
		this.mBmp = bmp;
		mHeight = height;
		InitPaint();
		mPath = new Path();
		mPath.reset();
		// The holder is kept for the loop thread, which locks and posts its canvas; registering
		// the callback lets surfaceChanged reset isRun.
		mHolder = getHolder();
		mHolder.addCallback(this);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 清除屏幕
	 */
	public void eraseBitmap() {
		if (mbit != null) {
			mbit.eraseColor(android.graphics.Color.TRANSPARENT);// 全透明
		}
		isRun = true;
	}

	// 初始化笔
	private void InitPaint() {

		mPaint = new Paint();
		
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(paintStrokeWidth);
		mPonitTh = new Point();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Called by the loop thread with the surface canvas; the lock shared with show and hide
		// keeps mbit from being released during the copy.
		LogUtil.i("Hand", "HandDraw>>"+(++drawCount));
		canvas.drawColor(Color.TRANSPARENT);
		synchronized (this) {
			if (mbit == null) {
				return;
			}
			canvas.save();
			//用于仅仅更新选中标记时，只画删除局部
			if(isModifying){
				mbit.eraseColor(Color.TRANSPARENT);// 全透明
				drawStruck();
			}
			canvas.drawBitmap(mbit, 0, 0, mPaint);
			canvas.restore();
		}
	}
	public Picture getPicture() {
		return mpicture;
	}

	/**
	 * The bitmap is created only when none exists, so calling show again keeps the strokes already
	 * drawn and the translation set at creation.
	 */
	public void show(int screenWidth, int screenHeight) {

		clearScreen = false;
		
		isShown();
		synchronized (this) {
			if (mbit == null) {
				// ARGB_4444 uses 16 bits per pixel, so the screen-sized overlay takes half the
				// memory of ARGB_8888.
				mbit = Bitmap.createBitmap(screenWidth, screenHeight,Bitmap.Config.ARGB_4444);
				mCanvas = new Canvas(mbit);
				// 双指放大缩小后
				mCanvas.translate(mPoint.x, mPoint.y);
				drawStruck();
				bDraw = true;
			}
		}
		isRun = true;
		ifOpenFile = true;
		Thread myThread = new Thread(new MyThread());// 创建线程
		myThread.start();
	}

	/**
	 * Turning bDraw off under the lock stops the loop from copying the bitmap that is released
	 * right after.
	 */
	public void hide() {
		isShown();
		synchronized (this) {
			bDraw = false;
			if (mCanvas != null) {
				// The bitmap is recycled and cleared under the same lock as onDraw, which skips
				// drawing once it is null.
				mbit.recycle();
				mbit = null;
				mCanvas = null;
			}
		}
		isRun = false;
	}

	/**重绘时清除Path数据*/
	public void clearPath() {
		if(blockfreedraws!=null){
			blockfreedraws.isOpenScrawl=true;
		}
		if (mPath != null) {
			mPath.reset();
		}
		blockfreedraws = null;
		mChange = false;
		b_startDraw = false;
	}

	public Path getPath() {
		return mPath;
	}

	/**
	 * The arrays are stored by reference, so later changes made by the caller are seen here; this
	 * must run before show and before the first touch, as calcRectF, touch_down and drawStruck
	 * read these values.
	 */
	public static void InitFlag(int viewheight, int num, Point point,
			float scale, float[] array,float nscale,float[] nWidth_Height) {
		mPageNum = num;
		mPoint = new Point(point.x + listViewWidth, point.y);
		mscale = scale;
		mnscale = nscale;
		mWidth_Height = array;
		mnWidth_Height = nWidth_Height;
		mviewHeight = viewheight;
	}

	public Boolean getmChange() {
		return mChange;
	}

	public void setmChange(Boolean mChange) {
		this.mChange = mChange;
	}

	public float getTranlX() {
		return mPoint.x;
	}

	public float getTranlY() {
		return mPoint.y;
	}
	private int mDownFlag = OUTSIDE;
	private int mLastDownFlag = OUTSIDE;
	/**
	 * Example: a 600x800 page at mscale 1.5 gives a current area of (0,0,900,1200) and, outside
	 * docType 2, a next area of (0,1230,900,2430); with mPoint (-100,-400) they become
	 * (-100,-400,800,800) and (-100,830,800,2030).
	 */
	private void calcRectF() {

		float pic_width = mWidth_Height[0];
		float pic_height = mWidth_Height[1];
		//scale是当前页的缩放值
		float cur_width = pic_width * mscale;
		float cur_height = pic_height * mscale;
		//当前可绘制区
		mcpageSize.set(0, 0, cur_width, cur_height);
		// 当前可绘制区的下一页
		if ((Constant.docType == 2) && null != mnWidth_Height) {
			float next_height = mnWidth_Height[1] * mnscale;
			mnpageSize.set(0, mcpageSize.bottom + mPagespace,
					cur_width,
					mcpageSize.bottom + mPagespace + next_height);
		} else {
			// The int casts drop the fraction of the top and bottom edges.
			mnpageSize.set(0, (int) (mcpageSize.bottom + mPagespace),
					cur_width,
					(int) (mcpageSize.bottom + mPagespace + cur_height));
		}
		// 视图的左上角已经向左上方移动到点mPoint
		mcpageSize.offset(mPoint.x, mPoint.y);
		mnpageSize.offset(mPoint.x, mPoint.y);
		//图片cur_height高度小于view的高度，把下一页的区域置零
		if (Constant.isImageFile
				|| ((Constant.docType == 3 || Constant.docType == 3) && cur_height < mviewHeight)) {
			mnpageSize.set(0, 0, 0, 0);
		}
		isRun = true;
	}

	/**
	 * Points in the spacing between the pages give OUTSIDE and leave mCurPageNum unchanged.
	 */
	private int getFlag(float ex, float ey) {
		if (mcpageSize.contains(ex, ey)) {
			mCurPageNum = mPageNum;
			Flag_page = PRE_PAGE;
		} else if (mnpageSize.contains(ex, ey)) {
			mCurPageNum = mPageNum + 1;
			Flag_page = NEXT_PAGE;
		} else {
			Flag_page = OUTSIDE;
		}
		return Flag_page;
	}

	public blockFreeDraw getblockFreeDraw() {
		return blockfreedraws;
	}

	public int getCurrentPage() {
		return mCurPageNum;
	}

	public void setDocScreenView(DocScreenView screenView) {
		this.mscreenView = screenView;
	}

	/**
	 * Only called for PRE_PAGE or NEXT_PAGE, so one of the branches below always creates the
	 * block.
	 */
	private void touch_down(MotionEvent event) {
		isModifying=false;
		// 已经向做上角移动到点mpoint
		pagePoint.x = event.getX();
		pagePoint.y = event.getY();
		// 第二页的笔迹
		if (Flag_page == PRE_PAGE) {
			pagePoint.offset(-mPoint.x, -mPoint.y);
		} else if (Flag_page == NEXT_PAGE) {
			// For the next page, the scaled height of the current page and the spacing are also
			// removed, e.g. mPoint (-100,-400), touch (200,900), height 1200 gives page point
			// (300,70).
			pagePoint.offset(-(mPoint.x), -(mPoint.y) - mPagespace
					- mWidth_Height[1] * mscale);
		}
		float x = pagePoint.x;
		float y = pagePoint.y;

		mX = x;
		mY = y;
		moveFlag = 0;
		if (mPath == null) {
			mPath = new Path();
		} else {
			mPath.reset();
		}

		// Each stroke gets its own block, made with the scale of the page it starts on.
		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_PEN) {
			mPaint.setAntiAlias(true);
			if (Constant.docType != 2) {
				blockfreedraws = new blockFreeDraw(mscale);
			} else {
				if (Flag_page == PRE_PAGE) {
					blockfreedraws = new blockFreeDraw(mscale);
				} else if (Flag_page == NEXT_PAGE) {
					blockfreedraws = new blockFreeDraw(mnscale);
				}
			}

			
			blockfreedraws.mode = 1;

			
			blockfreedraws.setPaintWidth(paintStrokeWidth);
			blockfreedraws.setpColor(paintColour);
			blockfreedraws.setPaintAlpha(paintAlpha);

			// 新一行的StrokeList，里边有记录x和y坐标的点集合、笔宽、笔颜色
			strokeElement = new StrokeFreeDraw();

			mPath.moveTo(pagePoint.x, pagePoint.y);

			downX = x;
			downY = y;
			strokeElement.addPoint(mX, mY);
		} else
		// 笔刷模式
		{
			mPaint.setAntiAlias(false);
			// The brush starts at its widest allowed width, the upper bound that moveEvent clamps
			// to.
			last_width = Constant.multiple_flag * 10;

			if (Constant.docType != 2) {
				blockfreedraws = new blockFreeDraw(mscale);
			} else {
				if (Flag_page == PRE_PAGE) {
					blockfreedraws = new blockFreeDraw(mscale);
				} else if (Flag_page == NEXT_PAGE) {
					blockfreedraws = new blockFreeDraw(mnscale);
				}
			}
			blockfreedraws.setpColor(paintColour);
			blockfreedraws.setPaintAlpha(255);
			blockfreedraws.mode = 2;
			mainLine = new ArrayList<StrokeFreeDraw>();
			// The block and this class share the main-line list, so points added in moveEvent and
			// touch_up reach the block directly.
			blockfreedraws.mainLine = mainLine;
			mPath.moveTo(mX, mY);
			// 新一行的StrokeList，里边有记录x和y坐标的点集合、笔宽、笔颜色
			strokeElement = new StrokeFreeDraw();
			strokeElement.addPoint(mX, mY);
			strokeElement.setpColor(paintColour);
			strokeElement.setPaintStrokeWidth(last_width);

			mainLineStroke = new StrokeFreeDraw();
			mainLineStroke.addPoint(mX, mY);
			mainLineStroke.setPaintStrokeWidth(last_width);
			mainLineStroke.setpColor(paintColour);
			mainLine.add(mainLineStroke);
			blockfreedraws.addStroke(strokeElement);
		}

	}

	/**
	 * Moves handled since the down; 0 means the path still starts at the down point, and painting
	 * starts only above 1.
	 */
	private int moveFlag = 0;

	/**
	 * Uses the same view-to-page conversion as touch_down; a stroke that began outside a page does
	 * nothing.
	 */
	private void touch_move(MotionEvent event) {

		pagePoint.x = event.getX();
		pagePoint.y = event.getY();
		LogUtil.i("onDraw-strokeElement", "event.getX():" + event.getX()
				+ " event.getY():" + event.getY());
		if (Flag_page == PRE_PAGE) {
			pagePoint.offset(-mPoint.x, -mPoint.y);
			moveEvent();
		} else if (Flag_page == NEXT_PAGE) {
			pagePoint.offset(-(mPoint.x), -(mPoint.y) - mPagespace
					- mWidth_Height[1] * mscale);
			moveEvent();
		}

	}

	/**
	 * Each call resets the path and adds one quadratic segment from the previous midpoint, through
	 * the last point, to the new midpoint, so the bitmap collects the stroke piece by piece.
	 */
	private void moveEvent() {
		float x = pagePoint.x;
		float y = pagePoint.y;
		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_BRUSH)
		// 笔刷模式
		{
			mPath.reset();
			
			if (moveFlag == 0) {
				mPath.moveTo(mX, mY);
			} else {
				mPath.moveTo(middle_x, middle_y);
			}

			// 取点 1/2
			middle_x = (mX + x) / 2;
			middle_y = (mY + y) / 2;

			// S is half the distance between the last point and the new one, so fast moves give a
			// small 100 / S and a thin line.
			float dx_ = Math.abs(middle_x - mX);
			float dy_ = Math.abs(middle_y - mY);

			if (moveFlag == 0
					|| Math.abs(x - mX) >= TOUCH_TOLERANCE
					|| Math.abs(y - mY) >= TOUCH_TOLERANCE) {

				float width = 0;

				double S = Math.sqrt(dx_ * dx_ + dy_ * dy_);

				// Example with multiple_flag 1 and last_width 10: a 40 px move gives S = 20 and
				// width 5, which the step limit raises to 9; a 4 px move gives 50, which drops to
				// 11 and is clamped to 10.
				width = (float) (100 / S);

				// The width changes by at most 1 per segment; a zero-length first move makes S
				// zero and the width infinite, which this step turns into last_width + 1.
				if (Math.abs(width - last_width) > 1) {
					if (width - last_width >= 0) {
						width = last_width + 1;
					} else {
						width = last_width - 1;
					}
				}
				if (width > (10 * (Constant.multiple_flag))) {
					width = 10 * (Constant.multiple_flag);
				} else if (width < (4 * (Constant.multiple_flag))) {
					width = 4 * (Constant.multiple_flag);
				}
				last_width = width;

				mPaint.setStrokeWidth(width);

				mPath.quadTo(mX, mY, middle_x, middle_y);

				mainLineStroke = new StrokeFreeDraw();
				

				mainLineStroke.addPoint(mX, mY);
				mainLineStroke.setPaintStrokeWidth(width);
				mainLine.add(mainLineStroke);
				// The down already added the first stroke element, so only later accepted moves
				// add another.
				if (moveFlag > 0) {
					strokeElement = new StrokeFreeDraw();

					strokeElement.addPoint(mX, mY);
					strokeElement.setPaintStrokeWidth(width);
					
					blockfreedraws.addStroke(strokeElement);
				}

				mX = x;
				mY = y;
				
				mPaint.setAlpha(255);
				moveFlag++;

			}

		} else
		// 笔模式
		{
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);

			// Distance from the down point, checked by touch_up to tell a drag from a tap.
			downDistX = Math.abs(x - downX);
			downDistY = Math.abs(y - downY);

			mPath.reset();
			if (moveFlag == 0) {
				mPath.moveTo(mX, mY);
			} else {
				mPath.moveTo(middle_x, middle_y);
			}

			// 取点 1/2
			middle_x = (mX + x) / 2;
			middle_y = (mY + y) / 2;

			// Pen moves shorter than the tolerance add no point and leave mX/mY in place, so the
			// path holds only its moveTo and nothing visible is painted.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				
				mPaint.setStrokeWidth(paintStrokeWidth);

				// 设置alpha
				mPaint.setAlpha(paintAlpha);

				strokeElement.addPoint(x, y);

				mPath.quadTo(mX, mY, middle_x, middle_y);

				mX = x;
				mY = y;

			}
			
			moveFlag++;
		}

		// The colour is set on every move because paintColour can change between strokes through
		// setPaintColour.
		mPaint.setColor(paintColour);
		
		if (Flag_page == PRE_PAGE && moveFlag > 1) {

			mCanvas.drawPath(mPath, mPaint);
			
		} else if (Flag_page == NEXT_PAGE && moveFlag > 1) {
			mCanvas.save();
			// Page coordinates of the next page are shifted down by the current page's scaled
			// height plus the spacing, matching the offset removed in touch_down.
			mCanvas.translate(0, mWidth_Height[1] * mscale + mPagespace);
			mCanvas.drawPath(mPath, mPaint);
			mCanvas.restore();
		}
	}

	private void touch_up() {
		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_BRUSH) {
			
			brushOrPen = 1;

			// The down adds one stroke and each accepted move after the first adds one more, so at
			// least two accepted moves are needed; otherwise nothing is stored and b_startDraw
			// stays set.
			if (blockfreedraws.strokeList.size() >= 2) {
				if (mPath != null) {
					mPath.lineTo(mX, mY);
					if (Flag_page == PRE_PAGE) {
						mCanvas.drawPath(mPath, mPaint);
					} else if (Flag_page == NEXT_PAGE) {
						mCanvas.save();
						mCanvas.translate(0,
								mWidth_Height[1] * mscale + mPagespace);
						mCanvas.drawPath(mPath, mPaint);
						mCanvas.restore();
					}
				}
				strokeElement = new StrokeFreeDraw();
								strokeElement.addPoint(mX, mY);
				
				mainLineStroke = new StrokeFreeDraw();
								mainLineStroke.addPoint(mX, mY);
				mainLineStroke.setPaintStrokeWidth(last_width);
				mainLine.add(mainLineStroke);
				
				downDistX = 0;
				downDistY = 0;
				
				if (blockfreedraws != null) {
					
					blockfreedraws.addStroke(strokeElement);
					// These calls run in this order on the finished block before it is handed on;
					// the extra block added to mLines shares the same main line.
					blockfreedraws.addPoints();
					blockfreedraws.deletePoints();
					blockfreedraws.computeMainLineCrossPoint();
					
					blockFreeDraw mBlockFreeDraw = null;
					if (Constant.docType != 2) {
						mBlockFreeDraw = new blockFreeDraw(mscale);
					} else {
						if (Flag_page == PRE_PAGE) {
							mBlockFreeDraw = new blockFreeDraw(mscale);
						} else if (Flag_page == NEXT_PAGE) {
							mBlockFreeDraw = new blockFreeDraw(mnscale);
						}
					}
					mBlockFreeDraw.mainLine = blockfreedraws.mainLine;
					blockfreedraws.mLines.add(mBlockFreeDraw);
					blockfreedraws.getLinesOutline();
					blockfreedraws.chapterIndex=mscreenView.chapterIndex;
					// Image files are stored through mdocumentfreed as page 1 with the page's
					// unscaled size; other documents go to the screen view under mCurPageNum.
					if (Constant.isImageFile) {
						mscreenView.mdocumentfreed.addBlockFreeDraw(
								blockfreedraws, 1, mWidth_Height[0],
								mWidth_Height[1]);
					} else {
						mscreenView
						.addBlockFreeDraw(blockfreedraws,  mCurPageNum);
					}
					
					// For docType 4 or 19 the current colour, width, alpha, tool and page are also
					// passed on.
					if (Constant.docType == 4||Constant.docType==19) {
						
						mscreenView.mdocumentfreed.setPDFAnntoInkOrPolygon(paintStrokeWidth,paintColour,paintAlpha,brushOrPen,mCurPageNum);
						
					}
					
					LogUtil.i("docScreenView.addBlockFreeDraw", "docScreenView.addBlockFreeDraw:"+mCurPageNum);
					clearPath();
				}
			}
		}

		else {
			
			// Pen strokes take colour, alpha and width only when the finger lifts, so changes made
			// during the stroke apply to the whole stroke.
			brushOrPen = 0;
			if (Flag_page == PRE_PAGE) {
				mPath.lineTo(mX, mY);
			} else if (Flag_page == NEXT_PAGE) {
				mPath.lineTo(mX, mY);
			}
			
			 if(strokeElement!=null){
				 if (blockfreedraws == null) {
						if (Constant.docType != 2) {
							blockfreedraws = new blockFreeDraw(mscale);
						} else {
							if (Flag_page == PRE_PAGE) {
								blockfreedraws = new blockFreeDraw(mscale);
							} else if (Flag_page == NEXT_PAGE) {
								blockfreedraws = new blockFreeDraw(mnscale);
							}
						}
					}

					strokeElement.setpColor(paintColour);
					strokeElement.setPaintAlpha(paintAlpha);
					strokeElement.setPaintStrokeWidth(paintStrokeWidth);
				 
				 // A tap that stays within the tolerance of the down point adds no stroke to the
				 // block.
				 if(downDistX>=TOUCH_TOLERANCE||downDistY>=TOUCH_TOLERANCE){
					 blockfreedraws.addStroke(strokeElement);
					 if (blockfreedraws != null) {
							blockfreedraws.isOpenScrawl = false;
						} 
				 }
			 }
			
			downDistX = 0;
			downDistY = 0;

			if (blockfreedraws != null) {
				if (!isBlockFDEmpty()) {
					blockfreedraws.chapterIndex=mscreenView.chapterIndex;
					if (Constant.isImageFile) {
							mscreenView.mdocumentfreed.addBlockFreeDraw(blockfreedraws, 1,mWidth_Height[0], mWidth_Height[1]);
					} else {
						mscreenView.
								addBlockFreeDraw(blockfreedraws, mCurPageNum);
					}
					
					if (Constant.docType == 4||Constant.docType==19) {
						mscreenView.mdocumentfreed.setPDFAnntoInkOrPolygon(paintStrokeWidth,paintColour,paintAlpha,brushOrPen,mCurPageNum);
					}					
					LogUtil.i("docScreenView.addBlockFreeDraw", "docScreenView.addBlockFreeDraw:"+mCurPageNum);
						clearPath();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// When drawing is off the event is not consumed and reaches the views beneath.
		if(bDraw)
		{
			clearScreen = false;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(blockfreedraws!=null){
					blockfreedraws.isOpenScrawl=true;
				}
				// Page areas are computed on the first down after clearPath, using the layout
				// InitFlag set last.
				if (!b_startDraw) {
					
					// 获取当前页和下一页的区域
					calcRectF();
					b_startDraw = true;
					
				}
				// 获取触点所在的页区域
				int flag = getFlag(event.getX(), event.getY());
				// mLastDownFlag holds the area of the previous down event, and mDownFlag the current
				// one.
				mLastDownFlag = mDownFlag;
				mDownFlag = flag;
				switch (mDownFlag) {

				case PRE_PAGE:
					mChange = true;
					// 画图区为区域一，“区域一”为坐标系
					rectF.set(mcpageSize);
					touch_down(event);

					break;
				case NEXT_PAGE:
					mChange = true;
					rectF.set(mnpageSize);
					touch_down(event);

					break;
				case OUTSIDE:

					break;
				}
				isRun = true;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mChange) {
					if (rectF.contains(event.getX(), event.getY())) {
						mChange = true;
						touch_move(event);
					}
				}
				isRun = true;
				break;
			case MotionEvent.ACTION_UP:
				// A stroke lifted outside its starting area is not handed to the screen view.
				if (mChange && rectF.contains(event.getX(), event.getY())) {
					touch_up();

					mscreenView.showPathSize();
				}
				isRun = true;
				break;
			}
			// 如果涂写模式为绘图状态，消耗该事件
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * blockfreedraws must not be null; touch_up checks this before calling.
	 */
	public boolean isBlockFDEmpty(){
		if(blockfreedraws.Size()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean getB_startDraw() {
		return b_startDraw;
	}

	public static boolean getbDraw() {
		return bDraw;
	}

	public static void setbDraw(boolean draw) {
		bDraw = draw;
	}

	/**
	 * Polls the flags without pausing; each frame clears the surface with CLEAR and then copies
	 * the bitmap through onDraw.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			Canvas canvas = null;

			// ifOpenFile is private and only the clear branch resets it, so the thread ends only
			// after bDraw is off, a pass with drawing on has run, and clearScreen is set.
			while (ifOpenFile == true) {
				if (bDraw) {
					if (isRun) {
						try {
							canvas = mHolder.lockCanvas();

							// 控制画笔的混合模式
							Paint paint = new Paint();
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
							canvas.drawPaint(paint);
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

							onDraw(canvas); //实际绘图操作
						} catch (Exception e) {
							// Without a surface yet (canvas null) the frame is tried again.
							if (canvas != null)
								LogUtil.i("surfaceView", "frame not drawn: " + e);
						} finally {
							if (canvas != null) {
								mHolder.unlockCanvasAndPost(canvas);

								// isRun is reset after every frame on a surface, so the surface is
								// redrawn only when something sets it again.
								isRun = false;
							}
						}
					}
					clear = true;
				} else if (clear) {
					if (clearScreen) {
						canvas = mHolder.lockCanvas();
						if (canvas != null) {
							Paint paint = new Paint();
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
							canvas.drawPaint(paint);
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							mHolder.unlockCanvasAndPost(canvas);
						}
						clear = false;
						clearScreen = false;
						ifOpenFile = false;
						LogUtil.i("thwy", " Thread stop");
					}
				}
			}
		}
	}

	private SurfaceHolder mHolder;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.i("surfaceView", "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		 // Drops a pending frame request; the next touch, show or eraseBitmap sets it again.
		 isRun=false;
		LogUtil.i("surfaceView", "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		LogUtil.i("surfaceView", "surfaceDestroyed");

	}

	/**
	 * Replays the stored annotations of the current page at the origin and those of the next page
	 * below it, offset by the current page's scaled height plus the spacing.
	 */
	private void drawStruck() {
		//DocumentFreeDraw包含每页的注释
		ArrayList<pageFreeDraw> pageFDList = mscreenView.mdocumentfreed
				.getPageFreeDrawList();
		freeDrawPath(pageFDList, mPageNum, mCanvas, mPonitTh);
		// 第二页的点

		freeDrawPath(pageFDList, mPageNum + 1, mCanvas, new Point(mPonitTh.x, (int) (mPonitTh.y + mWidth_Height[1] * mscale + mPagespace)));
	}

	private void freeDrawPath(ArrayList<pageFreeDraw> pageFDList,
			int pageNumber, Canvas canvas, Point point) {

		// Every entry whose page number matches is drawn; with docType 2 the next page's entries
		// use mnscale.
		for (pageFreeDraw pfd : pageFDList) {
			if (pfd.getPageNum() == pageNumber) {
				if (Constant.docType == 2) {
					if (mPageNum == pageNumber)
						pfd.drawPath(canvas, point, mscale,mscreenView.chapterIndex,mscreenView.mcurPageNumber);
					else
						pfd.drawPath(canvas, point, mnscale,mscreenView.chapterIndex,mscreenView.mcurPageNumber);
				} else {
				pfd.drawPath(canvas, point, mscale,mscreenView.chapterIndex,mscreenView.mcurPageNumber);
				}
			}

		}
	}
	/**画笔颜色*/
	private int paintColour=Color.RED;
	/**笔触大小*/
	private int paintStrokeWidth=2;
	/**透明度*/
	private int paintAlpha=0XFF;
	public int getPaintStrokeWidth() {
		return paintStrokeWidth;
	}

	public void setPaintStrokeWidth(int paintStrokeWidth) {
		this.paintStrokeWidth = paintStrokeWidth;
	}

	public int getPaintColour() {
		return paintColour;
	}

	public void setPaintColour(int paintColour) {
		this.paintColour = paintColour;
	}

	public int getPaintAlpha() {
		return paintAlpha;
	}

	/**
	 * Used for pen strokes only; brush blocks always get alpha 255 in touch_down.
	 */
	public void setPaintAlpha(int paintAlpha) {
		this.paintAlpha = paintAlpha;
	}

	
}
