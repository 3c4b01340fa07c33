/*
 * Dialog button handler that only closes the dialog it belongs to; the stored activity reference
 * is never read here.
 */
package com.belralin;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener
{
	final RecentFileActivity activity;

	DialogDismissListener2(RecentFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
