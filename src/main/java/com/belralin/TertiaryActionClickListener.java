/*
 * Click handler that opens the activity's about page and then dismisses the activity's popup
 * window.
 */
package com.belralin;

import android.view.View;

class TertiaryActionClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	TertiaryActionClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.openAboutPage();
		activity.popupWindow.dismiss();
	}
}
