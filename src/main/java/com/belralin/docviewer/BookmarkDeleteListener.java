/*
 * Confirms deletion of one bookmark from the outline dialog. It removes entry (group, child) from
 * the static mbookmark store shared through HYFDocviewer and refreshes the host adapter. Then it
 * either closes the outline dialog or shows a success toast built by joining two string resources,
 * and calls setBookmarkExpand in both cases.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

import com.belralin.ToastUtils;
import com.belralin.ListPopupDialog;

class BookmarkDeleteListener implements DialogInterface.OnClickListener{
	final HYFDocviewer docviewer;
	private final int group;
	private final int child;
	private final ListPopupDialog outlineDialog;
	BookmarkDeleteListener(HYFDocviewer _docviewer,int gp,int ch,ListPopupDialog dialog){
		docviewer = _docviewer;
		group = gp;
		child = ch;
		outlineDialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		HYFDocviewer.mbookmark.delete(docviewer.mSelf, group, child);
		docviewer.adapter.notifyDataSetChanged();
		// When the last group is gone the list is empty, so the whole outline dialog closes and no
		// toast is shown.
		if (HYFDocviewer.mbookmark.getGroupCount() == 0)
			outlineDialog.dismiss();
		else
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							docviewer.getResources()
									.getString(
											MResource
													.getIdByName(
															docviewer
																	.getApplication(),
															"string",
															"viewer_menu_bookmark"))
									+ docviewer
											.getResources()
											.getString(
													MResource
															.getIdByName(
																	docviewer
																			.getApplication(),
																	"string",
																	"delete_successed")));
		docviewer.setBookmarkExpand();
	}
}
