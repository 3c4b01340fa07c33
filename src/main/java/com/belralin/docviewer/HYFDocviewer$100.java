/*
 * Confirms deletion of a whole bookmark group from the shared static bookmark store and refreshes
 * the list adapter. When no bookmarks remain it closes the outline dialog, otherwise it reports
 * success with a toast.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

import com.belralin.ListPopupDialog;
import com.belralin.ToastUtils;

class HYFDocviewer$100 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;
	private final int mgroup;
	private final ListPopupDialog outLineDialog;

	HYFDocviewer$100(HYFDocviewer docviewer, int paramInt,
			ListPopupDialog paramListPopupDialog) {
		this.docviewer = docviewer;
		mgroup = paramInt;
		outLineDialog = paramListPopupDialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The group index is fixed when the listener is built, so it must still name the same
		// group when the button is pressed.
		HYFDocviewer.mbookmark.deleteGroup(this.mgroup);
		docviewer.adapter.notifyDataSetChanged();
		// When the count reaches zero the outline dialog closes instead of showing an empty list,
		// and the success toast appears only while items remain.
		if (HYFDocviewer.mbookmark.getCount() == 0)
			outLineDialog.dismiss();
		else
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							docviewer.getResources().getString(
									MResource.getIdByName(
											docviewer.getApplication(),
											"string", "viewer_menu_bookmark"))
									+ docviewer
											.getResources()
											.getString(
													MResource
															.getIdByName(
																	docviewer
																			.getApplication(),
																	"string",
																	"delete_successed")));
	}
}
