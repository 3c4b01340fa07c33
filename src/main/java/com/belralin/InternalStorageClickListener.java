/*
 * Internal-storage menu handler: it clears the static Constant.TCARD flag, starts
 * HYFFileExploreGridList for a result with request code 0, then closes the popup.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;

import com.belralin.docviewer.Constant;

class InternalStorageClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	InternalStorageClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Constant.TCARD = false;
		Intent it = new Intent();
		it.setClass(activity, HYFFileExploreGridList.class);
		activity.startActivityForResult(it, 0);
		activity.popupWindow.dismiss();
	}
}
