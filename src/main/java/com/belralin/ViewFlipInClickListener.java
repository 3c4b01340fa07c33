/*
 * Flips the title bar back in place of the search bar. The title rotates from -90 to 0 degrees
 * around its centre, the search bar is hidden and the search text is cleared.
 */
package com.belralin;

import android.view.View;

class ViewFlipInClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	ViewFlipInClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// An UNSPECIFIED measure gives the title's unconstrained size, and half of it serves as
		// the rotation pivot.
		activity.titleContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final float centerX = activity.titleContainer.getMeasuredWidth() / 2.0f;
		final float centerY = activity.titleContainer.getMeasuredHeight() / 2.0f;
		
		final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 2);
		// setFillAfter keeps the final 0-degree state once the animation ends.
		rotation.setFillAfter(true);
		activity.titleContainer.setVisibility(View.VISIBLE);
		activity.titleContainer.setAnimation(rotation);
		activity.searchBar.setVisibility(View.GONE);
		rotation.setDuration(200);
		activity.searchEdit.setText("");
	}
}
