/*
 * OK handler for the no-network dialog; its body is empty, so pressing OK only closes the dialog,
 * as AlertDialog buttons do by default.
 */
package com.belralin;

import android.content.DialogInterface;

class NetworkDialogOkListener implements DialogInterface.OnClickListener
{
	final NetworkCheckClickListener listener;

	NetworkDialogOkListener(NetworkCheckClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
