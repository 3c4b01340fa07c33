/*
 * Draws a fixed palette as a grid of square swatches and reports the chosen swatch to a
 * ColorPickerDialog.OnColorChangedListener. Cell size and measured size live in static fields set
 * by initialColorRect, so all instances share one geometry and initialColorRect must run before
 * the view is measured. The selected cell is held as mindexx (column) and mindexy (row). Touch
 * picks the cell from the pointer position, while D-pad keys move the pixel position mX/mY one
 * cell at a time and convert it back through getPostionIndex. A touch release or a D-pad center
 * press passes the selected color to the listener.
 */
package com.belralin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belralin.docviewer.Constant;

public class ColorPickerView extends View {
    private Paint mPaint;
    private Paint mCenterPaint;
    private final int[] mColors;
    private ColorPickerDialog.OnColorChangedListener mListener;
    private static int WIDTH ;
    private static int CENTER_Y;
    private static int STEP;
    private static int CENTER_X;
    private static final double CALCRECTRATE = 0.086;
    private static final int COLUMN = 6;
    /**
     * Number of cells in each grid row; with COLUMN (6) rows, 8 gives 48 cells covering all of
     * mColors, while 6 (when Constant.appStyle is 3) shows only the first 36.
     */
    private static final int ROW = (Constant.appStyle == 3) ? 6 : 8;
    private  boolean mHighlightCenter;
    /**
     * Pixel position of the focused cell's center, moved by D-pad keys; setColor places it on the
     * selected cell.
     */
    private float  mX;
    private float  mY;
    private Dialog dialog;
    private View confirmButton;
    private View cancelButton;
    private int mindexx = 0;
    private int mindexy = 0;
    
    /**
     * Constructor used for layout inflation: selection starts on black and mListener stays null
     * until setColorChangedListener is called.
     */
    public ColorPickerView(Context c, AttributeSet as) 
    {
     super(c, as);
     mColors = new int[] {
         0xFF000000, 0xFFFFFFFF, 0xFF333300, 0xFF003300, 0xFF003366, 0xFF000080, 0xFF333399, 0xFF333333,
         0xFF800000, 0xFFFF6600, 0xFF808000, 0xFF008000, 0xFF008080, 0xFF0000FF, 0xFF666699, 0xFF808080,
         0xFFFF0000, 0xFFFF9900, 0xFF99CC00, 0xFF339966, 0xFF33CCCC, 0xFF3366FF, 0xFF800080, 0xFF969696,
         0xFFFF00FF, 0xFFFFCC00, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF00CCFF, 0xFF993366, 0xFFC0C0C0,
         0xFFFF99CC, 0xFFFFCC99, 0xFFFFFF99, 0xFFCCFFCC, 0xFFCCFFFF, 0xFF99CCFF, 0xFFCC99FF, 0xFF993300,
         0xFF9999FF, 0xFFFFFFCC, 0xFF660066, 0xFFFF8080, 0xFF0066CC, 0xFFCCCCFF, 0xFF0001FF, 0xFF008081
     };
     
     mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
     mPaint.setStyle(Paint.Style.FILL);

     mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
     mCenterPaint.setStyle(Paint.Style.STROKE);

     mCenterPaint.setColor(Color.GREEN);
     mCenterPaint.setStrokeWidth(3);
     
     int colorindex = getColorIndex(Color.BLACK);
     // colorindex - colorindex / ROW * ROW equals colorindex % ROW; with ROW 8, index 11 gives
     // column 3, row 1.
     mindexx = colorindex - colorindex / ROW * ROW;
     mindexy = colorindex / ROW;
     mHighlightCenter = false;
    }

    public ColorPickerView(Context c, ColorPickerDialog.OnColorChangedListener l, int color) {
     super(c);
     mListener = l;
     mColors = new int[] {
         0xFF000000, 0xFFFFFFFF, 0xFF333300, 0xFF003300, 0xFF003366, 0xFF000080, 0xFF333399, 0xFF333333,
         0xFF800000, 0xFFFF6600, 0xFF808000, 0xFF008000, 0xFF008080, 0xFF0000FF, 0xFF666699, 0xFF808080,
         0xFFFF0000, 0xFFFF9900, 0xFF99CC00, 0xFF339966, 0xFF33CCCC, 0xFF3366FF, 0xFF800080, 0xFF969696,
         0xFFFF00FF, 0xFFFFCC00, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF00CCFF, 0xFF993366, 0xFFC0C0C0,
         0xFFFF99CC, 0xFFFFCC99, 0xFFFFFF99, 0xFFCCFFCC, 0xFFCCFFFF, 0xFF99CCFF, 0xFFCC99FF, 0xFF993300,
         0xFF9999FF, 0xFFFFFFCC, 0xFF660066, 0xFFFF8080, 0xFF0066CC, 0xFFCCCCFF, 0xFF0000FF, 0xFF008080
     };
     
     mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
     mPaint.setStyle(Paint.Style.FILL);

     mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
     mCenterPaint.setStyle(Paint.Style.STROKE);

     mCenterPaint.setColor(Color.GREEN);
     mCenterPaint.setStrokeWidth(3);
     
     int colorindex = getColorIndex(color);
     mindexx = colorindex - colorindex / ROW * ROW;
     mindexy = colorindex / ROW;
     mHighlightCenter = false;
}
    
 public void setColorChangedListener(ColorPickerDialog.OnColorChangedListener l) {
      mListener  = l;
 }
 
 public void setColor(int color){
  int colorindex = getColorIndex(color);
  mindexx = colorindex - colorindex / ROW * ROW;
  mindexy = colorindex / ROW;
  // Centers mX/mY on the selected cell so key navigation starts from it; e.g. WIDTH 40 and column
  // 3 give mX 140.
  mX      = mindexx * WIDTH + WIDTH / 2;
  mY      = mindexy * WIDTH + WIDTH / 2;
 }
 
 /**
  * Forces alpha to 0xFF before comparing, so a translucent form of a palette color still matches;
  * the first match wins, and an unmatched color falls back to index 0 (black).
  */
 private int getColorIndex(int color){
     for(int i = 0; i < mColors.length; i++){
      if((0xFF000000|color) == mColors[i])
       return i;
     }
     return 0;
 }
 
 private int getColor(int x, int y){
     // Row-major index into mColors; an index past the end yields mColors[0].
     int index = ROW * y + x;
      return index < mColors.length ? mColors[index] : mColors[0];
 }
 
 private void drawRectColor(Canvas canvas){
     //draw main color
     for(int i = 0; i < COLUMN; i++){
      for(int j = 0; j < ROW; j++){
       // Each swatch is inset STEP pixels on its top and left edges, which leaves a gap between
       // neighboring cells.
       Rect r1 = new Rect(j * WIDTH + STEP,
              i * WIDTH + STEP,
              (j+1) * WIDTH,
              (i+1) * WIDTH);
       int color = mColors[ROW*i + j];    
       mPaint.setColor(color);
       canvas.drawRect(r1, mPaint);
      }
     } 
 }
 private void drawActivityColor(Canvas canvas){
     // draw Active focus color
     Rect r = new Rect(mindexx * WIDTH + STEP - 1,
    		 mindexy * WIDTH + STEP - 1,
    		 (mindexx + 1) * WIDTH + 1, 
    		 (mindexy + 1) * WIDTH + 1);
     canvas.drawRect(r, mCenterPaint);
 }
    protected void onDraw(Canvas canvas) {
     drawRectColor(canvas);
     drawActivityColor(canvas);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized from the static CENTER_X and CENTER_Y that initialColorRect sets.
        setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
    }
    public static void initialColorRect(int width)
    {
    	// The given width is split into nine cell widths; e.g. width 360 gives WIDTH 40 and STEP
    	// 4.
    	WIDTH = width / 9;
    	CENTER_X = (WIDTH * ROW + STEP * 3 - 1) / 2;
    	CENTER_Y = (WIDTH * COLUMN + STEP * 3 - 1) / 2;
        STEP = (int)(WIDTH * 0.1);
   	
    }
    /**
     * A coordinate exactly on a shared border matches two cells and the later, higher index wins;
     * a point outside the grid leaves that index unchanged, so dragging past an edge keeps the
     * last cell.
     */
    private void getPostionIndex(float x,  float y){
     for(int i = 0; i < ROW; i++){
      if(x >= i * WIDTH && x <= (i+1)*WIDTH){
       mindexx = i;
      }
     }
     
     for(int i = 0; i < COLUMN; i++){
      if(y >= i * WIDTH && y <= (i+1)*WIDTH){
       mindexy = i;
      }
     }
    }
    
    /**
     * Every event moves the selection under the pointer, and a release reports it only after a
     * press has set mHighlightCenter; mListener must be set before a release or the call fails on
     * null.
     */
    public boolean onTouchEvent(MotionEvent  event) {
     float x =  event.getX();
     float y =  event.getY();
     
     getPostionIndex(x, y);
     
     switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mHighlightCenter = true;
         	invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
         	invalidate();
            break;
        case MotionEvent.ACTION_UP:
            if (mHighlightCenter) {
                mListener.colorChanged(getColor(mindexx, mindexy));
            }
            mHighlightCenter = false;
            invalidate();
            break;
    }
     return true;
    }
    
    /**
     * Null arguments keep earlier values, so the views can be supplied across separate calls.
     */
    public void setFocusViews(View confirmButton, View cancelButton, Dialog dialog){
     if(confirmButton != null){
      this.confirmButton = confirmButton;
     }
     
     if(cancelButton != null){
         this.cancelButton = cancelButton;
        }
     
     if(dialog != null){
      this.dialog = dialog;
     }
    }
    
    /**
     * Returns true for every key, so all keys, including unlisted ones, are consumed here. Wrap
     * example with WIDTH 40 and ROW 8: LEFT from mX 20 gives -20, which wraps to 300 (column 7);
     * RIGHT from 300 gives 340 > 320, which wraps to 20.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     mHighlightCenter = true;
     
  switch (keyCode) {
  case KeyEvent.KEYCODE_DPAD_LEFT:
   mX -= WIDTH;
   if(mX < 0)
    mX = WIDTH * ROW - WIDTH / 2;
   break;
  case KeyEvent.KEYCODE_DPAD_RIGHT:
   mX += WIDTH;
   if(mX > WIDTH * ROW)
    mX = WIDTH / 2;
   break;
  case KeyEvent.KEYCODE_DPAD_UP:
   mY -= WIDTH;
   if(mY < 0)
    mY = WIDTH * COLUMN - WIDTH / 2; 
   break;
  case KeyEvent.KEYCODE_DPAD_DOWN:
   mY += WIDTH;
   // Down does not wrap; it moves focus to confirmButton, which must have been set through setFocusViews.
   if(mY > WIDTH * COLUMN){
    mY -= WIDTH;
    clearFocus();
    confirmButton.requestFocus();
   }
   break;
  case KeyEvent.KEYCODE_DPAD_CENTER:
       // Always true at this point, because the method sets mHighlightCenter on entry, so a center
       // press reports the selected color.
       if (mHighlightCenter) {
           mListener.colorChanged(getColor(mindexx, mindexy));
       }
       mHighlightCenter = false;
   break;
  case KeyEvent.KEYCODE_BACK:
   // Uses the dialog given to setFocusViews.
   dialog.dismiss();
   break;
  
  default:
   break;
  }
  
  // Converts the moved pixel position back to column and row, so mindexx and mindexy follow key
  // navigation.
  getPostionIndex(mX, mY);
  
  invalidate();
        return true;
 }
}
