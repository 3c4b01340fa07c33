/*
 * Draws a hue ring with a filled circle in its middle that previews the current colour, and lets
 * the user pick a colour by touch. Dragging on the ring turns the touch angle into a position
 * along mColors, interpolates a colour and paints the centre with it; pressing and releasing
 * inside the centre reports that colour to the OnColorChangedListener. Size comes from static
 * fields set by initialDialogViewSize and shared by every instance, so that method, after
 * setMisLandscape, must run before the view is measured.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomeColorPickView extends View {

    private Paint mPaint;
    private Paint mCenterPaint;
    /**
     * Nine evenly spaced stops for the SweepGradient; interpColor assumes the same even spacing,
     * so the picked colour matches the ring under the finger.
     */
    private final int[] mColors;
    private ColorPickerDialog.OnColorChangedListener mListener;
    private static final float PI = 3.1415926f;
    private int viewwidth = 0;
    private int viewheight = 0;
    private int viewleft = 0;
    private int viewtop = 0;
    /**
     * Static, so all instances share one size; they stay 0 until initialDialogViewSize runs, and
     * onMeasure would then report 0 by 0.
     */
    private static int CENTER_X;
    private static int CENTER_Y;
    private static int CENTER_RADIUS;

    private static boolean misLandscape = false;

    CustomeColorPickView(Context c, ColorPickerDialog.OnColorChangedListener l, int color) {
        super(c);
        mListener = l;
        mColors = new int[] {
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                0xFFFFFF00, 0xFFFF0000, 0xFF000000, 0xFFFFFFFF
        };
        Shader s = new SweepGradient(0, 0, mColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(32);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(color);
        mCenterPaint.setStrokeWidth(5);
    }

    public void setInitColor(int color) {
        mCenterPaint.setColor(color);
    }
    /**
     * XML constructor: it starts with a black preview and no listener, so setColorChangedListener
     * must be called before a centre tap can be reported.
     */
    public CustomeColorPickView(Context c, AttributeSet as) {
        super(c, as);
        mColors = new int[] {
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                0xFFFFFF00, 0xFFFF0000, 0xFF000000, 0xFFFFFFFF
        };
        Shader s = new SweepGradient(0, 0, mColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(32);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(Color.BLACK);
        mCenterPaint.setStrokeWidth(5);
    }
    public void setColorChangedListener(ColorPickerDialog.OnColorChangedListener l) {
        mListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        viewwidth = right;
        viewheight = bottom;
        viewleft = left;
        viewtop = top;
        LogUtil.i("onLayout viewleft", Integer.toString(left));
        LogUtil.i("onLayout viewtop", Integer.toString(top));
        LogUtil.i("onLayout right", Integer.toString(right));
        LogUtil.i("onLayout bottom", Integer.toString(bottom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewwidth = w;
        viewheight = h;
        viewleft = 0;
        viewtop = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is pulled in by half the 32 px stroke so the ring's outer edge fits inside
        // the 2*CENTER_X width.
        float r = CENTER_X - mPaint.getStrokeWidth() * 0.5f;

        canvas.translate(CENTER_X, CENTER_Y);

        // The oval is 34 px shorter at the bottom, so its vertical centre is at -17, which is
        // where the preview circle is drawn.
        canvas.drawOval(new RectF(-r, -r, r, r - 34), mPaint);
        canvas.drawCircle(0, -17, CENTER_RADIUS, mCenterPaint);

        if (mTrackingCenter) {
            int c = mCenterPaint.getColor();
            // While the centre is pressed, a halo ring is drawn at full alpha if the finger is
            // still inside and at half alpha otherwise; style and colour are reset afterwards
            // because setAlpha changed the colour used for filling.
            mCenterPaint.setStyle(Paint.Style.STROKE);

            if (mHighlightCenter) {
                mCenterPaint.setAlpha(0xFF);
            } else {
                mCenterPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, -17, CENTER_RADIUS + mCenterPaint.getStrokeWidth(), mCenterPaint);

            mCenterPaint.setStyle(Paint.Style.FILL);
            mCenterPaint.setColor(c);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for a square of twice CENTER_X.
        setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
    }

    public static void setMisLandscape(boolean isLandscape) {
        misLandscape = isLandscape;
    }
    /**
     * Portrait uses 70% of the width, landscape 50%. Example: width 720 in portrait gives CENTER_X
     * = 252 and CENTER_RADIUS = 75, from 75.6 truncated.
     */
    public static void initialDialogViewSize(int width) {
        if (misLandscape) {
            CENTER_X = CENTER_Y = (int)(width * 0.5 / 2);
        } else
            CENTER_X = CENTER_Y = (int)(width * 0.7 / 2);
        CENTER_RADIUS = (int)(CENTER_X * 0.3);
    }

    private int ave(int s, int d, float p) {
        return s + java.lang.Math.round(p * (d - s));
    }

    private int interpColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // Maps unit onto the length-1 segments between stops. With nine colours, unit 0.5625 gives
        // p = 4.5, so i = 4 and p = 0.5, which blends green 0xFF00FF00 and yellow 0xFFFFFF00 into
        // 0xFF80FF00.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    private boolean mTrackingCenter;
    private boolean mHighlightCenter;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;
        boolean inCenter = java.lang.Math.sqrt(x * x + y * y) <= CENTER_RADIUS;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTrackingCenter = inCenter;
                if (inCenter) {
                    mHighlightCenter = true;
                    invalidate();
                    break;
                }
                // a press on the ring falls through and picks its color
            case MotionEvent.ACTION_MOVE:
                if (mTrackingCenter) {
                    if (mHighlightCenter != inCenter) {
                        mHighlightCenter = inCenter;
                        invalidate();
                    }
                } else {
                    // Screen y grows downward, so atan2 increases clockwise like the sweep; a
                    // touch straight below the centre gives PI/2, unit 0.25 and stop 2, which is
                    // blue.
                    float angle = (float)java.lang.Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / (2 * PI);
                    if (unit < 0) {
                        unit += 1;
                    }
                    mCenterPaint.setColor(interpColor(mColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A colour is delivered only when a press that began in the centre also ends
                // inside it; releasing after dragging out cancels the pick.
                if (mTrackingCenter) {
                    if (inCenter) {
                        mListener.colorChanged(mCenterPaint.getColor());
                    }
                    mTrackingCenter = false;
                    invalidate();
                }
                break;
        }
        // Consumes every event so the later MOVE and UP of a gesture keep arriving here.
        return true;
    }

    public int getCurrentColor() {
        return mCenterPaint.getColor();
    }
}
