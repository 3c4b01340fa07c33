package com.belralin;

import android.content.DialogInterface;

/**
 * The update check's progress dialog can't be cancelled, so cancelling leaves the check running.
 */
class VersionCheckCancelListener implements DialogInterface.OnCancelListener
{
	final VersionChecker checker;

	VersionCheckCancelListener(VersionChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}
}
