/*
 * A View for drawing with a finger over one upper page and the page stacked below it, which hands
 * each finished block of strokes to the screen view. The static InitFlag sets the shared layout:
 * the screen offset mPoint, the first page number, both scales and both page sizes. calcRectF
 * turns that layout into the two page hit rectangles on the first down after each commit. A touch
 * is mapped to page-local coordinates, and touch_down, moveEvent and touch_up build strokes into a
 * block that touch_up commits and clearPath drops. Pen mode redraws saved paths and the live path
 * onto the view each frame, while brush mode paints into an offscreen bitmap that show() creates
 * and hide() releases.
 */
package com.belralin.docviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belralin.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class FingerPaint_hyf extends View {
	/**
	 * PRE_PAGE, NEXT_PAGE and OUTSIDE are the results of getFlag: the upper page, the page below
	 * it, or neither.
	 */
	private final static int PRE_PAGE = 0;
	private final static int NEXT_PAGE = 1;
	private final static int OUTSIDE = 2;
	/**
	 * Set by getFlag on each ACTION_DOWN; onDraw and the touch methods read it to decide whether
	 * to add the lower page's vertical offset.
	 */
	public int Flag_page = OUTSIDE;
	/**
	 * Last accepted point in page-local coordinates; each new segment starts from it.
	 */
	private float mX, mY;
	/**
	 * In pen mode these hold the distance of the latest move from the down point; touch_up keeps
	 * the stroke only if one of them reaches TOUCH_TOLERANCE, so a plain tap adds no stroke.
	 */
	private float downDistX = 0, downDistY = 0;
	/**
	 * A move smaller than this on both axes is ignored; for example, 3 px right and 2 px down adds
	 * nothing.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * These are static and so shared by every instance. b_startDraw lets calcRectF run only once
	 * until clearPath resets it, and bDraw follows show and hide.
	 */
	private static boolean b_startDraw = false;
	private static boolean bDraw = false;
	private RectF mcpageSize = new RectF();
	private RectF mnpageSize = new RectF();
	public ArrayList<StrokeFreeDraw> mainLine;// 笔画主线上的点
	public StrokeFreeDraw mainLineStroke;
	private float last_width;
	private StrokeFreeDraw strokeElement = null;
	private blockFreeDraw blockfreedraws = null;
	private static int listViewWidth = 0;

	/**
	 * Copy of the touched page's rectangle taken at ACTION_DOWN; move and up events outside it are
	 * ignored.
	 */
	public RectF rectF = new RectF();
	public int mCurPageNum = 0;
	/**
	 * Every offset to the lower page adds this gap after the upper page's scaled height.
	 */
	private int mPagespace = 30;// 两页之间的间隔
	/**
	 * Set when a down lands on a page; move and up are handled only while it is true, and
	 * clearPath clears it.
	 */
	private Boolean mChange = false;
	private int mHeight = 0;
	private float middle_x;
	private float middle_y;
	int drawCount = 0;
	/**
	 * A screen point becomes page-local by subtracting this offset.
	 */
	private static Point mPoint = new Point();// 手绘图层的偏移坐标(x,y)
	public boolean isModifying = false;

	private static float mscale = 1.0f, mnscale = 1.0f;// 手绘图层上的第一页画布和第二页画布的缩放因子
	private static float[] mWidth_Height = new float[2];// 第一页画布的宽高
	private static float[] mnWidth_Height = new float[2];
	private static int mviewHeight = 0;
	PointF pagePoint = new PointF();
	public static int mPageNum = 1;// 第一页页码
	/**
	 * Counts accepted brush segments; segment 0 only starts the path and is not painted into the
	 * bitmap.
	 */
	private int moveFlag = 0;
	private DocScreenView mscreenView;
	private int brushOrPen = 0;

	private int mDownFlag = OUTSIDE;
	private int mLastDownFlag = OUTSIDE;
	private int paintColour = Color.RED;
	private int paintStrokeWidth = 2;
	private int paintAlpha = 0xFF;
	/**
	 * Offscreen bitmap for brush mode that mCanvas draws into; both are created in show and
	 * released in hide.
	 */
	private Bitmap mbit;
	private Bitmap mBmp;
	private Paint mPaint;
	private Path mPath;
	private Canvas mCanvas;
	/**
	 * Stays at (0,0): drawStruck uses it as the offset because mCanvas is already translated by
	 * mPoint.
	 */
	private Point mPonitTh;
	private Picture mpicture;
	private Activity activity;

	public FingerPaint_hyf(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FingerPaint_hyf(DocScreenView screenView, Activity activity,
			Bitmap BMP, int Height) {
		// The view starts GONE, and show() makes it visible; BMP and Height are only stored.
		super(activity);
		this.activity = activity;
		mscreenView = screenView;
		mBmp = BMP;
		mHeight = Height;
		InitPaint();
		mPath = new Path();
		mPath.reset();
		setVisibility(View.GONE);
	}

	/**
	 * Clears the brush bitmap without releasing it; before show() it does nothing.
	 */
	public void eraseBitmap() {
		if (mbit != null) {
			mbit.eraseColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Round joins and caps keep the short quadratic segments looking continuous; colour, alpha and
	 * width are set again before each draw.
	 */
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
		// drawCount only counts redraws for the log line.
		LogUtil.i("Hand", "HandDraw>>" + ++drawCount);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.save();

		// In pen mode the live path is drawn on the view canvas every frame. Otherwise the offscreen
		// bitmap mbit is drawn, so show() must have created it first.
		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_PEN) {

			// A touch on the lower page moves the origin down by the upper page's scaled height
			// plus the gap; a height of 800 at scale 0.5 with a gap of 30 gives mPoint.y + 430.
			if (Flag_page == NEXT_PAGE) {
				canvas.translate(mPoint.x, mPoint.y + mWidth_Height[1]
						* mscale + mPagespace);
			} else {
				canvas.translate(mPoint.x, mPoint.y);
			}

			if (blockfreedraws != null) {
				blockfreedraws.drawPath(canvas, mPaint, mscale, false);

			}
			if (mPath != null) {
				mPaint.setColor(paintColour);
				mPaint.setAlpha(paintAlpha);
				// The live pen line is drawn at twice paintStrokeWidth, the same width touch_up
				// stores on the stroke.
				mPaint.setStrokeWidth(paintStrokeWidth * 2);
				canvas.drawPath(mPath, mPaint);
			}
			// Restored before the saved paths are drawn because freeDrawPath is given explicit
			// offsets and must not also get the translation.
			canvas.restore();
			ArrayList<pageFreeDraw> pageFDList = mscreenView.mdocumentfreed
					.getPageFreeDrawList();
			freeDrawPath(pageFDList, mPageNum, canvas, mPoint);
			freeDrawPath(pageFDList, mPageNum + 1, canvas, new Point(mPoint.x,
					(int) (mPoint.y + mWidth_Height[1] * mscale + mPagespace)));
		} else {
			// touch_down clears isModifying; while it is set, the bitmap is rebuilt from the saved
			// paths on every frame.
			if (isModifying) {
				mbit.eraseColor(Color.TRANSPARENT);
				drawStruck();
			}
			canvas.drawBitmap(mbit, 0, 0, mPaint);
			canvas.restore();
		}
	}

	/**
	 * Repaints the saved paths of both visible pages into the brush bitmap, with the lower page
	 * shifted by the upper page's scaled height plus the gap.
	 */
	private void drawStruck() {
		ArrayList<pageFreeDraw> pageFDList = mscreenView.mdocumentfreed
				.getPageFreeDrawList();
		freeDrawPath(pageFDList, mPageNum, mCanvas, mPonitTh);
		freeDrawPath(pageFDList, mPageNum + 1, mCanvas, new Point(mPonitTh.x,
				(int) (mPonitTh.y + mWidth_Height[1] * mscale
						+ mPagespace)));
	}

	/**
	 * Scans every saved page and draws those whose number matches pageNumber; for docType 2 the
	 * lower page uses its own scale mnscale, otherwise both pages use mscale.
	 */
	private void freeDrawPath(ArrayList<pageFreeDraw> pageFDList, int pageNumber,
			Canvas canvas, Point point) {
		Iterator iter = pageFDList.iterator();
		while (iter.hasNext()) {
			pageFreeDraw page = (pageFreeDraw) iter.next();
			if (page.getPageNum() == pageNumber) {
				if (Constant.docType == 2) {
					if (mPageNum == pageNumber) {
						page.drawPath(canvas, point, mscale,
								mscreenView.chapterIndex,
								mscreenView.mcurPageNumber);
					} else {
						page.drawPath(canvas, point, mnscale,
								mscreenView.chapterIndex,
								mscreenView.mcurPageNumber);
					}
				} else {
					page.drawPath(canvas, point, mscale,
							mscreenView.chapterIndex,
							mscreenView.mcurPageNumber);
				}
			}
		}
	}

	/**
	 * Converts the touch to page-local coordinates: it subtracts mPoint and, for the lower page,
	 * also the gap and the upper page's scaled height. With mPoint (20,100), height 800, scale 0.5
	 * and gap 30, a touch at (120,600) on the lower page becomes (100,70).
	 */
	private void touch_down(MotionEvent event) {
		isModifying = false;
		pagePoint.x = event.getX();
		pagePoint.y = event.getY();
		if (Flag_page == PRE_PAGE) {
			pagePoint.offset(-mPoint.x, -mPoint.y);
		} else if (Flag_page == NEXT_PAGE) {
			pagePoint.offset(-mPoint.x, -mPoint.y - mPagespace
					- mWidth_Height[1] * mscale);
		}

		float x = pagePoint.x;
		float y = pagePoint.y;
		mX = x;
		mY = y;
		// Pen mode starts a fresh path and stroke, and downX and downY keep the start for the tap
		// check in touch_up.
		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_PEN) {
			mPaint.setAntiAlias(true);
			mPath = new Path();
			strokeElement = new StrokeFreeDraw();
			mPath.moveTo(pagePoint.x, pagePoint.y);
			downX = x;
			downY = y;
			strokeElement.addPoint(mX, mY);
		} else {
			// Brush mode creates a new block, starts the width at the upper clamp of 10 ×
			// multiple_flag, and records the start both as a stroke and in mainLine.
			mPaint.setAntiAlias(false);
			last_width = 10.0f * Constant.multiple_flag;
			// For docType 2 the block takes the touched page's scale; otherwise it always takes
			// mscale.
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
			moveFlag = 0;
			mainLine = new ArrayList<StrokeFreeDraw>();
			blockfreedraws.mainLine = mainLine;

			// 如果mPath为null，则重新初始化
			if (mPath == null) {
				mPath = new Path();
			} else {
				mPath.reset();
			}
			mPath.moveTo(mX, mY);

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
	 * Uses the same page-local conversion as touch_down; a move while Flag_page is OUTSIDE does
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
			pagePoint.offset(-mPoint.x, -mPoint.y - mPagespace
					- mWidth_Height[1] * mscale);
			moveEvent();
		}
	}

	/**
	 * In brush mode each segment is a quadratic curve from the previous midpoint to the new midpoint,
	 * with the previous touch point as control. In pen mode the current path is extended and
	 * points are appended.
	 */
	private void moveEvent() {
		float x = pagePoint.x;
		float y = pagePoint.y;

		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_BRUSH) {

			// The path is rebuilt on each move so that it holds only the newest segment, because
			// earlier segments are already in the bitmap.
			mPath.reset();
			if (moveFlag == 0) {
				mPath.moveTo(mX, mY);
			} else {
				mPath.moveTo(middle_x, middle_y);
			}

			middle_x = (mX + x) / 2;
			middle_y = (mY + y) / 2;
			float dis_x = Math.abs(middle_x - mX);
			float dis_y = Math.abs(middle_y - mY);
			if (moveFlag == 0 || (Math.abs(x - mX) >= TOUCH_TOLERANCE)
					|| (Math.abs(y - mY) >= TOUCH_TOLERANCE)) {
				// dis is half the move length, so a faster move gives a thinner line: a 20 px move
				// gives dis 10 and a raw width of 10.
				double dis = Math.sqrt(dis_x * dis_x + dis_y * dis_y);
				float width = (float) (100 / dis);

				// 限制相邻两段之间线条宽度的变化
				if (Math.abs(width - last_width) > 1.0) {
					if (width - last_width >= 0) {
						width = last_width + 1;
					} else {
						width = last_width - 1;
					}
				}
				if (width > 10 * Constant.multiple_flag) {
					width = 10 * Constant.multiple_flag;
				} else if (width < 4 * Constant.multiple_flag) {
					width = 4 * Constant.multiple_flag;
				}

				last_width = width;
				mPaint.setStrokeWidth(width);

				mPath.quadTo(mX, mY, middle_x, middle_y);

				// Each accepted segment adds its start point and width to mainLine, and from the
				// second segment on it also becomes a new stroke in the block.
				mainLineStroke = new StrokeFreeDraw();
				mainLineStroke.addPoint(mX, mY);
				mainLineStroke.setPaintStrokeWidth(width);
				mainLine.add(mainLineStroke);

				if (moveFlag > 0) {
					strokeElement = new StrokeFreeDraw();
					strokeElement.addPoint(mX, mY);
					strokeElement.setPaintStrokeWidth(width);
					blockfreedraws.addStroke(strokeElement);
				}

				mX = x;
				mY = y;
				mPaint.setAlpha(paintAlpha);
				mPaint.setColor(paintColour);

				// The first segment is not painted; the lower page is painted with the same offset
				// that onDraw uses.
				if (Flag_page == PRE_PAGE && moveFlag > 0) {
					mCanvas.drawPath(mPath, mPaint);
				} else if (Flag_page == NEXT_PAGE && moveFlag > 0) {
					mCanvas.save();
					mCanvas.translate(0, mWidth_Height[1] * mscale
							+ mPagespace);
					mCanvas.drawPath(mPath, mPaint);
					mCanvas.restore();
				}

				moveFlag++;
			}
		} else {
			float dx = Math.abs(x - mX);// 跟前个点的坐标位移
			float dy = Math.abs(y - mY);// 跟前个点的坐标位移
			float moveX = Math.abs(x - downX);// 相比于触摸位置，画了多大位移
			float moveY = Math.abs(y - downY);// 相比于触摸位置，画了多大位移
			downDistX = moveX;
			downDistY = moveY;
			// Each curve ends at the midpoint and uses the raw previous point as its control,
			// which keeps joins smooth.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				strokeElement.addPoint(x, y);
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}
	}

	private float downX;
	private float downY;

	/**
	 * Finishes the gesture and commits the block: image files go to mdocumentfreed as page 1 with
	 * the upper page's size, other documents go to mscreenView with mCurPageNum, and clearPath
	 * follows.
	 */
	private void touch_up() {
		if (mscreenView.scraw_mode == DocScreenView.SCRAW_MODE_BRUSH) {
			brushOrPen = 1;
			// Brush mode commits only with at least two strokes. Otherwise the block stays until the
			// next touch_down replaces it.
			if (blockfreedraws.strokeList.size() >= 2) {
				if (mPath != null) {
					// Closes the last segment to the final touch point and paints it into the
					// bitmap at the page's offset.
					mPath.lineTo(mX, mY);
					if (Flag_page == PRE_PAGE) {
						mCanvas.drawPath(mPath, mPaint);
					} else if (Flag_page == NEXT_PAGE) {
						mCanvas.save();
						mCanvas.translate(0, mWidth_Height[1] * mscale
								+ mPagespace);
						mCanvas.drawPath(mPath, mPaint);
						mCanvas.restore();
					}
				}

				strokeElement = new StrokeFreeDraw();
				strokeElement.addPoint(mX, mY);
				downDistX = 0;
				downDistY = 0;

				if (blockfreedraws != null) {
					blockfreedraws.addStroke(strokeElement);
					// These run in this order on the finished stroke list; a new block that shares
					// the same mainLine is added to mLines before the outline is computed.
					blockfreedraws.addPoints();
					blockfreedraws.deletePoints();
					blockfreedraws.computeMainLineCrossPoint();
					blockFreeDraw mBlockFreeDraw = new blockFreeDraw(mscale);
					mBlockFreeDraw.mainLine = blockfreedraws.mainLine;
					blockfreedraws.mLines.add(mBlockFreeDraw);
					blockfreedraws.getLinesOutline();
					blockfreedraws.chapterIndex = mscreenView.chapterIndex;
					if (Constant.isImageFile) {
						mscreenView.mdocumentfreed.addBlockFreeDraw(
								blockfreedraws, 1, this.mWidth_Height[0],
								this.mWidth_Height[1]);
					} else {
						mscreenView.addBlockFreeDraw(blockfreedraws,
								mCurPageNum);
					}

					// For these document types the current width, colour, alpha and brushOrPen are
					// also passed for the page. brushOrPen is 1 in brush mode and 0 otherwise.
					if (Constant.docType == 4 || Constant.docType == 19) {
						this.mscreenView.mdocumentfreed
								.setPDFAnntoInkOrPolygon(paintStrokeWidth,
										paintColour, paintAlpha, brushOrPen,
										mCurPageNum);
					}
					LogUtil.i("docScreenView.addBlockFreeDraw",
							"docScreenView.addBlockFreeDraw:" + mCurPageNum);
					clearPath();
				}
			}
		} else {
			brushOrPen = 0;
			if (Flag_page == PRE_PAGE) {
				mPath.lineTo(mX, mY);
			} else if (Flag_page == NEXT_PAGE) {
				mPath.lineTo(mX, mY);
			}
			if (strokeElement != null) {
				// A block is created here if none exists, using the touched page's scale for
				// docType 2, so pen strokes collect in it until it is committed.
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
				blockfreedraws.mode = 1;
				strokeElement.setpColor(paintColour);// 设置每一个new出来的stroke的颜色
				strokeElement.setPaintAlpha(paintAlpha);// 设置每一个new出来的stroke的透明度
				strokeElement.setPaintStrokeWidth(paintStrokeWidth * 2);// 设置每一个new出来的stroke的宽度
				if (downDistX >= TOUCH_TOLERANCE || downDistY >= TOUCH_TOLERANCE) {
					blockfreedraws.addStroke(strokeElement);
					if (blockfreedraws != null) {
						blockfreedraws.isOpenScrawl = false;
					}
				}

			}
			downDistX = 0;
			downDistY = 0;
			// After a tap no stroke was added, so an empty block is not committed and stays for
			// the next stroke.
			if (blockfreedraws != null && !isBlockFDEmpty()) {

				blockfreedraws.chapterIndex = mscreenView.chapterIndex;
				if (Constant.isImageFile) {

					mscreenView.mdocumentfreed.addBlockFreeDraw(
							blockfreedraws, 1, this.mWidth_Height[0],
							this.mWidth_Height[1]);
				} else {
					mscreenView.addBlockFreeDraw(blockfreedraws,
							mCurPageNum);
				}
				if (Constant.docType == 4
						|| Constant.docType == 19) {
					this.mscreenView.mdocumentfreed.setPDFAnntoInkOrPolygon(
							paintStrokeWidth, paintColour, paintAlpha,
							brushOrPen, mCurPageNum);
				}
				LogUtil.i("docScreenView.addBlockFreeDraw",
						"docScreenView.addBlockFreeDraw:" + mCurPageNum);
				clearPath();
			}

		}
	}

	/**
	 * Always returns true so the view receives the whole gesture. An up outside the rectangle
	 * chosen at down leaves the stroke uncommitted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (blockfreedraws != null)
				blockfreedraws.isOpenScrawl = true;
			if (!b_startDraw) {
				calcRectF();
				b_startDraw = true;
			}
			int flag = getFlag(event.getX(), event.getY());
			mLastDownFlag = mDownFlag;
			mDownFlag = flag;
			switch (flag) {
			case PRE_PAGE:
				mChange = true;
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
			// Redraw after the down so the new path state is shown.
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mChange && rectF.contains(event.getX(), event.getY())) {
				mChange = true;
				touch_move(event);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			{
				if (mChange && rectF.contains(event.getX(), event.getY())) {
					touch_up();
					mscreenView.showPathSize();
					invalidate();
				}
			}
			break;
		}

		return true;
	}

	/**
	 * True when there is no block or its Size() is 0.
	 */
	public boolean isBlockFDEmpty() {
		return !(blockfreedraws != null && blockfreedraws.Size() != 0);
	}

	public static boolean getB_startDraw() {
		return b_startDraw;
	}

	public static boolean getbDraw() {
		return bDraw;
	}

	public static void setbDraw(boolean bdraw) {
		bDraw = bdraw;
	}

	public Picture getPicture() {
		return mpicture;
	}

	/**
	 * On the first call after hide, creates a w×h ARGB_4444 bitmap whose canvas is translated by
	 * mPoint once and paints the saved paths into it, so InitFlag must run before it.
	 */
	public void show(int w, int h) {
		if (!this.isShown()) {
			setVisibility(View.VISIBLE);
			bDraw = true;
		}
		if (mbit == null) {
			mbit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			mCanvas = new Canvas(mbit);
			mCanvas.translate(mPoint.x, mPoint.y);
			drawStruck();
		}
	}

	/**
	 * Hides the view and releases the bitmap so that the next show() rebuilds it with the current
	 * offset.
	 */
	public void hide() {
		if (this.isShown()) {
			setVisibility(View.GONE);
			bDraw = false;
		}
		if (mCanvas != null) {
			// After this, onDraw outside pen mode needs show() again before the bitmap is drawn.
			mbit.recycle();
			mbit = null;
			mCanvas = null;
		}
	}

	/**
	 * Drops the block reference and resets b_startDraw, so the next down recomputes the page
	 * rectangles.
	 */
	public void clearPath() {
		if (blockfreedraws != null)
			blockfreedraws.isOpenScrawl = true;
		if (mPath != null) {
			mPath.reset();
		}
		blockfreedraws = null;
		mChange = false;
		b_startDraw = false;
		bDraw = false;
	}

	public Path getPath() {
		return mPath;
	}

	/**
	 * This is static and sets the layout for every instance. The size arrays are kept by
	 * reference, and the hit rectangles change only at the next calcRectF.
	 */
	public static void InitFlag(int viewheight, int pagenum, Point point,
			float scale, float[] Width_Height, float nscale,
			float[] nWidth_Height) {
		LogUtil.i("InitFlagInitFlag", "scale:" + scale);
		mPageNum = pagenum;
		mPoint = new Point(point.x + listViewWidth, point.y);
		mscale = scale;
		mnscale = nscale;
		mWidth_Height = Width_Height;
		mnWidth_Height = nWidth_Height;
		mviewHeight = viewheight;
	}

	public Boolean getmChange() {
		return mChange;
	}

	public void setmChange(Boolean change) {
		mChange = change;
	}

	public float getTranlX() {
		return mPoint.x;
	}

	public float getTranlY() {
		return mPoint.y;
	}

	/**
	 * For a width of 600, height 800, scale 0.5, offset (20,100) and gap 30, the upper rectangle
	 * is (20,100,320,500) and the lower one is (20,530,320,930).
	 */
	private void calcRectF() {
		float pic_width = mWidth_Height[0];
		float pic_height = mWidth_Height[1];
		float cur_width = pic_width * mscale;
		float cur_height = pic_height * mscale;
		mcpageSize.set(0, 0, cur_width, cur_height);
		if ((Constant.docType == 2)
				&& mnWidth_Height != null) {
			float next_height = mnWidth_Height[1] * mnscale;
			mnpageSize.set(0, mcpageSize.bottom + mPagespace, cur_width,
					mcpageSize.bottom + mPagespace + next_height);
		} else {
			mnpageSize.set(0, mcpageSize.bottom + mPagespace, cur_width,
					mcpageSize.bottom + mPagespace + cur_height);
		}
		mcpageSize.offset(mPoint.x, mPoint.y);
		mnpageSize.offset(mPoint.x, mPoint.y);
		// Image files, and docType 3 when the upper page is shorter than the view, get no lower
		// page hit area.
		if (Constant.isImageFile
				|| ((Constant.docType == 3 || Constant.docType == 3)
						&& cur_height < mviewHeight)) {
			mnpageSize.set(0, 0, 0, 0);
		}
	}

	/**
	 * The upper page wins where the rectangles overlap; on OUTSIDE, mCurPageNum keeps its previous
	 * value.
	 */
	private int getFlag(float x, float y) {
		if (mcpageSize.contains(x, y)) {
			mCurPageNum = mPageNum;
			Flag_page = PRE_PAGE;
		} else if (mnpageSize.contains(x, y)) {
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
		mscreenView = screenView;
	}

	/**
	 * @return the paintStrokeWidth
	 */
	public int getPaintStrokeWidth() {
		return paintStrokeWidth;
	}

	/**
	 * @param paintStrokeWidth
	 *            the paintStrokeWidth to set
	 */
	public void setPaintStrokeWidth(int paintStrokeWidth) {
		this.paintStrokeWidth = paintStrokeWidth;
	}

	/**
	 * @return the paintColour
	 */
	public int getPaintColour() {
		return paintColour;
	}

	/**
	 * @param paintColour
	 *            the paintColour to set
	 */
	public void setPaintColour(int paintColour) {
		this.paintColour = paintColour;
	}

	/**
	 * @return the paintAlpha
	 */
	public int getPaintAlpha() {
		return paintAlpha;
	}

	/**
	 * @param paintAlpha
	 *            the paintAlpha to set
	 */
	public void setPaintAlpha(int paintAlpha) {
		this.paintAlpha = paintAlpha;
	}
}
