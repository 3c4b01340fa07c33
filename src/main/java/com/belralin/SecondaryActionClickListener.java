/*
 * Click handler that only opens the activity's about page and leaves any popup window as it is.
 */
package com.belralin;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	SecondaryActionClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.openAboutPage();
	}
}
