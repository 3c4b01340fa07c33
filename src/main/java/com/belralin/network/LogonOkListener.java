/*
 * OK button of the logon-failed dialog. It closes the loading dialog, shows the host in hostView
 * and prefills saved credentials, then opens a freshly built login dialog.
 */
package com.belralin.network;

import android.content.DialogInterface;

class LogonOkListener implements DialogInterface.OnClickListener {

	final ListAllFilesHandler handler;

	LogonOkListener(ListAllFilesHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(handler.files.loadingDialog.isShowing())
			handler.files.loadingDialog.dismiss();
		// Cuts the host's last character before showing it, so host must be non-empty; e.g. "srv/"
		// is shown as connectText followed by "srv".
		handler.files.hostView.setText(handler.files.connectText+handler.files.host.substring(0, handler.files.host.length()-1));
		String[] login = handler.files.loadLogin(handler.files.host);
		// Reads loadLogin's array as name, password and auto-login flag, and fills the fields only
		// when the flag string equals "true".
		if(login != null && login[2].equals("true")){
			handler.files.nameEdit.setText(login[0]);
			handler.files.passwordEdit.setText(login[1]);
			handler.files.autoLoginBox.setChecked(true);
		}
		handler.files.nameEdit.requestFocus();
		handler.files.nameEdit.setSelection(handler.files.nameEdit.getText().length());
		handler.files.loginDialog = handler.files.getLoginDialog();
		handler.files.loginDialog.show();
	}
}
