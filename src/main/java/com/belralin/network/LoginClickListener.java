package com.belralin.network;

import android.content.DialogInterface;
import android.net.Uri;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class LoginClickListener implements DialogInterface.OnClickListener {

	final ListAllFiles files;

	LoginClickListener(ListAllFiles files) {
		this.files = files;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		files.lastPath = files.nameEdit
				.getText().toString();
		if (files.lastPath != null && files.lastPath.trim().length() > 0) {
			files.rootPath = files.passwordEdit
					.getText().toString();
			files.smbUrl = "smb://"
					+ Uri.encode(files.lastPath, ";") + ":"
					+ Uri.encode(files.rootPath) + "@"
					+ files.host;
			files.saveLogin(files.host,
					files.lastPath,
					files.rootPath,
					files.autoLoginBox
							.isChecked());
			new SmbConnectThread(files,
					files.smbUrl)
					.start();
			
			// pageIndex chooses the timeout watcher: 1 starts the activity's listThread, and 2
			// starts a LoginTimeoutThread.
			if (files.pageIndex == 1) {
				files.listThread.start();
			}

			if (files.pageIndex == 2) {
				new LoginTimeoutThread(this)
						.start();
			}
			dialog.dismiss();
			files.loadingDialog.show();
		} else {
			ToastUtils.getInstance(files).showToast(MResource.getIdByName(files.getApplication(), "string", "ftp_log_username_hint"));
		}
	}
}
