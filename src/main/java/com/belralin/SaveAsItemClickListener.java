/*
 * Opens the tapped item. A tap on the storage list also fixes that volume as rootDir and leaves
 * the root state, and a tap on any directory replaces the dialog's items and adapter with that
 * directory's subdirectories.
 */
package com.belralin;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class SaveAsItemClickListener implements AdapterView.OnItemClickListener {
	final SaveAsDialog owner;

	SaveAsItemClickListener(SaveAsDialog saveAsDialog) {
		this.owner = saveAsDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		FileItem obj = (FileItem) adapterview.getItemAtPosition(i);
		if (owner.atRoot) {
			owner.atRoot = false;
			owner.rootDir = obj.path;
		}
		owner.currentDir = new File(obj.path);
		// A path that is not a directory changes only currentDir.
		if (owner.currentDir.isDirectory()) {
			if (owner.items != null) {
				owner.items.clear();
				owner.items = null;
			}
			owner.items = owner.listSubdirs(owner.currentDir);
			FolderListAdapter sdAdapter = new FolderListAdapter(owner,
					owner.items);
			owner.listView.setAdapter(sdAdapter);
		}
		return;
	}
}
