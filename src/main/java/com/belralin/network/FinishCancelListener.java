package com.belralin.network;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {

	final ListAllFiles activity;

	FinishCancelListener(ListAllFiles activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// On cancel, dismisses the dialog, then finishes ListAllFiles itself.
		dialog.dismiss();
		activity.finish();
	}
}
