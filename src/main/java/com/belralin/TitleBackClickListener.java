package com.belralin;

import android.view.View;

/**
 * Title "local files" back button of the explorer: goes up a folder, or closes at the root.
 */
class TitleBackClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	TitleBackClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.goBack();
	}
}
