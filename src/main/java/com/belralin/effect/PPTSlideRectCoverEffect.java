/*
 * Draws a rectangular cover, either a cover bitmap or a black rectangle, and removes it by
 * animating a clip, an alpha or a scale. The constructor takes the effect type and builds one
 * ObjectAnimator. The animator moves the clip's top or left edge, shrinks its height or width,
 * fades the paint, or scales the canvas toward zero. On each frame, draw applies the scale about
 * the centre, clips to the current clip rectangle and draws the cover inside it.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * <p>名称：PPTSlideRectCoverEffect.java</p>
 * <p>类型：class</p>
 * <p>功能：矩形封面Animator处理</p>
 */
public class PPTSlideRectCoverEffect extends PPTSlideEffect {
	/** 封面图 --- */
	private Bitmap coverBitmap;
	/** 当前幻灯片效果的位置，及尺寸大小 */
	private int x, y, width, height;
	/** B图等比例缩放 */
	private float xscale = 1.0f, yscale = 1.0f;
	/** 表明是否需要绘制最后的图片，还是只需要把它清空 */
	private boolean isDrawLast;
	/** B图透明度 */
	private int alpha = 255;
	/** 初始时的封面矩形区域 */
	private Rect rect;
	/** 画笔，当没有封面图时可以选择用画笔绘制初始矩形封面 */
	private Paint paint;
	/** 当执行封面大小相对当前展示位置的变化时，改变对应的矩形区域 */
	private RectF clipRect;
	/**
	 * Current clip rectangle, starting equal to the effect bounds; the animator changes one or two
	 * of these values and draw rebuilds clipRect from them on each frame.
	 */
	private int clipX, clipY, clipWidth, clipHeight;
	
	/**
	 * 构造函数
	 * @param bitmap 封面图
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param scale 效果缩放比例
	 * @param type 矩形封面效果类型
	 */
	public PPTSlideRectCoverEffect(Bitmap bitmap, int x, int y,int width, int height, float scale, int type) {
		super();
		//裁剪起始位置
		this.clipX = x;
		this.x = x;  
		this.clipY = y;
		this.y = y;
		//裁剪大小
		this.clipWidth = width;
		this.width = width;
		this.clipHeight = height;
		this.height = height;  
		//生成的动画需要的封面图
		this.coverBitmap = bitmap;
		this.yscale = scale; 
		this.xscale = scale; 

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		//表明是否需要绘制最后的图片，还是只需要把它清空
		if (null != bitmap && !bitmap.isRecycled()) {
			this.coverBitmap = bitmap;
			this.isDrawLast = true;
		} else {
			isDrawLast = false;
		}

		
		//裁剪区域
		clipRect = new RectF();
		
		//构建裁剪区域、透明度及缩放的属性动画
        final PropertyValuesHolder aniYDown = PropertyValuesHolder.ofInt("clipY", y,
                (int) (height / Math.sqrt(scale)) + y);
        // clipHeight goes from height to 0, so the bottom edge rises to the top. Above it, clipY
        // goes from y to y + height/√scale: with height 600 and scale 4, that is y + 300.
        final PropertyValuesHolder aniYUp = PropertyValuesHolder.ofInt("clipHeight", height,
                0);
        // Same form on the horizontal axis: with width 300 and scale 1, clipX ends at x + 300, the
        // right edge of the cover.
        final PropertyValuesHolder aniXRight = PropertyValuesHolder.ofInt("clipX", x,
                (int) (width / Math.sqrt(scale)) + x);
        final PropertyValuesHolder aniXLeft = PropertyValuesHolder.ofInt("clipWidth", width, 0);
        
        // Alpha only reaches the paint, so the fade is visible only on the black rectangle; the alpha
        // case therefore forces isDrawLast off.
        final PropertyValuesHolder aniAlpha = PropertyValuesHolder.ofInt("alpha", alpha,0);
        // Scaling to 0 about the centre shrinks the cover to a point; the X and Y scale cases
        // shrink one axis only.
        final PropertyValuesHolder aniXScale = PropertyValuesHolder.ofFloat("xscale", scale, 0);
        // Scales run from the given scale down to 0 about the cover centre, so the cover collapses
        // to a point or to a line.
        final PropertyValuesHolder aniYScale = PropertyValuesHolder.ofFloat("yscale", scale, 0);
		
        //根据不同的封面裁剪类型生成不同的效果
		switch (type) {
			// Combined types put two holders in one animator, so both edges move together over the
			// same duration.
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN://裁剪区域上边向下移动
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYDown);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP://裁剪区域下边向上收缩
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYUp);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_RIGHT://裁剪区域左边向右移动
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniXRight);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_LEFT://裁剪区域右边向左收缩
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniXLeft);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN_RIGHT // 上边向下，左边向右
				:
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYDown, aniXRight);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_DOWN_LEFT // 上边向下，右边向左
				:
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYDown, aniXLeft);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP_RIGHT// 下边向上，左边向右
				:
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYUp, aniXRight);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_UP_LEFT// 下边向上，右边向左
				:
	            anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYUp, aniXLeft);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_ALPHA:  //淡出
				// Turning off the bitmap makes draw use the black rectangle, the only place the
				// fading paint alpha applies.
				isDrawLast = false;
				anim = ObjectAnimator.ofPropertyValuesHolder(this, aniAlpha);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_XY:
				anim = ObjectAnimator.ofPropertyValuesHolder(this, aniXScale, aniYScale);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_X:
				anim = ObjectAnimator.ofPropertyValuesHolder(this, aniXScale);
				break;
			case PPTSlideAnimSelector.PPTEFFECT_BETWEEN_RECTCOVER_MOVE_OUT_SCALE_Y:
				anim = ObjectAnimator.ofPropertyValuesHolder(this, aniYScale);
				break;
			// An unknown type leaves anim without an animator from this constructor.
			default:
				break;
		}

	}

	@Override
	public void draw(Canvas canvas) {
		// Pivot is the centre of the fixed cover bounds; x, y, width and height are not animated
		// in any type here.
		canvas.scale(xscale, yscale, x + width / 2, y + height / 2);
		// Bounds are left, top, right, bottom: with clipX = x and clipWidth shrinking, the right
		// edge moves left.
		clipRect.set(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
		paint.setAlpha(alpha);
		// Clipping with the default intersect means only the part of the cover inside the current
		// clip is drawn.
		canvas.clipRect(clipRect);
		if (null != coverBitmap && !coverBitmap.isRecycled() && isDrawLast) {
			/** 绘制新的封面图片 */
			canvas.drawBitmap(coverBitmap, x, y, null);
		} else {
			// Created lazily on the first painted frame, then reused with set on later frames.
			if (rect == null) {
				rect = new Rect(x, y, x + width, y + height);
			} else {
				rect.set(x, y, x + width, y + height);
			}
			canvas.drawRect(rect, paint);
		}
	}

	
	@Override
    public void recyle() {
		// Releases the drawing objects, after which draw must not run, since it uses clipRect and
		// paint.
		clipRect = null;
		rect = null;
		paint = null;
    }

	public int getClipX() {
		return clipX;
	}

	/**
	 * Property setters the ObjectAnimator calls by name ("clipX", "clipY", and so on); renaming
	 * them breaks the matching animation.
	 */
	public void setClipX(int clipX) {
		this.clipX = clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public void setClipY(int clipY) {
		this.clipY = clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public void setClipWidth(int clipWidth) {
		this.clipWidth = clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void setClipHeight(int clipHeight) {
		this.clipHeight = clipHeight;
	}

	public float getXscale() {
		return xscale;
	}

	public void setXscale(float xscale) {
		this.xscale = xscale;
	}

	public float getYscale() {
		return yscale;
	}

	public void setYscale(float yscale) {
		this.yscale = yscale;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

}
