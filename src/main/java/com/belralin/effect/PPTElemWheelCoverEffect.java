/*
 * Builds an element entry or exit animation that clips a bitmap with a pie-shaped path centred on
 * (proX, proY). The constructor picks the clip operation from isQuitAnim and builds one
 * ObjectAnimator that drives either degree or startAngle through the public setters. It also
 * prepares animBitmap through makeAnimBitmap. On every frame, draw rebuilds the path from the
 * current angle, clips the canvas and paints the bitmap, so the animated property name and the
 * geometry in draw must stay in step. A grouped effect leaves starting and redraw notification to
 * its parent, so the start delay and listeners are attached only when the effect stands alone.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.List;

/**
 * Reveals an element bitmap, or on exit erases it, through a pie-shaped clip centred on (proX,
 * proY). The wheel mode uses several equal wedges; other modes use one arc that opens both ways from the
 * top.
 */
public class PPTElemWheelCoverEffect extends PPTElemAnimEffect {

	private Paint paint;
	/** 裁剪路径 */
	private Path path;
	/** 保存对象绘制区域RectF值 */
	private RectF clipRect;
	/** 裁剪方式 */
	private Region.Op op;

	/**
	 * Copied from anim.animType; the wheel family splits the reveal into equal wedges, and any
	 * other value uses the single two-way arc.
	 */
	private short mode;
	/**
	 * Wedge-count selector taken from anim.animEffect; the constructor rewrites an unknown wheel
	 * value to the two-wedge variant, so draw finds a matching branch for it.
	 */
	private int type;
	/** 从startAngle开始，经过sweepAngle角度，绘制 */
	private float startAngle;
	/** 从正上方顺时针旋转 */
	private float degree;
	/** 扫过的角度 */
	private float sweepAngle;

	/**
	 * 构造
	 * 
	 * @param animView
	 *            pptView容器
	 * @param elements
	 *            动画关联的形状类型集合
	 * @param anim
	 *            动画
	 * @param firstRdib
	 *            放映页面底图
	 * @param isInGroup
	 *            是否在组内
	 * @param parentEffect
	 *            父组对象
	 */
	public PPTElemWheelCoverEffect(AnimView animView, List<HVElement> elements,
			PPTAnimation anim, HVRDIB firstRdib, boolean isInGroup,
			PPTElemAnimEffect parentEffect) {
		super(animView, elements, anim, firstRdib, isInGroup);

		// The parent reference is kept only for grouped effects, since only the parent drives
		// their animation.
		if (isInGroup) {
			this.parentEffect = parentEffect;
		}

		elemAnim = new AnimatorSet();
		paint = new Paint();
		path = new Path();

		mode = anim.animType;
		type = anim.animEffect;

		// 覆盖整个区域的外接圆半径
		float cRadius = (float) Math.sqrt(region.width() * region.width() + region.height() * region.height()) / 2;

		// Half the region diagonal is used as the radius so the arcs reach well beyond the
		// element; e.g. a 300×400 region gives cRadius 250, so clipRect is a 500×500 square around
		// (proX, proY).
		clipRect = new RectF((proX - cRadius), (proY - cRadius), (proX + cRadius), (proY + cRadius));

		// On exit the swept area is subtracted, so the element disappears as the sweep grows; on
		// entry it is intersected, so only the swept part shows.
		if (isQuitAnim) {
			op = Region.Op.DIFFERENCE;
		} else {
			op = Region.Op.INTERSECT;
		}

		PropertyValuesHolder pAnim;
		// Each wheel variant sweeps 360 divided by its wedge count, so the wedges drawn in draw
		// join into a full circle when the animation ends; e.g. four wedges each grow to 90
		// degrees.
		if (mode == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL) {// 从中心出现
			if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_1) {// 轮子形 (单轴辐射状)
				pAnim = PropertyValuesHolder.ofFloat("degree", 0, 360f);
			} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_2) {// 轮子形（两轴辐射状）
				pAnim = PropertyValuesHolder.ofFloat("degree", 0, 180f);
			} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_3) {// 轮子形（三轴辐射状）
				pAnim = PropertyValuesHolder.ofFloat("degree", 0, 120f);
			} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_4) {// 轮子形（四轴辐射状）
				pAnim = PropertyValuesHolder.ofFloat("degree", 0, 90f);
			} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_8) {// 轮子形（八轴辐射状）
				pAnim = PropertyValuesHolder.ofFloat("degree", 0, 45f);
			} else {// 默认
				type = PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_2;
				pAnim = PropertyValuesHolder.ofFloat("degree", 0, 180f);
			}
		} else {
			// Other modes move startAngle from the top (-90) to -270; draw derives the sweep from
			// it, so the arc widens symmetrically on both sides of the top.
			pAnim = PropertyValuesHolder.ofFloat("startAngle", -90f, -270f);
		}

		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this, pAnim);
		oAnim.setDuration(duration);

		// Update and end listeners are registered only here, so a grouped child redraws only
		// through its parent's callbacks.
		if (!isInGroup) {// 只需要父组对象来启动动画
			oAnim.setStartDelay(startDelay);
			oAnim.addUpdateListener(myUpdateListener);
			elemAnim.addListener(myListener);
		}

		elemAnim.play(oAnim);

		// Builds animBitmap; draw paints nothing of its own while this bitmap is null.
		makeAnimBitmap(anim.pageNum, firstRdib);
	}

	/**
	 * 绘制
	 */
	@Override
	public void draw(Canvas canvas) {
		// save and restore confine the clip to this element, so drawing after this effect is not
		// clipped.
		if (startDraw) {
			super.draw(canvas);
			if (animBitmap != null) {
				canvas.save();
				if (mode == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL) {// 从中心出现
					if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_1) {// 轮子形 (单轴辐射状)
						path.reset();
						// Android measures angles clockwise from 3 o'clock, so -90 starts the
						// wedge at 12 o'clock and it grows clockwise by degree.
						path.moveTo(proX, proY);
						path.arcTo(clipRect, -90f, degree);
						path.close();// 绘制一下起始线

						// At exactly 360, entry draws the bitmap without any clip, while exit
						// clips with INTERSECT on the full wedge instead of DIFFERENCE.
						if (degree != 360f) {
							canvas.clipPath(path, op);
						} else if (degree == 360f && isQuitAnim) {
							canvas.clipPath(path, Region.Op.INTERSECT);
						}
					} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_2) {// 轮子形（两轴辐射状）
						path.reset();

						// Each lineTo back to the centre begins a new wedge; the second wedge
						// starts at 90 (6 o'clock), opposite the first.
						path.moveTo(proX, proY);
						path.arcTo(clipRect, -90f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 90f, degree);
						path.close();// 绘制一下起始线

						canvas.clipPath(path, op);
					} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_3) {// 轮子形（三轴辐射状）
						path.reset();

						// The three wedges start 120 degrees apart, at -90, 30 and 150.
						path.moveTo(proX, proY);
						path.arcTo(clipRect, -90f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 30f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 150f, degree);
						path.close();// 绘制一下起始线

						canvas.clipPath(path, op);
					} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_4) {// 轮子形（四轴辐射状）
						path.reset();

						// The four wedges start at -90, 0, 90 and 180, one per quarter.
						path.moveTo(proX, proY);
						path.arcTo(clipRect, -90f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 0f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 90f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 180f, degree);
						path.close();// 绘制一下起始线

						canvas.clipPath(path, op);
					} else if (type == PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_WHEEL_8) {// 轮子形（八轴辐射状）
						path.reset();

						// The eight wedges start every 45 degrees from -90 through 225.
						path.moveTo(proX, proY);
						path.arcTo(clipRect, -90f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, -45f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 0f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 45f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 90f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 135f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 180f, degree);
						path.lineTo(proX, proY);

						path.arcTo(clipRect, 225f, degree);
						path.close();// 绘制一下起始线

						canvas.clipPath(path, op);
					}
				} else {
					// The arc starts at startAngle and sweeps back past the top by the same
					// distance, so it is symmetric about 12 o'clock; e.g. startAngle -150 gives a
					// sweep just under 120, covering -150 to about -30, and at -270 the sweep is
					// just under 360.
					sweepAngle = (Math.abs(startAngle - (-90f)) * 2) - 0.0001f; // 避免出现0,270度时绘制封闭
					path.reset();
					path.moveTo(proX, proY);
					path.arcTo(clipRect, startAngle, sweepAngle);
					canvas.clipPath(path, op);
				}

				// 绘制形状
				canvas.drawBitmap(animBitmap, 0, 0, paint);
				canvas.restore();
			}
		}
	}

	/**
	 * 回收
	 */
	@Override
	public void recycle() {
		// After this call draw cannot run, because path and clipRect are null.
		paint = null;
		clipRect = null;
		path = null;
		super.recycle();
	}

	/**
	 * Setter
	 * 
	 * @param degree
	 */
	public void setDegree(float degree) {
		// The animator calls this through the "degree" property name on each frame in wheel mode,
		// so renaming it stops the animation.
		this.degree = degree;
	}

	/**
	 * Setter
	 * 
	 * @param startAngle
	 */
	public void setStartAngle(float startAngle) {
		// The animator calls this through the "startAngle" property name in non-wheel modes.
		this.startAngle = startAngle;
	}

	/**
	 * Setter
	 * 
	 * @param sweepAngle
	 */
	public void setSweepAngle(float sweepAngle) {
		// In the non-wheel mode draw() recomputes sweepAngle every frame, overwriting any value set
		// here.
		this.sweepAngle = sweepAngle;
	}

	/**
	 * Getter
	 * 
	 * @return degree
	 */
	public float getDegree() {
		return degree;
	}

	/**
	 * Getter
	 * 
	 * @return startAngle
	 */
	public float getStartAngle() {
		return startAngle;
	}

	/**
	 * Getter
	 * 
	 * @return sweepAngle
	 */
	public float getSweepAngle() {
		return sweepAngle;
	}
}
