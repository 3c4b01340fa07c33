/*
 * Starts the title bar's flip-out, rotating it from 0 to -90 degrees around its measured centre
 * over 200 ms.
 */
package com.belralin;

import android.view.View;

class ViewFlipOutClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	ViewFlipOutClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.titleContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final float centerX = activity.titleContainer.getMeasuredWidth() / 2.0f;
		final float centerY = activity.titleContainer.getMeasuredHeight() / 2.0f;
		
		final Rotate3dAnimation rotation = new Rotate3dAnimation(0, -90, centerX, centerY, 2);
		rotation.setDuration(200);
		// The swap to the search bar happens in FlipOutAnimationListener only when the rotation
		// ends, so the title stays visible while it turns.
		rotation.setAnimationListener(new FlipOutAnimationListener(this));
		activity.titleContainer.startAnimation(rotation);
	}
}
