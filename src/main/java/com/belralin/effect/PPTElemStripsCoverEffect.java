/*
 * Reveals or hides an element's bitmap in a 15 by 15 grid of cells, one diagonal at a time. The
 * constructor cuts region into cells and tags each with its diagonal index i + j, from 0 to 28. It
 * also builds an ObjectAnimator that drives flipIndex through setFlipIndex. draw() then paints the
 * bitmap clipped to each cell whose index lies on the shown side of flipIndex. Direction chooses
 * the corner the grid is counted from and whether smaller or larger indexes show.
 */
package com.belralin.effect;

import android.graphics.Canvas;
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
 * Splits the element region into a grid of cells and shows or hides them
 * diagonal by diagonal.
 */
public class PPTElemStripsCoverEffect extends PPTElemAnimEffect {

	private int flipIndex; // 作为属性动画的属性
	/**
	 * 15 cells per side give 225 cells and diagonal indexes 0 to 28, so animated ranges ending at
	 * 30 or 31 pass every diagonal.
	 */
	private int countX = 15;
	private int countY = 15;

	private ArrayList<ClipRect> clipRects;
	private short direction;
	/**
	 * Region size at construction; the cells are computed once from these values.
	 */
	private float clipWidth;
	private float clipHeight;

	private Paint paint;

	public PPTElemStripsCoverEffect(AnimView view, List<HVElement> elem,
			PPTAnimation anim, HVRDIB rdib, boolean isGroup,
			PPTElemAnimEffect group) {
		super(view, elem, anim, rdib, isGroup);
		if (isGroup)
			parentEffect = group;
		elemAnim = new AnimatorSet();

		paint = new Paint();
		direction = anim.direction;
		clipWidth = region.width();
		clipHeight = region.height();
		clipRects = new ArrayList<ClipRect>();

		// Cell size, e.g. a 300 by 150 region gives 20 by 10 cells. In the left-origin grid, row
		// 2, column 3 spans left+60 to left+80 and top+20 to top+30, with diagonal index 5.
		float stepDivX = clipWidth / countX;
		float stepDivY = clipHeight / countY;

		// DOWN_RIGHT and UP_LEFT lay cells out from the left edge, with index 0 at top-left. The
		// others lay them out from the right edge, with index 0 at top-right.
		if (direction == PPTAnimDirection.DIRECTION_DOWN_RIGHT || direction == PPTAnimDirection.DIRECTION_UP_LEFT) { // 左侧向右:
			float originX = region.left;
			float originY = region.top;
			for (int i = 0; i < countY; i++) {
				for (int j = 0; j < countX; j++) {
					ClipRect clipRect = new ClipRect();
					float cright = originX + stepDivX * j;
					float ctop = originY + stepDivY * i;
					cright += stepDivX;
					float cbottom = ctop + stepDivY;
					clipRect.rect = new RectF(originX + stepDivX * j, ctop,
							cright, cbottom);
					clipRect.filpIndex = i + j;
					clipRects.add(clipRect);
				}
			}
		} else { // 右侧向左
			// Column j counts leftward from region.right, so index 0 sits at the top-right corner
			// and the largest index at the bottom-left.
			float originX = region.right;
			float originY = region.top;
			for (int i = 0; i < countY; i++) {
				for (int j = 0; j < countX; j++) {
					ClipRect clipRect = new ClipRect();
					float cright = originX - stepDivX * j;
					float ctop = originY + stepDivY * i;
					float cleft = cright - stepDivX;
					float cbottom = ctop + stepDivY;
					clipRect.rect = new RectF(cleft, ctop, cright, cbottom);
					clipRect.filpIndex = i + j;
					clipRects.add(clipRect);
				}
			}
		}
		PropertyValuesHolder pAnim;
		// DOWN_RIGHT and DOWN_LEFT show cells with index <= flipIndex. Entry runs 0 to 30; exit runs 30
		// to -1, which hides cell 0 too.
		if (direction == PPTAnimDirection.DIRECTION_DOWN_RIGHT || direction == PPTAnimDirection.DIRECTION_DOWN_LEFT) {
			if (isQuitAnim)
				pAnim = PropertyValuesHolder.ofInt("flipIndex", countX
						+ countY, -1);
			else
				pAnim = PropertyValuesHolder
						.ofInt("flipIndex", 0, countX + countY);
		} else {
			// UP_LEFT and UP_RIGHT show cells with index >= flipIndex. On entry it falls from 30,
			// above every index, to 0, so cells appear from the far corner back to index 0. On
			// exit it rises from 0 to 31, hiding index 0 first.
			if (isQuitAnim)
				pAnim = PropertyValuesHolder.ofInt("flipIndex", 0, countX
						+ countY + 1);
			else {
				pAnim = PropertyValuesHolder.ofInt("flipIndex",
						countX + countY, 0);
			}
		}
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,
				pAnim);
		oAnim.setDuration(duration);
		if (!isGroup) {
			oAnim.setStartDelay(startDelay);
			oAnim.addUpdateListener(myUpdateListener);
			elemAnim.addListener(myListener);
		}
		elemAnim.play(oAnim);
		makeAnimBitmap(anim.pageNum, rdib);
	}

	/**
	 * Each shown cell clips the canvas and draws the whole bitmap at the origin, so the bitmap and
	 * region must share coordinates. Saving and restoring per cell keeps one clip from narrowing
	 * the next.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (startDraw) {
			super.draw(canvas);
			if (animBitmap != null) {
				for (int i = 0; i < clipRects.size(); i++) {
					canvas.save();
					ClipRect clipRect = clipRects.get(i);
					// Directions other than the four diagonals draw no cells.
					if (direction == PPTAnimDirection.DIRECTION_DOWN_RIGHT || direction == PPTAnimDirection.DIRECTION_DOWN_LEFT) {
						if (clipRect.filpIndex <= flipIndex) {
							canvas.clipRect(clipRect.rect);
							canvas.drawBitmap(animBitmap, 0, 0, paint);
						}
					} else if (direction == PPTAnimDirection.DIRECTION_UP_LEFT || direction == PPTAnimDirection.DIRECTION_UP_RIGHT) {
						if (clipRect.filpIndex >= flipIndex) {
							canvas.clipRect(clipRect.rect);
							canvas.drawBitmap(animBitmap, 0, 0, paint);
						}
					}

					canvas.restore();
				}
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

	public void setFlipIndex(int flipIndex) {
		this.flipIndex = flipIndex;
	}

	public int getFlipIndex() {
		return this.flipIndex;
	}

	/**
	 * One grid cell: its rectangle in region coordinates and its diagonal index i + j, which
	 * draw() compares with flipIndex.
	 */
	class ClipRect {
		RectF rect;
		int filpIndex;
	}

}
