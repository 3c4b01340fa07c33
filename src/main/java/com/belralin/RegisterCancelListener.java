package com.belralin;

import android.content.DialogInterface;

/**
 * "Cancel" of the register prompt: closes the prompt, the trial goes on.
 */
class RegisterCancelListener implements DialogInterface.OnClickListener
{
	final RecentFileActivity activity;

	RegisterCancelListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
