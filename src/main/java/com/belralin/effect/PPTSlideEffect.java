/*
 * Base for slide transitions: each subclass builds anim in its constructor and paints frames in
 * draw. getAnimation wraps anim in an AnimatorSet with an update listener bound to the given view.
 */
package com.belralin.effect;

import android.graphics.Canvas;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class PPTSlideEffect {

	/**
	 * getAnimation uses this without a null check, so each subclass must set it in its
	 * constructor.
	 */
	public ObjectAnimator anim;

	/**
	 * 返回相应的动画对象
	 * 
	 * @return 动画集合，view为null时返回null
	 */
	public AnimatorSet getAnimation(AnimView view) {
		AnimatorSet s = null;
		if (view != null) {
			s = new AnimatorSet();
			anim.addUpdateListener(new MyAnimUpdateListener(view, false));
			s.play(anim);
		}
		return s;
	}

	/**
	 * 在所给的画板上绘制效果
	 * 
	 * @param canvas
	 */
	abstract public void draw(Canvas canvas);

	abstract public void recyle();
}
