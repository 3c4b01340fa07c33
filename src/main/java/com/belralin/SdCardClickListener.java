/*
 * Opens the explorer grid on the card when Constant reports it available, after setting
 * Constant.TCARD to true; otherwise it shows a no-card toast.
 */
package com.belralin;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

class SdCardClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	SdCardClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (Constant.isAigoSdcard2Available())
		{
			Constant.TCARD = true;
			Intent it = new Intent();
			it.setClass(activity, HYFFileExploreGridList.class);
			activity.startActivityForResult(it, 0);
		}
		else
		{
			Toast.makeText(activity, MResource.getIdByName(activity.context, "string", "no_such_card"), Toast.LENGTH_LONG).show();
		}
		// The popup closes whether or not the card was found.
		activity.popupWindow.dismiss();
	}
}
