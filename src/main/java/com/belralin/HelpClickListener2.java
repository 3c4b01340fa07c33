/*
 * Menu item handler that starts HelpActivity from the recent-files screen and then closes the
 * activity's popup menu.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;

class HelpClickListener2 implements View.OnClickListener
{
	final RecentFileActivity activity;

	HelpClickListener2(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent it = new Intent();
		it.setClass(activity, HelpActivity.class);
		activity.startActivity(it);
		activity.popupWindow.dismiss();
	}
}
