/*
 * Covers a rectangle with six parallel strips and animates them thinner until they vanish. Each
 * strip is either a black painted band or a slice of the cover bitmap. The constructor fixes each
 * strip's start corner and builds an ObjectAnimator that drives height (horizontal mode) or width
 * (other modes) from its full value to 0 through setHeight or setWidth. Each draw call rebuilds
 * the six strip rectangles from the current size, so the strips shrink toward their own start
 * edges.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * Louver (blinds) cover made of six strips, each a sixth of the effect's height
 * (PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL) or width (other modes). The animator shrinks that
 * height or width to 0, so every strip thins while keeping its own start edge.
 */
public class PPTSlideLouverEffect extends PPTSlideEffect {

    /** 当前幻灯片效果的位置及大小(缓存大小) */
    private int x, y;
    /**
     * width and height are the values the animator changes on every frame; initialWidth and
     * initialHeight keep the constructor sizes and are never changed afterwards.
     */
    private int width, height;
    private int initialWidth, initialHeight;

    /** 当前是否需要最后绘制一中封面，还是直接自定义画笔画出内容 */
    private boolean isDrawLast;

    /** 封面图，当CoverBitmap非空时，就绘制封面图片 */
    private Bitmap coverBitmap;

    /** 初始时自定义的画笔,用于绘制封面 */
    private Paint paint;

    /** 当前效果的缩放比例 */
    private float scale;

    /**
     * 表明百叶窗出现的方向,横向（Vertical）或 垂直（Horizontal）option:
     * Vertical/Horizontal
     */
    private int move_mode = PPTSlideAnimSelector.PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL;

    /**
     * Start corners of the six strips, set once in the constructor; draw adds only the current
     * strip thickness to them.
     */
    private int x1 = 0;
    private int x2 = 0;
    private int x3 = 0;
    private int x4 = 0;
    private int x5 = 0;
    private int x6 = 0;
    private int y1 = 0;
    private int y2 = 0;
    private int y3 = 0;
    private int y4 = 0;
    private int y5 = 0;
    private int y6 = 0;

    /**
     * Rebuilt from the current width or height on every draw call, so their values between frames
     * matter only to the draw that made them.
     */
    private Rect rect1;
    private Rect rect2;
    private Rect rect3;
    private Rect rect4;
    private Rect rect5;
    private Rect rect6;

    /**
     * 百叶窗效果
     * 
     * @param bitmap 封面图片
     * @param x 效果x值
     * @param y 效果y值
     * @param width 效果宽度 
     * @param height 效果高度
     * @param scale 效果缩放比例
     * @param mode 表明当前百叶窗效果是水平的还是垂直的 option: horizontal | vertical
     */
    public PPTSlideLouverEffect(Bitmap bitmap, int x, int y, int width,
            int height, float scale, int mode) {
        super();

        // A null or recycled bitmap leaves isDrawLast false, and draw then paints black strips
        // with paint.
        if (null != bitmap && !bitmap.isRecycled()) {
            coverBitmap = bitmap;
            isDrawLast = true;
        }

        this.x = x;
        this.y = y;
        this.width = width;
        this.initialWidth = width;
        this.height = height;
        this.initialHeight = height;
        this.scale = scale;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        move_mode = mode;
        PropertyValuesHolder aniDis = null;
        // Horizontal strips stack down the height: with height 600, dis is 100 and the strips
        // start at y, y+100 … y+500; with height 605 the five leftover rows at the bottom fall in
        // no strip.
        if (mode == PPTSlideAnimSelector.PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL) {
            int dis = height / 6;
            x6 = x;
            x5 = x;
            x4 = x;
            x3 = x;
            x2 = x;
            x1 = x;
            y1 = y;
            y2 = y + dis * 1;
            y3 = y + dis * 2;
            y4 = y + dis * 3;
            y5 = y + dis * 4;
            y6 = y + dis * 5;

            // ObjectAnimator finds the "height" property through setHeight and getHeight, so
            // renaming those methods stops the animation.
            aniDis = PropertyValuesHolder.ofInt("height", height, 0);
        } else {
            // Vertical strips sit side by side across the width: with width 300, dis is 50 and
            // they start at x, x+50 … x+250, each reaching down the full height.
            int dis = width / 6;
            y6 = y;
            y5 = y;
            y4 = y;
            y3 = y;
            y2 = y;
            y1 = y;
            x1 = x;
            x2 = x1 + dis * 1;
            x3 = x1 + dis * 2;
            x4 = x1 + dis * 3;
            x5 = x1 + dis * 4;
            x6 = x1 + dis * 5;

            aniDis = PropertyValuesHolder.ofInt("width", width, 0);
        }
        
        anim = ObjectAnimator.ofPropertyValuesHolder(this, aniDis);
    }

    @Override
    public void draw(Canvas canvas) {
        // The pivot uses initialWidth/initialHeight, the size from the constructor, so it stays fixed
        // while width or height is animated down to 0.
        canvas.scale(scale, scale, x + initialWidth / 2, y + initialHeight / 2);
        
        if (move_mode == PPTSlideAnimSelector.PPTEFFECT_BETWEEN_LOUVEREFFECT_HORIZONTAL) {
            // Each strip is (current height)/6 tall and spans the full current width: at height
            // 300 each strip is 50 rows tall, half its starting thickness; at 0 the strips are
            // empty.
            int w = x + width;
            int h = height / 6;
            rect1 = new Rect(x1, y1, w, y1 + h);
            rect2 = new Rect(x2, y2, w, y2 + h);
            rect3 = new Rect(x3, y3, w, y3 + h);
            rect4 = new Rect(x4, y4, w, y4 + h);
            rect5 = new Rect(x5, y5, w, y5 + h);
            rect6 = new Rect(x6, y6, w, y6 + h);
        } else {
            // Each strip is (current width)/6 wide and spans the full current height.
            int w = width / 6;
            int h = y + height;
            rect1 = new Rect(x1, y1, x1 + w, h);
            rect2 = new Rect(x2, y2, x2 + w, h);
            rect3 = new Rect(x3, y3, x3 + w, h);
            rect4 = new Rect(x4, y4, x4 + w, h);
            rect5 = new Rect(x5, y5, x5 + w, h);
            rect6 = new Rect(x6, y6, x6 + w, h);
        }
        
        // Without a usable cover bitmap the strips are filled with the black paint.
        if (!isDrawLast) {
            canvas.drawRect(rect1, paint);
            canvas.drawRect(rect2, paint);
            canvas.drawRect(rect3, paint);
            canvas.drawRect(rect4, paint);
            canvas.drawRect(rect5, paint);
            canvas.drawRect(rect6, paint);
        } else {
            if (null != coverBitmap && !coverBitmap.isRecycled()) {
                // clipRect intersects with the current clip, so each strip needs its own
                // save/restore; without it the second strip's clip would meet the first and leave
                // nothing drawn.
                canvas.save();
                canvas.clipRect(rect1);
                // The bitmap is always drawn at the effect origin, so each clip shows only the
                // part of the image under that strip.
                canvas.drawBitmap(coverBitmap, x, y, null);
                canvas.restore();

                canvas.save();
                canvas.clipRect(rect2);
                canvas.drawBitmap(coverBitmap, x, y, null);
                canvas.restore();

                canvas.save();
                canvas.clipRect(rect3);
                canvas.drawBitmap(coverBitmap, x, y, null);
                canvas.restore();

                canvas.save();
                canvas.clipRect(rect4);
                canvas.drawBitmap(coverBitmap, x, y, null);
                canvas.restore();

                canvas.save();
                canvas.clipRect(rect5);
                canvas.drawBitmap(coverBitmap, x, y, null);
                canvas.restore();

                canvas.save();
                canvas.clipRect(rect6);
                canvas.drawBitmap(coverBitmap, x, y, null);
                canvas.restore();
            }
        }
    }

    /**
     * Called by the animator on every frame in horizontal mode; draw reads the new value on the
     * next frame.
     */
    public void setHeight(int height) {
        this.height = height;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public int getWidth() {
        return width;
    }

    @Override
    public void recyle() {

    }

}
