package com.belralin.network;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {

	final ListAllFiles files;

	FinishCancelListener(ListAllFiles files) {
		this.files = files;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// On cancel, finishes the owning activity rather than ListAllFiles itself.
		dialog.dismiss();
		files.finish();
	}
}
