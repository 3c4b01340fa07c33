/*
 * Reveals or hides an element's rendered bitmap through six strips whose visible size is animated.
 * The constructor lays out the strip rectangles from region and direction, then builds one
 * ObjectAnimator on the property "clipDis", which the animation library drives through setClipDis.
 * draw clips each strip to clipDis pixels from its start edge and draws animBitmap once per strip.
 * For a quit animation the value runs from the full strip size down to 0; otherwise it runs from 0
 * up.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Blinds reveal: the element region is cut into six strips. Each strip is uncovered from its top
 * edge (DIRECTION_HORIZONTAL) or its left edge (DIRECTION_VERTICAL) by clipDis pixels.
 */
public class PPTElemBlindsCoverEffect extends PPTElemAnimEffect {
	private float clipDis;
	private ArrayList<RectF> clipRects;
	private Paint paint;
	private short direction;

	public PPTElemBlindsCoverEffect(AnimView v, List<HVElement> tempElements,
			PPTAnimation anim, HVRDIB firstRdib, boolean mIsInGroup,
			PPTElemAnimEffect mParentEffect) {
		super(v, tempElements, anim, firstRdib, mIsInGroup);
		if (mIsInGroup) {
			parentEffect = mParentEffect;
		}
		elemAnim = new AnimatorSet();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		direction = anim.direction;
		clipRects = new ArrayList<RectF>();
		float mX = region.left;
		float mY = region.top;
		float disXY = 0;
		PropertyValuesHolder pAnim = null;
		// 将元素区域分成6条百叶
		if (direction == PPTAnimDirection.DIRECTION_HORIZONTAL) {
			// Each strip is (height + 6) / 6 tall. For a 120-pixel region that is 21, so the six
			// strips span 126 pixels and the last one ends 6 past region.bottom.
			float eleWidth = (region.height() + 6.0F) / 6.0F;
			for (int i = 0; i < 6; i++) {
				RectF rectClip = new RectF(mX, mY, region.right, mY
						+ eleWidth);
				clipRects.add(rectClip);
				mY += eleWidth;
			}
			disXY = eleWidth;
			if (isQuitAnim) {
				pAnim = PropertyValuesHolder.ofFloat("clipDis", disXY, 0);
			} else {
				pAnim = PropertyValuesHolder.ofFloat("clipDis", 0, disXY);
			}
		} else if (direction == PPTAnimDirection.DIRECTION_VERTICAL) {
			float eleWidth = (region.width() + 6.0F) / 6.0F;
			for (int i = 0; i < 6; i++) {
				RectF rectClip = new RectF(mX, mY, mX + eleWidth, region.bottom);
				clipRects.add(rectClip);
				mX += eleWidth;
			}
			disXY = eleWidth;
			if (isQuitAnim) {
				pAnim = PropertyValuesHolder.ofFloat("clipDis", disXY, 0);
			} else {
				pAnim = PropertyValuesHolder.ofFloat("clipDis", 0, disXY);
			}
		}
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,
				pAnim);
		oAnim.setDuration(duration);
		// Only a stand-alone effect registers the update and end listeners and its own start
		// delay. A grouped effect gets none of these and keeps parentEffect instead.
		if (!mIsInGroup) {
			oAnim.addUpdateListener(myUpdateListener);
			oAnim.setStartDelay(startDelay);
			elemAnim.addListener(myListener);
		}
		elemAnim.play(oAnim);
		// animBitmap is built last, and until it exists draw paints nothing beyond super.draw.
		makeAnimBitmap(anim.pageNum, firstRdib);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (animBitmap != null) {
			for (int i = 0; i < clipRects.size(); i++) {
				RectF rectClip = clipRects.get(i);
				// clipRect intersects with the current clip. Without save and restore around each
				// strip, the next strip's clip would intersect this one and, since the strips do
				// not overlap, show nothing.
				canvas.save();
				if (direction == PPTAnimDirection.DIRECTION_HORIZONTAL) {
					canvas.clipRect(rectClip.left, rectClip.top,
							rectClip.left + rectClip.width(), rectClip.top
									+ clipDis);
				} else {
					canvas.clipRect(rectClip.left, rectClip.top, rectClip.left
							+ clipDis, rectClip.top + rectClip.height());
				}
				canvas.drawBitmap(animBitmap, 0, 0, null);
				canvas.restore();
			}
		}
	}

	@Override
	public void recycle() {
		paint = null;
		if (clipRects != null) {
			clipRects.clear();
			clipRects = null;
		}
		super.recycle();
	}

	/**
	 * The animator reaches this setter and getter through the property name "clipDis", so renaming
	 * either one stops the strips from moving.
	 */
	public void setClipDis(float clipDis) {
		this.clipDis = clipDis;
	}
	
	public float getClipDis() {
		return clipDis;
	}
}
