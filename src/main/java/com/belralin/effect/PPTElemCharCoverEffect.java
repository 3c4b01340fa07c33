/*
 * Sets up a character effect that only keeps time: one animator runs the property "sub" from 0 to
 * 0 over duration after startDelay, and draw paints nothing.
 */
package com.belralin.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.belralin.docviewer.HVElement;
import com.belralin.docviewer.HVRDIB;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.List;

/**
 * 字符动画
 */
public class PPTElemCharCoverEffect extends PPTElemAnimEffect {

	private Paint paint;
	private short mode;
	private short direction;

	public PPTElemCharCoverEffect(AnimView v, List<HVElement> tempElements,
			PPTAnimation anim, HVRDIB firstRdib, boolean mIsInGroup) {
		super(v, tempElements, anim, firstRdib, mIsInGroup);
		elemAnim = new AnimatorSet();
		paint = new Paint();
		mode = anim.animType;
		direction = anim.direction;
		PropertyValuesHolder pAnim = PropertyValuesHolder.ofInt("sub", 0, 0);
		ObjectAnimator oAnim = ObjectAnimator.ofPropertyValuesHolder(this,
				pAnim);
		oAnim.setDuration(duration);
		// Unlike PPTElemBlindsCoverEffect, the start delay is set even inside a group, and no
		// parent effect is taken or stored.
		oAnim.setStartDelay(startDelay);
		if (!mIsInGroup)
			oAnim.addUpdateListener(myUpdateListener);
		if (!mIsInGroup)
			elemAnim.addListener(myListener);
		elemAnim.play(oAnim);
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void recycle() {
		paint = null;
		super.recycle();
	}
}
