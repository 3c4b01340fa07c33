/*
 * Applies a transition picked from the list built by SlideEffectClickListener. It saves the effect
 * with PPTsettingWrite and switches the panel back to the main settings page and its title.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.AdapterView;

class SlideEffectItemClickListener implements AdapterView.OnItemClickListener {
	final SlideEffectClickListener outer;
	
	SlideEffectItemClickListener(SlideEffectClickListener _outer){
		outer = _outer;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are 0-based while mslideEffect is 1-based, so row 2 stores effect 3. Any
		// other position changes nothing, but settings are still written and the page still
		// closes.
		int effectIndex = position + 1;
		switch (effectIndex) {
		case 1:
			outer.docviewer.mscreenView.mslideEffect = 1;
			break;
		case 2:
			outer.docviewer.mscreenView.mslideEffect = 2;
			break;
		case 3:
			outer.docviewer.mscreenView.mslideEffect = 3;
			break;
		case 4:
			outer.docviewer.mscreenView.mslideEffect = 4;
			break;
		case 5:
			outer.docviewer.mscreenView.mslideEffect = 5;
			break;
		default:
			break;
		}
		outer.docviewer.mscreenView.PPTsettingWrite();
		outer.docviewer.mViewer_setting_layout.setVisibility(View.VISIBLE);
		outer.docviewer.mViewer_setting_time_layout.setVisibility(View.GONE);
		outer.docviewer.mViewer_setting_silde_layout.setVisibility(View.GONE);
		outer.docviewer.mViewer_setting_back.setVisibility(View.GONE);
		outer.docviewer.mViewer_setting_text.setText(MResource.getIdByName(
				outer.docviewer.getApplication(), "string",
				"viewer_menu_setting"));
	}
}
