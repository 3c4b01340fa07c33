/*
 * Switches the settings panel to the slide transition page. It builds five CheckItems from
 * parallel arrays of labels and drawable ids, checks the one matching the current mslideEffect,
 * and binds them to meffectview. Item clicks go to SlideEffectItemClickListener, which saves the
 * choice and returns to the main settings page.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.CheckLineAdapter;
import com.belralin.CheckItem;

import java.util.ArrayList;

class SlideEffectClickListener implements View.OnClickListener {
	final HYFDocviewer docviewer;

	SlideEffectClickListener(HYFDocviewer _docviewer) {
		docviewer = _docviewer;
	}

	@Override
	public void onClick(View v) {
		docviewer.hideAllBar();
		// Order matters, because index i here, index i of the image array and mslideEffect value i
		// + 1 must all describe the same effect.
		String[] text = new String[] {
				docviewer
						.getResources()
						.getString(MResource.getIdByName(
								docviewer.getApplication(), "string",
								"viewer_setting_sildeeffect_fade")),
				docviewer
						.getResources()
						.getString(MResource.getIdByName(
								docviewer.getApplication(), "string",
								"viewer_setting_sildeeffect_horz")),
				docviewer
						.getResources()
						.getString(MResource.getIdByName(
								docviewer.getApplication(), "string",
								"viewer_setting_sildeeffect_vert")),
				docviewer.getResources().getString(MResource.getIdByName(
						docviewer.getApplication(), "string",
						"viewer_setting_sildeeffect_right_down")),
				docviewer
						.getResources()
						.getString(MResource.getIdByName(
								docviewer.getApplication(), "string",
								"viewer_setting_sildeeffect_shrink")), };

		int[] image = new int[] {
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "fade_in_out"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "left_in_right_out"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "plummet"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "lower_right_cover"),
				MResource.getIdByName(docviewer.getApplication(),
						"drawable", "shrinkage"), };
		ArrayList<CheckItem> mlist = new ArrayList<CheckItem>();
		for (int i = 0; i < text.length; i++) {
			CheckItem item = new CheckItem();
			item.name = text[i];
			item.iconResId = image[i];
			mlist.add(item);
		}
		// mslideEffect is 1-based, so effect 1 checks row 0, and a value outside 1 to 5 throws
		// IndexOutOfBoundsException.
		mlist.get(docviewer.mscreenView.mslideEffect - 1).checked = true;
		CheckLineAdapter effectadapter = new CheckLineAdapter(docviewer.mSelf,
				mlist);
		docviewer.meffectview.setAdapter(effectadapter);
		// The item listener receives this object and reaches docviewer through its outer field.
		docviewer.meffectview.setOnItemClickListener(new SlideEffectItemClickListener(this));
		
		// Only the transition list and the back button stay visible; the main page and the
		// interval page are hidden.
		docviewer.mViewer_setting_layout.setVisibility(View.GONE);
		docviewer.mViewer_setting_time_layout.setVisibility(View.GONE);
		docviewer.mViewer_setting_silde_layout.setVisibility(View.VISIBLE);
		docviewer.mViewer_setting_back.setVisibility(View.VISIBLE);
		docviewer.mViewer_setting_text.setText(MResource.getIdByName(
				docviewer.getApplication(), "string",
				"viewer_slide_transition_title"));
		// Focus goes to the list, and moving down from it reaches the back button.
		docviewer.meffectview.requestFocus();
		docviewer.meffectview.setNextFocusDownId(MResource.getIdByName(
				docviewer.getApplication(), "id", "viewer_setting_back"));
	}
}
