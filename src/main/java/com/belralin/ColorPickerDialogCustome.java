/*
 * Shows a color-choice dialog whose inflated layout hosts a CustomeColorPickView, and defines a
 * hue-wheel picker view. showColorDialogCustome hides the colordialog1 view and pushes the shared
 * landscape flag and the size limit into CustomeColorPickView's static setup. It then wires a
 * listener that forwards the chosen color to the caller's listener and dismisses the dialog. The
 * negative button replaces this dialog with a ColorPickerDialog started from an adjusted initial
 * color. The nested ColorPickerView draws a gradient ring around a filled center circle: dragging
 * on the ring previews a color, and a tap that starts and ends inside the circle reports it.
 */
package com.belralin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.belralin.docviewer.MResource;

public class ColorPickerDialogCustome {
	private Context mcontext = null;
	private OfficeDialog.Builder builder = null;
	/**
	 * Assigned only when builder.show() returns; both listeners below dismiss through it, so they
	 * rely on showColorDialogCustome having completed.
	 */
	private OfficeDialog altdlg = null;
	private View view = null;
	
	private ColorPickerDialog.OnColorChangedListener mListener;
    private int mInitialColor;
    /**
     * Handed to CustomeColorPickView.initialDialogViewSize on each show, so setMDialogSizeLimited
     * only takes effect if called before showColorDialogCustome.
     */
    private int mDialogSizeLimited = 380;
    /**
     * Static, so one value is shared by every instance and is copied into CustomeColorPickView
     * each time a dialog is shown.
     */
    private static boolean misLandscape = false;
    
	public ColorPickerDialogCustome(Context context, ColorPickerDialog.OnColorChangedListener     listener,
            int initialColor){
		mcontext = context;
		mListener = listener;
		mInitialColor = initialColor;
	}
	
	public void showColorDialogCustome(){
		// Wraps the caller's listener so that picking a color also closes this dialog.
		final ColorPickerDialog.OnColorChangedListener l = new ColorPickerDialog.OnColorChangedListener() {
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				altdlg.dismiss();
			}
		};
		
		view = View.inflate(mcontext, MResource.getIdByName(mcontext, "layout",
				"wordeditor_customecolordialog"), null);
		final CustomeColorPickView v = (CustomeColorPickView)view.findViewById(
				MResource.getIdByName(mcontext, "id","colordialog_custom")
				);
		view.findViewById(MResource.getIdByName(mcontext, "id","colordialog1")).setVisibility(View.GONE);
		
		builder = new OfficeDialog.Builder(mcontext).setTitle(
				MResource.getIdByName(mcontext, "string","ChooseColor"));
		builder.setNegativeButton(MResource.getIdByName(mcontext, "string","wordeditor_cancel"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Subtracting 0x1000000 lowers the top (alpha) byte of the ARGB value by one, e.g.
				// 0xFFFF0000 becomes 0xFEFF0000, and leaves the lower 24 color bits unchanged.
				ColorPickerDialog cdialog = new ColorPickerDialog(mcontext,mListener,
						mInitialColor - 0x1000000);
				cdialog.showColorDialog();
				altdlg.dismiss();
			}
		});
        // These set static state on CustomeColorPickView rather than on v, so they affect its
        // shared configuration, not just this instance.
        CustomeColorPickView.setMisLandscape(misLandscape);
        CustomeColorPickView.initialDialogViewSize(mDialogSizeLimited);
		v.setColorChangedListener(l);
		v.setInitColor(mInitialColor);
		builder.setContentView(view);
	    altdlg = builder.show();
	}

	public void setMDialogSizeLimited(int maxValue)
	{
		this.mDialogSizeLimited = maxValue;
	}

	 public static void setMisLandscape(boolean misLandscape) {
			ColorPickerDialogCustome.misLandscape = misLandscape;
	}
	/**
	 * Hue-wheel picker drawn in a fixed 200x200 area around a center swatch; the swatch shows the
	 * current color, and mTrackingCenter and mHighlightCenter control the halo drawn while a touch
	 * that began in the center is active.
	 */
	public static class ColorPickerView extends View {
        private Paint mPaint;
        private Paint mCenterPaint;
        private final int[] mColors;
        private ColorPickerDialog.OnColorChangedListener mListener;
        private static final float PI = 3.1415926f;
        private static final int  CENTER_X=100;
        private static final int CENTER_Y=100;
        private static final int CENTER_RADIUS=32;
        private boolean mTrackingCenter;
        private boolean mHighlightCenter;
        private int viewwidth  = 0;
        private int viewheight = 0;
        private int viewleft   = 0;
        private int viewtop    = 0;
        
        ColorPickerView(Context c, ColorPickerDialog.OnColorChangedListener l, int color) {
            super(c);
            mListener = l;
            // Nine stops spaced evenly around the sweep, because the positions argument is null:
            // red, magenta, blue, cyan, green, yellow, red again, then black and white, so the
            // last quarter of the ring runs from red through black to white. interpColor reads the
            // same array, so the previewed color matches the drawn ring.
            mColors = new int[] {
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                0xFFFFFF00, 0xFFFF0000, 0xFF000000, 0xFFFFFFFF,
            };
            // Centered on the origin because onDraw translates the canvas to the view center
            // before drawing.
            Shader s = new SweepGradient(0, 0, mColors, null);
            
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(32);
            
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setColor(color);
            mCenterPaint.setStrokeWidth(5);
        }
        
        public void setInitColor(int color){
        	 mCenterPaint.setStyle(Paint.Style.FILL);
             mCenterPaint.setColor(color);  
             invalidate();
        }
        
        public void setColorChangedListener(ColorPickerDialog.OnColorChangedListener l) {
             mListener  = l;
        }
                
        protected void onLayout(boolean changed, int left, int top,
                int right, int bottom) {
        	viewwidth = right;
        	viewheight =  bottom;
        	viewleft = left;
        	viewtop = top;
        	LogUtil.i("onLayout viewleft", Integer.toString(left));
        	LogUtil.i("onLayout viewtop",  Integer.toString(top));
        	LogUtil.i("onLayout right",  Integer.toString(right));
        	LogUtil.i("onLayout bottom", Integer.toString(bottom));
        }
        
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        	viewwidth = w;
        	viewheight =  h;
        	viewleft = 0;
        	viewtop = 0;
        }
        
        protected void onDraw(Canvas canvas) {
            // Radius 100 - 16 = 84 keeps the 32-pixel stroke inside the 200x200 area set by
            // onMeasure: outer edge at 100, inner edge at 68.
            float r = CENTER_X - mPaint.getStrokeWidth()*0.5f;
            canvas.translate(CENTER_X, CENTER_X);
            canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
            // While a touch that began in the center is active, a ring is drawn around the swatch:
            // opaque while the finger is inside, half transparent (0x80) once it has left.
            if (mTrackingCenter) {
                int c = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);
                if (mHighlightCenter) {
                    mCenterPaint.setAlpha(0xFF);
                } else {
                    mCenterPaint.setAlpha(0x80);
                }
                // Radius 32 + 5 = 37, so the halo sits just outside the filled swatch.
                canvas.drawCircle(0, 0,
                                  CENTER_RADIUS + mCenterPaint.getStrokeWidth(),
                                  mCenterPaint);
                // setAlpha changed the paint's color, so restoring FILL and the saved color c
                // returns the paint to its normal state for the next draw.
                mCenterPaint.setStyle(Paint.Style.FILL);
                mCenterPaint.setColor(c);
            }
         }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Always 200x200 (twice the center offsets), whatever the parent's measure specs
            // allow.
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
	    }
        
        /**
         * Linear interpolation from s toward d, rounded; e.g. s 0, d 255, p 0.4 gives 102.
         */
        private int ave(int s, int d, float p) {
            return s + Math.round(p * (d - s));
        }

        /**
         * Maps a position on the ring (0 to 1) to a color blended between neighboring stops.
         * Example with 9 stops: unit 0.3 gives p 2.4, so i 2 and fraction 0.4 between blue
         * 0xFF0000FF and cyan 0xFF00FFFF, i.e. green channel 102, result 0xFF0066FF.
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        public boolean onTouchEvent(MotionEvent  event) {
            // Coordinates relative to the wheel center, which onDraw places at (100, 100).
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_X;
            boolean inCenter = Math.sqrt(x*x + y*y) <= CENTER_RADIUS;
            
            switch (event.getAction()) {
                // A press outside the center circle has no break, so it falls through to
                // ACTION_MOVE and picks a ring color at once.
                case MotionEvent.ACTION_DOWN:
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (mTrackingCenter) {
                        if (mHighlightCenter != inCenter) {
                            mHighlightCenter = inCenter;
                            invalidate();
                        }
                    } else {
                        // With screen y growing downward, atan2 measures the angle clockwise from
                        // the positive x axis, the same direction SweepGradient runs, so unit
                        // matches the drawn ring; e.g. a touch straight below the center gives
                        // PI/2, unit 0.25, which is colors[2], blue. Only the angle counts, so
                        // touches beyond the ring also pick a color.
                        float angle = (float)Math.atan2(y, x);
                        // need to turn angle [-PI ... PI] into unit [0....1]
                        float unit = angle/(2*PI);
                        if (unit < 0) {
                            unit += 1;
                        }
                        mCenterPaint.setColor(interpColor(mColors, unit));
                        invalidate();
                    }
                    break;
                // The center color is reported only if the touch both began and ended inside the
                // circle; releases after a ring drag just leave the preview showing.
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter) {
                        if (inCenter) {
                            mListener.colorChanged(mCenterPaint.getColor());
                        }
                        mTrackingCenter = false;	// so we draw w/o halo
                        invalidate();
                    }
                    break;
            }
            return true;
        }
    }
}
