/*
 * On a dialog cancel, and only while loading is false, closes any visible loading dialog and puts
 * up an exit prompt. The prompt's buttons are handled by ExitPromptOkListener and
 * ExitPromptCancelListener, and both of them reset busy.
 */
package com.belralin.network;

import android.content.DialogInterface;

import com.belralin.docviewer.MResource;
import com.belralin.OfficeDialog;

class ExitPromptOnCancelListener implements DialogInterface.OnCancelListener {
	final ListAllFiles files;
	ExitPromptOnCancelListener(ListAllFiles files){
		this.files = files;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if(!files.loading){
			if(files.activity.loadingDialog != null && files.activity.loadingDialog.isShowing())
				files.activity.loadingDialog.dismiss();
			OfficeDialog.Builder builder = new OfficeDialog.Builder(files.activity);
			builder.setTitle(MResource.getIdByName(files.getApplication(), "string", "hint"))
			   .setMessage(MResource.getIdByName(files.getApplication(), "string", "exit_message"));
			builder.setPositiveButton(MResource.getIdByName(files.getApplication(), "string", "ok"), new ExitPromptOkListener(this))
			   .setNegativeButton(MResource.getIdByName(files.getApplication(), "string", "cancel"), new ExitPromptCancelListener(this));
			// Set before the prompt is shown so that LogonTimeoutThread, which checks busy, posts
			// nothing until a button clears it.
			files.busy = true;
			// Non-cancelable, so the prompt can only end through one of its two buttons.
			builder.setCancelable(false);
			builder.show();
		}
	}
}
