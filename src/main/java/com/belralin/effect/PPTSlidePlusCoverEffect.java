package com.belralin.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * Plus transition: the previous slide covers the new one, and a plus-shaped opening grows from
 * the centre until the new slide shows whole. The animated property is "progress" (0 to 1).
 */
public class PPTSlidePlusCoverEffect extends PPTSlideEffect {

	private AnimView animView;
	private Bitmap coverBitmap;
	private int x, y, width, height;
	private float scale;
	private float progress;
	private Paint paint;
	private Path path = new Path();

	public PPTSlidePlusCoverEffect(AnimView animView, Bitmap coverBitmap, int x, int y,
			int pre_width, int pre_height, float scale) {
		this.animView = animView;
		this.coverBitmap = coverBitmap;
		this.x = x;
		this.y = y;
		this.width = pre_width;
		this.height = pre_height;
		this.scale = scale;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		anim = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofFloat("progress", 0f, 1f));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.scale(scale, scale, x + width / 2, y + height / 2);
		float cx = x + width / 2f, cy = y + height / 2f;
		// the opening: a horizontal bar progress*height high and a vertical bar progress*width
		// wide, each growing twice as fast along its length
		float hw = Math.min(width * progress, width / 2f), hh = height * progress / 2f;
		float vw = width * progress / 2f, vh = Math.min(height * progress, height / 2f);
		path.reset();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(x, y, x + width, y + height, Path.Direction.CW);
		path.addRect(cx - hw, cy - hh, cx + hw, cy + hh, Path.Direction.CW);
		// the vertical bar is narrower and taller than the horizontal one: add only the parts
		// above and below it, so that no area is counted twice
		path.addRect(cx - vw, cy - vh, cx + vw, cy - hh, Path.Direction.CW);
		path.addRect(cx - vw, cy + hh, cx + vw, cy + vh, Path.Direction.CW);
		canvas.clipPath(path);
		if (animView.isBitmapAvailale(coverBitmap)) {
			canvas.drawBitmap(coverBitmap, x, y, null);
		} else {
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	@Override
	public void recyle() {
		coverBitmap = null;
		path = null;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
}
