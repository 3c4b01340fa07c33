/*
 * Interpolates a Y-axis angle each frame and applies it through an android.graphics.Camera, then
 * shifts the resulting matrix so the turn happens about the given centre. Its setAnimationListener
 * bridges the platform callbacks to the program's own AnimationListener, which also receives the
 * progress of every frame.
 */
package com.belralin;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its Y axis from one angle to another around (centerX, centerY), pushed back
 * by depthZ at the middle of the turn. Used for the flip between the title and the search bar.
 */
public class Rotate3dAnimation extends Animation
{
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private Camera camera;
	private com.belralin.AnimationListener listener;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
	}

	public void setAnimationListener(final com.belralin.AnimationListener listener)
	{
		// Kept so applyTransformation can report progress; it is set only through this method,
		// which takes the program's listener type rather than the platform one.
		this.listener = listener;
		super.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
				listener.onAnimationStart();
			}

			public void onAnimationEnd(Animation animation)
			{
				listener.onAnimationEnd();
			}

			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// A fresh Camera per initialize; applyTransformation relies on the framework having called
		// initialize before the first frame.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Linear in time, for example from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		final Matrix matrix = t.getMatrix();
		// save and restore wrap each frame, so rotations and push-back never add up across frames.
		camera.save();
		// The push-back rises and falls over the turn: 0 at interpolatedTime 0 and 1, depthZ at
		// 0.5, depthZ/2 at 0.25.
		camera.translate(0.0f, 0.0f, depthZ * (1.0f - Math.abs(1.0f - 2.0f * interpolatedTime)));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera turns about the origin; moving by minus the centre before and plus it after makes
		// the turn happen about (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		if (listener != null)
		{
			listener.onAnimationProgress(interpolatedTime);
		}
	}
}
