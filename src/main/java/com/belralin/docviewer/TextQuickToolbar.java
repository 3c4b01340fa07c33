/*
 * Text-mode quick toolbar: it inflates its own layout into itself and clears the navigation,
 * thumbnail, play and page-number references inherited from QuickToolbar, keeping only the
 * fullscreen button.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;

public class TextQuickToolbar extends QuickToolbar {

	public TextQuickToolbar(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(MResource.getIdByName(context, "layout", "viewer_text_toolbar"), this, true);
		
		mGoRight = null;
		mGoLeft = null;
		mThumbnail = null;
		mPptPlay = null;
		mFullscreen = null;
		mPageNumber = null;

		// Fullscreen is the only inherited button that is bound again, looked up in the layout
		// just inflated.
		mFullscreen = (ImageButton) findViewById(MResource.getIdByName(
				context, "id", "texttoolbar_fullscreen"));
	}

}
