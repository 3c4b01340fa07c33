package com.belralin.effect;

import android.view.View;
import android.widget.LinearLayout;

/** Play menu "set time": swaps the menu rows for the list of intervals. */
public class SetTimeClickListener implements View.OnClickListener {
	private AnimView animView;
	private LinearLayout setLayout;
	private LinearLayout timeLayout;

	public SetTimeClickListener(AnimView animView, LinearLayout setLayout, LinearLayout timeLayout) {
		this.animView = animView;
		this.setLayout = setLayout;
		this.timeLayout = timeLayout;
	}

	@Override
	public void onClick(View v) {
		setLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.VISIBLE);
	}
}
