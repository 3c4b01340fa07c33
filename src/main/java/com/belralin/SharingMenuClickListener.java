/*
 * Opens the sharing popup at the tapped view, working like the more menu but with the
 * sharing_modle layout and the title_sharing item id.
 */
package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

class SharingMenuClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	SharingMenuClickListener(RecentFileActivity activity)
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
				MResource.getIdByName(activity.context, "layout", "sharing_modle"), null);
		activity.setupMenuItems(menuView, MResource.getIdByName(activity.context, "id", "title_sharing"));
		activity.togglePopup(menuView, v);
	}
}
