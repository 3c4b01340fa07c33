package com.belralin;

/**
 * Callbacks of a Rotate3dAnimation, with the progress of each frame.
 */
interface AnimationListener
{
	void onAnimationStart();

	void onAnimationProgress(float interpolatedTime);

	void onAnimationEnd();
}
