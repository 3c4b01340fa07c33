/*
 * Switches the settings panel to the slide interval page. Four CheckItems are built from parallel
 * label and drawable arrays, and the one matching mpptIntervalSeconds is checked. The list goes
 * into mlistview with SlideIntervalItemClickListener handling the choice. The other pages are
 * hidden, and the title and focus move to this page.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.CheckLineAdapter;
import com.belralin.CheckItem;

import java.util.ArrayList;

/**
 * 幻灯片播放时间设置监听事件
 * 
 */
class SlideIntervalClickListener implements View.OnClickListener {
	final HYFDocviewer docviewer;
	SlideIntervalClickListener(HYFDocviewer _docviewer){
		docviewer=_docviewer;
	}
	@Override
	public void onClick(View v) {
		docviewer.hideAllBar();
		// Row order must match SlideIntervalItemClickListener, which maps positions 0 to 3 onto
		// 5000, 10000, 15000 and 20000.
		String[] text = new String[] {
				docviewer.getResources()
				.getString(MResource.getIdByName(docviewer.getApplication(),
						"string", "viewer_setting_time_five")),
				docviewer.getResources()
				.getString(MResource.getIdByName(docviewer.getApplication(),
						"string", "viewer_setting_time_ten")),
				docviewer.getResources()
				.getString(MResource.getIdByName(docviewer.getApplication(),
						"string", "viewer_setting_time_fiften")),
				docviewer.getResources()
				.getString(MResource.getIdByName(docviewer.getApplication(),
						"string", "viewer_setting_time_twenty")), };

		int[] image = new int[] {
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "five_second"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "ten_second"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "fiften_second"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "twenty_second") };
		ArrayList<CheckItem> mlist = new ArrayList<CheckItem>();
		for (int i = 0; i < text.length; i++) {
			CheckItem item = new CheckItem();
			item.name = text[i];
			item.iconResId = image[i];
			mlist.add(item);
		}
		// 10000, 15000 and 20000 check rows 1 to 3; every other value, 5000 or unexpected, checks
		// row 0.
		switch (docviewer.mscreenView.mpptIntervalSeconds) {
		case 10000:
			mlist.get(1).checked = true;
			break;
		case 15000:
			mlist.get(2).checked = true;
			break;
		case 20000:
			mlist.get(3).checked = true;
			break;
		default:
			mlist.get(0).checked = true;
			break;
		}
		CheckLineAdapter adapter = new CheckLineAdapter(docviewer.mSelf, mlist);
		docviewer.mlistview.setAdapter(adapter);
		// Passing this listener lets the item listener reach docviewer through its outer field.
		docviewer.mlistview.setOnItemClickListener(new SlideIntervalItemClickListener(this));
		docviewer.mViewer_setting_layout.setVisibility(View.GONE);
		docviewer.mViewer_setting_time_layout.setVisibility(View.VISIBLE);
		docviewer.mViewer_setting_silde_layout.setVisibility(View.GONE);
		docviewer.mViewer_setting_back.setVisibility(View.VISIBLE);
		docviewer.mViewer_setting_text.setText(MResource.getIdByName(
				docviewer.getApplication(), "string",
				"viewer_slide_interval_title"));
		// Focus moves to the list, and moving down from it reaches the back button.
		docviewer.mlistview.requestFocus();
		docviewer.mlistview.setNextFocusDownId(MResource.getIdByName(
				docviewer.getApplication(), "id", "viewer_setting_back"));
		
	}
}
