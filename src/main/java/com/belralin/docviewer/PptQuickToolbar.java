/*
 * Builds the page-navigation toolbar for slide documents on top of QuickToolbar. It inflates one
 * of two layouts depending on Constant.isPpsFile and binds the inherited button and page fields to
 * views in that layout. The page field normally shows "current/total". Tapping it strips the text
 * to the bare page number, and losing focus writes the "current/total" form back using the number
 * typed.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class PptQuickToolbar extends QuickToolbar {

	public PptQuickToolbar(Context context) {
		super(context);
		LayoutInflater inflater;
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Fields are cleared before lookup. mFullscreen is never bound here, so the inherited
		// fullscreen setters do nothing for this toolbar.
		mGoRight = null;
		mGoLeft = null;
		mThumbnail = null;
		mPptPlay = null;
		mFullscreen = null;
		mPageNumber = null;

		if(Constant.isPpsFile)
		{
			inflater.inflate(MResource.getIdByName(context,
					"layout", "viewer_pps_toolbar"), this, true);
		}
		else
		{
			inflater.inflate(MResource.getIdByName(context,
					"layout", "viewer_ppt_toolbar"), this, true);
		
			// Only the ppt layout is searched for a thumbnail button, and it starts hidden. In the
			// pps case mThumbnail stays null.
			mThumbnail = (ImageButton) findViewById(MResource.getIdByName(context,
					"id", "ppttoolbar_thumbnail"));
			mThumbnail.setVisibility(View.GONE);
		}

		mGoRight = (ImageButton) findViewById(MResource.getIdByName(context,
				"id", "ppttoolbar_go_right"));

		mPageNumber = (EditText) findViewById(MResource.getIdByName(context,
				"id", "pptpage_edit"));

		mGoLeft = (ImageButton) findViewById(MResource.getIdByName(context,
				"id", "ppttoolbar_go_left"));

		mPptPlay = (ImageButton) findViewById(MResource.getIdByName(context,
				"id", "ppttoolbar_play"));

		mAllPageNumber = (TextView) findViewById(MResource.getIdByName(context,
				"id", "ppt_sum_page"));

		// Example: with "3/10" shown, a tap sets the text to "3" and selects all of it, so typed
		// digits replace it.
		mPageNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pagenumstr = String.format("%d", getGoPageNumber());
				mPageNumber.setText(pagenumstr);
				mPageNumber.setSelection(0, pagenumstr.length());
			}
		});

		mPageNumber.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On blur the parsed number is rewritten with the stored total, e.g. "7" becomes
				// "7/10". Unparseable text gives 0.
				if (hasFocus == false) {
					setCurrentPageNumber(getGoPageNumber(),
							getTotalPageNumber());
				}
			}
		});

		mPageNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
