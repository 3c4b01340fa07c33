package com.belralin.docviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Toolbar for paged documents (PDF, Word, text, HTML, books, images): previous/next page, the
 * "current/total" page field, the pages-formatted label, the document-map and fullscreen buttons.
 */
public class PdfQuickToolbar extends QuickToolbar {

	public PdfQuickToolbar(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(MResource.getIdByName(context, "layout", "viewer_pdf_toolbar"), this, true);

		mGoRight = (ImageButton) findViewById(MResource.getIdByName(context, "id", "pdftoolbar_go_right"));
		mGoLeft = (ImageButton) findViewById(MResource.getIdByName(context, "id", "pdftoolbar_go_left"));
		mPageNumber = (EditText) findViewById(MResource.getIdByName(context, "id", "pdfpage_edit"));
		mAllPageNumber = (TextView) findViewById(MResource.getIdByName(context, "id", "pdf_sum_page"));
		mFullscreen = (ImageButton) findViewById(MResource.getIdByName(context, "id", "pdftoolbar_fullscreen"));
		mThumbnail = (ImageButton) findViewById(MResource.getIdByName(context, "id", "pdftoolbar_thumbnail"));

		// Tapping swaps "current/total" for the bare number and selects it, so typing replaces it.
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
				if (!hasFocus) {
					setCurrentPageNumber(getGoPageNumber(), getTotalPageNumber());
				}
			}
		});
	}
}
