package com.belralin.network;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final ListAllFiles files;

	FinishClickListener(ListAllFiles files) {
		this.files = files;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the dialog, then finishes ListAllFiles itself.
		dialog.dismiss();
		files.finish();
	}
}
