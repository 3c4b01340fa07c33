/*
 * Dialog button handler that asks the owning RecentFileActivity to restart the app, whichever
 * button was pressed.
 */
package com.belralin;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener
{
	final RecentFileActivity activity;

	DialogConfirmListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.restartApp();
	}
}
