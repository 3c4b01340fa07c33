/*
 * Dismisses its dialog when the button is pressed, then finishes the ListAllFiles activity it was
 * built with.
 */
package com.belralin.network;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final ListAllFiles activity;

	FinishClickListener(ListAllFiles activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
