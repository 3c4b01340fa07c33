/*
 * Records the position of the most recently long-pressed list item on the browser.
 */
package com.belralin;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final PictureBrowser browser;

	ItemLongClickListener(PictureBrowser mainActivity)
	{
		browser = mainActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
	{
		browser.mlongClickPositon = position;
		// Returning false leaves the long click unconsumed, so later long-click handling on the
		// view still runs.
		return false;
	}
}
