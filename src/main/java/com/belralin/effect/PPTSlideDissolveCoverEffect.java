/*
 * Dissolves a cover over the slide by splitting it into a 40×40 grid of cells and dropping random
 * cells as clipCount falls from 1600 to 0. On each frame, draw removes randomly chosen cells until
 * the list length equals clipCount. It then paints the cover bitmap, or a black rectangle when no
 * usable bitmap exists, clipped to each remaining cell. Removed cells are deleted from the list,
 * so the list only shrinks over the life of an instance.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * 根据具体的情形重写draw方法，以及设置objectAnim的参数即可达到
 * 有的操作效果。
 */
public class PPTSlideDissolveCoverEffect extends PPTSlideEffect {

	private float xscale = 1f;
	private float yscale = 1f;
	private int alpha = 0xff;

	private int countX = 40;
	private int countY = 40;

	// [0~1600]
	private int clipCount = 0;

	private ArrayList<ClipRect> originalClipRects;

	private int x, y;
	private int width;
	private int height;
	private Bitmap coverBitmap;
	private Paint paint;
	private boolean isDrawLast;
	private Rect rect;
	Random random;

	public PPTSlideDissolveCoverEffect(Bitmap coverBitmap, int x, int y,
			int pre_width, int pre_height, float scale, int type) {
		this.x = x;
		this.y = y;
		width = pre_width;
		height = pre_height;
		this.coverBitmap = coverBitmap;
		xscale = yscale = scale;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			this.coverBitmap = coverBitmap;
			isDrawLast = true;
		} else {
			isDrawLast = false;
		}

		// Cell sizes use integer division, so a width that is not a multiple of 40 leaves an
		// uncovered strip; e.g. width 1010 gives 25-px cells spanning only 1000 px.
		int dx = pre_width / 40;
		int dy = pre_height / 40;

		originalClipRects = new ArrayList<PPTSlideDissolveCoverEffect.ClipRect>();
		for (int i = 0; i < countY; i++) {
			for (int j = 0; j < countX; j++) {
				ClipRect cr = new ClipRect();

				int x1 = x + dx * j;
				int y1 = y + dy * i;
				int x2 = x1 + dx;
				int y2 = y1 + dy;

				cr.rect = new Rect(x1, y1, x2, y2);

				originalClipRects.add(cr);
			}
		}

		random = new Random();
		// Starts at the full cell count, so the first frame removes nothing and the cover is
		// whole.
		PropertyValuesHolder aniCount = PropertyValuesHolder.ofInt("clipCount",
				countX * countY, 0);
		anim = ObjectAnimator.ofPropertyValuesHolder(this, aniCount);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.scale(xscale, yscale, x + width / 2, y + height / 2);
		paint.setAlpha(alpha);
		// Surplus cells above the animated target; e.g. 1600 cells and clipCount 1200 remove 400
		// random cells this frame, and a surplus of zero or less removes none.
		int removeCount = originalClipRects.size() - clipCount;
		for (int i = 0; i < removeCount; i++) {
			originalClipRects.remove(random.nextInt(originalClipRects.size()));
		}
		for (int i = 0; i < originalClipRects.size(); i++) {
			canvas.save();
			ClipRect clipRect = originalClipRects.get(i);

			// 设置裁剪区域
			canvas.clipRect(clipRect.rect);
			if (coverBitmap != null && !coverBitmap.isRecycled() && isDrawLast) {
				// The whole bitmap is drawn at the slide origin, and the cell clip limits it to
				// that cell.
				canvas.drawBitmap(coverBitmap, x, y, null);
			} else {
				if (rect == null) {
					rect = new Rect(x, y, x + width, y + height);
				} else {
					rect.set(x, y, x + width, y + height);
				}
				canvas.drawRect(rect, paint);
			}
			canvas.restore();
		}
	}

	@Override
	public void recyle() {
		// The null check lets recyle run a second time without failing.
		if (originalClipRects != null) {
			originalClipRects.clear();
			originalClipRects = null;
		}
		rect = null;
		paint = null;
	}

	class ClipRect {
		Rect rect;
		int clipTimes;
	}

	/**
	 * The animator sets this through the "clipCount" property name.
	 */
	public void setClipCount(int clipCount) {
		this.clipCount = clipCount;
	}

	public int getClipCount() {
		return clipCount;
	}
}
