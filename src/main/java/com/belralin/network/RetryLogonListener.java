/*
 * OK button of the timeout retry dialog. It reopens the existing loginDialog and refills it with
 * the last name and password from lastPath and rootPath, with the cursor at the end of the name.
 */
package com.belralin.network;

import android.content.DialogInterface;

class RetryLogonListener implements DialogInterface.OnClickListener {

	final ListAllFilesHandler handler;

	RetryLogonListener(ListAllFilesHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(handler.files.loadingDialog.isShowing())
			dialog.dismiss();
		handler.files.loginDialog.show();
		handler.files.nameEdit.setText(handler.files.lastPath);
		handler.files.passwordEdit.setText(handler.files.rootPath);
		handler.files.nameEdit.requestFocus();
		handler.files.nameEdit.setSelection(handler.files.nameEdit.getText().length());
	}
}
