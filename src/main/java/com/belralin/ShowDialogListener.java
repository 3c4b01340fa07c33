package com.belralin;

import android.content.DialogInterface;

/**
 * Closes the current dialog, then replaces activity.popupDialog with a new PopupDialog and shows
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
		activity.popupDialog = new PopupDialog(activity.context);
		activity.popupDialog.show();
	}
}
