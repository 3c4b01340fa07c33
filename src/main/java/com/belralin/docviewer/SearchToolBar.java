/*
 * A fading search bar with forward, backward and close buttons inflated from a layout. The viewer
 * supplies click handlers through the setters and enables or disables both direction buttons
 * together with setFindable. showMessage displays the viewer_find_string_is_full notice, and
 * ischangeDir reports the direction-change flag once.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SearchToolBar extends LinearLayout {

	protected Button mclose = null;
	protected Button mforwardbtn;
	protected Button mbackwardbtn;
	Toast mtoast;
	private String mprevString = "";
	private boolean mprevcase = true;
	private boolean misrepeat = false;
	private boolean mprevisforward = true;
	private boolean mdirChange = false;
	Context mcontext = null;
	private final int SEARCH_TEXT_COUNT = 32;

	public SearchToolBar(Context context) {

		super(context);

		mtoast = null;
		mcontext = null;

		mcontext = context;

		LayoutInflater inflater;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(MResource.getIdByName(context, "layout",
				"th_viewer_search_bar"), this, true);

		mforwardbtn = (Button) findViewById(MResource.getIdByName(context, "id",
				"search_forward_btn"));

		mbackwardbtn = (Button) findViewById(MResource.getIdByName(context,
				"id", "search_backward_btn"));

		mclose = (Button) findViewById(MResource.getIdByName(context, "id",
				"search_close"));
	}

	private void showMessage() {

		// Cancelling the previous toast keeps repeated notices from queuing behind each other.
		if (mtoast != null) {
			mtoast.cancel();
		}

		mtoast = Toast.makeText(mcontext, MResource.getIdByName(mcontext,
				"string", "viewer_find_string_is_full"),
				2000);

		mtoast.show();
	}

	public void show() {
		fade(View.VISIBLE, 0.0f, 1.0f);
	}

	public void hide() {
		fade(View.GONE, 1.0f, 0.0f);
	}

	private void fade(int visibility, float startAlpha, float endAlpha) {

		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(500);
		startAnimation(anim);
		// Visibility is applied immediately; the 500 ms alpha animation only changes how the bar
		// looks while it runs.
		setVisibility(visibility);
	}

	public void setOnForwardClickListener(OnClickListener listener) {
		// The null checks guard against a layout that lacks the matching id.
		if (mforwardbtn != null) {
			mforwardbtn.setOnClickListener(listener);
		}
	}

	public void setOnBackwardClickListener(OnClickListener listener) {
		if (mbackwardbtn != null) {
			mbackwardbtn.setOnClickListener(listener);
		}
	}

	public void setOnCloseClickListener(OnClickListener listener) {
		if (mclose != null) {
			mclose.setOnClickListener(listener);
		}
	}

	/**
	 * Unlike the listener setters, this does not check for null, so both direction buttons must
	 * exist in the layout.
	 */
	public void setFindable(boolean isclick) {
		mforwardbtn.setEnabled(isclick);
		mbackwardbtn.setEnabled(isclick);
	}

	public boolean isRepeatFind() {
		return misrepeat;
	}

	/**
	 * Read-and-clear: a call returns the flag and resets it, so the next call returns false until
	 * the flag is set again.
	 */
	public boolean ischangeDir()
	{
		boolean ret = mdirChange;
		mdirChange = false;
		
		return ret;
	}

}
