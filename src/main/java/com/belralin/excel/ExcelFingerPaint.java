/*
 * Collects finger strokes over a worksheet page and renders them on a transparent SurfaceView
 * overlay. Touch down, move and up events are turned into smoothed quadratic Path segments, drawn
 * straight into the off-screen bitmap mbit through mCanvas. At the same time they are recorded as
 * StrokeFreeDraw points in a blockFreeDraw, which sheetView.msheets.saveFingerPaint stores once
 * the gesture ends. A DrawScreenThread polls needsRedraw and copies mbit onto the surface through
 * onDraw. show must run before drawing, because it creates mbit and mCanvas and starts the thread;
 * hide recycles the bitmap and lets the thread wipe the surface and stop. InitFlag supplies the
 * page offset, scale and top margin that every coordinate conversion uses.
 */
package com.belralin.excel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.StrokeFreeDraw;
import com.belralin.docviewer.blockFreeDraw;
import com.belralin.docviewer.pageFreeDraw;

import java.util.ArrayList;

public class ExcelFingerPaint extends SurfaceView implements SurfaceHolder.Callback{
	
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;
	private Context context;
	public boolean paintStyle ;// 画笔样式

	/**
	 * Page zoom factor, set by InitFlag. It multiplies the page offset and the edit-rectangle
	 * margins, and drawStruck scales the stored strokes by it.
	 */
	private float mscale = 1.0f;
	
	private int INSIDE = 1;

	
	/**
	 * Minimum travel in pixels on either axis before a move is accepted as a new point, and the
	 * minimum distance from the down point for a pen gesture to count as a stroke rather than a
	 * tap.
	 */
	private static final float TOUCH_TOLERANCE = 4f;
	/**
	 * Height above the page, replaced in InitFlag by the sheet's edit height. Stored points have
	 * it subtracted from y, and the edit rectangle starts below it.
	 */
	private static int TOPSPACE = 88;// 顶部偏移
	/**
	 * Static, so the page scroll offset set by InitFlag is shared by every instance. Touch points
	 * are shifted by minus this offset times mscale, and mCanvas is translated back by the same
	 * amount when drawing.
	 */
	private static android.graphics.Point mPoint = new android.graphics.Point(0, 0);//页面偏移位
	public static int mPageNum = 1;
	
	PointF testPoint = new PointF();
	private RectF mcpageSize = new RectF();
	private float MaxX;
	private float MaxY;
	/**
	 * Pen-mode distance of the latest move from the down point. onTouchUp compares it with
	 * TOUCH_TOLERANCE and then resets it to zero.
	 */
	private float smallX = 0;
	private float smallY = 0;
	private Context mContext;
	
	/**
	 * Block for the current gesture. It is null after clearPath, and each touch down replaces it
	 * with a new block.
	 */
	private blockFreeDraw blockfreedraws = null;
    // 是否需要重绘
    public boolean needsRedraw = false;
    
    /**
     * Master switch: onTouchEvent handles touches and the draw thread redraws only while this is
     * true. show sets it and hide clears it.
     */
    public boolean bDraw = false;
	
	// 笔画是否有改动
	private boolean CHANGE = false;
	/**
	 * Set by the draw thread after every redraw. Together with clearScreen it lets the thread wipe
	 * the surface once after hide.
	 */
	private boolean clear = false;

	SurfaceHolder Holder;// 定义SurfaceHolder对象
	
	private sheetView sheetView; // 单个工作表操作类
	
	/**
	 * Loop condition of DrawScreenThread. show sets it, and the thread clears it itself after the
	 * final wipe.
	 */
	private boolean isDrawThreadRunning;// 绘制线程运行标记
	
	private int FLAG = 0, FLAGPAGE = 0;// 标记
	private boolean DOWN = false;// 落点标记
	public boolean clearScreen = false;// 清屏标记
	private Bitmap mbit;
	private int paintColour = Color.RED;// 当前画笔颜色
	private int paintAlpha = 0xff;// 画笔透明度
	private int paintStrokeWidth = 2;
	
	private int [] mArray = new int [4];
	private int mHeight = 0;
	
	public boolean isModifying = false;  //图片修改中，防止重画
	private Point mPonitTh =new Point();
	/**
	 * Number of move events accepted in the current gesture; it is reset on touch down. When it is
	 * zero the segment starts at the last point, otherwise at the previous midpoint, and segments
	 * are painted only once it exceeds 1.
	 */
	private int moveFlag = 0;
	

	private Bitmap mBmp; //自己的图层
	private Activity activity;// 当前activity

	private Paint mPaint;
	
	
	/**
	 * Midpoint between the previous accepted point and the new one. It ends each quadratic segment
	 * and starts the next, so consecutive segments join smoothly.
	 */
	private float middle_x;
	private float middle_y;
	private StrokeFreeDraw strokeElement;
	
	/**
	 * Brush width used on the previous segment. The next width may differ from it by at most 1.
	 */
	private float last_width;
	
	/**
	 * True after a move inside the edit rectangle and false after an up inside it. A pen touch
	 * down that finds it still true first passes the unfinished stroke to addStrokeToBlock.
	 */
	public boolean outBounds;
	/**
	 * Sets up the stroke paint with round caps and registers this view as its own surface
	 * callback. No bitmap exists until show is called.
	 */
	public ExcelFingerPaint(Context c,Activity activity,sheetView sheetView_)
	{	
		super(c);
		
		
		this.activity = activity;//获取activity
		this.mContext = c;
		this.sheetView = sheetView_;
	
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE); 
		mPaint.setStrokeJoin(Paint.Join.MITER);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(paintStrokeWidth);
		
		needsRedraw = true;//画板
		
		Holder = this.getHolder();
		Holder.addCallback(this);
		
		this.setVisibility(View.VISIBLE);
		
		
	}

	public int getPaintStrokeWidth() {
		return paintStrokeWidth;
	}

	/**
	 * Read by pen-mode down, move and up, so a change applies from the next event on.
	 */
	public void setPaintStrokeWidth(int paintStrokeWidth) {
		this.paintStrokeWidth = paintStrokeWidth;
	}

	/**
	 * Clears the overlay pixels only; the recorded blocks are untouched. If show has not created
	 * the bitmap yet, it just requests a redraw.
	 */
	public void eraseBitmap() { //清空bitmap
		
		if (mbit != null) {
			mbit.eraseColor(Color.TRANSPARENT);
		}
		
		needsRedraw = true;
	}

	public int getPaintColour() {
		return paintColour;
	}

	public void setPaintColour(int paintColour) {
		this.paintColour = paintColour;
	}

	public int getAlphath() {
		return paintAlpha;
	}

	public void setAlpha(int alpha) {
		this.paintAlpha = alpha;
	}

	/**
	 * Called only from the draw thread with the locked surface canvas. The CLEAR xfermode wipes
	 * the surface to fully transparent before the bitmap is copied on.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
     // 绘制清除
        canvas.drawPaint(paint);
     // 恢复模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		
		canvas.save();
		// 写批注
	    if (isModifying)
        {
	    	// While isModifying is set, the live bitmap is rebuilt from the stored annotations.
	    	// Otherwise it is shown as accumulated by the touch handlers, and each touch down
	    	// resets isModifying so live strokes are not wiped.
	    	mbit.eraseColor(Color.TRANSPARENT);
        	// 画出以前的批注
        	drawStruck();
        }
		canvas.drawBitmap(mbit, 0, 0, mPaint);
		canvas.restore();
	}


	/**
	 * Only raises the flag that the polling draw thread reads; no View redraw is scheduled.
	 */
	@Override
	public void invalidate() {
		needsRedraw = true;
	}
	
		
    /**
     * Repaints every saved annotation of the current worksheet page into mbit. It uses the page
     * offset and zoom, and passes TOPSPACE divided by mscale so the top margin stays TOPSPACE
     * pixels on screen after scaling.
     */
    private void drawStruck()
    {
    	mCanvas.save();
    	mCanvas.translate(mPoint.x * mscale, mPoint.y * mscale);
		mCanvas.scale(mscale, mscale);
		
		ArrayList<pageFreeDraw> mpageFDList = sheetView.msheets.mdocumentfreed
				.getPageFreeDrawList();

		sheetView.freeDrawPath(mpageFDList, sheetView.getworkSheettPageNum(),
				mCanvas, new Point(0, (int) (TOPSPACE * (1 / mscale))));
		mCanvas.restore();
    }

	/**
	 ** 手指下去时
	 */
	private void onTouchDown(float x, float y) { 
		
		// Converts the touch to page coordinates: with mPoint (-10, 0) and mscale 2, a touch at x
		// 100 gives 120, and translating mCanvas by -20 while drawing puts the ink back at 100.
		isModifying =false; //恢复初始状态
		testPoint.x = x;
		testPoint.y = y;
		testPoint.offset(-mPoint.x*mscale, -mPoint.y*mscale);
		moveFlag = 0;
	
		if(mPath==null)
			{
				mPath = new Path();
				
			}else {
				mPath.reset();
			}
		
		// Brush mode starts at the maximum width and stores the down point as its own one-point
		// stroke, already added to a new block. Later points each become a separate stroke
		// carrying their own width.
		if(sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_BRUSH) {
			mX =testPoint.x;
			mY =testPoint.y;
			
			mPaint.setAntiAlias(false);
			
			// Starts at the upper clamp, 10 times multiple_flag, so the width can only shrink
			// toward the speed-based value from here.
			last_width = Constant.multiple_flag*10.0f;
			
			blockfreedraws = new blockFreeDraw(mscale);
			
			blockfreedraws.setpColor(paintColour);
	
			blockfreedraws.setPaintAlpha(0xff);
			
			blockfreedraws.mode = workSheets.SCRAW_MODE_BRUSH;
			
			mPath.moveTo(mX,mY);
		
			strokeElement = new StrokeFreeDraw();
			strokeElement.addPoint(mX,mY-TOPSPACE);
			strokeElement.setpColor(paintColour);
			strokeElement.setPaintStrokeWidth(last_width);
			
			blockfreedraws.addStroke(strokeElement);
			
		} else {
			mPaint.setAntiAlias(true);
			
			// Pen mode builds a single stroke that collects all accepted points. It is added to
			// the block only in onTouchUp.
			if(outBounds){
				addStrokeToBlock();
				mPath = new Path();
			}
			
			// 新建一个空的块状笔迹对象
			strokeElement = new StrokeFreeDraw(); 
			
			blockfreedraws = new blockFreeDraw(mscale);
			blockfreedraws.mode = workSheets.SCRAW_MODE_PEN;
			blockfreedraws.setPaintWidth(paintStrokeWidth);
			blockfreedraws.setpColor(paintColour);
			blockfreedraws.setPaintAlpha(paintAlpha);

			// 将此点放到笔迹对象中
			mPath.moveTo(testPoint.x, testPoint.y);
			LogUtil.i("scale","scale_Point="+testPoint.x +","+testPoint.y);
			mX = testPoint.x;
			mY = testPoint.y;
			// Only pen mode stores a down point; a brush gesture never sets downX and downY.
			downX = testPoint.x; // 保存落点,
			downY = testPoint.y; // 主要用于判断移动相对于落点的距离
			
			strokeElement.addPoint(mX,mY-TOPSPACE);
		}
		// 记录最大极值
		if (MaxX < x) {
			MaxX = x;
		}
		if (MaxY < y) {
			MaxY = y;
		}
	}

	
	// 将当前笔迹添加到块中并丢弃路径
	public void addStrokeToBlock() {
		// 判断 blockfreedraws 是否为空
		if (blockfreedraws == null) { // 为空则添加一个空的块元素
			// Creates a block when none exists, so the stroke is never dropped here. Setting mPath
			// to null forces onTouchDown to allocate a new Path.
			blockfreedraws = new blockFreeDraw(mscale);

		}

		blockfreedraws.addStroke(strokeElement); // 将笔迹添加到块
		mPath = null;
	}
    
	/**
	 * Numerator of the brush width formula: width equals SCALE divided by the half-step distance.
	 */
	private static final float SCALE = 100;
	/**
	 * Last accepted point in page coordinates. It is the control point of the next quadratic
	 * segment.
	 */
	private float mX, mY; 
	private float downX, downY; 

	/**
	 * 拖动
	 */
	private void onTouchMove(float x, float y) {
        
	 	testPoint.x = x;
		testPoint.y = y;
		testPoint.offset(-mPoint.x*mscale, -mPoint.y*mscale);
		
	 	float dx,dy,moveX,moveY;
	 	
	 	if (sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_BRUSH) { // 书法（壁画）
	 		float x1 = testPoint.x;
			float y1 = testPoint.y;
			
			// mPath holds only the newest segment. Because mCanvas draws into a persistent bitmap,
			// earlier segments stay visible without being kept in the path.
			mPath.reset();
			
			if(moveFlag == 0){mPath.moveTo(mX, mY);}
			else{mPath.moveTo(middle_x,middle_y);}
			
			middle_x = (mX+x1)/2;
		 	middle_y = (mY+y1)/2;
		 	
		 	float middle_dx = Math.abs(middle_x-mX);
		 	float middle_dy = Math.abs(middle_y-mY);
		 	
		 	
		 	// The first move is always accepted, even when it falls within the tolerance.
		 	if (moveFlag==0||Math.abs(x1-mX)>=TOUCH_TOLERANCE||Math.abs(y1-mY)>=TOUCH_TOLERANCE) {
		 		
				
				double distance = Math.sqrt(middle_dx * middle_dx + middle_dy * middle_dy); // 两点之间的
				
				float now_width;

				// Faster strokes are thinner: a 20 px step gives a half step of 10 and a width of
				// 10, while a 50 px step gives 4. A zero distance gives infinity, which the step
				// limit below turns into last_width plus 1.
				now_width = (float) (SCALE / distance);

				// 防止弯上画弧线时　笔画闪烁现象方法 
				if (Math.abs(now_width - last_width) > 1) {

					// Limits the change to 1 per event. With last_width 10 and a computed 4, the
					// width becomes 9.
					now_width = (now_width - last_width >= 0) ? (last_width + 1)
							: (last_width - 1);

				}

				// 设置粗细范围
				// 设置上限与下限
				
				if (now_width > 10*Constant.multiple_flag) {
					// Clamps the width to between 4 and 10 times multiple_flag.
					now_width = 10*Constant.multiple_flag;
				} else if (now_width < 4*Constant.multiple_flag) {
					now_width = 4*Constant.multiple_flag;
				}
				last_width = now_width;

				mPaint.setStrokeWidth(now_width);
				
			     mPath.quadTo(mX, mY, middle_x, middle_y);
			     
			     // 开始
					if (moveFlag > 0) {

						// Each accepted move after the first records the previous point as a
						// one-point stroke with the width just computed.
						strokeElement = new StrokeFreeDraw(); // 将此点添加到此线元素中

						strokeElement.addPoint(mX, mY-TOPSPACE);
						
						strokeElement.setPaintStrokeWidth(now_width);
						
						blockfreedraws.addStroke(strokeElement); // 将线元素添加到块
					}
			     mX = x1;
		    	 mY = y1;
		    	 mPaint.setAlpha(255);
		    	 
		    	 moveFlag++;
		 	} 
				
	 	} else {
	 		float x1 = testPoint.x;
	 		float y1 = testPoint.y;
		 	dx = Math.abs(x1 - mX);
		 	dy = Math.abs(y1 - mY);
		 
		 	// Distance from the down point, not from the previous point. onTouchUp uses it to tell
		 	// a tap from a stroke.
		 	moveX = Math.abs(x1 - downX); // 当前点距起点的X轴距离
		 	moveY = Math.abs(y1 - downY); // 当前点距起点的Y轴距离
		 	
		 
		 	
		 	
		 	// 记录结果，判断是否是点击笔记
		 	smallX = moveX;
		 	smallY = moveY;
	
		 	mPath.reset();
			
			if(moveFlag == 0){mPath.moveTo(mX, mY);}
			else{mPath.moveTo(middle_x,middle_y);}
			
			middle_x = (mX+x1)/2;
		 	middle_y = (mY+y1)/2;
		 	
		 	
			// Small jitters below the tolerance move neither mX, mY nor the stroke. The path still
			// ends at the unchanged midpoint.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
		        mPath.quadTo(mX, mY, middle_x, middle_y);
		        mX = x1;
		        mY = y1;
		        

				strokeElement.addPoint(x1, y1 - TOPSPACE);
		    }
		    mPaint.setAlpha(paintAlpha);
		 	
		 	mPaint.setStrokeWidth(paintStrokeWidth);
		 	
		 	moveFlag++;
	 	}
		 	mPaint.setColor(paintColour);
		 	// The first accepted move is not painted; painting starts with the second one.
		 	if (moveFlag> 1) {
		 		mCanvas.save();
		 		mCanvas.translate(mPoint.x * mscale, mPoint.y * mscale);
				mCanvas.drawPath(mPath, mPaint);
				mCanvas.restore();
		 	}
		 	
		 	// 记录最大极值
			if (MaxX < x) {
				MaxX = x;
			}
			if (MaxY < y) {
				MaxY = y;
			}
	} 
	

	/**
	 * Pen mode saves the block only when the last move ended at least TOUCH_TOLERANCE from the
	 * down point, so taps leave no stroke. Brush mode saves only when moves added strokes beyond
	 * the down point.
	 */
	private void onTouchUp(float x, float y) {
		testPoint.x = x;
		testPoint.y = y;
		testPoint.offset(-mPoint.x*mscale, -mPoint.y*mscale);
		
		if (sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_PEN) {
			// Extends the path to the last accepted point in memory only. Nothing is painted to
			// mCanvas in this branch.
			mPath.lineTo(mX,mY);
			if(strokeElement != null){
				
				if(blockfreedraws==null){
					blockfreedraws = new blockFreeDraw(mscale);
				}
				strokeElement.setpColor(paintColour);
				strokeElement.setPaintAlpha(paintAlpha);
				strokeElement.setPaintStrokeWidth(paintStrokeWidth);
				
				if (smallX >= TOUCH_TOLERANCE
						|| smallY >= TOUCH_TOLERANCE) {
					blockfreedraws.addStroke(strokeElement);
		
					if (blockfreedraws != null) {
						blockfreedraws.isOpenScrawl = false;
						
					}
					
				}
			}
			smallX = 0;
			smallY = 0;
			// After a save, clearPath drops the block, so the next gesture starts a new one.
			if (blockfreedraws != null) {
				if (!isBlockFDEmpty()) { // 是否为空
					// 添加完block后，将它保存到freedraw中
					sheetView.msheets.saveFingerPaint();

					clearPath(); // 将传来的Path清空,则下一个点将会从新创建
				}
			}
		} else {	
			
			// 当手指抬起时获得的坐标点将作为路径的终点
			mX = testPoint.x;
			// The up point becomes the brush stroke's final one-point element.
			mY = testPoint.y;
			
			// 获得当前块状笔画对象的线元素列表，判断是否是点击操作
			if (blockfreedraws.strokeList.size() >= 2) {
				if (mPath != null) {
					mPath.lineTo(mX ,mY);
					mCanvas.save();
					mCanvas.translate(mPoint.x * mscale, mPoint.y * mscale);
					mCanvas.drawPath(mPath, mPaint);
					mCanvas.restore();
				}

				// 当结束时,新建一个空的线元素对象
				strokeElement = new StrokeFreeDraw();
				// The final point has no width set, unlike the move strokes.
				strokeElement.addPoint(mX, mY - TOPSPACE); // 添加结束点到该线元素对象中
				smallX = 0;
				smallY = 0;
				if (blockfreedraws != null) {
					blockfreedraws.addStroke(strokeElement); // 将笔迹信息存到笔画块对象中
					if (blockfreedraws != null) {
						if (!isBlockFDEmpty()) { // 是否为空
							// 添加完block后，将他保存到freedraw中
							sheetView.msheets.saveFingerPaint();
							clearPath(); // 将传来的Path清空,则下一个点将会从新创建
						}
					}
				}
			}
		}
		
		// 记录最大极值
		if (MaxX < x) {
			MaxX = x;
		}
		if (MaxY < y) {
			MaxY = y;
		}
	}
	
	/**
	 * Captures the activity's root content view through its drawing cache and keeps the bitmap in
	 * mBmp. mHeight receives the display height.
	 */
	public Bitmap getOwnBitmap()
	 {
	 		mHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
	 		View view = activity.getWindow().findViewById(android.R.id.content);
	 		
	 		view.setDrawingCacheEnabled(true);
			mBmp = view.getDrawingCache(true);
	 		
	 		return mBmp;

	 }
	
	/**
	 * Requires blockfreedraws to be non-null.
	 */
	public boolean isBlockFDEmpty() {

		return blockfreedraws.Size() == 0;// 是否为空
	}

	/**
	 * While bDraw is set, every event is consumed. Move and up are handled only after a down that
	 * landed in the edit rectangle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { // 触笔操作
		float x, y;
		if (bDraw) {
			x = event.getX();
			y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Marks the previous block as open for scrawling before a new gesture starts.
				if(blockfreedraws != null){
					blockfreedraws.isOpenScrawl = true;
					blockFreeDraw.isOpenScrawlTwo = true;
				}
				LogUtil.i("onTouchEvent","MotionEvent.ACTION_DOWN");
				
				// Recomputes the edit rectangle on each down, so changes to mscale or TOPSPACE
				// made by InitFlag take effect immediately.
				calcRectF();
				// 设置范围
				if (mcpageSize.contains(x, y)) {
					// 当手指按下时，xy将作为路径的起点。
					DOWN = true;

					FLAG = getFlag(x, y);
					FLAGPAGE = 0;
					if (FLAG == INSIDE) {
						try {
							// Exceptions from the handlers are printed and swallowed, so a failing
							// gesture does not end event delivery.
							onTouchDown(x, y);
						} catch (Exception e) {
							e.printStackTrace();
						}

						invalidate();
					}
				}
				needsRedraw = true;
				break;

			case MotionEvent.ACTION_MOVE:
				if (DOWN) {

					FLAG = getFlag(x, y);
					FLAGPAGE = 0;
					if (FLAG == INSIDE) {
						try {
							onTouchMove(x, y);
						} catch (Exception e) {
							e.printStackTrace();
						}
						outBounds = true;
						invalidate();
					}
					needsRedraw = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (DOWN) {
					FLAG = getFlag(x, y);
					FLAGPAGE = 0;
					if (FLAG == INSIDE) {
						// Marks the annotations as changed, for isChange; clearPath resets it.
						CHANGE = true;

						try {
							onTouchUp(x, y);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						outBounds = false;
						
						sheetView.showPathSize();

						invalidate();

					}
					// Ends the gesture even when the up lands outside the rectangle, so later
					// moves are ignored until the next down.
					DOWN = false;
					needsRedraw = true;
				}
				break;
			}
			return true;
		}
		// With drawing off, the view does not consume touches.
		return false;
	}

	/**
	 * Returns INSIDE (1) when the point lies in the edit rectangle. Otherwise it returns
	 * FLAGPAGE, which each caller sets back to 0 right after the call.
	 */
	private int getFlag(float x, float y) {
		if (mcpageSize.contains(x, y)) {
			FLAGPAGE = INSIDE;
		}
		return FLAGPAGE;
	}

	/**
	 * The editable area starts 40 times mscale from the left and 20 times mscale plus TOPSPACE
	 * from the top, and has no practical right or bottom edge. With mscale 1 and TOPSPACE 88,
	 * touches with x below 40 or y below 108 are ignored.
	 */
	private void calcRectF() { // 页面的编辑范围
		mcpageSize.set((float) 0, (float) 0, (float) Integer.MAX_VALUE,
				(float) Integer.MAX_VALUE);

		float tx = 40* mscale;
		float ty = 20* mscale + TOPSPACE;

		mcpageSize.offset(tx, ty);

	}

	/**
	 * Width and height size the overlay bitmap, which is created only when none exists, for
	 * example after hide recycled it. Each call starts a fresh draw thread.
	 */
	public void show(int width, int height) {
		isShown();

		if (mbit == null) {
			// ARGB_4444 keeps alpha while halving memory relative to ARGB_8888.
			mbit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			
			mCanvas = new Canvas(mbit);
			
			// Seeds the new bitmap with the page's saved annotations before touches are accepted.
			drawStruck();

			bDraw = true;
			needsRedraw = true;
		}
		
		isDrawThreadRunning = true;
		
		if (mDrawScreenThread != null) {
			mDrawScreenThread = null;
		}
		mDrawScreenThread = new DrawScreenThread();
		mDrawScreenThread.start();
	}

	/**
	 * Turns off touch handling. If show created a bitmap, it is recycled and dropped; the next
	 * show creates a new one.
	 */
	public void hide() {
		
		isShown();
		
		if (mCanvas != null) {
			// After this, bDraw is false and clear and clearScreen are true. The thread then wipes
			// the surface once and ends its loop by clearing isDrawThreadRunning.
			mbit.recycle();
			mbit = null;
			mCanvas = null;
		}

		bDraw = false;
		clear = true;
		clearScreen = true;
				
	}

	/**
	 * Must be called whenever the page, scroll offset or zoom changes. mPageNum, mPoint and
	 * TOPSPACE are static and shared by all instances.
	 */
	public void InitFlag(int pageNum, android.graphics.Point mPoint_, float mscale_) {
		mPageNum = pageNum;
		mPoint = mPoint_;
		mscale = mscale_;
		
		TOPSPACE = (int) sheetView.msheets.getEditHeight();  // 见触屏时，应该再减去此高度
		
	}
	
	

	/**
	 * Ends the current block after it has been saved or discarded. The next touch down creates a
	 * new one.
	 */
	public void clearPath() { 

		if (blockfreedraws != null) {
			blockfreedraws.isOpenScrawl = true;
			blockFreeDraw.isOpenScrawlTwo = false;
		}
		blockfreedraws = null;
		if (mPath != null) {
			mPath.reset();
		}
		CHANGE = false;

		invalidate();
	}
	
	public blockFreeDraw getblockFreeDraw() {
	
		return blockfreedraws;
	}
	
	public void setChange(boolean change) {
		
		CHANGE = change;
	}

	public boolean isChange() {
		
		return CHANGE;
	}

	/**
	 * Like isBlockFDEmpty, this requires a non-null block.
	 */
	public boolean blockFDIsEmpty() {
		return blockfreedraws.Size() == 0;// 是否为空
	}

	/**
	 * Returns zero when no block exists.
	 */
	public int getAPahtSize(boolean isRepeal) {
		if (blockfreedraws != null) {
			if (isRepeal) {
				return blockfreedraws.getStrokeListSize(); // 返回参数为true时，得到当弟一层的线元素数
			} else {
				return blockfreedraws.getBufferStrokeList(); // 返回参数为false时，得到缓存区中线元素数
			}
		}
		return 0;
	}

	/**
	 * true removes the block's last element and false restores it. The path is dropped in both
	 * cases, and nothing else happens when no block exists.
	 */
	public void repealPath(boolean isRepeal) { 
		mPath = null;
		if (blockfreedraws != null) {
			if (isRepeal) { // 当为TRUE时直接调用删除最后一个操作
				blockfreedraws.removeLastElement();

			} else { // 当为FALSE时，调用撤消再返回操作

				blockfreedraws.addLastElement();

			}
			blockfreedraws.isOpenScrawl = true;
			invalidate();
		}
	}
	

	@Override
	public void surfaceCreated(android.view.SurfaceHolder holder) {
		LogUtil.i("thwy", "surfaceCreated");
	}

	@Override
	public void surfaceChanged(android.view.SurfaceHolder holder, int format,
			int width, int height) {
		LogUtil.i("thwy", "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(android.view.SurfaceHolder holder) {
		// Stops redraws until the next request.
		needsRedraw = false;
		LogUtil.i("thwy", "surfaceDestroyed");
	}

	public float getMaxX() {

		// MaxX is the largest raw touch x seen since construction; the absolute page offset is
		// added to it.
		return MaxX + Math.abs(mPoint.x);
	}

	public float getMaxY() {

		return MaxY + Math.abs(mPoint.y);
	}

	private DrawScreenThread mDrawScreenThread; // 用于屏幕绘制Thread

	/**
	 * Polls the shared flags in a loop. It redraws whenever needsRedraw is set while bDraw is on,
	 * and after hide it wipes the surface once and ends.
	 */
	class DrawScreenThread extends Thread { // 绘制线程

		@Override
		public void run() {
			Canvas c = null;
			while (isDrawThreadRunning) {
				

				if (bDraw) { // 执行操作

					if (needsRedraw) { 
						// 锁定画布
						c = Holder.lockCanvas();
						try {
							onDraw(c);
							
							
						} catch (Exception e) {
							// 如果本SurfaceView不可见，那么c会为null,会出现:Surface not contructed
						} finally {
							if (c != null) {
								// 释放锁定
								Holder.unlockCanvasAndPost(c);
							}
						}
						// Cleared after the frame is posted, so the next frame waits for the next
						// invalidate or flag set.
						needsRedraw = false;
						clear = true;
					}
														
				} else {

					// Reached only after hide, which cleared bDraw and set both flags. This wipe
					// runs once and then stops the loop.
					if (clear&& clearScreen) { // 清屏操作
					
						// 锁定画布
						c = Holder.lockCanvas();
						if (c != null) {
							Paint paint = new Paint();
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			             // 绘制清除
							c.drawPaint(paint);
			             // 恢复模式
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							// 释放锁定
							Holder.unlockCanvasAndPost(c);
						}
						
						clear = false;
						clearScreen = false;
						isDrawThreadRunning = false;
						LogUtil.i("thwy", " Thread stop");
					}

				}
			}
			// 线程关闭
		}
	}
	
}
