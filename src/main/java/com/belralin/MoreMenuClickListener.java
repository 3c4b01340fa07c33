/*
 * Opens the "more" popup at the tapped view: it reads the view's screen position, may shift the
 * popup left, inflates the more_modle layout, sets up its items and toggles the popup.
 */
package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

class MoreMenuClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	MoreMenuClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		v.getLocationOnScreen(activity.locationOnScreen);
		// Shift the popup left when it would run past the right screen edge
		if (!((activity.locationOnScreen[0] + (activity.galleryWidth * activity.displayMetrics.density + 0.5f)) < (activity.displayMetrics.widthPixels)))
		{
			activity.paddingLeft = (int) (activity.locationOnScreen[0] - (activity.displayMetrics.widthPixels - (activity.galleryWidth * activity.displayMetrics.density + 0.5f)));
		}

		final View menuView = activity.getLayoutInflater().inflate(
				MResource.getIdByName(activity.context, "layout", "more_modle"), null);
		activity.setupMenuItems(menuView, MResource.getIdByName(activity.context, "id", "title_more"));
		activity.togglePopup(menuView, v);
	}
}
