package com.belralin;

import android.content.Intent;
import android.view.View;

/**
 * Title about button of the explorer: opens the about page.
 */
class AboutClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	AboutClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.startActivity(new Intent(list, About.class));
	}
}
