/*
 * Jumps to the chapter tapped in the chapter list, but only once the screen view reports the file
 * as fully loaded; before that it shows a short toast instead.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 目录跳转响应事件
 * 
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final HYFDocviewer docviewer;

	ChapterItemClickListener(HYFDocviewer _docviewer) {
		docviewer = _docviewer;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		if (docviewer.mscreenView.isLoadFileFinish) {
			// isPress works as a guard, so a tap while it is still true does not start loadChapter
			// again, though the list still refreshes and the slide menu still returns to the
			// content.
			if (!docviewer.mscreenView.isPress) {
				docviewer.mscreenView.isPress = true;
				docviewer.mscreenView.chapterIndex = position;
				docviewer.mscreenView.loadChapter();
			}
			docviewer.chapterAdapter.notifyDataSetChanged();
			if (docviewer.slideMenu != null) {
				docviewer.slideMenu.showContent();
			}
		} else {
			Toast.makeText(
					docviewer,
					MResource.getIdByName(docviewer.getApplication(), "string",
							"parse_current_page"), Toast.LENGTH_SHORT).show();
		}
	}
}
