/*
 * Runs a checkerboard slide transition on a 6×5 grid of 120×108 tiles that covers a 720×540 board
 * centred in the slide area. One ObjectAnimator drives clipCount from 0 to 1080 through
 * setClipCount. On each frame, draw clips to every tile and rotateY flips that tile about its own
 * centre with a Camera. Each tile's phase is delayed 30 units per list index, and a tile switches
 * from the previous slide image to the current one halfway through its flip.
 */
package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.Random;

public class PPTSlideCheckerBoardEffect extends PPTSlideEffect {

	private float xscale = 1f;
	private float yscale = 1f;
	private int alpha = 0xff;

	// 列
	private int countX = 6;
	// 行
	private int countY = 5;
	// 水平/垂直 翻转
	private int mode;

	// [0~1080]
	private int clipCount = 0;

	/**
	 * Filled column by column, so index = column × 5 + row, and this index sets each tile's phase
	 * delay in rotateY.
	 */
	private ArrayList<ClipRect> originalClipRects;

	private int x, y;
	private int width;
	private int height;
	private Bitmap coverBitmap;
	private Paint paint;
	private boolean isDrawLast;
	private Rect rect;
	private Rect srcRect = new Rect();
	Random random;
	private Camera camera;
	private Matrix matrix;
	private AnimView animView;
	private int proX;
	private int proY;

	public PPTSlideCheckerBoardEffect(AnimView animView, Bitmap coverBitmap,
			int x, int y, int pre_width, int pre_height, float scale, int mode) {
		this.animView = animView;
		this.mode = mode;
		this.x = x;
		this.y = y;
		this.camera = new Camera();
		this.matrix = new Matrix();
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

		int dx = 120;
		int dy = 108;
		int bw = 720;
		int bh = 540;
		// The board is centred in the slide area; e.g. a 960×720 area at (0,0) puts its top-left
		// at (120, 90).
		int _x = x + (pre_width - bw) / 2;
		int _y = y + (pre_height - bh) / 2;
		originalClipRects = new ArrayList<PPTSlideCheckerBoardEffect.ClipRect>();
		for (int i = 0; i < countX; i++) {
			for (int j = 0; j < countY; j++) {
				ClipRect cr = new ClipRect();

				int x1 = _x + dx * i;
				int y1 = _y + dy * j;
				// Tiles are one pixel larger than the step, so neighbouring tiles overlap by one
				// pixel.
				int x2 = x1 + dx + 1;
				int y2 = y1 + dy + 1;

				cr.rect = new Rect(x1, y1, x2, y2);

				originalClipRects.add(cr);
			}
		}

		// The last tile (index 29) starts at 870, and 870 plus the 180 needed for a full flip
		// stays below the 1080 end value.
		PropertyValuesHolder animRotate = PropertyValuesHolder.ofInt(
				"clipCount", 0, 1080);
		anim = ObjectAnimator.ofPropertyValuesHolder(this, animRotate);
		random = new Random();
	}

	@Override
	public void draw(Canvas canvas) {
		// Scales about the slide centre so the board keeps its position when scale is not 1.
		canvas.scale(xscale, yscale, x + width / 2, y + height / 2);
		paint.setAlpha(alpha);
		int size = originalClipRects.size();
		for (int i = 0; i < size; i++) {
			canvas.save();
			final ClipRect clipRect = originalClipRects.get(i);

			// 设置裁剪区域
			canvas.clipRect(clipRect.rect);
			rotateY(i, clipRect, canvas);
			// srcRect maps the tile back to bitmap coordinates by removing the slide origin,
			// taking a 120×108 patch at the same spot in the cover bitmap.
			if (coverBitmap != null && !coverBitmap.isRecycled() && isDrawLast) {
				srcRect.set(clipRect.rect.left - x, clipRect.rect.top - y,
						clipRect.rect.left - x + 120, clipRect.rect.top - y
								+ 108);
				canvas.drawBitmap(coverBitmap, srcRect, clipRect.rect, null);

			} else {
				// Fallback when no usable bitmap exists: a black board-sized rectangle, clipped to
				// the current tile.
				int _x = x + (width - 720) / 2;
				int _y = y + (height - 540) / 2;
				if (rect == null) {
					rect = new Rect(_x, _y, _x + 720, _y + 540);
				} else {
					rect.set(_x, _y, _x + 720, _y + 540);
				}
				// The colour is read and restored around drawRect so the paint keeps its colour
				// for later frames.
				int color = paint.getColor();
				canvas.drawRect(rect, paint);
				paint.setColor(color);
			}
			canvas.restore();

		}
	}

	public void rotateY(int i, ClipRect clip, Canvas canvas) {
		// Tile centre, used as the pivot; 60 and 54 are half the tile step.
		proX = clip.rect.left + 60;
		proY = clip.rect.top + 54;
		camera.save();
		matrix.reset();
		// Tile i lags tile i-1 by 30 units, and a degree of 0 or less leaves the tile flat; e.g.
		// clipCount 400 gives tile 10 the value 100, which is past 90, so the tile shows the
		// current slide rotated by -80 and returns to flat from the other side.
		clip.degree = clipCount - i * 30;
		if (clip.degree > 0 && clip.degree <= 180) {
			if (clip.degree >= 90) {
				coverBitmap = animView.currentBasicBitmap;
				clip.degree -= 180;
			} else {
				coverBitmap = animView.lastBasicBitmap;
			}
			if (mode == PPTSlideAnimSelector.PPTEFFECT_BETWEEN_CHECKERBORD_ACROSS) {
				camera.rotateY(clip.degree);
			} else {
				camera.rotateX(clip.degree);
			}
		} else if (clip.degree >= 180) {
			isDrawLast = true;
			coverBitmap = animView.currentBasicBitmap;
			if (mode == PPTSlideAnimSelector.PPTEFFECT_BETWEEN_CHECKERBORD_ACROSS) {
				camera.rotateY(0);
			} else {
				camera.rotateX(0);
			}

		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moves the pivot to the origin before the camera rotation and back afterwards, so each
		// tile turns about its own centre.
		matrix.preTranslate(-proX, -proY);
		matrix.postTranslate(proX, proY);
		canvas.concat(matrix);
	}

	@Override
	public void recyle() {
		rect = null;
		paint = null;
	}

	class ClipRect {
		Rect rect;
		float degree;
		int clipTimes;
	}

	/**
	 * The animator sets this through the "clipCount" property name on each frame.
	 */
	public void setClipCount(int clipCount) {
		this.clipCount = clipCount;
	}

	public int getClipCount() {
		return clipCount;
	}
}
