/*
 * Applies an interval picked from SlideIntervalClickListener's list, saves it with PPTsettingWrite
 * and returns the panel to the main settings page.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.AdapterView;

class SlideIntervalItemClickListener implements AdapterView.OnItemClickListener {
	final SlideIntervalClickListener outer;

	SlideIntervalItemClickListener(SlideIntervalClickListener _outer) {
		outer = _outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 3 store 5000 to 20000 in steps of 5000, so row 2 gives 15000. Any other
		// position keeps the old value, but settings are still rewritten and the page still
		// closes.
		switch (position) {

		case 0:
			outer.docviewer.mscreenView.mpptIntervalSeconds = 5000;
			break;
		case 1:
			outer.docviewer.mscreenView.mpptIntervalSeconds = 10000;
			break;
		case 2:
			outer.docviewer.mscreenView.mpptIntervalSeconds = 15000;
			break;
		case 3:
			outer.docviewer.mscreenView.mpptIntervalSeconds = 20000;
			break;
		default:
			break;
		}
		outer.docviewer.mscreenView.PPTsettingWrite();
		// Reverses the visibility set by SlideIntervalClickListener: the main page shows, and both
		// sub-pages and the back button hide.
		outer.docviewer.mViewer_setting_layout.setVisibility(View.VISIBLE);
		outer.docviewer.mViewer_setting_time_layout.setVisibility(View.GONE);
		outer.docviewer.mViewer_setting_silde_layout.setVisibility(View.GONE);
		outer.docviewer.mViewer_setting_back.setVisibility(View.GONE);
		outer.docviewer.mViewer_setting_text.setText(MResource.getIdByName(
				outer.docviewer.getApplication(), "string",
				"viewer_menu_setting"));
	}
}
