/*
 * Dialog button handler that closes the payment dialog and does nothing else.
 */
package com.belralin;

import android.content.DialogInterface;

class PayDialogDismissListener implements DialogInterface.OnClickListener
{
	Select_Pay activity;
	PayDialogDismissListener(Select_Pay s)
	{
		activity = s;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
