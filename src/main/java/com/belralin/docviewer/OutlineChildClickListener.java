/*
 * Opens a bookmark tapped in the outline dialog's expandable list. If the bookmarked file is the
 * one already open and the font check passes, it only restores page, offsets and font size and
 * calls goPage. Otherwise it rotates the screen when needed and copies the bookmark position into
 * the host. It then either asks for a PDF password or tears down the current document, clears
 * temporary files and reopens. A missing file finishes the activity.
 */
package com.belralin.docviewer;

import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.belralin.ToastUtils;
import com.belralin.FileCleaner;

class OutlineChildClickListener implements ExpandableListView.OnChildClickListener {
	final HYFDocviewer docviewer;

	OutlineChildClickListener(HYFDocviewer _docviewer) {
		docviewer = _docviewer;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		docviewer.outlineDialog.dismiss();
		String bookmarkfilename = HYFDocviewer.mbookmark.getFileName(groupPosition);
		docviewer.mscreenView.mpagePictures.noSearching = false;
		boolean isExists = docviewer.checkFileExist(bookmarkfilename);
		if(!isExists){
			// A missing bookmarked file ends the whole viewer activity, yet the click is still
			// reported as handled.
			docviewer.finish();
			return true;
		}
		
		docviewer.mscreenView.misBookmarkOpen = true;
		int doctype = Constant.docType(bookmarkfilename);
		boolean isCurrentRotate = docviewer.mscreenView.misRotate;
		// documents of type 3 are shown rotated
		boolean isBookmarkRotate = doctype == 3;

		boolean isCurrentNode = false;
		boolean isCurrentFont = false;
		// Compared with the intent's filename extra, which the reload branch below rewrites to the
		// bookmark's file.
		if (bookmarkfilename.compareTo(docviewer.getIntent()
				.getStringExtra("filename")) == 0)
			isCurrentNode = true;

		int bookmarkReflowNode = HYFDocviewer.mbookmark.getFontSize(groupPosition,
				childPosition);

		// For type 5 the stored font size must equal Constant.fontSize. Types 14 and 15 never
		// count as the current font, so they always reload, and any other type counts as matching.
		if (doctype == 5) {
			if (bookmarkReflowNode == Constant.fontSize)
				isCurrentFont = true;
		} else if (doctype != 15
				&& doctype != 14)
			isCurrentFont = true;

		if (!isCurrentNode || !isCurrentFont) {
			// Rotates only when the current and bookmark rotation flags differ, so for example a
			// rotated screen opening a non-type-3 file turns back.
			if (((isCurrentRotate) && (!isBookmarkRotate))
					|| ((!isCurrentRotate) && (isBookmarkRotate))) {
				docviewer.circumgyrateScreen();
			}
			// Rewriting the extra makes later clicks compare against the bookmark's file.
			docviewer.getIntent().putExtra("filename", bookmarkfilename);
			docviewer.mbookmarkChapterIndex = HYFDocviewer.mbookmark.getChapterIndex(
					groupPosition, childPosition);
			docviewer.mbookmarkPageNumber = HYFDocviewer.mbookmark.getPageNumber(
					groupPosition, childPosition);
			docviewer.mscreenView.mtxtOffsetx = HYFDocviewer.mbookmark
					.getOffsetX(groupPosition, childPosition);
			docviewer.mscreenView.mtxtOffsety = HYFDocviewer.mbookmark
					.getOffsetY(groupPosition, childPosition);
			Constant.setFontSize(HYFDocviewer.mbookmark.getFontSize(groupPosition,
					childPosition));
			docviewer.mscreenView.chapterIndex = docviewer.mbookmarkChapterIndex;
			// Cleared first so an earlier encrypted file cannot leave the flag set when this file
			// is not encrypted.
			docviewer.mpwdDlg.misPdfEncrypt = false;
			if (docviewer.mscreenView
					.isPdfEncrypt(bookmarkfilename)) {
				docviewer.mpwdDlg.misResult = true;
				docviewer.mpwdDlg.misPdfEncrypt = true;
				docviewer.mpwdDlg.show();
			} else {
				docviewer.resetStatus();
				docviewer.mscreenView.destroyDocument(false);
				final FileCleaner cleanthread = new FileCleaner(docviewer,
						Constant.Viewer_Tmp_Path, "hyfviewer");
				cleanthread.start();
				// Polls every 50 ms on the calling thread until the cleaner sets cleaning or its
				// thread has ended; openFile runs only after that.
				while (!cleanthread.cleaning) {
					if (cleanthread.isAlive()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				docviewer.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				docviewer.mscreenView.setMusepagePicture(true);
				docviewer.openFile(null);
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
															"viewer_input_bar_title"))
									+ HYFDocviewer.mbookmark.getName(
											groupPosition,
											childPosition));
			}
		} else {
			// In the same-document case the toast depends on Constant.isShowPrompt, while the
			// reload branch always shows it.
			if (Constant.isShowPrompt) {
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
															"viewer_input_bar_title"))
									+ HYFDocviewer.mbookmark.getName(
											groupPosition,
											childPosition));
			}
			docviewer.mbookmarkPageNumber = HYFDocviewer.mbookmark.getPageNumber(
					groupPosition, childPosition);
			docviewer.mscreenView.mtxtOffsetx = HYFDocviewer.mbookmark
					.getOffsetX(groupPosition, childPosition);
			docviewer.mscreenView.mtxtOffsety = HYFDocviewer.mbookmark
					.getOffsetY(groupPosition, childPosition);
			Constant.setFontSize(HYFDocviewer.mbookmark.getFontSize(groupPosition,
					childPosition));
			// The chapter index and intent are left as they are here; only the page, offsets and
			// font size are applied before goPage.
			docviewer.mscreenView.goPage(docviewer.mbookmarkPageNumber);
		}
		return true;
	}
}
