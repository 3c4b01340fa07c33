/*
 * Handles the cancel button of the exit prompt by dismissing it and clearing busy. Unless loading
 * is set, it then posts message 3 when running is false, or shows the loading dialog again.
 */
package com.belralin.network;

import android.content.DialogInterface;

class ExitPromptCancelListener implements DialogInterface.OnClickListener {

	final ExitPromptOnCancelListener prompt;

	ExitPromptCancelListener(ExitPromptOnCancelListener prompt) {
		this.prompt = prompt;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		prompt.files.busy = false;
		if(!prompt.files.loading){
			if(!prompt.files.running){
				prompt.files.handler.sendEmptyMessage(3);
			}else{
				prompt.files.activity.loadingDialog.show();
			}
		}
	}
}
