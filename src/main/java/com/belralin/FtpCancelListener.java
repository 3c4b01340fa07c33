package com.belralin;

import android.content.DialogInterface;

/**
 * "Cancel" of the FTP login dialog: closes it.
 */
class FtpCancelListener implements DialogInterface.OnClickListener
{
	final RecentFileActivity activity;

	FtpCancelListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
