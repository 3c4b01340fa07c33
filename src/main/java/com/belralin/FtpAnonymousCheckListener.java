package com.belralin;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * The anonymous box of the FTP login dialog: user name and password only apply without it.
 */
class FtpAnonymousCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final RecentFileActivity activity;
	final EditText username;
	final EditText password;
	final CheckBox anonymous;

	FtpAnonymousCheckListener(RecentFileActivity activity, EditText username, EditText password, CheckBox anonymous)
	{
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.anonymous = anonymous;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		username.setEnabled(!isChecked);
		password.setEnabled(!isChecked);
	}
}
