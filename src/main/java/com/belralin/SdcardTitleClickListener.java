package com.belralin;

import android.view.View;

import com.belralin.docviewer.MResource;

/**
 * Title storage button of the explorer: shows the popup with the storage roots.
 */
class SdcardTitleClickListener implements View.OnClickListener
{
	final HYFFileExploreGridList list;

	SdcardTitleClickListener(HYFFileExploreGridList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		View menuView = list.getLayoutInflater().inflate(MResource.getIdByName(list.context, "layout", "open_sdcard_model"), null);
		list.setupPopupItems(menuView, MResource.getIdByName(list.context, "id", "title_grid_list_sdcard"));
		list.togglePopup(menuView, v);
	}
}
