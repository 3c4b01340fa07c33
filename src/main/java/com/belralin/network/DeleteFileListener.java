/*
 * Confirm-button handler for the delete dialog built in FileItemClickListener2. It deletes the
 * chosen file or directory, shows a toast on success, then reloads and redraws the local list from
 * the current path.
 */
package com.belralin.network;

import android.content.DialogInterface;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

import java.io.File;

class DeleteFileListener implements DialogInterface.OnClickListener {
	private final File file;

    final FileItemClickListener2 owner;

    DeleteFileListener(FileItemClickListener2 fileItemClickListener2, File tempFile) {
        owner = fileItemClickListener2;
		file = tempFile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts true because deleteDirectory hands back no result, so deleting a directory always
		// shows the success toast.
		boolean deleted = true;
		if (file.isDirectory()) {
			owner.activity.deleteDirectory(file);
		} else {
			deleted = file.delete();
		}
		if (deleted) {
			ToastUtils.getInstance(owner.activity.context).showToast(
					MResource.getIdByName(owner.activity.getApplication(), "string",
							"delete_success"));
		}
		// The reload runs even when deletion failed, so the list shows what is actually on disk.
		owner.activity.loadLocalFiles(owner.activity.currentPath);
		owner.activity.refreshLocalList();
		dialog.dismiss();
	}

}
