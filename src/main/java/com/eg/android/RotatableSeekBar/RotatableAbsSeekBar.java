/*
 * Implements a seek bar whose track runs down the view: touches are mapped from their y position,
 * and the thumb lives in the class's own mThumb and mThumbOffset rather than the superclass's.
 * Each progress change goes through setProgress, which calls onProgressRefresh and then
 * setThumbPos to move the thumb bounds along the height. onSizeChanged does the same after a
 * resize and also sizes the current drawable. onDraw paints the thumb through a canvas transformed
 * by mDir, and onMeasure sizes the view from the current drawable clamped to the min and max
 * limits.
 */
package com.eg.android.RotatableSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

/**
* An extension of SeekBar whose thumb can be drawn unrotated (0) or
* rotated by 90 degrees.
*/
public class RotatableAbsSeekBar extends AbsSeekBar {

	private static final String LOG = "RotatableAbsSeekBar";
	/**
	 * test has an empty body, so every dbgLog.test call in the class only builds its message
	 * string and discards it.
	 */
	private static class dbgLog {static void test(String key, String info) {}}
	
	/**
	 * Full alpha. drawableStateChanged scales it by mDisabledAlpha, so with the default 0.5 a
	 * disabled bar draws its progress drawable at (int) 127.5 = 127.
	 */
	private static final int NO_ALPHA = 0xFF;
    private float mDisabledAlpha;

	/**
	 * Selects the canvas transform in onDraw. It starts at rSeekBarDir_90 and nothing in this
	 * class reassigns it, so the thumb is drawn rotated.
	 */
	private SeekBarRotate mDir = SeekBarRotate.rSeekBarDir_90;
	/**
	 * The drawable that onMeasure and onSizeChanged size. It is updated by setIndeterminate and by
	 * the two drawable setters, and stays null until one of them runs.
	 */
	private Drawable mCurrentDrawable;
	
	/**
	 * The thumb is held here instead of in the superclass. setThumb, setThumbPos, onDraw and
	 * verifyDrawable all work on this field.
	 */
	private Drawable mThumb;
    private int mThumbOffset;
    
	/**
	 * Each constructor calls initializeParams, so the size limits and mDisabledAlpha start at their
	 * defaults; setRect replaces the limits.
	 */
	public RotatableAbsSeekBar(Context context) {
		super(context);
		initializeParams();
	}
	
	public void setRect(int minW, int minH, int maxW, int maxH){
		// Set Minimal size
		mMinWidth = minW;
		// Set Maximal size
		mMaxWidth = maxW;
		// Set Minimal size
		mMinHeight = minH;
		// Set Maximal size
		mMaxHeight = maxH;
		
		// invalidate only redraws. onMeasure reads the new limits at the next layout pass, and
		// onSizeChanged uses mMaxWidth at the next size change.
		invalidate();
	}

	/**
     * On touch, this offset plus the scaled value from the position of the
     * touch will form the progress value. Usually 0.
     */
    float mTouchProgressOffset;
    
    /**
     * Whether this is user seekable.
     */
    boolean mIsUserSeekable = true;
    
    /**
     * On key presses (right or left)
     */
    private int mKeyProgressIncrement = 1;
    
    
    public RotatableAbsSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeParams();
	}
    
    public RotatableAbsSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initializeParams();
    }
    
    /**
     * Size limits in pixels, all 20 after initializeParams. onMeasure clamps the drawable's
     * intrinsic size between them, and onSizeChanged caps the track width at mMaxWidth.
     */
    int mMinHeight,mMinWidth,mMaxHeight,mMaxWidth;
    private void initializeParams(){
    	dbgLog.test(LOG, "[initializeParams]");
    	
    	mMinWidth = 20;
        mMaxWidth = 20;
        
        mMinHeight = 20;
        mMaxHeight = 20;
        
        mDisabledAlpha = 0.5f;
    }
    
    @Override
    public void setThumb(Drawable thumb) {
    	dbgLog.test(LOG, "[setThumb]thumb=" + thumb);

        if (thumb != null) {
            thumb.setCallback(this);
        }
        mThumb = thumb;
        invalidate();
    }
    
    @Override
    public int getThumbOffset() {
    	dbgLog.test(LOG, "[getThumbOffset]mThumbOffset=" + mThumbOffset);
        return mThumbOffset;
    }
    
    @Override
    public void setThumbOffset(int thumbOffset) {
    	dbgLog.test(LOG, "[setThumbOffset]thumbOffset=" + thumbOffset);
        this.mThumbOffset = thumbOffset;
        invalidate();
    }
    
    /**
     * Sets the increment for the SeekBar to respond to when the user taps the
     * keyboard buttons (if a hardware keyboard is available).
     * 
     * @param increment The increment in progress to respond to when the user
     *            taps a keyboard key. This will be automatically made positive
     *            (if it is not, it will be flipped).
     */
    @Override
    public void setKeyProgressIncrement(int increment) {
    	dbgLog.test(LOG, "[setKeyProgressIncrement]increment=" + increment);
        // Stores the magnitude, so -5 and 5 both give a step of 5. setMax may later replace it.
        this.mKeyProgressIncrement = increment < 0 ? -increment : increment;
    }
    
    /**
     * @see #setKeyProgressIncrement(int)
     */
    @Override
    public int getKeyProgressIncrement() {
    	dbgLog.test(LOG, "[getKeyProgressIncrement]mKeyProgressIncrement=" + mKeyProgressIncrement);
        return mKeyProgressIncrement;
    }
    
    @Override
    public synchronized void setMax(int max) {
    	dbgLog.test(LOG, "[setMax]max=" + max);
        super.setMax(max);
        // The zero check keeps the division from throwing. Example: max 100 with increment 1 gives
        // 100 / 1 = 100 > 20, so the increment becomes round(100 / 20) = 5 and about 20 key
        // presses span the range. Math.max keeps it at least 1 for small maxima.
        if (mKeyProgressIncrement == 0 || getMax() / mKeyProgressIncrement > 20) {
            // It will take the user too long to change this via keys, change it
            // to something more reasonable
            setKeyProgressIncrement(Math.max(1, Math.round((float) getMax() / 20)));
        }
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who) {
    	dbgLog.test(LOG, "[verifyDrawable]who=" + who);
        // Accepting mThumb lets the thumb's invalidation callbacks, registered in setThumb, redraw
        // this view.
        return who == mThumb || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
    	dbgLog.test(LOG, "[drawableStateChanged]");
        super.drawableStateChanged();
        
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setAlpha(isEnabled() ? NO_ALPHA : (int) (NO_ALPHA * mDisabledAlpha));
        }

        if (mThumb != null && mThumb.isStateful()) {
            int[] state = getDrawableState();
            // Passes pressed, focused and enabled state to a stateful thumb so its image can
            // change with them.
            mThumb.setState(state);
        }
    }
    
    @Override
    public synchronized void setProgress(int progress) {
        int old = getProgress();
        super.setProgress(progress);
        // ProgressBar's own refresh hook is package-private to android.widget, so it is called here
        if (getProgress() != old) {
            // Only a real change refreshes the thumb. scale is the progress fraction, e.g. 30 of
            // 120 gives 0.25, and it is 0 when max is 0. isPressed is true during touch tracking,
            // so fromUser reflects a drag.
            onProgressRefresh(getMax() > 0 ? (float) getProgress() / getMax() : 0, isPressed());
        }
    }

    void onProgressRefresh(float scale, boolean fromUser) {
    	Log.d("test", " onProgressRefresh !!!!!");
    	dbgLog.test(LOG, "[onProgressRefresh]scale=" + scale + ", fromUser=" + fromUser);
        final Drawable thumb = mThumb;
        if (thumb != null) {
            // Integer.MIN_VALUE tells setThumbPos to keep the thumb's current top and bottom, so
            // only its position along the track moves.
            setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	dbgLog.test(LOG, "[onSizeChanged]w=" + w + ", h=" + h + ", oldw=" + oldw + ", oldh=" + oldh);
        
        Drawable d = getCurrentDrawable();

        Drawable thumb = mThumb;
        int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        // Track width is the padded width capped at mMaxWidth; with w 100, no padding and the
        // default limit, it is 20.
        int trackWidth = Math.min(mMaxWidth, w - getPaddingLeft() - getPaddingRight());

        float scale;
        int max = getMax();
        if (max > 0) {
           scale = (float) getProgress() / (float) max;
        } else {
            scale = 0;
        }
       
        // Example: a thumb 30 wide on a 20 track gives gap (30 - 20) / 2 = 5, so the drawable is
        // inset by 5 at the left and bottom while the thumb top is 0. A zero track keeps gap 0.
        if (thumbWidth > trackWidth) {
            int gap = 0;
            if (trackWidth != 0) {
                gap = (thumbWidth - trackWidth) / 2;
            }

            if (thumb != null) {
            	setThumbPos(h,  thumb, scale, 0);
            }
            
            if (d != null) {
                d.setBounds(gap, 0, w - getPaddingRight() - getPaddingLeft(),
                        h - getPaddingBottom() - gap - getPaddingTop());
            }
        	
        } else {
        	if (d != null) {
                d.setBounds(0, 0, w - getPaddingRight() - getPaddingLeft(),
                        h - getPaddingBottom() - getPaddingTop());
            }
        	
            // The thumb is centred across the track: a thumb 10 wide on a 20 track gives gap 5, so
            // it spans from 5 to 5 plus its height in its own frame.
            int gap = (trackWidth - thumbWidth) / 2;
            if (thumb != null) {
            	setThumbPos(h, thumb, scale, gap);
            }
        }
    }

    /**
     * @param gap If set to {@link Integer#MIN_VALUE}, this will be ignored and
     *            the old vertical bounds will be used.
     */
    private void setThumbPos(int h, Drawable thumb, float scale, int gap) {
    	dbgLog.test(LOG, "[setThumbPos]h=" + h + ", Drawable=" + thumb + ", scale=" + scale + ", gap=" + gap);
        // The travel is the padded height minus the thumb height plus twice mThumbOffset. With h
        // 200, no padding, thumb height 20 and offset 0 it is 180, and scale 0.5 puts the thumb's
        // left edge at 90. Position goes on the x axis because onDraw rotates the canvas, turning
        // that axis into the screen's vertical.
        int trackLength = h - getPaddingTop() - getPaddingBottom();
        
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        
        trackLength -= (thumbHeight );
        trackLength += 2 * mThumbOffset;
        
        int thumbPos = (int)  (scale * (trackLength)) ;
        int top, bottom;
        // The MIN_VALUE sentinel keeps the previous top and bottom; any other gap sets them to gap
        // and gap plus the thumb height.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        
        thumb.setBounds(thumbPos , top, thumbPos+ thumbWidth, bottom);
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
    	dbgLog.test(LOG, "[onDraw]Canvas=" + canvas);
    	super.onDraw(canvas);
    	if (mThumb != null) {
    		
    		// save and restore keep the rotation and translation from leaking into later drawing
    		// on this canvas.
    		canvas.save();
    		
    		switch (mDir) {
    		
    		case rSeekBarDir_0:
    			canvas.translate(getPaddingLeft() - mThumbOffset, getPaddingTop());
    			break;
    			
    		case rSeekBarDir_90:
    			// rotate(90) followed by translate(0, -width) maps a thumb point (x, y) to screen
    			// (width - y, x). The x position set by setThumbPos therefore moves the thumb down
    			// the view, and y is measured in from the right edge.
    			canvas.rotate(90);    			
    			canvas.translate(0, -getWidth());
    			break;
    			
    		// 180 and 270 are drawn like 0
    		case rSeekBarDir_180:
    		case rSeekBarDir_270:
    		default:
    			canvas.translate(getPaddingLeft() - mThumbOffset, getPaddingTop());
    				break;
    		}
    		
    		mThumb.draw(canvas);
    		canvas.restore();
        }
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	dbgLog.test(LOG, "[onMeasure]widthMeasureSpec=" + widthMeasureSpec + ", heightMeasureSpec=" + heightMeasureSpec);
    	
        Drawable d = getCurrentDrawable();
        Drawable thumb = mThumb;
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();

        int dw = 0;
        int dh = 0;
        int initDw = d == null ? 0 : d.getIntrinsicWidth();
        int initDh = d == null ? 0 : d.getIntrinsicHeight();
        
        // Example: a drawable 50 wide with the default limits clamps to 20, then a 30-wide thumb
        // widens it to 30; the height ignores the thumb. Without a drawable, only the padding is
        // measured.
        if (d != null) {
            dw = Math.max(mMinWidth, Math.min(mMaxWidth, initDw));
            dw = Math.max(thumbWidth, dw);
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, initDh));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        // resolveSize lets an exact or at-most constraint from the parent override the desired
        // size.
        dw = resolveSize(dw, widthMeasureSpec);
        dh = resolveSize(dh, heightMeasureSpec);
        setMeasuredDimension(dw, dh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false declines the whole gesture, so no later events of it arrive here.
        if (!mIsUserSeekable || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressed is set before tracking and cleared only after the final track on
                // ACTION_UP, so onProgressRefresh sees fromUser true for every touch-driven
                // change.
                setPressed(true);
                
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                attemptClaimDrag();
                break;
                
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                break;
            
            case MotionEvent.ACTION_CANCEL:
                // Cancel does not track, so progress stays where the last move left it.
                onStopTrackingTouch();
                setPressed(false);
                break;
        }
        return true;
    }

    void trackTouchEvent(MotionEvent event) {
    	dbgLog.test(LOG, "[trackTouchEvent] MotionEvent=" + event);
        // The track runs vertically, so the height and the y position are used
        final int height  = getHeight();
        final int available = height - getPaddingTop() - getPaddingBottom();
        int y = (int) event.getY();
        float scale;
        float progress = 0;
        // Example: height 220 with 10 padding top and bottom leaves 200, and y 110 gives scale
        // 0.5. With max 100 that is progress 50 plus mTouchProgressOffset. Above the top padding
        // the scale is 0 and below the bottom edge it is 1; the offset is added only between them.
        if (y < getPaddingTop()) {
            scale = 0.0f;
        } else if (y > height - getPaddingBottom()) {
            scale = 1.0f;
        } else {            
            scale = (float) (y - getPaddingTop()) / (float) available;
            progress = mTouchProgressOffset;
        }
        
        final int max = getMax();
        progress += scale * max;
        
        // Clamping holds progress to 0..max whatever the offset adds. The int cast then truncates,
        // so 49.9 becomes 49.
        if (progress < 0) {
            progress = 0;
        } else if (progress >= max) {
            progress = max;
        }
        
        setProgress((int) progress);
    }

    /**
     * If user is moving around on buttons, make sure parent (ie. ListView)
     * doesn't steal them.
     */
    private void attemptClaimDrag() {
    	dbgLog.test(LOG, "[attemptClaimDrag]");
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * This is called when the user has started touching this widget.
     */
    void onStartTrackingTouch() {
    }

    /**
     * This is called when the user either releases his touch or the touch is
     * canceled.
     */
    void onStopTrackingTouch() {
    }
    
    /**
     * Called when the user changes the seekbar's progress by using a key event.
     */
    void onKeyChange() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right move by mKeyProgressIncrement only while progress is above 0 or below
        // max. Stepping past an end, such as 3 - 5, is left to setProgress, where the superclass
        // clamps it to the range. Other keys, and arrows pressed at an end, go to the superclass.
        boolean handled = false;
        int progress = getProgress();

        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (progress > 0) {
                    setProgress(progress - mKeyProgressIncrement);
                    onKeyChange();
                    handled = true;
                }
                break;
                
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (progress < getMax()) {
                    setProgress(progress + mKeyProgressIncrement);
                    onKeyChange();
                    handled = true;
                }
                break;
                
        }
        
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
    /**
     * Enum for the different directions of the widget.
     */
    public enum SeekBarRotate {
        rSeekBarDir_0, rSeekBarDir_90,  rSeekBarDir_180,
        rSeekBarDir_270
    }
    
    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
    	dbgLog.test(LOG, "[setIndeterminate] indeterminate=" + indeterminate);
        super.setIndeterminate(indeterminate);
        // Keeps mCurrentDrawable matching the mode, so onMeasure and onSizeChanged size the
        // drawable that is shown.
        if (indeterminate) {
            mCurrentDrawable = getIndeterminateDrawable();
        } else {
            mCurrentDrawable = getProgressDrawable();
        }
    }
    
    @Override
    public void setIndeterminateDrawable(Drawable d) {
    	dbgLog.test(LOG, "[setIndeterminateDrawable] Drawable=" + d);
        super.setIndeterminateDrawable(d);
        // Whichever drawable setter ran last decides mCurrentDrawable until setIndeterminate
        // chooses again by mode.
        mCurrentDrawable = d;
    }
    
    @Override
    public void setProgressDrawable(Drawable d) {
    	dbgLog.test(LOG, "[setProgressDrawable] Drawable=" + d);
        super.setProgressDrawable(d);
        mCurrentDrawable = d;
    }
    
    @Override
    public Drawable getCurrentDrawable() {
        // This can be null before any drawable is set, which is why onMeasure and onSizeChanged
        // check it.
        return mCurrentDrawable;
    }

}
