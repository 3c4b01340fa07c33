package com.belralin;

import android.view.View;

/**
 * The explorer's file list took the focus: the next play/pause key moves it to the title.
 */
class ListFocusListener implements View.OnFocusChangeListener
{
	final HYFFileExploreGridList list;

	ListFocusListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
			list.focusToggled = false;
	}
}
