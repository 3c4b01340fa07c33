/*
 * Moves a slide element's rendered bitmap along a motion path and draws it at the current offset.
 * The constructor maps the animation type code to a pair of x and y property holders. Each holder
 * is either a two-value run from startX/startY to disX/disY or a keyframe list that traces a
 * fixed-size shape. Both holders go into one ObjectAnimator that targets this object, so while the
 * animator runs it calls setX and setY by property name. draw then translates the canvas by those
 * values before painting animBitmap. Only effects outside a group get a start delay and the
 * inherited listeners.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

public class PPTElemPathEffect extends PPTElemAnimEffect {

	/**
	 * Current horizontal draw offset, written through setX by the animator and read by draw.
	 */
	private float x;
	/**
	 * Current vertical draw offset, written through setY by the animator and read by draw.
	 */
	private float y;
	private Paint paint;
	/**
	 * Holders for the "x" and "y" properties, passed to ofPropertyValueHolderList after the
	 * switch; their property names must keep matching the setX/setY setters below.
	 */
	ArrayList<PropertyValuesHolder> pAnims;
	/**
	 * Animation type code copied from anim.animType; it selects the path shape and is read again
	 * in the 122/129 branch to pick the bulge direction.
	 */
	private short mode;

	public PPTElemPathEffect(AnimView animView, List<HVElement> elements,
			PPTAnimation anim, HVRDIB firstRdib, boolean isInGroup,
			PPTElemAnimEffect parentEffect) {
		super(animView, elements, anim, firstRdib, isInGroup);
		if (isInGroup) {
			// parentEffect is assigned only for grouped effects; otherwise this constructor leaves
			// it untouched.
			this.parentEffect = parentEffect;
		}
		elemAnim = new AnimatorSet();
		paint = new Paint();
		mode = anim.animType;
		pAnims = new ArrayList<PropertyValuesHolder>();
		// Each shape case starts at (startX, startY) at fraction 0 and ends at (disX, disY) at
		// fraction 1, so the cases differ only in their intermediate points.
		PropertyValuesHolder pAnim_1 = null, pAnim_2 = null;
		boolean isHandled = false;
		switch (mode) {

		case 0:// 动作路径
		case 120:// 循环
		case 123:// 沿对角线
		case 124:// 沿直线
		case 125:// 横
		case 126:// 竖直
		case 127:// 沿四边形
		case 130:// 沿C型曲线
		case 131:// 沿S型曲线
		case 132:// 沿W曲线
		case 133:// 沿Z曲线
		case 134:// C型曲线
		case 137:// 弯曲线
		case 138:// 向下弯转
		case 139:// 沿五边形
		case 140:// 向右三转两次
		case 141:// 沿右三角形
		case 144:// 沿向左弯转
		case 146:// 向左圆心
		case 147:// 左上圆心
		case 148:// 向上和向下
		case 149:// 左右
			// Two-value holders give a direct line from the start to the destination, eased by the
			// interpolator set below.
			pAnim_1 = PropertyValuesHolder.ofFloat("x", startX, disX);
			pAnim_2 = PropertyValuesHolder.ofFloat("y", startY, disY);
			break;

		case 92:// 向右圆心
		case 93:// 向右下圆心
		case 101:// 向上圆心
		case 105:// 向下圆心
		case 119:// 向右四角形
			// Square loop with fixed 200-unit sides, independent of the travel distance; from
			// (0,0) it passes (200,0) at 0.25, (200,200) at 0.5 and (0,200) at 0.75, then heads to
			// (disX, disY) over the last quarter.
			Keyframe kf_1 = Keyframe.ofFloat(0f, startX);
			Keyframe _kf_1 = Keyframe.ofFloat(0f, startY);
			Keyframe kf1_2 = Keyframe.ofFloat(0.25f, startX + 200f);
			Keyframe _kf1_2 = Keyframe.ofFloat(0.25f, startY);
			Keyframe kf2_2 = Keyframe.ofFloat(0.5f, startX + 200f);
			Keyframe _kf2_2 = Keyframe.ofFloat(0.5f, startY + 200f);
			Keyframe kf3_2 = Keyframe.ofFloat(0.75f, startX);
			Keyframe _kf3_2 = Keyframe.ofFloat(0.75f, startY + 200f);
			Keyframe kf4_2 = Keyframe.ofFloat(1f, disX);
			Keyframe _kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2);

			break;
		case 99:// 向右下缩小
			// Same timing as the square, but the later corners are pulled in: (+200,+100) at 0.5
			// and (-50,+200) at 0.75.
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			kf1_2 = Keyframe.ofFloat(0.25f, startX + 200f);
			_kf1_2 = Keyframe.ofFloat(0.25f, startY);
			kf2_2 = Keyframe.ofFloat(0.5f, startX + 200f);
			_kf2_2 = Keyframe.ofFloat(0.5f, startY + 100f);
			kf3_2 = Keyframe.ofFloat(0.75f, startX - 50f);
			_kf3_2 = Keyframe.ofFloat(0.75f, startY + 200);
			kf4_2 = Keyframe.ofFloat(1f, disX);
			_kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2);
			break;

		case 121:// 沿向右弯转
		case 142:// 沿向下弯转
			// Two-leg path: x holds at startX while y reaches disY by the halfway fraction, then x
			// moves to disX with y held; e.g. (0,0) to (0,200) to (300,200).
			kf_1 = Keyframe.ofFloat(0f, startX);
			Keyframe kf_2 = Keyframe.ofFloat(0f, startY);
			kf1_2 = Keyframe.ofFloat(0.5f, startX);
			kf2_2 = Keyframe.ofFloat(0.5f, disY);
			kf3_2 = Keyframe.ofFloat(1f, disX);
			kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf3_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", kf_2, kf2_2, kf4_2);
			break;
		case 122:// 沿向右圆心
		case 129:// 沿向上圆心
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// x advances evenly in quarters toward disX while y bows 70, 100, 70 units down the
			// screen for 122 or up for 129; with startX 0 and disX 400, x is 100, 200 and 300 at
			// 0.25, 0.5 and 0.75.
			kf1_2 = Keyframe.ofFloat(0.25f, startX + (disX - startX) / 4);
			_kf1_2 = Keyframe.ofFloat(0.25f, startY + (mode == 122 ? 70
					: (-70)));
			kf2_2 = Keyframe.ofFloat(0.5f, startX + (disX - startX) / 2);
			_kf2_2 = Keyframe.ofFloat(0.5f, startY + (mode == 122 ? 100
					: (-100)));
			kf3_2 = Keyframe.ofFloat(0.75f, startX + (disX - startX) / 4 * 3);
			_kf3_2 = Keyframe.ofFloat(0.75f, startY + (mode == 122 ? 70
					: (-70)));
			kf4_2 = Keyframe.ofFloat(1f, disX);
			_kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2);
			break;
		case 128:
		case 135:
			// Mirror of 121/142: x reaches disX by the halfway fraction while y stays at startY,
			// then y moves to disY; kf3_2 carries a y value here. For example (0,0) to (300,0) to
			// (300,200).
			kf_1 = Keyframe.ofFloat(0f, startX);
			Keyframe kf1_1 = Keyframe.ofFloat(0f, startY);
			kf2_2 = Keyframe.ofFloat(0.5f, disX);
			kf3_2 = Keyframe.ofFloat(0.5f, startY);
			kf4_2 = Keyframe.ofFloat(1f, disX);
			Keyframe _kf4_1 = Keyframe.ofFloat(1f, disY);
			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf2_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", kf1_1, kf3_2, _kf4_1);

			break;

		case 136:// 沿向左弯转
		case 145:// 向右弯转
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// y advances in quarters toward disY while x swings 70, 100 and 70 units left of
			// startX, then meets the destination at fraction 1.
			kf1_2 = Keyframe.ofFloat(0.25f, startX + (-70));
			_kf1_2 = Keyframe.ofFloat(0.25f, startY + (disY - startY) / 4);
			kf2_2 = Keyframe.ofFloat(0.5f, startX + (-100));
			_kf2_2 = Keyframe.ofFloat(0.5f, startY + (disY - startY) / 2);
			kf3_2 = Keyframe.ofFloat(0.75f, startX + (-70));
			_kf3_2 = Keyframe.ofFloat(0.75f, startY + (disY - startY) / 4 * 3);
			kf4_2 = Keyframe.ofFloat(1f, disX);
			_kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2);
			pAnims.add(pAnim_1);
			pAnims.add(pAnim_2);

			break;
		case 143: // 向右转三次
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// Same quarter steps as 136/145, but x swings 70, 100 and 70 units to the right of
			// startX.
			kf1_2 = Keyframe.ofFloat(0.25f, startX + 70);
			_kf1_2 = Keyframe.ofFloat(0.25f, startY + (disY - startY) / 4);
			kf2_2 = Keyframe.ofFloat(0.5f, startX + 100);
			_kf2_2 = Keyframe.ofFloat(0.5f, startY + (disY - startY) / 2);
			kf3_2 = Keyframe.ofFloat(0.75f, startX + 70);
			_kf3_2 = Keyframe.ofFloat(0.75f, startY + (disY - startY) / 4 * 3);
			kf4_2 = Keyframe.ofFloat(1f, disX);
			_kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2);
			break;
		case 100:// 向上弧形
		case 104:// 向下弧形
		case 106:// S形
		case 108: // 向右转两次半
		case 90:// 向右弧形
		case 88:// 向左弧形
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// Diamond with fixed offsets: (+100,-100) at 0.25, (+200,0) at 0.5, (+100,+100) at
			// 0.75, then the destination.
			kf1_2 = Keyframe.ofFloat(0.25f, startX + 100f);
			_kf1_2 = Keyframe.ofFloat(0.25f, startY - 100f);
			kf2_2 = Keyframe.ofFloat(0.5f, startX + 200f);
			_kf2_2 = Keyframe.ofFloat(0.5f, startY);
			kf3_2 = Keyframe.ofFloat(0.75f, startX + 100f);
			_kf3_2 = Keyframe.ofFloat(0.75f, startY + 100f);
			kf4_2 = Keyframe.ofFloat(1f, disX);
			_kf4_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2);
			break;

		case 98:// 向内溢出
		case 87:// 向左楔入
		case 118:// 沿向外溢出
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// Three segments at roughly thirds: (+100,+150) at 0.33 and (-100,+150) at 0.66, then
			// the destination at 1.
			kf1_2 = Keyframe.ofFloat(0.33f, startX + 100f);
			_kf1_2 = Keyframe.ofFloat(0.33f, startY + 150f);
			kf2_2 = Keyframe.ofFloat(0.66f, startX - 100f);
			_kf2_2 = Keyframe.ofFloat(0.66f, startY + 150f);
			kf3_2 = Keyframe.ofFloat(1f, disX);
			_kf3_2 = Keyframe.ofFloat(1f, disY);
			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2);
			break;

		case 107:// 沿三角形
		case 112:// 沿等边三角形
		case 113:// 沿四角星
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// Seventeen keyframes about 0.06 apart, with the last gaps 0.07 wide. y steps 30 units
			// down to startY+240 at 0.48, then climbs back to +30 at 0.93. Meanwhile x zigzags
			// through +50, +80, +50, 0, -50, -80 around startX.
			kf1_2 = Keyframe.ofFloat(0.06F, startX + 50f);
			_kf1_2 = Keyframe.ofFloat(0.06F, startY + 30f);
			kf2_2 = Keyframe.ofFloat(0.12F, startX + 80f);
			_kf2_2 = Keyframe.ofFloat(0.12F, startY + 60f);
			kf3_2 = Keyframe.ofFloat(0.18F, startX + 50f);
			_kf3_2 = Keyframe.ofFloat(0.18F, startY + 90f);
			kf4_2 = Keyframe.ofFloat(0.24F, startX);
			_kf4_2 = Keyframe.ofFloat(0.24F, startY + 120f);
			Keyframe kf5_2 = Keyframe.ofFloat(0.30F, startX - 50f);
			Keyframe _kf5_2 = Keyframe.ofFloat(0.30F, startY + 150f);
			Keyframe kf6_2 = Keyframe.ofFloat(0.36F, startX - 80f);
			Keyframe _kf6_2 = Keyframe.ofFloat(0.36F, startY + 180f);
			Keyframe kf7_2 = Keyframe.ofFloat(0.42F, startX - 50f);
			Keyframe _kf7_2 = Keyframe.ofFloat(0.42F, startY + 210f);
			Keyframe kf8_2 = Keyframe.ofFloat(0.48F, startX);
			Keyframe _kf8_2 = Keyframe.ofFloat(0.48F, startY + 240f);
			Keyframe kf9_2 = Keyframe.ofFloat(0.54F, startX + 50f);
			Keyframe _kf9_2 = Keyframe.ofFloat(0.54F, startY + 210f);
			Keyframe kf10_2 = Keyframe.ofFloat(0.60F, startX + 80f);
			Keyframe _kf10_2 = Keyframe.ofFloat(0.60F, startY + 180f);
			Keyframe kf11_2 = Keyframe.ofFloat(0.66F, startX + 50f);
			Keyframe _kf11_2 = Keyframe.ofFloat(0.66F, startY + 150f);
			Keyframe kf12_2 = Keyframe.ofFloat(0.72F, startX);
			Keyframe _kf12_2 = Keyframe.ofFloat(0.72F, startY + 120f);
			Keyframe kf13_2 = Keyframe.ofFloat(0.79F, startX - 50f);
			Keyframe _kf13_2 = Keyframe.ofFloat(0.79F, startY + 90f);
			Keyframe kf14_2 = Keyframe.ofFloat(0.86F, startX - 80f);
			Keyframe _kf14_2 = Keyframe.ofFloat(0.86F, startY + 60f);
			Keyframe kf15_2 = Keyframe.ofFloat(0.93F, startX - 50f);
			Keyframe _kf15_2 = Keyframe.ofFloat(0.93F, startY + 30f);
			Keyframe kf16_2 = Keyframe.ofFloat(1f, disX);
			Keyframe _kf16_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2, kf5_2, kf6_2, kf7_2, kf8_2, kf9_2, kf10_2,
					kf11_2, kf12_2, kf13_2, kf14_2, kf15_2, kf16_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2, _kf5_2, _kf6_2, _kf7_2, _kf8_2,
					_kf9_2, _kf10_2, _kf11_2, _kf12_2, _kf13_2, _kf14_2,
					_kf15_2, _kf16_2);
			break;

		case 109:// 沿十三角形
		case 111:// 沿八角星
		case 115:// 沿五角星
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// Same timing as the previous shape with the axes swapped: x steps 30 units right to
			// startX+240 at 0.48 and back, while y zigzags by up to 80 units around startY.
			kf1_2 = Keyframe.ofFloat(0.06F, startX + 30f);
			_kf1_2 = Keyframe.ofFloat(0.06F, startY + 50f);
			kf2_2 = Keyframe.ofFloat(0.12F, startX + 60f);
			_kf2_2 = Keyframe.ofFloat(0.12F, startY + 80f);
			kf3_2 = Keyframe.ofFloat(0.18F, startX + 90f);
			_kf3_2 = Keyframe.ofFloat(0.18F, startY + 50f);
			kf4_2 = Keyframe.ofFloat(0.24F, startX + 120f);
			_kf4_2 = Keyframe.ofFloat(0.24F, startY);
			kf5_2 = Keyframe.ofFloat(0.30F, startX + 150f);
			_kf5_2 = Keyframe.ofFloat(0.30F, startY - 50f);
			kf6_2 = Keyframe.ofFloat(0.36F, startX + 180f);
			_kf6_2 = Keyframe.ofFloat(0.36F, startY - 80f);
			kf7_2 = Keyframe.ofFloat(0.42F, startX + 210f);
			_kf7_2 = Keyframe.ofFloat(0.42F, startY - 50f);
			kf8_2 = Keyframe.ofFloat(0.48F, startX + 240f);
			_kf8_2 = Keyframe.ofFloat(0.48F, startY);
			kf9_2 = Keyframe.ofFloat(0.54F, startX + 210f);
			_kf9_2 = Keyframe.ofFloat(0.54F, startY + 50f);
			kf10_2 = Keyframe.ofFloat(0.60F, startX + 180f);
			_kf10_2 = Keyframe.ofFloat(0.60F, startY + 80f);
			kf11_2 = Keyframe.ofFloat(0.66F, startX + 150f);
			_kf11_2 = Keyframe.ofFloat(0.66F, startY + 50f);
			kf12_2 = Keyframe.ofFloat(0.72F, startX + 120f);
			_kf12_2 = Keyframe.ofFloat(0.72F, startY);
			kf13_2 = Keyframe.ofFloat(0.79F, startX + 90f);
			_kf13_2 = Keyframe.ofFloat(0.79F, startY - 50f);
			kf14_2 = Keyframe.ofFloat(0.86F, startX + 60f);
			_kf14_2 = Keyframe.ofFloat(0.86F, startY - 80f);
			kf15_2 = Keyframe.ofFloat(0.93F, startX + 30f);
			_kf15_2 = Keyframe.ofFloat(0.93F, startY - 50f);
			kf16_2 = Keyframe.ofFloat(1f, disX);
			_kf16_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2, kf5_2, kf6_2, kf7_2, kf8_2, kf9_2, kf10_2,
					kf11_2, kf12_2, kf13_2, kf14_2, kf15_2, kf16_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2, _kf5_2, _kf6_2, _kf7_2, _kf8_2,
					_kf9_2, _kf10_2, _kf11_2, _kf12_2, _kf13_2, _kf14_2,
					_kf15_2, _kf16_2);
			break;
		case 116: // 横型梅花
		case 110: // 梯形
		case 114: // 竖型梅花
		case 95:// 六边形
		case 103:// 八边形
		case 96: // 五角星
		case 94:// 菱形
		case 102:// 心形
		case 117:// 沿心形
		case 89:// 向左转三次
		case 97: // 圆形
		case 91:// 对角线向形
		case 86:// 向左方形
			kf_1 = Keyframe.ofFloat(0f, startX);
			_kf_1 = Keyframe.ofFloat(0f, startY);
			// Nine keyframes 0.12 apart, with a final 0.16 gap. From (0,0) the path runs (70,50),
			// (100,100), (70,150), (0,200), (-70,150), (-100,100), (-70,50): a clockwise on-screen
			// oval 200 units tall, then the destination.
			kf1_2 = Keyframe.ofFloat(0.12F, startX + 70f);
			_kf1_2 = Keyframe.ofFloat(0.12F, startY + 50f);
			kf2_2 = Keyframe.ofFloat(0.24F, startX + 100f);
			_kf2_2 = Keyframe.ofFloat(0.24F, startY + 100f);
			kf3_2 = Keyframe.ofFloat(0.36F, startX + 70f);
			_kf3_2 = Keyframe.ofFloat(0.36F, startY + 150f);
			kf4_2 = Keyframe.ofFloat(0.48F, startX);
			_kf4_2 = Keyframe.ofFloat(0.48F, startY + 200f);
			kf5_2 = Keyframe.ofFloat(0.6F, startX - 70f);
			_kf5_2 = Keyframe.ofFloat(0.6F, startY + 150f);
			kf6_2 = Keyframe.ofFloat(0.72F, startX - 100f);
			_kf6_2 = Keyframe.ofFloat(0.72F, startY + 100f);
			kf7_2 = Keyframe.ofFloat(0.84F, startX - 70f);
			_kf7_2 = Keyframe.ofFloat(0.84F, startY + 50f);
			kf8_2 = Keyframe.ofFloat(1f, disX);
			_kf8_2 = Keyframe.ofFloat(1f, disY);

			pAnim_1 = PropertyValuesHolder.ofKeyframe("x", kf_1, kf1_2, kf2_2,
					kf3_2, kf4_2, kf5_2, kf6_2, kf7_2, kf8_2);
			pAnim_2 = PropertyValuesHolder.ofKeyframe("y", _kf_1, _kf1_2,
					_kf2_2, _kf3_2, _kf4_2, _kf5_2, _kf6_2, _kf7_2, _kf8_2);
			break;
		default:
			break;

		}
		pAnims.add(pAnim_1);
		pAnims.add(pAnim_2);
		if (!isHandled) {
			// The target is this object, so the animator resolves the "x" and "y" property names
			// to setX and setY on this class.
			ObjectAnimator oAnim = ofPropertyValueHolderList(this, pAnims);
			// The ease-in/ease-out interpolator applies over the whole keyframe fraction range, so
			// keyframe spacing is in eased time, not raw time.
			oAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			oAnim.setDuration(duration);

			// Start delay and listeners go only on a standalone effect; a grouped effect's
			// animator is played without them.
			if (!isInGroup) {

				oAnim.setStartDelay(startDelay);
				// The listener goes on the AnimatorSet, while the update listener goes on the
				// inner ObjectAnimator and fires on each frame.
				elemAnim.addListener(myListener);
				oAnim.addUpdateListener(myUpdateListener);

			}
			elemAnim.play(oAnim);

		}

		// Builds animBitmap for the page from firstRdib; draw paints this bitmap at the animated
		// offset.
		makeAnimBitmap(anim.pageNum, firstRdib);

	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until startDraw is set.
		if (startDraw) {
			super.draw(canvas);
			// save/restore confine the translation to this bitmap, so later drawing on the same
			// canvas is not shifted by (x, y).
			canvas.save();
			canvas.translate(x, y);
			canvas.drawBitmap(animBitmap, 0, 0, paint);
			canvas.restore();

		}

	}

	@Override
	public void recycle() {
		// The paint reference is dropped before the superclass cleanup runs.
		paint = null;
		super.recycle();
	}

	/**
	 * Builds one ObjectAnimator that animates every holder in the list on target. Returns null when
	 * the list is null or empty. The list is copied into an array because ofPropertyValuesHolder
	 * takes an array argument.
	 */
	public static ObjectAnimator ofPropertyValueHolderList(Object target,
			ArrayList<PropertyValuesHolder> anims) {
		ObjectAnimator inAnim = null;
		if (anims != null) {
			int size = anims.size();
			if (size > 0) {
				PropertyValuesHolder[] tempAnims = new PropertyValuesHolder[size];
				for (int i = 0; i < size; ++i) {
					tempAnims[i] = anims.get(i);
				}
				inAnim = ObjectAnimator.ofPropertyValuesHolder(target, tempAnims);
				return inAnim;
			}
		}
		return inAnim;
	}

	/**
	 * Called by the ObjectAnimator on every frame through the "x" property name; renaming this
	 * setter or the holder name disconnects the motion.
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * Receives animated values through the "y" property name, as setX does for "x".
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Getter paired with the "x" property.
	 */
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
