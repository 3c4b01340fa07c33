package com.belralin;

import android.view.View;

/**
 * The title area of the home screen: opens the about page.
 */
class TitleClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	TitleClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openAboutPage();
	}
}
