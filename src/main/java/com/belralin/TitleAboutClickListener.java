package com.belralin;

import android.content.Intent;
import android.view.View;

/**
 * Title about button of the explorer: opens the about page.
 */
class TitleAboutClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	TitleAboutClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.startActivity(new Intent(list, About.class));
	}
}
