/*
 * Moves the save-as dialog up one level. On the storage list it only shows the frontpath hint, at
 * a card's root it returns to the storage list, and anywhere else it lists the parent directory.
 */
package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

class SaveAsBackListener implements View.OnClickListener {
	final SaveAsDialog owner;

	SaveAsBackListener(SaveAsDialog saveAsdialog) {
		this.owner = saveAsdialog;
	}

	@Override
	public void onClick(View v) {
		if (owner.atRoot) {
			ToastUtils.getInstance(owner.activity).showToast(
					MResource.getIdByName(owner.activity, "string",
							"frontpath"));
		} else if (owner.currentDir.getAbsolutePath().equals(owner.rootDir)) {
			owner.showSdcardList();
			owner.atRoot = true;
		} else {
			// Because rootDir is the card chosen first, this branch runs only below it.
			owner.currentDir = owner.currentDir.getParentFile();
			owner.items = owner.listSubdirs(owner.currentDir);
			FolderListAdapter sdAdapter = new FolderListAdapter(owner,
					owner.items);
			owner.listView.setAdapter(sdAdapter);
		}
	}
}
