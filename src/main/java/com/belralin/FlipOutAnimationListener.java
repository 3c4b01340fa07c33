/*
 * Runs when the title's flip-out rotation ends and swaps the title bar for the search bar, then
 * gives the search field focus; the progress and start callbacks do nothing.
 */
package com.belralin;

import android.view.View;

class FlipOutAnimationListener implements AnimationListener
{
	final ViewFlipOutClickListener viewFlip;

	FlipOutAnimationListener(ViewFlipOutClickListener viewFlip)
	{
		this.viewFlip = viewFlip;
	}
	
	@Override
	public void onAnimationEnd()
	{
		viewFlip.activity.titleContainer.setVisibility(View.GONE);
		viewFlip.activity.searchBar.setVisibility(View.VISIBLE);
		viewFlip.activity.searchEdit.requestFocus();
	}

	@Override
	public void onAnimationProgress(float interpolatedTime)
	{
		
	}

	@Override
	public void onAnimationStart()
	{
		
	}
}
