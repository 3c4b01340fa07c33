package com.belralin;

import android.content.Intent;
import android.view.View;

import com.belralin.everbox.LoginActivity;

/**
 * Title "file location" button (hidden on the home screen): opens the cloud box login.
 */
class FileLocationClickListener implements View.OnClickListener
{
	final RecentFileActivity activity;

	FileLocationClickListener(RecentFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
