package com.belralin;

import android.content.DialogInterface;

/**
 * Closes the current dialog, then replaces activity.popupDialog with a new RegeditDialog_RecentFileActivity and shows
 * it.
 */
class ShowDialogListener implements DialogInterface.OnClickListener
{
	final RecentFileActivity activity;

	ShowDialogListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.popupDialog = new RegeditDialog_RecentFileActivity(activity.context);
		activity.popupDialog.show();
	}
}
