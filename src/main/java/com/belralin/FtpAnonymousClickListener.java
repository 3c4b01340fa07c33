package com.belralin;

import android.view.View;
import android.widget.CheckBox;

/**
 * A click on the anonymous box of the FTP login dialog moves the focus to it, so the key pad
 * (TV remote) stays on the box whose state just changed.
 */
class FtpAnonymousClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	FtpAnonymousClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (v instanceof CheckBox)
		{
			v.requestFocus();
		}
	}
}
