/*
 * Keeps an off-screen bitmap (mBitmap, drawn into through mCanvas) and shows it in a custom View,
 * changing it with the current drawing tool as touches arrive. onTouchEvent passes each gesture to
 * touch_start, touch_move and touch_up, which branch on pentool_type. The pen, spray and fill
 * tools write straight into the bitmap, while lines, shapes and the eraser build mPath, which
 * onDraw previews and touch_up then draws into the bitmap. onDraw sets up the shared mPaint from
 * the tool fields on every frame, and the touch handlers draw with that same paint, so tool
 * settings reach the bitmap only after a redraw. DrawingViewCreate must run before anything else,
 * since until then there is no bitmap, canvas, path or paint, and the text helpers below use the
 * same canvas and paint to draw wrapped, multi-line or angled text.
 */
package com.eg.android.sketch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belralin.docviewer.MResource;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawingView extends View {

    private static final String LOG_TAG = "Sketch_View";
    public int canvas_bck = 0;
    public Bitmap mBitmap;
    public Canvas mCanvas;
    public Path mPath;
    public Paint mPaint;
    /**
     * Stroke width in pixels, worked out by the level setters as level × truewidth × PEN_UNIT;
     * onDraw copies it into mPaint before each preview.
     */
    public float paint_width = 1;
    private float eraser_size = 1;// eraser stroke width
    private Paint.Style style = Paint.Style.STROKE;
    private DisplayMetrics screen_dm;
    public int paint_color = Color.RED;
    public int paint_size = 20;// text size
    private PENTYPE pentool_type;// pen tool type
    private TOOLPENTYPE tool_pen_type;
    /**
     * These pen levels and colours are static, so every DrawingView in the process shares them.
     * The pencil level also picks the dash pattern in onDraw.
     */
    private static int penw_level_pencil = 1;
    private static int penw_level_pen = 2;
    private static int penw_level_highlighter = 3;
    private static int pen_color_pencil = Color.RED;
    private static int pen_color_pen = Color.RED;
    private static int pen_color_highlighter = Color.RED;
    private static int eraser_size_level = 2;// eraser size level
    private int text_size_level = 0;
    /**
     * Turns a width level into pixels through the horizontal dpi: at 320 dpi one level is 3.2 px,
     * and at the clamped minimum of 160 dpi one level is 1.6 px.
     */
    private float PEN_UNIT = (float) 0.01;
    private ProgressDialog waitDialog;
    public int flag = 0;
    /**
     * pt holds the text tool's tap position, returned by getCursorPos; all three points are
     * allocated in DrawingViewCreate, so they are null before it runs.
     */
    public Point pt, pt_min, pt_max;
    public LinearLayout editinput;
    public Context mContext;
    /**
     * Logical drawing size: touches outside 1..size-1 are dropped, and full-view invalidations use
     * it. It is set by DrawingViewCreate and by the resize methods, and can be smaller than the
     * bitmap.
     */
    public int view_width = 0;
    public int view_height = 0;
    
    public int cur_width = 0;
    public int cur_height = 0;
    
    public int zoomscale = 1;
    public int[] trans_pixel;

    public int leftmargin = 0, topmargin = 0;
    public ImageView ShearView = null;

    /**
     * rectf is the rectangle tool's scratch rectangle; invalidate_rectf receives path bounds so
     * that moves repaint only the dirty area plus a 5 px margin.
     */
    public RectF rectf, invalidate_rectf;
    /**
     * True from an up until the next down or move. timeoutRefresh redraws only while it is true,
     * so the periodic refresh never fires in the middle of a gesture.
     */
    private boolean touch_up_flag = true;

    /**
     * Display dpi, raised to at least 160, and the base of every width conversion in the setters.
     */
    public float truewidth, trueheight;
    /**
     * Approximate pi used by the text-angle maths, so tan of 45 degrees comes out just under 1.
     */
    public static final double PI = 3.14159;
    float radius = 0;
    /**
     * A pen or eraser sample must move at least this many pixels on either axis before the stroke
     * is extended, which filters out jitter.
     */
    private static final float TOUCH_TOLERANCE = 5;

    /**
     * Counts downs made with the pen, circle, rect or line tools. Any other tool zeroes it, an up
     * after more than 25 clears it, and timeoutRefresh, onResume and DrawingViewDestroy reset it.
     */
    public int touch_dwn_cnt = 0;

    /**
     * Set by the first touch down inside the view and cleared by the clear methods;
     * IsSketchDrawingModified reports it.
     */
    private boolean bmpmodified = false;
    
    /**
     * The other constructors chain to this one. It creates only the dithering bitmap paint, so
     * onDraw returns early until DrawingViewCreate has made the bitmap, path and paint.
     */
    public DrawingView(Context context, AttributeSet attrs , int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }
    
    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With these, the first touch down after a create or clear sends one message with msgId to
     * handler; isSend keeps it from being sent again until the next clear.
     */
    Handler handler = null;
    int msgId = 0;
    boolean isSend = false;

    /**
     * create a DrawingView
     * 
     * @param c
     *            , context
     * @param Canvas_width
     *            Canvas_height
     * @param dm
     *            DisplayMetrics
     */
    public boolean DrawingViewCreate(Context c, int Canvas_width,
            int Canvas_height, DisplayMetrics dm, Handler handle, int msgID,
            boolean DocViewflag) {
        handler = handle;
        msgId = msgID;
        isSend = false;

        rectf = new RectF();
        invalidate_rectf = new RectF();

        // The dpi is clamped to at least 160 so that low-density screens still get usable stroke
        // widths.
        screen_dm = dm;
        pt = new Point();
        pt_min = new Point();
        pt_max = new Point();
        truewidth = screen_dm.xdpi;
        trueheight = screen_dm.ydpi;
        if (truewidth < 160)
            truewidth = 160;
        if (trueheight < 160)
            trueheight = 160;

        // The sizes are stored before they are checked, so even a false return leaves view_width
        // and view_height changed.
        view_width = Canvas_width;
        view_height = Canvas_height;

        cur_width=Canvas_width;
        cur_height=Canvas_height; 
        
        Log.d(LOG_TAG, "[DrawingViewCreate]" + "Canvas_width = "
                + Canvas_width);
        Log.d(LOG_TAG, "[DrawingViewCreate]" + "Canvas_height = "
                + Canvas_height);
        
        if ((Canvas_width <= 0) || (Canvas_height <= 0)) {
            Log.e(LOG_TAG,
                    "[DrawingViewCreate]"
                            + "((Canvas_width <= 0) || (Canvas_height<=0))!");
            return false;
        }
        try {
            // With DocViewflag the bitmap is ARGB_8888 and starts transparent, so it can lie over
            // a document; otherwise it is opaque RGB_565, filled white because it has no alpha
            // channel.
            if (DocViewflag) {
                mBitmap = Bitmap.createBitmap(Canvas_width, Canvas_height,
                        Bitmap.Config.ARGB_8888);
            } else {
                mBitmap = Bitmap.createBitmap(Canvas_width, Canvas_height,
                        Bitmap.Config.RGB_565);
                mBitmap.eraseColor(0xFFFFFFFF);
            }
        } catch (OutOfMemoryError e) {
            // An allocation failure is caught, and the method returns false with mBitmap left
            // unusable, so callers must check the result before drawing.
            System.gc();
            Log.e(LOG_TAG, "[DrawingViewCreate]" + " OutOfMemoryError!");
            return false;
        }
        if (mBitmap != null) {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            Log.d(LOG_TAG, "[DrawingViewCreate]" + " mBitmap w = " + w);
            Log.d(LOG_TAG, "[DrawingViewCreate]" + " mBitmap h = " + h);
            if ((w == 0) || (h == 0)) {
                Log.e(LOG_TAG, "[DrawingViewCreate]"
                        + " mBitmap((w == 0) || ( h == 0))!");
                return false;
            }
        } else {
            Log.e(LOG_TAG, "[DrawingViewCreate]" + " mBitmap == null !");
            return false;
        }

        // Every later drawing into the bitmap goes through this canvas; resizes replace both
        // together.
        mCanvas = new Canvas(mBitmap);

        mPath = new Path();
        mPaint = new Paint();
        // Round caps make the short drawLine segments of the pen tool join smoothly.
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPath.setFillType(Path.FillType.WINDING);

        // The refresh Handler binds to the looper of the thread that calls DrawingViewCreate,
        // which must therefore be a looper thread. onResume's timer posts to it, so onResume must
        // not run before this method.
        handler_refresh = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                timeoutRefresh();
            }

        };

        return true;
    }

    private Handler handler_refresh = null;
    private Runnable runnable = null;

    /**
     * Called on the handler thread every three minutes once onResume has run. It repaints the
     * whole view and resets the down counter only when no finger is on the screen.
     */
    public void timeoutRefresh() {
        Log.d(LOG_TAG, " Time out in" + touch_up_flag + "\n");
        if (touch_up_flag) {
            touch_dwn_cnt = 0;
            invalidate(0, 0, view_width, view_height);
        }
    }

    /**
     * If a down never got its up, the pending path is drawn into the bitmap so that an unfinished
     * shape or eraser stroke is kept.
     */
    public void onDrawingViewExit() {
        Log.d(LOG_TAG, "onDrawingViewExit!");
        if(touch_state_machine!=0)
        {
            Log.d(LOG_TAG, "call touch_up_without_last_move!");
            touch_up_without_last_move();
        }
    }

    /**
     * Recycles the bitmap and cancels the refresh timer. After this, onDraw returns early because
     * mBitmap is null, and the drawing methods that use mCanvas need DrawingViewCreate again.
     */
    public void DrawingViewDestroy() {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
        mBitmap = null;
        mCanvas = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        touch_dwn_cnt = 0;
    }

    /**
     * Init tool params
     * 
     */
    public void DrawingToolParamsinit(int penw_level) {
        // mContext must be an Activity, or this cast throws. The dpi is read again from the
        // current display before any width is worked out.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        truewidth = dm.xdpi;
        trueheight = dm.ydpi;
        if (truewidth < 160)
            truewidth = 160;
        if (trueheight < 160)
            trueheight = 160;
        // truewidth has to be set before setPenWidth and setEraserSize, because both multiply by
        // it.
        setPaintType(PENTYPE.PEN);// current pen type
        setPenType(TOOLPENTYPE.PEN_PENCIL);// current pen type is pencil
        setPaintStyle(Paint.Style.STROKE);

        setPenColor(TOOLPENTYPE.PEN_PENCIL, Color.RED);
        setTextSizeByLevel(0);
        setPenWidth(TOOLPENTYPE.PEN_PENCIL, penw_level);

        setEraserSize(1);

        shape_filltype = shape_filltype_default;
        setShapeOutColor(shape_out_color_default);
        setShapeInnerColor(shape_inner_color_default);

    }

    /**
     * Only grows the bitmap: each side becomes the larger of its current size and the requested
     * one, and the old pixels are copied to the top-left. For example, an 800×600 bitmap asked for
     * 600×800 becomes 800×800 and keeps all its content.
     */
    public void Canvas_portraitset(int w, int h, int oldw, int oldh) {
        int curW = 0, curH = 0;
        if (mBitmap != null) {
            curW = mBitmap.getWidth();
        }
        if (mBitmap != null) {
            curH = mBitmap.getHeight();
        }
        Log.d("<=====sketch size change w", String.valueOf(curW) + "\n");
        Log.d("<=====sketch size change h", String.valueOf(curH) + "\n");
        // When the bitmap already covers w×h, nothing changes, and view_width and view_height also
        // keep their old values.
        if (curW >= w && curH >= h) {
            // do nothing
            Log.d("<=====sketch w", String.valueOf(w) + "\n");
            Log.d("<=====sketch h", String.valueOf(h) + "\n");
        } else {
            if (curW < w)
                curW = w;
            if (curH < h)
                curH = h;

            // The grown bitmap is always ARGB_8888, even when the original was RGB_565.
            Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
                    Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            if (mBitmap != null) {
                newCanvas.drawBitmap(mBitmap, 0, 0, null);
            }
            mBitmap = newBitmap;
            mCanvas = newCanvas;

            view_width = w;
            view_height = h;
        }
    }

    /**
     * Same growth rule as Canvas_portraitset: the bitmap is only enlarged, the old content is kept
     * at the origin, and view sizes change only when it grows.
     */
    private void Canvas_landscapeset(int w, int h) {
        int curW = 0, curH = 0;
        if (mBitmap != null) {
            curW = mBitmap.getWidth();
        }
        if (mBitmap != null) {
            curH = mBitmap.getHeight();
        }

        if (curW >= w && curH >= h) {
            // do nothing
            Log.d("<=====sketch w", String.valueOf(w) + "\n");
            Log.d("<=====sketch h", String.valueOf(h) + "\n");
        } else {
            if (curW < w)
                curW = w;
            if (curH < h)
                curH = h;

            Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
                    Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            if (mBitmap != null) {
                newCanvas.drawBitmap(mBitmap, 0, 0, null);
            }
            mBitmap = newBitmap;
            mCanvas = newCanvas;

            view_width = w;
            view_height = h;
        }
    }

    /**
     * @param w
     *            new view width
     * @param h
     *            new view height
     * @param toClearBmp
     *            true: new canvas starts empty, old canvas content is lost.
     *            false: keep old canvas content on new canvas
     * @param toScaleBmp
     *            used when toClearBmp is false. true: the old canvas content
     *            is scaled to the new canvas size. false: the old canvas
     *            content keeps its size.
     */
    public void Canvas_resize(int w, int h, boolean toClearBmp, boolean toScaleBmp)
    { 
        // A size of zero or less leaves the bitmap, canvas and view sizes as they were.
        if((w <= 0) || (h<=0))
        {
            Log.e("<=====sketch", "Canvas_resize "+" (w <= 0 || h <= 0)");
            return;
        }
     
        // A new bitmap is always made, even for the same size, so with toClearBmp the old content
        // is dropped; the old bitmap is replaced, not recycled here.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas();
        newCanvas.setBitmap(newBitmap);
        if (!toClearBmp) {
            if(mBitmap != null)
            {
                if(toScaleBmp){
                    // Scaling stretches the old content to exactly w×h with filtering, so its
                    // aspect ratio can change; without scaling it is cropped or padded at the
                    // top-left.
                    Bitmap newBmp  = Bitmap.createScaledBitmap(mBitmap, w, h, true);
                    newCanvas.drawBitmap(newBmp, 0, 0, null);
                }else{
                    newCanvas.drawBitmap(mBitmap, 0, 0, null);
                }
                
            }              
        } 
        
        mBitmap = newBitmap;
        mCanvas = newCanvas;
     
        Log.v("<=====sketch", "before Canvas_resize  view_width = "+ view_width);
        Log.v("<=====sketch", "before Canvas_resize  view_height = "+ view_height);
       
        view_width = w;
        view_height = h;  
        
        Log.v("<=====sketch", "after Canvas_resize  view_width = "+ view_width);
        Log.v("<=====sketch", "after Canvas_resize  view_height = "+ view_height);
    }

    public void ImageBackgroundSet(int value) {
        canvas_bck = value;
    }

    public void ViewMarginSet(int left, int top) {
        leftmargin = left;
        topmargin = top;
    }
    
    /**
     * Only WHITE erases the bitmap; any other type just records bkground_type and redraws.
     */
    public void SketchSetBackground(BACKGROUNDTYPE type) {
        bkground_type = type;

        if (type == BACKGROUNDTYPE.WHITE) {
            mBitmap.eraseColor(Color.WHITE);
            bkground_color = Color.WHITE;
        }
        invalidate();
    }
    
    /**
     * Like the single-argument version, but the erase colour is the caller's; types other than
     * WHITE change only bkground_type.
     */
    public void SketchSetBackgroundColor(BACKGROUNDTYPE type, int color) {
        bkground_type = type;

        if (type == BACKGROUNDTYPE.WHITE) {
            mBitmap.eraseColor(color);
            bkground_color = color;
            Log.d(LOG_TAG, "SketchSetBackgroundColor bkground_color = 0x"
                    + Integer.toHexString(bkground_color));
         
        }
        invalidate();
    }

    public void SketchSetBackground(BACKGROUNDTYPE type, String filename) {
        bkground_type = type;

        // TRANSPARENT draws the decoded file over the current content at the origin without
        // erasing; if decoding fails, a toast is shown and the content is left as it was.
        if (type == BACKGROUNDTYPE.TRANSPARENT) {
            if (filename != null) {
                Bitmap bm = BitmapFactory.decodeFile(filename);
                if (bm != null)
                    mCanvas.drawBitmap(bm, 0, 0, null);
                else {
                    Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "open_file_failed"),
                            Toast.LENGTH_LONG).show();
                }
            }

            invalidate(0, 0, view_width, view_height);
        } else if (type == BACKGROUNDTYPE.WHITE) {
            mBitmap.eraseColor(Color.WHITE);
            bkground_color = Color.WHITE;
            Log.d(LOG_TAG, "SketchSetBackground, set bkground_color to Color.WHITE ");
           
            invalidate(0, 0, view_width, view_height);
        } else if (type == BACKGROUNDTYPE.EXISTIMAGE) {
            Log.d("open exist file", String.valueOf(filename));
            if (filename != null) {
                Bitmap bm = BitmapFactory.decodeFile(filename);
                if (bm != null) {
                    mBitmap.eraseColor(Color.WHITE);
                    mCanvas.drawBitmap(bm, 0, 0, null);
                } else
                    Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "open_file_failed"),
                            Toast.LENGTH_LONG).show();
            }
            invalidate(0, 0, view_width, view_height);
        }
    }

    /**
     * Draws bmp at (x, y). Only the TRANSPARENT type keeps the content underneath; any other type
     * first erases to white. A null bmp leaves the bitmap unchanged but still records the type.
     */
    public void SketchSetBackground(BACKGROUNDTYPE type, Bitmap bmp, float x,
            float y) {
        Log.d("SketchSetBackground", "x= " + x);
        Log.d("SketchSetBackground", "y= " + y);
        bkground_type = type;
        if (type == BACKGROUNDTYPE.TRANSPARENT) {
            if (bmp != null) {
            	 if(mCanvas==null)
            	     Log.e("DrawingView, SketchSetBackground: ", "mCanvas == null !");
            	 
                mCanvas.drawBitmap(bmp, x, y, null);
            } 
        } else {
            if (bmp != null) {
                mBitmap.eraseColor(Color.WHITE);
                mCanvas.drawBitmap(bmp, x, y, null);
            } 
        }
        invalidate();
    }

    /**
     * Composites bmp at the origin over the existing content without erasing or redrawing; the
     * caller must invalidate.
     */
    public void SketchSetBackground_TransImage(Bitmap bmp) {
        if (bmp != null) {
            Log.i(LOG_TAG, "[SketchSetBackground_TransImage]" + " OK! ");
            mCanvas.drawBitmap(bmp, 0, 0, null);
        } else {
            Log.e(LOG_TAG, "[SketchSetBackground_TransImage]"
                    + "(bmp == null)");
        }
    }

    /**
     * Same composite as SketchSetBackground_TransImage, with the canvas and input sizes logged to
     * help spot size mismatches.
     */
    public void SketchSetBackground(Bitmap bmp) {
        if (bmp != null) {
            Log.i(LOG_TAG, "[SketchSetBackground]" + " OK! ");
            mCanvas.drawBitmap(bmp, 0, 0, null);
            int w, h;
            w = mCanvas.getWidth();
            h = mCanvas.getHeight();
            Log.i(LOG_TAG, "[SketchSetBackground]" + " canvas width = " + w);
            Log.i(LOG_TAG, "[SketchSetBackground]" + " canvas height = " + h);

            w = bmp.getWidth();
            h = bmp.getHeight();
            Log.i(LOG_TAG, "[SketchSetBackground]" + " input bmp width = " + w);
            Log.i(LOG_TAG, "[SketchSetBackground]" + " input bmp height = " + h);

        } else {
            Log.e(LOG_TAG, "[SketchSetBackground]" + "(bmp == null)");
        }
    }

    /**
     * Makes the bitmap fully transparent and rearms both the modified flag and the one-shot
     * handler message; there is no invalidate, so the screen updates on the next draw.
     */
    public void SketchDrawingClear(){
    	isSend = false;
    	bmpmodified = false;
    	if (mBitmap != null)
    		mBitmap.eraseColor(Color.TRANSPARENT);
    }
    
    public boolean IsSketchDrawingModified(){
        return bmpmodified;
        
    }
    public void SketchDrawingModifiedFlagClear(){
        bmpmodified = false;
    }
    
    
    /**
     * Draws the stored bitmap, then sets up mPaint for the current tool and draws the in-progress
     * mPath over it. mPaint keeps this setup after the frame, and touch_move and touch_up draw
     * into the bitmap with it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if ((mBitmap == null)) {
            return;
        }
        if ((mPaint == null)) {
            return;
        }
        if ((mPath == null)) {
            return;
        }
        
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        
        // Clears any CLEAR transfer mode left by a transparent-eraser frame, so that other tools
        // draw normally.
        mPaint.setXfermode(null);

        mPaint.setColor(paint_color);

        // The text tool fills glyphs in text_color, whatever paint_color is.
        if (pentool_type == PENTYPE.TEXT) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(text_color);
        } else {
            mPaint.setStyle(style);
        }
        mPaint.setStrokeWidth(paint_width);
        mPaint.setTextSize(paint_size);

        // reset path effect
        mPaint.setPathEffect(null);

        // pen type
        if (pentool_type == PENTYPE.PEN) {
            // The pencil draws without anti-aliasing and with a dashed effect whose on/off lengths
            // grow with penw_level_pencil.
            if (tool_pen_type == TOOLPENTYPE.PEN_PENCIL) {
                mPaint.setAntiAlias(false);
                mPaint.setDither(false);
                PathEffect effects;
                // Intervals alternate on and off lengths with phase 1: level 1 gives 2 px on and 2
                // off, level 3 gives 3 on and 4.5 off, and any level above 3, or below 1, gets 4
                // on and 5.6 off.
                if (penw_level_pencil == 1) {
                    effects = new DashPathEffect(new float[] { 2, 2, 2, 2 }, 1);
                } else if (penw_level_pencil == 2) {
                    effects = new DashPathEffect(new float[] { 2, (float) 2.5,
                            2, (float) 2.5 }, 1);
                } else if (penw_level_pencil == 3) {
                    effects = new DashPathEffect(new float[] { 3, (float) 4.5,
                            3, (float) 4.5 }, 1);
                } else {
                    effects = new DashPathEffect(new float[] { 4,
                            (float) 5.6, 4, (float) 5.6 }, 1);
                }
                mPaint.setPathEffect(effects);
            } else if (tool_pen_type == TOOLPENTYPE.PEN_PEN) {
                // The pen turns on anti-aliasing and dithering. setFlags replaces all flags,
                // including any set before.
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            }
        }
        // The eraser uses eraser_size. In transparent mode it returns before drawing, so nothing
        // is previewed; onTouchEvent clears the bitmap with this CLEAR paint on each move instead.
        if (pentool_type == PENTYPE.ERASE) {
            mPaint.setStrokeWidth(eraser_size);
            if (transparent_eraser_flag) {
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                return;
            } else {
                mPaint.setColor(Color.WHITE);
            }
        }

        // shape fill type
        if (pentool_type == PENTYPE.RECT || pentool_type == PENTYPE.CIRCLE
                || pentool_type == PENTYPE.ROUNDRECT
                || pentool_type == PENTYPE.HEXAGON
                || pentool_type == PENTYPE.TRIANGLE
                || pentool_type == PENTYPE.STAR) {
            // The fill type decides what the shape preview and the later commit draw: an outline
            // in the outer colour, a filled interior in the inner colour, both, or nothing.
            if (shape_filltype == FILLTYPE.OUT_ONLY) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(shape_out_color);
            } else if (shape_filltype == FILLTYPE.INNER_ONLY) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(shape_inner_color);
            } else if (shape_filltype == FILLTYPE.OUT_INNER) {
                // OUT_INNER draws the path twice, first filled in the inner colour and then
                // stroked in the outer colour, so the outline sits on top of the fill.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(shape_inner_color);
                canvas.drawPath(mPath, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(shape_out_color);
            } else if (shape_filltype == FILLTYPE.NONE) {
                // NONE returns without drawing, so no shape preview appears.
                return;
            }
        }

        canvas.drawPath(mPath, mPaint);
    }

    public Point getCursorPos() {
        return pt;
    }
    
    
    public int getDrawingViewWidth(){
        return view_width; 
    }
    
    public int getDrawingViewHeight(){      
        return view_height; 
    }

    public PENTYPE getPenTypeValue() {
        return pentool_type;
    }

    public TOOLPENTYPE getToolPenTypeValue() {
        return tool_pen_type;
    }

    /**
     * Every pen type has the same maximum level; the argument is ignored.
     */
    public int getPenWidthMaxLevel(TOOLPENTYPE pentype) {
        return MAX_PENWIDTH_LEVEL;
    }

    /**
     * Pen types without their own level report DEFAULT_PENWIDTH_LEVEL, which is 2.
     */
    public int getCurrPenWidthLevel(TOOLPENTYPE pentype) {
        int cur_level = DEFAULT_PENWIDTH_LEVEL;

        switch (pentype) {
        case PEN_PENCIL:
            cur_level = penw_level_pencil;
            break;
        case PEN_PEN:
            cur_level = penw_level_pen;
            break;
        case PEN_HIGHLIGHTER:
            cur_level = penw_level_highlighter;
            break;
        default:
            break;
        }

        return cur_level;
    }

    /**
     * Pen types without their own colour report DEFAULT_PEN_COLOR.
     */
    public int getCurrPenColor(TOOLPENTYPE pentype) {
        int cur_color = DEFAULT_PEN_COLOR;

        switch (pentype) {
        case PEN_PENCIL:
            cur_color = pen_color_pencil;
            break;
        case PEN_PEN:
            cur_color = pen_color_pen;
            break;
        case PEN_HIGHLIGHTER:
            cur_color = pen_color_highlighter;
            break;
        default:
            break;
        }

        return cur_color;
    }

    public int getTextSize() {
        return paint_size;
    }

    public int getTextSizeLevel() {
        return text_size_level;
    }

    public int getTextColor() {
        return text_color;
    }

    public int getEraserSizeMaxLevel() {
        return MAX_ERASER_SIZE_LEVEL;
    }

    public int getCurrEraserSizeLevel() {
        return eraser_size_level;
    }

    /**
     * Shape tool settings.
     * 
     */
    private FILLTYPE shape_filltype_default = FILLTYPE.OUT_INNER;
    /**
     * The current shape values start equal to the defaults above; setShapeDefaultSetting and
     * DrawingToolParamsinit copy the defaults back.
     */
    private FILLTYPE shape_filltype = FILLTYPE.OUT_INNER;
    private int shape_penwidth_level_default = 1;
    private int shape_penwidth_level = 1;
    private int shape_out_color_default = Color.RED;
    private int shape_out_color = Color.RED;
    private int shape_inner_color_default = 0xFF009EC6;
    private int shape_inner_color = 0xFF009EC6;
    private int text_color = Color.RED;

    public FILLTYPE getShapeFillType() {
        return shape_filltype;
    }

    public int getShapePenWidthMaxLevel() {
        return MAX_PENWIDTH_LEVEL;
    }

    public int getCurrShapePenWidthLevel() {
        return shape_penwidth_level;
    }

    public int getCurrShapeOutColor() {
        return shape_out_color;
    }

    public int getCurrShapeInnerColor() {
        return shape_inner_color;
    }

    private void setPaintStyle(Paint.Style style1) {
        style = style1;
    }

    /**
     * paint_width follows the default shape level only while a shape tool is selected; otherwise
     * the pen width is left alone.
     */
    public void setShapeDefaultSetting() {
        shape_filltype = shape_filltype_default;
        shape_penwidth_level = shape_penwidth_level_default;
        shape_out_color = shape_out_color_default;
        shape_inner_color = shape_inner_color_default;

        // Need set paint_width directed by current shape pen width ;
        if (pentool_type == PENTYPE.RECT || pentool_type == PENTYPE.CIRCLE
                || pentool_type == PENTYPE.ROUNDRECT
                || pentool_type == PENTYPE.HEXAGON
                || pentool_type == PENTYPE.TRIANGLE
                || pentool_type == PENTYPE.STAR) {
            // For example, the default level 1 at 320 dpi gives 1 × 320 × 0.01 = 3.2 px.
            paint_width = shape_penwidth_level * truewidth * PEN_UNIT;

            Log.d(LOG_TAG, " setShapePenWidth, paint_width = " + paint_width);

        }
    }

    /**
     * The level is clamped to 1..MAX_PENWIDTH_LEVEL, so 0 becomes 1 and 9 becomes 4. The other
     * arguments are stored as given, with no check.
     */
    public void setShapeSetting(FILLTYPE filltype, int width_level,
            int out_color, int in_color) {
        int max_level = getShapePenWidthMaxLevel();
        if (width_level < 1)
            width_level = 1;
        else if (width_level > max_level)
            width_level = max_level;

        shape_filltype = filltype;
        shape_penwidth_level = width_level;
        shape_out_color = out_color;
        shape_inner_color = in_color;

        // Need set paint_width directed by current shape pen width ;
        if (pentool_type == PENTYPE.RECT || pentool_type == PENTYPE.CIRCLE
                || pentool_type == PENTYPE.ROUNDRECT
                || pentool_type == PENTYPE.HEXAGON
                || pentool_type == PENTYPE.TRIANGLE
                || pentool_type == PENTYPE.STAR) {
            paint_width = width_level * truewidth * PEN_UNIT;

            Log.d(LOG_TAG, " setShapePenWidth, paint_width = " + paint_width);

        }
    }

    public void setShapeFillType(FILLTYPE filltype) {
        shape_filltype = filltype;
    }

    public void setShapeOutColor(int out_color) {
        shape_out_color = out_color;
    }

    public void setShapeInnerColor(int inner_color) {
        shape_inner_color = inner_color;
    }

    /**
     * Applies the same clamp as setShapeSetting, and updates paint_width only when a shape tool is
     * selected.
     */
    public void setShapePenWidth(int width_level) {
        int max_level = getShapePenWidthMaxLevel();
        if (width_level < 1)
            width_level = 1;
        else if (width_level > max_level)
            width_level = max_level;

        shape_penwidth_level = width_level;

        // Need set paint_width directed by current shape pen width ;
        if (pentool_type == PENTYPE.RECT || pentool_type == PENTYPE.CIRCLE
                || pentool_type == PENTYPE.ROUNDRECT
                || pentool_type == PENTYPE.HEXAGON
                || pentool_type == PENTYPE.TRIANGLE
                || pentool_type == PENTYPE.STAR) {
            paint_width = width_level * truewidth * PEN_UNIT;

            Log.d(LOG_TAG, " setShapePenWidth, paint_width = " + paint_width);

        }
    }

    /**
     * Levels are not clamped here. Each pen type remembers its own level, and paint_width always
     * follows the type just set. The highlighter adds two levels, so level 1 at 320 dpi gives (1 +
     * 2) × 320 × 0.01 = 9.6 px.
     */
    public boolean setPenWidth(TOOLPENTYPE pentype, int width_level) {
        // Need set paint_width directed by current pen ;
        switch (pentype) {
        case PEN_PENCIL:
            penw_level_pencil = width_level;
            paint_width = width_level * truewidth * PEN_UNIT;
            break;
        case PEN_PEN:
            penw_level_pen = width_level;
            paint_width = width_level * truewidth * PEN_UNIT;
            break;
        case PEN_HIGHLIGHTER:
            penw_level_highlighter = width_level;
            paint_width = (width_level + 2) * truewidth * PEN_UNIT;
            break;
        default:
            break;
        }

        Log.d(LOG_TAG, " setPenWidth, paint_width = " + paint_width);

        return true;
    }

    /**
     * Applies a level to paint_width whatever the tool; it returns false only if truewidth is not
     * positive, which DrawingViewCreate's clamp prevents.
     */
    public boolean setPaintWidth(int width_level) {
        if (truewidth > 0) {
            paint_width = width_level * truewidth * PEN_UNIT;
            Log.d(LOG_TAG, " setPaintWidth, paint_width = " + paint_width);
        } else {
            Log.e(LOG_TAG, " setPaintWidth, truewidth = " + truewidth);
            return false;
        }
        return true;
    }

    public void setPaintColor(int color) {
        paint_color = color;
    }

    /**
     * paint_color is set before the switch, so an unsupported pen type still changes the colour in
     * use even though the method returns false.
     */
    public boolean setPenColor(TOOLPENTYPE pentype, int color) {
        paint_color = color;
        switch (pentype) {
        case PEN_PENCIL:
            pen_color_pencil = color;
            break;
        case PEN_PEN:
            pen_color_pen = color;
            break;
        case PEN_HIGHLIGHTER:
            pen_color_highlighter = color;
            break;
        default:
            return false;
        }

        return true;
    }

    /**
     * paint_color follows only while the text tool is active; onDraw paints text with text_color
     * in any case.
     */
    public void setTextColor(int color) {
        text_color = color;

        if (getPenTypeValue() == PENTYPE.TEXT) {
            paint_color = color;
        }
    }

    public void setTextSize(int size) {
        paint_size = size;
    }

    /**
     * Levels 0..4 map to 18..34 px in steps of 4, and any other level falls back to level 0 at 18
     * px.
     */
    public void setTextSizeByLevel(int level) {
        text_size_level = level;

        switch (level) {
        case 0:
            paint_size = 18;
            break;
        case 1:
            paint_size = 22;
            break;
        case 2:
            paint_size = 26;
            break;
        case 3:
            paint_size = 30;
            break;
        case 4:
            paint_size = 34;
            break;
        default:
            text_size_level = 0;
            paint_size = 18;
            break;
        }
    }

    public void setPaintType(PENTYPE penType) {
        pentool_type = penType;
    }

    public void setPenType(TOOLPENTYPE toolpenType) {
        tool_pen_type = toolpenType;
    }

    /**
     * The raw level is stored unchecked. Levels 1, 2 and 3 use 3, 6 and 9 units, and anything
     * else, including 0, uses 12; level 2 at 320 dpi gives 6 × 320 × 0.01 = 19.2 px.
     */
    public boolean setEraserSize(int width_level) {
        eraser_size_level = width_level;

        Log.d(LOG_TAG, "setEraserSize, eraser_size_level = "
                + eraser_size_level);

        if (width_level == 1)
            eraser_size = 3 * truewidth * PEN_UNIT;
        else if (width_level == 2)
            eraser_size = 6 * truewidth * PEN_UNIT;
        else if (width_level == 3)
            eraser_size = 9 * truewidth * PEN_UNIT;
        else
            eraser_size = 12 * truewidth * PEN_UNIT;
        return true;
    }

    public void setEditTextView(LinearLayout et) {
        editinput = et;
    }

    /**
     * Draws density dots straight into the bitmap at random angles and random distances below
     * maxradius, so the dots gather towards (x, y). It uses mPaint as it was last set up.
     */
    public void sprayGenerate(int density, float x, float y, int maxradius) {
        for (int i = 0; i < density; i++) {
            float angle = (float) (Math.random() * Math.PI * 2);
            float radius = (float) (Math.random() * maxradius);
            float xPos = (float) (x + Math.cos(angle) * radius);
            float yPos = (float) (y + Math.sin(angle) * radius);
            mCanvas.drawPoint(xPos, yPos, mPaint);
        }
    }

    private float mX, mY;

    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    /**
     * Starts a gesture for the current tool: it records the anchor point in mX and mY, prepares
     * mPath, or draws into the bitmap at once for the fill and spray tools.
     */
    private void touch_start(float x, float y) {
        
        // Only a down strictly inside the view marks the drawing as modified and may send the
        // one-shot handler message.
        if (x>0 && y>0 && x < view_width && y < view_height) {
            bmpmodified = true;
        if (!isSend && handler != null) {
            Message m = new Message();
            m.what = msgId;
            handler.sendMessage(m);
            isSend = true;
        }
        }
        // fillingFlag allows only one fill at a time: a down during a running fill does nothing.
        // The Fill object is not kept, so its constructor call is the whole fill of mBitmap from
        // the seed point.
        if (pentool_type == PENTYPE.FILL) {
            final int seedX = (int) x;
            final int seedY = (int) y;
            if (!fillingFlag) {
                fillingFlag = true;

                waitDialog = ProgressDialog
                        .show(mContext, mContext
                                .getString(MResource.getIdByName(mContext, "string", "wait_title")), mContext
                                .getString(MResource.getIdByName(mContext, "string", "wait_info")));

                // The fill runs off the UI thread behind a progress dialog, so the screen is
                // refreshed with postInvalidate, not invalidate.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            new Fill(mBitmap, seedX, seedY, paint_color);
                            postInvalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The dialog is dismissed and the flag cleared in finally, so a thrown
                            // fill still unblocks later fills.
                            waitDialog.dismiss();
                            fillingFlag = false;
                        }
                    }
                }.start();
            }
        } else if (pentool_type == PENTYPE.SPRAY) {
            // Spray adds dots only on the down event, 16 of them within 10 px, because touch_move
            // has no spray branch.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;

            sprayGenerate(16, x, y, 10);

            invalidate();
        } else if (pentool_type == PENTYPE.TEXT) {
            // The text tool only stores the tap point and shows the input layout; the text itself
            // is drawn later through the text helpers.
            pt.x = (int) x;
            pt.y = (int) y;

            editinput.setVisibility(View.VISIBLE);
            editinput.requestFocus();

            touch_dwn_cnt = 0;
            invalidate();
        } else if (pentool_type == PENTYPE.RECT) {
            // The rectangle keeps its anchor in mX and mY; touch_move rebuilds the rectangle from
            // it on every sample.
            rectf.left = x;
            rectf.top = y;

            mX = x;
            mY = y;
        } else if (pentool_type == PENTYPE.PEN) {
            // The pen resets mPath and draws segments into the bitmap, so the path stays empty and
            // nothing is previewed or committed from it.
            mPath.reset();
            mX = x;
            mY = y;
            minX = x;
            minY = y;
            maxX = x;
            maxY = y;
        } else {
            // Line, the other shapes and the eraser start their path at the down point; the shapes
            // rebuild it from mX and mY later.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

    }

  
    /**
     * Brings the tool's drawing up to date for one sample: the pen and eraser extend from the last
     * accepted point, while shapes are rebuilt from the anchor each time.
     */
    private void touch_move(float x, float y) {

        // A pen segment is drawn only when the move reaches the tolerance and both ends lie in
        // 1..size-1. mX and mY change only after a drawn segment, so a stroke coming back into
        // range connects straight from the last accepted point.
        if (pentool_type == PENTYPE.PEN && x >= 0 && y >= 0) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                if ((x < 1) || (y < 1) || (x > (view_width - 1))
                        || (y > (view_height - 1))) {
                    Log.d(LOG_TAG, "touch_move, out of boundary, x = " + x
                            + "y = " + y);
                } else {
                    if ((mX < 1) || (mY < 1) || (mX > (view_width - 1))
                            || (mY > (view_height - 1)) ) {
                        Log.d(LOG_TAG, "touch_move, out of boundary, mX = " + mX
                                + "mY = " + mY);
                    } else {
                     mCanvas.drawLine(mX, mY, x, y, mPaint);
                        minX = Math.min(mX, x);
                        minY = Math.min(mY, y);
                        maxX = Math.max(mX, x);
                        maxY = Math.max(mY, y);
                        // Only the segment's bounding box plus 5 px, enough for the stroke width,
                        // is repainted.
                        invalidate((int) minX - 5, (int) minY - 5,
                                (int) maxX + 5, (int) maxY + 5);
                        mX = x;
                        mY = y;
                    }
                }
            }
        } else if (pentool_type == PENTYPE.RECT) {
            mPath.reset();

            rectf.left = Math.min(x, mX);
            rectf.top = Math.min(y, mY);
            rectf.right = Math.max(x, mX);
            rectf.bottom = Math.max(y, mY);

            mPath.addRect(rectf, Path.Direction.CCW);

            // With shape_invalidate_test_flag set, the whole view is invalidated, but only while
            // shape_touch_up_flag is false. That flag is cleared only when a move carries
            // historical samples, so after a shape's up the first plain moves of the next drag do
            // not repaint.
            if(shape_invalidate_test_flag)
            {            
                if( !shape_touch_up_flag){
                        invalidate();  
                }             
            }
            else
            {
                mPath.computeBounds(invalidate_rectf, false);
                invalidate((int) invalidate_rectf.left - 5,
                    (int) invalidate_rectf.top - 5,
                    (int) invalidate_rectf.right + 5,
                    (int) invalidate_rectf.bottom + 5);

            }
            
        } else if (pentool_type == PENTYPE.LINE) {
            // The line is rebuilt from the fixed down point to the current sample on each move.
            mPath.reset();
            mPath.moveTo(mX, mY);
            mPath.lineTo(x, y);
            mPath.set(mPath);
            mPath.computeBounds(invalidate_rectf, false);
            invalidate((int) invalidate_rectf.left - 5,
                    (int) invalidate_rectf.top - 5,
                    (int) invalidate_rectf.right + 5,
                    (int) invalidate_rectf.bottom + 5);

        } else if (pentool_type == PENTYPE.CIRCLE) {

            mPath.reset();

            // The down point is the centre and the drag distance is the radius: from (100,100) to
            // (130,140) the radius is sqrt(30² + 40²) = 50.
            radius = (float) Math.sqrt(Math.pow(x - mX, 2) + Math.pow(y - mY, 2));
            mPath.addCircle(mX, mY, radius, Path.Direction.CCW);

            if(shape_invalidate_test_flag)
            {
               if(!shape_touch_up_flag){                   
                       invalidate(); 
               }               
            }
            else
            {
                mPath.computeBounds(invalidate_rectf, false);
                invalidate((int) invalidate_rectf.left - 5,
                    (int) invalidate_rectf.top - 5,
                    (int) invalidate_rectf.right + 5,
                    (int) invalidate_rectf.bottom + 5); 
            }

        } else if (pentool_type == PENTYPE.TRIANGLE) {

            mPath.reset();

            // The drag's bounding box is normalised, so dragging in any direction gives the same
            // triangle: apex at top centre and base along the bottom corners.
            float left = Math.min(mX, x);
            float right = Math.max(mX, x);
            float top = Math.min(mY, y);
            float bottom = Math.max(mY, y);

            float x1 = (left + right) / 2, y1 = top;
            float x2 = right, y2 = bottom;
            float x3 = left, y3 = bottom;

            mPath.moveTo(x1, y1);
            mPath.lineTo(x2, y2);
            mPath.lineTo(x3, y3);
            mPath.close();

            if(shape_invalidate_test_flag)
            {              
               if( !shape_touch_up_flag){
                     
                       invalidate();  
                }     
            }
            else
            {
                mPath.computeBounds(invalidate_rectf, false);
                invalidate((int) invalidate_rectf.left - 5,
                (int) invalidate_rectf.top - 5,
                (int) invalidate_rectf.right + 5,
                (int) invalidate_rectf.bottom + 5); 
            }

        } else if (pentool_type == PENTYPE.ROUNDRECT) {
            mPath.reset();

            float left = Math.min(mX, x);
            float right = Math.max(mX, x);
            float top = Math.min(mY, y);
            float bottom = Math.max(mY, y);

            RectF rectf = new RectF();
            rectf.right = right;
            rectf.top = top;
            rectf.left = left;
            rectf.bottom = bottom;

            float w = right - left;
            float h = bottom - top;
            // The corner radii are a tenth of each side: a 200×100 box gets rx 20 and ry 10.
            float rx = w / 10;
            float ry = h / 10;

            mPath.addRoundRect(rectf, rx, ry, Path.Direction.CCW);

            if(shape_invalidate_test_flag)
            {            
                if( !shape_touch_up_flag){
                       invalidate();  
                 }                
            }
            else
            {
                mPath.computeBounds(invalidate_rectf, false);
                invalidate((int) invalidate_rectf.left - 5,
                (int) invalidate_rectf.top - 5,
                (int) invalidate_rectf.right + 5,
                (int) invalidate_rectf.bottom + 5);  
            }

        } else if (pentool_type == PENTYPE.HEXAGON) {
            mPath.reset();

            float left = Math.min(mX, x);
            float right = Math.max(mX, x);
            float top = Math.min(mY, y);
            float bottom = Math.max(mY, y);

            // For a box from (0,0) to (80,60), w_4 is 20 and h_2 is 30, which gives vertices
            // (20,0), (60,0), (80,30), (60,60), (20,60) and (0,30).
            float w_4 = (right - left) / 4;
            float h_2 = (bottom - top) / 2;

            float x1 = left + w_4, y1 = top;
            float x2 = right - w_4, y2 = top;
            float x3 = right, y3 = top + h_2;
            float x4 = right - w_4, y4 = bottom;
            float x5 = left + w_4, y5 = bottom;
            float x6 = left, y6 = bottom - h_2;

            mPath.moveTo(x1, y1);// top left
            mPath.lineTo(x2, y2);// top right
            mPath.lineTo(x3, y3);// right
            mPath.lineTo(x4, y4);// bottom right
            mPath.lineTo(x5, y5);// bottom left
            mPath.lineTo(x6, y6);// left
            mPath.close();

            if(shape_invalidate_test_flag)
            {            
               if( !shape_touch_up_flag){                    
                       invalidate(); 
                }               
            }
            else
            {
                mPath.computeBounds(invalidate_rectf, false);
                invalidate((int) invalidate_rectf.left - 5,
                (int) invalidate_rectf.top - 5,
                (int) invalidate_rectf.right + 5,
                (int) invalidate_rectf.bottom + 5); 
            }

        } else if (pentool_type == PENTYPE.STAR) {
            mPath.reset();

            float left = Math.min(mX, x);
            float right = Math.max(mX, x);
            float top = Math.min(mY, y);
            float bottom = Math.max(mY, y);

            float w = right - left;
            float h = bottom - top;

            // Five outer points: top centre, right and left at one third of the height, and two
            // bottom points inset by w/8.
            float x1 = left + w / 2, y1 = top;
            float x2 = right, y2 = top + h / 3;
            float x3 = right - w / 8, y3 = bottom;
            float x4 = left + w / 8, y4 = bottom;
            float x5 = left, y5 = top + h / 3;

            // Each inner vertex is where two of the outer star edges cross, using x = (k1·xa −
            // k2·xb + yb − ya)/(k1 − k2). For a box from (0,0) to (80,90), the edge from (40,0) to
            // (70,90) has k1 = 3 and the edge from (80,30) to (0,30) has k2 = 0, so x_1 = 150/3 =
            // 50 and y_1 = 30.
            float k1 = (y3 - y1) / (x3 - x1);
            float k2 = (y5 - y2) / (x5 - x2);
            float x_1 = (k1 * x1 - k2 * x2 + y2 - y1) / (k1 - k2);
            float y_1 = k1 * (x_1 - x1) + y1;

            k1 = (y3 - y1) / (x3 - x1);
            k2 = (y4 - y2) / (x4 - x2);
            float x_2 = (k1 * x1 - k2 * x2 + y2 - y1) / (k1 - k2);
            float y_2 = k1 * (x_2 - x1) + y1;

            k1 = (y5 - y3) / (x5 - x3);
            k2 = (y4 - y2) / (x4 - x2);
            float x_3 = (k1 * x3 - k2 * x2 + y2 - y3) / (k1 - k2);
            float y_3 = k1 * (x_3 - x3) + y3;

            k1 = (y5 - y3) / (x5 - x3);
            k2 = (y4 - y1) / (x4 - x1);
            float x_4 = (k1 * x3 - k2 * x1 + y1 - y3) / (k1 - k2);
            float y_4 = k1 * (x_4 - x3) + y3;

            k1 = (y5 - y2) / (x5 - x2);
            k2 = (y4 - y1) / (x4 - x1);
            float x_5 = (k1 * x2 - k2 * x1 + y1 - y2) / (k1 - k2);
            float y_5 = k1 * (x_5 - x2) + y2;

            // The outline alternates outer and inner points, ten in all, before closing.
            mPath.moveTo(x1, y1);
            mPath.lineTo(x_1, y_1);
            mPath.lineTo(x2, y2);
            mPath.lineTo(x_2, y_2);
            mPath.lineTo(x3, y3);
            mPath.lineTo(x_3, y_3);
            mPath.lineTo(x4, y4);
            mPath.lineTo(x_4, y_4);
            mPath.lineTo(x5, y5);
            mPath.lineTo(x_5, y_5);
            mPath.close();

            if(shape_invalidate_test_flag)
            {           
                 if(!shape_touch_up_flag){
                   invalidate();              
                 }               
            }
            else
            {
                mPath.computeBounds(invalidate_rectf, false);
                invalidate((int) invalidate_rectf.left - 5,
                (int) invalidate_rectf.top - 5,
                (int) invalidate_rectf.right + 5,
                (int) invalidate_rectf.bottom + 5);  
            }

        } else if (pentool_type == PENTYPE.ERASE) {
            // The eraser reuses the pen's tolerance and range checks, but an out-of-range sample
            // returns at once without repainting.
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                if ((x < 1) || (y < 1) || (x > (view_width - (1)))
                        || (y > (view_height - (1)))) {
                    Log.d(LOG_TAG, "touch_move, out of boundary, x = " + x
                            + "y = " + y);
                    return;
                }
                else
                {
                    if ((mX < 1) || (mY < 1) || (mX > (view_width - (1)))
                            || (mY > (view_height - (1)))) {
                        Log.d(LOG_TAG, "touch_move, out of boundary, mX = " + mX
                                + "mY = " + mY);
                        return;
                    }
                    else
                    {
                        // Each sample adds a quadratic curve with the previous point as control
                        // and the midpoint as end: from (10,10) to (20,30) the curve ends at
                        // (15,20), which smooths the stroke.
                        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                        mPath.set(mPath);
                        
                        mX = x;
                        mY = y;
                    }  
                }
            }       
            // The eraser repaints the bounds of its whole path, even when the sample was too small
            // to extend it.
            mPath.computeBounds(invalidate_rectf, false);
            invalidate((int) invalidate_rectf.left - 5,
                    (int) invalidate_rectf.top - 5,
                    (int) invalidate_rectf.right + 5,
                    (int) invalidate_rectf.bottom + 5);
        }

    }


    /**
     * Finishes a gesture: it applies the up point as a last move, then draws the path into the
     * bitmap with the current mPaint and empties it for the next gesture.
     */
    private void touch_up(float x, float y) {
        touch_move(x, y);
        
        if ((mPath == null)) {
            return;
        }
        if ((mPaint == null)) {
            return;
        }

        if (pentool_type == PENTYPE.RECT || pentool_type == PENTYPE.CIRCLE
                || pentool_type == PENTYPE.ROUNDRECT
                || pentool_type == PENTYPE.HEXAGON
                || pentool_type == PENTYPE.TRIANGLE
                || pentool_type == PENTYPE.STAR) {
            // OUT_INNER commits the fill in the inner colour first, then the outline below in the
            // outer colour, matching the preview.
            if (shape_filltype == FILLTYPE.OUT_INNER) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(shape_inner_color);

                mCanvas.drawPath(mPath, mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(shape_out_color);
            } else if (shape_filltype == FILLTYPE.NONE) {
                mPath.reset();
                return;
            }
        }

        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }
    
    private int touch_state_machine=0 ; // count of touch downs without a matching up

    
    /**
     * Same commit as touch_up, but without a last move. It is used when a gesture lost its up, so
     * the shape is saved as last drawn.
     */
    private void touch_up_without_last_move() {
        Log.d("test", "enter touch_up_without_last_move");
        
        if ((mPath == null)) {
            return;
        }
        if ((mPaint == null)) {
            return;
        }
        Log.d("test", "do touch_up_without_last_move");
        
        if (pentool_type == PENTYPE.RECT || pentool_type == PENTYPE.CIRCLE
                || pentool_type == PENTYPE.ROUNDRECT
                || pentool_type == PENTYPE.HEXAGON
                || pentool_type == PENTYPE.TRIANGLE
                || pentool_type == PENTYPE.STAR) {
            if (shape_filltype == FILLTYPE.OUT_INNER) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(shape_inner_color);

                mCanvas.drawPath(mPath, mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(shape_out_color);
            } else if (shape_filltype == FILLTYPE.NONE) {
                mPath.reset();
                return;
            }
        }

        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    private boolean shape_invalidate_test_flag=true;
    private boolean  shape_touch_up_flag= false;
    private boolean transparent_eraser_flag = true;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        // Samples on the 1 px border or outside are swallowed before the switch. An up there is
        // lost, which leaves touch_state_machine non-zero until the next down or onDrawingViewExit
        // commits the path.
        if((x < 1) || (y < 1) || (x>(view_width-1)) || ( y>(view_height-1)) )
        {
            return true;
        }
        
        try {

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("test", "touch_down");
                // A down while a previous gesture has no up commits that gesture first, so its
                // path is not lost when touch_start resets mPath.
                if(touch_state_machine != 0)
                {
                    touch_up_without_last_move();
                }
                touch_state_machine++;
                
                touch_up_flag = false;
                // Only the pen, circle, rect and line tools accumulate touch_dwn_cnt; any other
                // tool zeroes it.
                if (pentool_type != PENTYPE.PEN
                        && pentool_type != PENTYPE.CIRCLE
                        && pentool_type != PENTYPE.RECT
                        && pentool_type != PENTYPE.LINE) {
                    touch_dwn_cnt = 0;
                } else {
                    touch_dwn_cnt++;
                    if (touch_dwn_cnt > 25) {
                    }
                }
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_up_flag = false;
                // Batched historical samples are replayed before the current one, so fast strokes
                // keep their detail.
                int N = event.getHistorySize();
                for (int i = 0; i < N; i++) {
                    float xf = event.getHistoricalX(i);
                    float yf = event.getHistoricalY(i);
                    touch_move(xf, yf);
                    shape_touch_up_flag = false;
                }
                touch_move(x, y);
                
                // The transparent eraser clears the bitmap along the whole path on each move,
                // using the CLEAR paint that onDraw set up.
                if(transparent_eraser_flag && (pentool_type == PENTYPE.ERASE))
                {
                    mCanvas.drawPath(mPath, mPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                touch_state_machine--;
                
                touch_up_flag = true;
                if (pentool_type == PENTYPE.CIRCLE
                        || pentool_type == PENTYPE.LINE) {
                } else if (pentool_type == PENTYPE.RECT) {
                }
                Log.d("test", "touch_up");
                // The up point is passed shifted by one pixel on both axes, so the final shape
                // extends one pixel further towards the bottom-right of the drag.
                touch_up(x + 1, y + 1);
                invalidate(0, 0, view_width, view_height);
                if (touch_dwn_cnt > 25) {
                    touch_dwn_cnt = 0;
                }
                // After a shape's up, further move-driven full repaints stop until a move with
                // historical samples clears the flag.
                if (pentool_type == PENTYPE.RECT  || pentool_type == PENTYPE.CIRCLE
                        || pentool_type == PENTYPE.ROUNDRECT
                        || pentool_type == PENTYPE.HEXAGON
                        || pentool_type == PENTYPE.TRIANGLE
                        || pentool_type == PENTYPE.STAR) {
                    shape_touch_up_flag = true;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Mike onTouchEvent Error", e.toString());
        }

        return true;
    }
    private Paint mBitmapPaint;
    /**
     * Set while a fill thread runs, so that further fill taps are ignored.
     */
    private boolean fillingFlag = false;// fill in progress
    private int bitmap_startx = 0;
    private int bitmap_starty = 0;
    private int bitmap_width = 0;
    private int bitmap_height = 0;

    private int bkground_color = Color.WHITE;
    private BACKGROUNDTYPE bkground_type = BACKGROUNDTYPE.WHITE;

    /**
     * Toggles the soft keyboard from a timer thread 10 ms after the call.
     */
    private void popupIME() {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                InputMethodManager inputMgr = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

            }

        }, 10);

    }

    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * onPause and onResume are plain methods, not View callbacks, so the owner must call them to
     * start and stop the periodic refresh.
     */
    protected void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void onResume() {
        touch_dwn_cnt = 0;
        invalidate();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler_refresh.post(runnable);
            }
        };
        // Fires every 180000 ms (3 minutes), first after one period, and posts timeoutRefresh to
        // the handler made in DrawingViewCreate.
        timer.scheduleAtFixedRate(timerTask, 3 * 60 * 1000, 3 * 60 * 1000);
    }

    /**
     * Same reset as SketchDrawingClear, with an optional redraw; it always returns true.
     */
    public boolean clear_transparent_sketch(boolean bInvalidate) {

        isSend = false;
        bmpmodified = false;
        if (mBitmap != null)
            mBitmap.eraseColor(Color.TRANSPARENT);

        if (bInvalidate)
            invalidate();

        return true;
    }

    /**
     * Paints a block of text
     * 
     * @param text
     *            the string of characters to render
     * @param x
     *            the x coordinate where the first line starts
     * @param y
     *            the y coordinate of the first line's baseline
     *            
     * @param nextLineFromLeft
     *        true: each next line start from left.
     *        false: each next line start from where first line is started.
     */
    public void drawMultiLineText(String text, int x, int y, boolean nextLineFromLeft) {
        // Draws text into the bitmap with mPaint, one regex-matched line at a time, wrapping each
        // at the view's width and moving down by twice the font height between lines.
        Paint paint = mPaint;

        int startX = x;
        int startY = y;
        Paint.FontMetrics fm = paint.getFontMetrics();

        // PATTERN matches a line with its newline, or else the rest of the text. regex2 then keeps
        // the part before the newline, because '.' does not match it: "ab\ncd" is drawn as "ab"
        // and then "cd".
        Matcher dataMatcher = RegexHelper.matcher(regex, text);
        while (dataMatcher.find()) {

            String line = dataMatcher.group();
            Matcher dataMatcher2 = RegexHelper.matcher(regex2, line);

            if (dataMatcher2.find()) {
                String lineText = dataMatcher2.group();

                startY = drawTextLineWrap(lineText, startX, startY, nextLineFromLeft);
            } else {
                startY = drawTextLineWrap(line, startX, startY, nextLineFromLeft);
            }

            // top is negative and bottom positive in the font metrics, so with top −19 and bottom
            // 5 the baseline moves down by −(−14) × 2 = 28 px.
            startY = (int) (startY - (fm.top + fm.bottom) * 2);
            // Drawing stops once the baseline is at or above the top edge.
            if(startY <=0)
                break;
            
            // When nextLineFromLeft is set, every line after the first starts at x = 0.
            if(nextLineFromLeft)
                    startX = 0;
        }
    }

    /**
     * Draws one line starting at (startX, startY), breaking it into as many lines as the space to
     * the right edge needs, and returns the baseline of the last line drawn.
     */
    private int drawTextLineWrap(String s, int startX, int startY, boolean nextLineFromLeft) {

        Canvas canvas = mCanvas;
        Paint paint = mPaint;

        Paint.FontMetrics fm = paint.getFontMetrics();

        int x = startX;
        int y = startY;

        int count = s.length();

        if (count == 0)
            return y;// empty line

        int totalCount = count;
        int drawnCount = 0;
        float[] textWidthArray = new float[count];
        // Each character's width is measured once; the wrapping loop below only adds and subtracts
        // these widths.
        paint.getTextWidths(s, textWidthArray);
        float totalTextLen = 0;

        int i;
        for (i = 0; i < count; i++) {
            totalTextLen += textWidthArray[i];
        }
        
        
        // The available width is measured from x to view_width, not to the bitmap's edge: with
        // view 480 and x 400 only 80 px fit.
        int sRight = getDrawingViewWidth();

        int len = sRight - x;
        if (len < totalTextLen) {
            while (count > 0) {
                float currTotalLen = 0;
                // The width of the text still left to draw, from drawnCount to the end, is the
                // start for trimming this line.
                for (i = drawnCount; i < totalCount; i++) {
                    currTotalLen += textWidthArray[i];
                }

                int currLineCount = count;
                int currTailIndex = totalCount - 1;

                // Characters are dropped from the tail until the rest fits in len. For example,
                // widths 10, 10, 10 with len 25 draw two on the first line and one on the next. On
                // every line the loop stops at one character, so a line's first character is drawn
                // even when it alone is wider than len, and each pass draws at least one.
                while (currTotalLen > len && currLineCount > 1) {
                    currTotalLen -= textWidthArray[currTailIndex];
                    currLineCount--;
                    currTailIndex--;
                    if (currLineCount == 0 || currTailIndex == 0)
                        break;
                }
                // The fitted prefix is drawn and counted as done, so the next pass starts after
                // it.
                if (currLineCount != 0)
                {
                    String currLineS = s.substring(drawnCount, drawnCount
                            + currLineCount);

                    canvas.drawText(currLineS, x, y, paint);
                    count -= currLineCount;
                    drawnCount += currLineCount;
                }

                if (count > 0) {// characters left for the next line
                    // A wrapped line moves down by twice the font height, the same spacing
                    // drawMultiLineText uses between lines.
                    y = (int) (y - (fm.top + fm.bottom) * 2);
                    if (y > 0) {
                    if(nextLineFromLeft)    
                        x= 0;
                    len = sRight - x;// width available for the next line

                    } else
                        return y;
                }

            }
        } else {
            // Text that fits is drawn in one call, and y stays on this baseline.
            canvas.drawText(s, x, y, paint);
        }
        
        return y;
    }

    /**
     * Draws each line of text along a straight path at the given angle, counter-clockwise on
     * screen, stepping each next line's start sideways by twice the font height until a start
     * leaves the canvas.
     */
    public void drawTextWithAngle(String text, int x, int y, int angle) {

        // Negative angles become 0 instead of wrapping, while angles above 359 wrap: −90 draws at
        // 0, and 450 draws at 90.
        if (angle < 0) {

            Log.i(LOG_TAG, "[drawTextWithAngle]" + " angle < 0, set is as 0");
            angle = 0;
        } else if (angle > 359) {
            Log.i(LOG_TAG,
                    "[drawTextWithAngle]"
                            + " angle > 359, set is as angle%360");
            angle = angle % 360;
        }  
        Log.d(LOG_TAG, "[drawTextWithAngle]" + " angle is" + angle);
        
        Canvas canvas = mCanvas;
        Paint paint = mPaint;

        int cRight = canvas.getWidth();
        int cBottom = canvas.getHeight();

        int startX = x;
        int startY = y;
        paint.getFontMetrics();

      Matcher dataMatcher = RegexHelper.matcher(regex, text);
      while (dataMatcher.find()) {

          String line = dataMatcher.group();
          Matcher dataMatcher2 = RegexHelper.matcher(regex2, line);

          if (dataMatcher2.find()) {
              String lineText = dataMatcher2.group();
              // The path runs from the line start to the canvas edge in the text's direction, and
              // text running past the path's end is not drawn.
              Path path = computeTextPath(canvas, startX, startY, angle);
              canvas.drawTextOnPath(lineText, path, 0, 0, paint);
              
              Log.d(LOG_TAG, "[drawTextWithAngle] drawText lineText = " + lineText);
          } else {
              Path path = computeTextPath(canvas, startX, startY, angle);
              canvas.drawTextOnPath(line, path, 0, 0, paint);
              
              Log.d(LOG_TAG, "[drawTextWithAngle] drawText line = " + line);
          }

          int[] newPos = computeTextNextLineStartPosition(paint, startX,
                  startY, angle);
          startX = newPos[0];
          startY = newPos[1];

          // A start on or beyond any canvas edge ends the loop, so the lines stay inside the
          // canvas.
          if ((startX <= 0) || (startY <= 0) || (startX >= cRight)
                  || (startY >= cBottom)) {
              break;
          }
      }
    }
    

    /**
     * Builds a straight path from (x, y) to the canvas edge along textAngle, with y growing
     * downward, so 90 points up.
     */
    private Path computeTextPath(Canvas canvas, int x, int y, int textAngle) {
        Log.d(LOG_TAG, "[computeTextPath]" + " degree = " + textAngle);
          
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Log.d(LOG_TAG, "[computeTextPath]" + " canvas w = " + w);
        Log.d(LOG_TAG, "[computeTextPath]" + " canvas h = " + h);
        
        int cLeft = 0;
        int cTop = 0;
        
        int cRight = cLeft + w;
        int cBottom = cTop + h;

        Path path = new Path();
        path.moveTo(x, y);

        // The right angles are handled on their own because tan is unbounded at 90 and 270.
        if (textAngle == 0) {
            path.lineTo(cRight, y);
        } else if (textAngle == 90) {
            path.lineTo(x, cTop);
        } else if (textAngle == 180) {
            path.lineTo(cLeft, y);
        } else if (textAngle == 270) {
            path.lineTo(x, cBottom);
        } else {
            double degree = (textAngle * PI) / 180;

            int x1 = cRight;
            int y1 = 0;
            // Angles facing right end on the right edge: from (100,500) at 45 degrees on a
            // 600-wide canvas, y1 = 500 − 500 × tan 45 ≈ 0. The end point may lie outside the
            // canvas.
            if (((textAngle > 0) && (textAngle < 90))
                    || ((textAngle > 270) && (textAngle < 360))) {
                x1 = cRight;
                y1 = (int) (y - ((cRight - x) * Math.tan(degree)));
            } else if ((textAngle > 90) && (textAngle < 270)) {
                x1 = cLeft;
                y1 = (int) (y + ((x - cLeft) * Math.tan(degree)));
            }

            path.lineTo(x1, y1);
        }

        return path;
    }

    /**
     * Returns where the next line starts: the current start moved by the line spacing at right
     * angles to the text, towards the text's lower side.
     */
    private int[] computeTextNextLineStartPosition(Paint paint, int startX,
            int startY, int angle) {

        int[] newPos = new int[] { startX, startY };

        int x = startX;
        int y = startY;

        Paint.FontMetrics fm = paint.getFontMetrics();

        // Line spacing is twice the font height, the same spacing the wrapping helpers use.
        float d = Math.abs((fm.top + fm.bottom) * 2);
        Log.d(LOG_TAG, "[computeTextNextLineStartPosition]" + " d = " + d);
        if (angle == 0) {
            y = (int) (startY + d);
        } else if (angle == 90) {
            x = (int) (startX + d);
        } else if (angle == 180) {
            y = (int) (startY - d);
        } else if (angle == 270) {
            x = (int) (startX - d);
        } else {
            double degree = (angle * PI) / 180;
            double k = Math.tan(degree);
            // y1 = d·|cos| and x1 = tan·y1, so d = 28 at 45 degrees gives a step of about (19.8,
            // 19.8), truncated to (19, 19).
            double y1 = d / Math.sqrt(1 + k * k);
            double x1 = k * y1;
            if (angle > 0 && angle < 90) {
                y = (int) (startY + y1);
                x = (int) (startX + x1);
            } else if (angle > 90 && angle < 180) {
                y = (int) (startY - y1);
                x = (int) (startX - x1);
            } else if (angle > 180 && angle < 270) {
                y = (int) (startY - y1);
                x = (int) (startX - x1);
            } else {
                y = (int) (startY + y1);
                x = (int) (startX + x1);
            }
        }

        Log.d(LOG_TAG, "[computeTextNextLineStartPosition]" + " x = " + x);
        Log.d(LOG_TAG, "[computeTextNextLineStartPosition]" + " y = " + y);

        newPos[0] = x;
        newPos[1] = y;

        return newPos;
    }

    /**
     * Line splitting for the text helpers, compiled once into the static patterns below.
     */
    private static final String PATTERN = "(.*\n)|(.*)";
    private static final String PATTERN2 = ".*";

    private static Pattern regex = Pattern.compile(PATTERN);
    private static Pattern regex2 = Pattern.compile(PATTERN2);
    
    private static final int BORDER = 5;
    /**
     * Defaults reported for pen types without their own level or colour, and the maximum levels
     * for pens, shapes and the eraser.
     */
    private static final int DEFAULT_PENWIDTH_LEVEL = 2;
    private static final int DEFAULT_PEN_COLOR = Color.RED;
    private static final int MAX_PENWIDTH_LEVEL = 4;
    private static final int MAX_ERASER_SIZE_LEVEL = 4;
    

    /**
     * Wraps Pattern.matcher so that the text helpers get matchers for the shared patterns.
     */
    static class RegexHelper {
        /*
         * Returns a matcher for a precompiled pattern.
         */
        public static Matcher matcher(Pattern regex, String input) {
            return regex.matcher(input);
        }

    }
    
}
