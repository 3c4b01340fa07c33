/*
 * Passes each grid item click, with its parent, view, position and id unchanged, on to
 * GridViewPictureBrowser.GridItemClick.
 */
package com.belralin;

import android.view.View;
import android.widget.AdapterView;

class PictureItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final GridViewPictureBrowser browser;

	PictureItemClickListener(GridViewPictureBrowser gridViewPictureBrowser) {
		this.browser = gridViewPictureBrowser;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		browser.GridItemClick(parent, view, position, id);
	}
}
