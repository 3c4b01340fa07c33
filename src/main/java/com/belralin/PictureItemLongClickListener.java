/*
 * Stores the long-pressed position in the browser's mlongClickPositon and returns false, which
 * leaves the event unconsumed for other long-press handling.
 */
package com.belralin;

import android.view.View;
import android.widget.AdapterView;

class PictureItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GridViewPictureBrowser browser;

	PictureItemLongClickListener(GridViewPictureBrowser gridViewPictureBrowser) {
		this.browser = gridViewPictureBrowser;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		browser.mlongClickPositon = position;
		return false;
	}

}
