package com.belralin;

import android.content.Intent;
import android.view.View;

/**
 * Title help button of the home screen: opens the help page.
 */
class HelpClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	HelpClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent it = new Intent();
		it.setClass(activity, HelpActivity.class);
		activity.startActivity(it);
	}
}
