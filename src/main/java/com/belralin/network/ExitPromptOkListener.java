/*
 * Handles the exit prompt's confirm button: dismisses the dialog, clears busy so the timeout
 * threads may act again, and finishes the activity.
 */
package com.belralin.network;

import android.content.DialogInterface;

class ExitPromptOkListener implements DialogInterface.OnClickListener {

	final ExitPromptOnCancelListener prompt;

	ExitPromptOkListener(ExitPromptOnCancelListener prompt) {
		this.prompt = prompt;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		prompt.files.busy = false;
		prompt.files.activity.finish();
	}
}
