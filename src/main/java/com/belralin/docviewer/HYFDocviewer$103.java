/*
 * Reads the name typed in the bookmark-name dialog and adds a bookmark at the stored group and
 * child position. It then refreshes and re-expands the bookmark list, and clears and hides the
 * input dialog.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

import com.belralin.ToastUtils;

class HYFDocviewer$103 implements DialogInterface.OnClickListener {
	final HYFDocviewer docviewer;
	private final int group;
	private final int child;

	HYFDocviewer$103(HYFDocviewer docviewer, int group, int child) {
		this.docviewer = docviewer;
		this.group = group;
		this.child = child;
	}

	public void onClick(DialogInterface dialog, int which) {
		String text = docviewer.bookmarkNameDialog.GetInputText();
		// Empty or whitespace-only names are rejected: a warning toast appears and the dialog is
		// shown again so the user can retry.
		if ((text.length() != 0) && (!Constant.isWhiteString(text)))
			try {

				// If addBookmark throws, the steps after it are skipped, so the dialog keeps its
				// text and stays up; HVException codes other than 7 produce no message.
				HYFDocviewer.mbookmark.addBookmark(this.group, this.child, text);
				docviewer.adapter.notifyDataSetChanged();
				docviewer.setBookmarkExpand();
				docviewer.bookmarkNameDialog.clear();
				docviewer.bookmarkNameDialog.hide();

			} catch (HVException localHVException) {
				// 7: bookmark already exists
				if (localHVException.EBRESULT == 7)
					ToastUtils
							.getInstance(docviewer.mSelf)
							.showToast(
									docviewer
											.getResources()
											.getString(
													MResource
															.getIdByName(
																	docviewer
																			.getApplication(),
																	"string",
																	"viewer_warn_bookmark_exist")));
			}
		else {
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							docviewer
									.getResources()
									.getString(
											MResource
													.getIdByName(
															docviewer
																	.getApplication(),
															"string",
															"viewer_warn_not_input_bookmark_name")));
			docviewer.bookmarkNameDialog.showDialog();
		}
	}
}
