/*
 * Splits the cover into two halves that slide apart, left and right in the horizontal mode and up
 * and down otherwise, revealing what lies beneath. The constructor places both halves and, when a
 * usable cover bitmap is given, copies its two halves. One ObjectAnimator moves x1/x2 or y1/y2
 * through the public setters. draw paints the bitmap halves, or two black rectangles when there is
 * no bitmap, at the current offsets within a scale about the slide centre.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class PPTSlideDoubleRectCoverEffect extends PPTSlideEffect {

	/**
	 * The constructor always overwrites this default from its mode argument.
	 */
	private int move_mode = PPTSlideAnimSelector.PPTEFFECT_BETWEEN_DOUBLERECTCOVER_HORIZONTAL; // 动画的方式，横切、竖切（14为横切）

	private int width, height;
	private Paint paint;
	private boolean isDrawLast;// 是否可以使用上一张图片作为底层
	private Rect rect1, rect2;
	private int x1, y1;// rect1的左上角坐标
	private int x2, y2;// rect2的左上角坐标
	private Bitmap coverBitmap1, coverBitmap2;
	private int x, y;// 组件的坐标
	private float scale = 1.0f;// 缩放系数比例

	public PPTSlideDoubleRectCoverEffect(Bitmap coverBitmap, int x, int y,
			int pre_width, int pre_height, float scale, int mode) {
		width = pre_width;
		height = pre_height;
		this.scale = scale;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		move_mode = mode;
		PropertyValuesHolder anim1, anim2;

		if (move_mode == PPTSlideAnimSelector.PPTEFFECT_BETWEEN_DOUBLERECTCOVER_HORIZONTAL) {
			this.x1 = x;
			this.y1 = y;
			this.x2 = pre_width / 2 + x;
			this.y2 = y;

			// Each half travels half the width divided by sqrt(scale), plus 150 px; e.g. width 800
			// at scale 1 moves the left half from x to x - 550 and the right half 550 to the
			// right.
			anim1 = PropertyValuesHolder.ofInt("x1", x1, x1
					- (int) (pre_width / 2 / (Math.sqrt(scale))) - 150);
			anim2 = PropertyValuesHolder.ofInt("x2", x2, x2
					+ (int) (pre_width / 2 / (Math.sqrt(scale))) + 150);
			// The halves are cut from the top-left of coverBitmap at slide size, so the bitmap
			// must be at least pre_width by pre_height.
			if (coverBitmap != null && !coverBitmap.isRecycled()) {
				this.coverBitmap1 = Bitmap.createBitmap(coverBitmap, 0, 0,
						pre_width / 2, pre_height);
				this.coverBitmap2 = Bitmap.createBitmap(coverBitmap,
						pre_width / 2, 0, pre_width / 2, pre_height);
				isDrawLast = true;
			}
		} else {// 竖切
			this.x1 = x;
			this.y1 = y;
			this.x2 = x;
			// y1 has just been set to y, so the bottom half starts half a height below the slide
			// top.
			this.y2 = y1 + pre_height / 2;

			anim1 = PropertyValuesHolder.ofInt("y1", y1, y1
					- (int) (pre_height / 2 / (Math.sqrt(scale))) - 150);
			anim2 = PropertyValuesHolder.ofInt("y2", y2, y2
					+ (int) (pre_height / 2 / (Math.sqrt(scale))) + 150);
			if (coverBitmap != null && !coverBitmap.isRecycled()) {
				this.coverBitmap1 = Bitmap.createBitmap(coverBitmap, 0, 0,
						pre_width, pre_height / 2);
				this.coverBitmap2 = Bitmap.createBitmap(coverBitmap, 0,
						pre_height / 2, pre_width, pre_height / 2);
				isDrawLast = true;
			}
		}

		this.x = x;
		this.y = y;

		// Both holders share one animator, so the two halves move in lockstep over the same
		// duration.
		anim = ObjectAnimator.ofPropertyValuesHolder(this, anim1, anim2);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.scale(scale, scale, x + width / 2, height / 2 + y);
		if (!isDrawLast) {
			if (move_mode == PPTSlideAnimSelector.PPTEFFECT_BETWEEN_DOUBLERECTCOVER_HORIZONTAL) {
				if (rect1 == null) {
					rect1 = new Rect(x1, y1, x1 + width / 2, y1 + height);
					// The right rectangle extends 2 px further than the left one.
					rect2 = new Rect(x2, y2, x2 + width / 2 + 2, y2 + height);
				} else {
					rect1.set(x1, y1, x1 + width / 2, y1 + height);
					rect2.set(x2, y2, x2 + width / 2 + 2, y2 + height);
				}
			} else {
				if (rect1 == null) {
					rect1 = new Rect(x1, y1, x1 + width, y1 + height / 2);
					rect2 = new Rect(x2, y2, x2 + width, y2 + height / 2);
				} else {
					rect1.set(x1, y1, x1 + width, y1 + height / 2);
					rect2.set(x2, y2, x2 + width, y2 + height / 2);
				}
			}
			canvas.drawRect(rect1, paint);
			canvas.drawRect(rect2, paint);
		} else {
			// isDrawLast is set only where both bitmap copies were made, so this branch always has
			// both halves.
			canvas.drawBitmap(coverBitmap1, x1, y1, null);
			canvas.drawBitmap(coverBitmap2, x2, y2, null);
		}
		canvas.restore();
	}

	@Override
	public void recyle() {
		// Only the constructor's copies are recycled, and isDrawLast marks that they exist.
		if (isDrawLast) {
			coverBitmap1.recycle();
			coverBitmap1 = null;
			coverBitmap2.recycle();
			coverBitmap2 = null;
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX1() {
		return x1;
	}

	/**
	 * The animator writes x1, x2, y1 and y2 through these setters by property name.
	 */
	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}
}
