/*
 * Captures finger strokes over a sheet and hands them to the sheet for saving. onTouchEvent admits
 * only gestures whose down lands in the page rectangle, then passes each event to onTouchDown,
 * onTouchMove and onTouchUp. These share mPath, mX/mY, strokeElement and blockfreedraws. Points
 * are stored in content coordinates: the touch minus the scroll offset times scale, with TOPSPACE
 * taken off y. In pen mode onDraw paints the live path and has sheetView.freeDrawPath draw the
 * stored strokes. In brush mode segments are drawn into the bitmap mbit through mCanvas, which
 * exist only between show and hide; InitFlag supplies scroll offset, scale and top space.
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
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.belralin.LogUtil;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.StrokeFreeDraw;
import com.belralin.docviewer.blockFreeDraw;
import com.belralin.docviewer.pageFreeDraw;

import java.util.ArrayList;

/**
 * Transparent overlay that records finger strokes over a sheet. scraw_mode SCRAW_MODE_PEN (1)
 * draws plain strokes, and SCRAW_MODE_BRUSH (2) is handwriting, whose width follows the speed.
 */
public class ExcelFingerPaint_hyf extends View {

    public boolean bDraw = false;

    private Paint mPaint;
    private float mscale = 1.f;
    /**
     * Static, so every instance shares it; InitFlag replaces it with the sheet's edit height.
     * Stored points have it subtracted from y.
     */
    private static int TOPSPACE = 88;
    private int INSIDE = 1;//在内部
    PointF testPoint = new PointF();
    /**
     * Area a gesture must start in; calcRectF rebuilds it on each ACTION_DOWN.
     */
    private RectF mcpageSize = new RectF();

    private Bitmap mBitmap;
    /**
     * Brush-mode raster, created by show and recycled by hide; onDraw copies it to the screen
     * outside pen mode.
     */
    private Bitmap mbit;
    private Context mContext;
    private Paint mBitmapPaint;

    private float smallX = 0.f; //用于判断是否画点
    private float smallY = 0.f; //用于判断是否画点

    private blockFreeDraw blockfreedraws = null;
    /**
     * Minimum movement in pixels on either axis before a move adds a point; smaller moves are
     * skipped.
     */
    private static final float TOUCH_TOLERANCE = 4.f;

    /**
     * Last accepted point, in content coordinates.
     */
    private float mX, mY;

    /**
     * Pen-mode touch-down point, used to work out smallX and smallY.
     */
    private float downX, downY;
    private Path mPath;
    private StrokeFreeDraw strokeElement;
    private sheetView sheetView;
    private android.graphics.Canvas mCanvas;
    /**
     * Set on each handled ACTION_UP and cleared by clearPath; read through isChange.
     */
    private boolean CHANGE = false;

    private int FLAG = 0;
    private int FLAGPAGE = 0;

    private boolean DOWN = false;
    /**
     * Static scroll offset shared by all instances; InitFlag keeps the caller's Point object
     * itself.
     */
    private static Point mPoint = new Point(0, 0);

    public static int mPageNum = 1;

    private int paintColour = Color.RED;
    //调节画笔的透明度
    private int paintAlpha = 255;
    //调节画笔的宽度
    private int paintStrokeWidth = 2;
    /**
     * Brush width of the previous segment; each new width may differ from it by at most 1.
     */
    private float last_width;
    /**
     * Midpoint of the previous brush segment, where the next quadratic segment starts.
     */
    private float middle_x;
    private float middle_y;

    public boolean paintStyle;
    private int[] mArray = new int[4];
    private int mHeight = 0;
    public boolean isModifying = false;

    private Bitmap mBmp;
    private Context context;

    private Activity activity;

    //判断是否正在书写。
    public boolean outBounds;

    private Point mPonitTh = new Point();

    /**
     * Number of accepted brush moves in the current gesture; 0 marks the first move.
     */
    private int moveFlag = 0;

    //记录画笔在最大的x和y

    private float MaxX;
    /**
     * Largest raw touch coordinates seen, before any scroll offset is added.
     */
    private float MaxY;

    /**
     * Starts hidden; show makes it visible and creates the brush bitmap.
     */
    public ExcelFingerPaint_hyf(Context c, Activity activity, sheetView sv) {
        super(c);

        this.activity = activity;
        mContext = c;
        sheetView = sv;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(paintStrokeWidth);
        this.setVisibility(View.GONE);
    }

    public int getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    public void setPaintStrokeWidth(int paintStrokeWidth) {
        this.paintStrokeWidth = paintStrokeWidth;
    }

    public void eraseBitmap() {
        if (mbit != null) {
            mbit.eraseColor(Color.TRANSPARENT);
        }
    }

    public int getPaintColour() {
        return paintColour;
    }

    public void setPaintColour(int colour) {
        this.paintColour = colour;
    }

    public int getAlphath() {
        return paintAlpha;
    }

    public void setAlpha(int alpha) {
        this.paintAlpha = alpha;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_PEN)//表示正在画笔模式
        {
            // This is the same Canvas object, so freeDrawPath draws with the scale applied below
            // already in effect.
            android.graphics.Canvas savedCanvas = canvas;
            // mPath holds content coordinates, so translating by the scroll offset times scale
            // puts it back under the finger.
            canvas.translate(mPoint.x * mscale, mPoint.y * mscale);

            if (mPath != null) {
                mPaint.setColor(paintColour);
                mPaint.setAlpha(paintAlpha);
                mPaint.setStrokeWidth(paintStrokeWidth);
                canvas.drawPath(mPath, mPaint);

            }
            canvas.save();
            canvas.scale(mscale, mscale);
            int showPageNumber = sheetView.getworkSheettPageNum();
            ArrayList<pageFreeDraw> mlist = sheetView.msheets.mdocumentfreed.getPageFreeDrawList();
            // TOPSPACE is divided by mscale so that after scale(mscale) it is TOPSPACE screen
            // pixels again; TOPSPACE 88 at mscale 2 gives 44, drawn as 88.
            Point ps = new Point(0, (int) (TOPSPACE * (1 / mscale) + 0));
            sheetView.freeDrawPath(mlist, showPageNumber, savedCanvas, ps);
            canvas.restore();
        } else {
            // isModifying asks for a full repaint: mbit is wiped and rebuilt from the stored list.
            // onTouchDown clears the flag.
            if (isModifying) {
                mbit.eraseColor(Color.TRANSPARENT);
                this.drawStruck();
            }
            canvas.save();
            canvas.drawBitmap(mbit, 0, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * Redraws the current page's stored strokes into mbit, so mCanvas must exist, which holds only
     * between show and hide.
     */
    private void drawStruck() {
        mCanvas.save();
        mCanvas.translate(mPoint.x * mscale, mPoint.y * mscale);
        mCanvas.scale(mscale, mscale);
        int showPageNumber = sheetView.getworkSheettPageNum();
        ArrayList<pageFreeDraw> mlist = sheetView.msheets.mdocumentfreed.getPageFreeDrawList();
        Point ps = new Point(0, (int) ((0) + TOPSPACE * (1 / mscale)));
        sheetView.freeDrawPath(mlist, showPageNumber, mCanvas, ps);
        mCanvas.restore();
    }

    /**
     * Brush mode starts a fresh block on every down, with one element at the down point. Pen mode
     * first commits a stroke still pending from a gesture that ended off the page, then starts a
     * new path and element.
     */
    private void onTouchDown(float x, float y) {
        isModifying = false;
        testPoint.x = x;
        testPoint.y = y;
        testPoint.offset(-mPoint.x * mscale, -mPoint.y * mscale);
        if (sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_BRUSH)//表示正在书写模式
        {
            float x1 = testPoint.x;
            float y1 = testPoint.y;

            mX = x1;
            mY = y1;
            mPaint.setAntiAlias(false);
            // The starting width is the top of the clamp range used in onTouchMove.
            last_width = Constant.multiple_flag * 10;
            blockfreedraws = new blockFreeDraw(mscale);
            blockfreedraws.setpColor(paintColour);
            blockfreedraws.setPaintAlpha(255);
            blockfreedraws.mode = workSheets.SCRAW_MODE_BRUSH;
            moveFlag = 0;
            if (mPath == null) {
                mPath = new Path();
            } else {
                mPath.reset();
            }
            mPath.moveTo(mX, mY);
            strokeElement = new StrokeFreeDraw();
            strokeElement.addPoint(mX, mY - TOPSPACE);
            strokeElement.setpColor(paintColour);
            strokeElement.setPaintStrokeWidth(last_width);
            blockfreedraws.addStroke(strokeElement);

        } else {
            mPaint.setAntiAlias(true);
            if (outBounds) {
                addStrokeToBlock();
            }
            mPath = new Path();

            strokeElement = new StrokeFreeDraw();
            mPath.moveTo(testPoint.x, testPoint.y);
            mX = testPoint.x;
            mY = testPoint.y;
            downX = mX;
            downY = mY;

            strokeElement.addPoint(mX, mY - TOPSPACE);
        }

        // The maxima use the raw touch position, not the offset content point.
        if (MaxX < x) {
            MaxX = x;
        }
        if (MaxY < y) {
            MaxY = y;
        }

    }

    public void addStrokeToBlock() {
        if (blockfreedraws == null) {
            blockfreedraws = new blockFreeDraw(mscale);
        }

        blockfreedraws.addStroke(strokeElement);
        mPath = null;
    }

    private void onTouchMove(float x, float y) {
        testPoint.x = x;
        testPoint.y = y;
        testPoint.offset(-mPoint.x * mscale, -mPoint.y * mscale);
        if (sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_BRUSH)//书写模式
        {
            float x1 = testPoint.x;
            float y1 = testPoint.y;
            // The path is reset on each move, so only the newest segment is drawn into mbit;
            // earlier segments are already in the bitmap.
            mPath.reset();
            if (moveFlag == 0) {
                mPath.moveTo(mX, mY);
            } else {
                mPath.moveTo(middle_x, middle_y);

            }
            middle_x = (mX + x1) / 2;
            middle_y = (mY + y1) / 2;

            // These are half the segment length, so dis is half the distance moved: a 20 px move
            // gives dis 10 and a raw width of 10.
            float dis_x = Math.abs(middle_x - mX);
            float dis_y = Math.abs(middle_y - mY);
            // The first move is always accepted, even below the tolerance.
            if (moveFlag == 0 || (Math.abs(x1 - mX) >= TOUCH_TOLERANCE || Math.abs(y1 - mY) >= TOUCH_TOLERANCE)) {//跳过距离过近的点
                double dis = Math.sqrt(dis_x * dis_x + dis_y * dis_y);
                // A zero-length first move gives an infinite width. The step limit below turns
                // that into last_width + 1.
                float width = (float) (100 / dis);  //宽度与距离成反比
                // With multiple_flag 1 and last_width 10, a fast 100 px move gives dis 50 and raw
                // width 2. The step limit makes it 9, and the clamp keeps it in 4..10.
                if (Math.abs(width - last_width) > 1) {//每次宽度变化不超过1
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
                // The first accepted move adds no element and draws nothing to mbit. From the
                // second move on, each point becomes its own one-point element carrying that
                // segment's width.
                if (moveFlag > 0) {
                    strokeElement = new StrokeFreeDraw();
                    strokeElement.addPoint(mX, mY - TOPSPACE);
                    strokeElement.setPaintStrokeWidth(width);
                    blockfreedraws.addStroke(strokeElement);
                }
                mX = x1;
                mY = y1;
                mPaint.setAlpha(paintAlpha);
                mPaint.setColor(paintColour);
                if (moveFlag > 0) {
                    mCanvas.save();
                    mCanvas.translate(mPoint.x * mscale, mPoint.y * mscale);
                    mCanvas.drawPath(mPath, mPaint);
                    mCanvas.restore();

                }

                moveFlag++;

            }
        } else {
            float x1 = testPoint.x;
            float y1 = testPoint.y;
            float dx = Math.abs(x1 - mX);
            float dy = Math.abs(y1 - mY);
            //判断是否画点
            float moveX = Math.abs(x1 - downX);
            float moveY = Math.abs(y1 - downY);


            // The distance from the down point is overwritten on every move, so onTouchUp sees the
            // last position, not the farthest one.
            smallX = moveX;
            smallY = moveY;
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                strokeElement.addPoint(x1, y1 - TOPSPACE);
                // The curve runs through the previous point to the midpoint, which smooths
                // corners; the stored element keeps the raw points.
                mPath.quadTo(mX, mY, (x1 + mX) / 2, (y1 + mY) / 2);

                mX = x1;
                mY = y1;
            }
        }


        if (MaxX < x) {
            MaxX = x;
        }
        if (MaxY < y) {
            MaxY = y;
        }
    }

    /**
     * In pen mode a stroke is kept only if it moved at least 4 px from the touch-down point on
     * some axis, so a tap is discarded. A kept block is saved and then cleared, so each stroke is
     * handed off on its own.
     */
    private void onTouchUp(float x, float y) {
        testPoint.x = x;
        testPoint.y = y;
        testPoint.offset(-mPoint.x * mscale, -mPoint.y * mscale);
        if (sheetView.msheets.scraw_mode == workSheets.SCRAW_MODE_PEN) {
            // The pen stroke ends at the last accepted point; the up position itself is not added.
            mPath.lineTo(mX, mY);
            if (strokeElement != null) {
                if (blockfreedraws == null)
                    blockfreedraws = new blockFreeDraw(mscale);
                strokeElement.setpColor(paintColour);
                strokeElement.setPaintAlpha(paintAlpha);
                strokeElement.setPaintStrokeWidth(paintStrokeWidth);
                if (smallX >= TOUCH_TOLERANCE || smallY >= TOUCH_TOLERANCE) {
                    blockfreedraws.addStroke(strokeElement);
                    if (blockfreedraws != null) {
                        blockfreedraws.isOpenScrawl = false;
                    }
                }
            }

            smallX = 0;
            smallY = 0;
            // After a save, clearPath drops the block, so the next pen stroke starts in a new one.
            if (blockfreedraws != null && !isBlockFDEmpty()) {
                sheetView.msheets.saveFingerPaint();
                clearPath();
            }
        } else {

            mX = testPoint.x;
            mY = testPoint.y;
            // Fewer than two elements means fewer than two accepted moves. Nothing is saved, and
            // the next down replaces the block.
            if (blockfreedraws.strokeList.size() < 2) //判断如果是点 就不画
            {

            } else {
                if (mPath != null) {
                    mPath.lineTo(mX, mY);
                    mCanvas.save();
                    mCanvas.translate(mPoint.x * mscale, mPoint.y * mscale);
                    mCanvas.drawPath(mPath, mPaint);
                    mCanvas.restore();
                }
                // A final one-point element marks the up position before the block is saved and
                // cleared.
                strokeElement = new StrokeFreeDraw();
                strokeElement.addPoint(mX, mY - TOPSPACE);
                smallX = 0;
                smallY = 0;
                if (blockfreedraws != null) {
                    blockfreedraws.addStroke(strokeElement);
                    if (blockfreedraws != null && !isBlockFDEmpty()) {
                        sheetView.msheets.saveFingerPaint();
                        clearPath();
                    }
                }
            }

        }

        if (MaxX < x) {
            MaxX = x;
        }
        if (MaxY < y) {
            MaxY = y;
        }
    }


    /**
     * Returns the cached rendering of the activity's content view; drawing cache stays enabled
     * after the call.
     */
    public Bitmap getOwnBitmap() {
        mHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        View view = activity.getWindow().findViewById(android.R.id.content);
        view.setDrawingCacheEnabled(true);
        mBmp = view.getDrawingCache(true);
        return mBmp;

    }


    /**
     * Needs blockfreedraws to be non-null.
     */
    public boolean isBlockFDEmpty() {
        return blockfreedraws.Size() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The action is not masked, so secondary-pointer events match no case and are consumed
        // without effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (blockfreedraws != null) {
                    blockfreedraws.isOpenScrawl = true;
                    blockFreeDraw.isOpenScrawlTwo = true;
                }
                LogUtil.i("onTouchEvent", "MotionEvent.ACTION_DOWN");
                // Recomputed here so the rectangle follows the current mscale and TOPSPACE.
                calcRectF();
                if (mcpageSize.contains(x, y)) {
                    DOWN = true;
                    FLAG = getFlag(x, y);
                    FLAGPAGE = 0;
                    if (FLAG == INSIDE) {
                        onTouchDown(x, y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // DOWN limits moves and ups to gestures whose down landed in the page rectangle.
                if (DOWN) {
                    FLAG = getFlag(x, y);
                    FLAGPAGE = 0;
                    if (FLAG == INSIDE) {
                        onTouchMove(x, y);
                        // Stays true until a handled UP. A DOWN that finds it still set first
                        // commits the pending stroke through addStrokeToBlock.
                        outBounds = true;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (DOWN) {

                    FLAG = getFlag(x, y);
                    FLAGPAGE = 0;
                    if (FLAG == INSIDE) {
                        CHANGE = true;
                        onTouchUp(x, y);
                        outBounds = false;
                        // Runs after onTouchUp has saved and cleared any finished block.
                        sheetView.showPathSize();
                        invalidate();
                    }
                    DOWN = false;
                }
                break;
        }

        // Every event is consumed, so touches do not reach views below while the overlay is
        // visible.
        return true;
    }

    /**
     * FLAGPAGE only ever becomes INSIDE here, never 0, and callers reset it to 0 after each call.
     * INSIDE (value 1) means the point lies inside mcpageSize.
     */
    private int getFlag(float x, float y) {
        if (mcpageSize.contains(x, y))
            FLAGPAGE = INSIDE;
        return FLAGPAGE;
    }

    /**
     * Left edge is 40*mscale, top is 20*mscale+TOPSPACE, and right and bottom are effectively
     * unbounded: mscale 1.5 and TOPSPACE 88 give left 60, top 118.
     */
    private void calcRectF() {
        mcpageSize.set(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        float off_x = 1.0f * 40.0f;
        float off_y = 1.0f * 20.0f * mscale + TOPSPACE;
        mcpageSize.offset(off_x * mscale, off_y);
    }

    /**
     * The bitmap is made only once; a later call with another size keeps the old one until hide.
     */
    public void show(int W, int H) {
        if (!this.isShown()) {
            this.setVisibility(View.VISIBLE);
        }
        if (mbit == null) {
            mbit = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_4444);
            mCanvas = new android.graphics.Canvas(mbit);
            this.drawStruck();
        }
    }

    /**
     * Recycling here means the next show builds a new bitmap and repaints the stored strokes.
     */
    public void hide() {
        if (this.isShown()) {
            this.setVisibility(View.GONE);
        }
        if (mCanvas != null) {
            mbit.recycle();
            mbit = null;
            mCanvas = null;
        }
    }

    public void InitFlag(int pageNum, Point ScrollPoint, float scrollScale) {
        mPageNum = pageNum;
        mPoint = ScrollPoint;
        mscale = scrollScale;
        TOPSPACE = (int) sheetView.msheets.getEditHeight();
    }

    /**
     * Drops the current block; a finished stroke has already gone to saveFingerPaint. The shared
     * static isOpenScrawlTwo is turned off for all blocks.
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

    public boolean blockFDIsEmpty() {
        return blockfreedraws.Size() == 0;
    }


    /**
     * isRepeal true counts the block's strokes, false its buffer, and no block gives 0.
     */
    public int getAPahtSize(boolean isRepeal) {
        if (blockfreedraws != null) {
            if (isRepeal) {
                return blockfreedraws.getStrokeListSize();
            } else {
                return blockfreedraws.getBufferStrokeList();
            }
        } else {
            return 0;
        }
    }

    /**
     * Undo or redo acts only on the unsaved block; after a pen stroke is saved the block is null,
     * and nothing happens. Nulling mPath stops onDraw from painting a stale live path.
     */
    public void repealPath(boolean isRepeal) {
        mPath = null;
        if (blockfreedraws != null) {
            if (isRepeal) {
                blockfreedraws.removeLastElement();
            } else {
                blockfreedraws.addLastElement();
            }
            blockfreedraws.isOpenScrawl = true;
            this.invalidate();
        }
    }


    public float getMaxX() {

        // The absolute scroll offset is added unscaled to the raw maximum.
        return MaxX + Math.abs(mPoint.x);
    }

    public float getMaxY() {
        return MaxY + Math.abs(mPoint.y);
    }

}
