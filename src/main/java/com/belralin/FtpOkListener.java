/*
 * Reads the FTP login dialog's five fields and writes them to the activity's preferences editor
 * under the same keys the FTPActivity intent carries. It then closes the dialog and starts
 * FTPActivity. The port is the only parsed field; the address is trimmed, while user name and
 * password are kept exactly as typed.
 */
package com.belralin;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belralin.network.FTPActivity;

/**
 * "OK" of the FTP login dialog: keeps the entries in the "ftp_loginfo" preferences, which fill the
 * dialog next time, and opens the FTP share with them.
 */
class FtpOkListener implements DialogInterface.OnClickListener
{
	final RecentFileActivity activity;
	final EditText address;
	final EditText port;
	final EditText username;
	final EditText password;
	final CheckBox anonymous;

	FtpOkListener(RecentFileActivity activity, EditText address, EditText port, EditText username, EditText password, CheckBox anonymous)
	{
		this.activity = activity;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.anonymous = anonymous;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String ftpAddress = address.getText().toString().trim();
		String ftpUsername = username.getText().toString();
		String ftpPassword = password.getText().toString();
		boolean anony = anonymous.isChecked();
		int ftpPort;
		try
		{
			ftpPort = Integer.parseInt(port.getText().toString().trim());
		}
		catch (NumberFormatException e)
		{
			// An empty or non-numeric port, e.g. "" or "ftp", becomes 21; " 2121 " parses to 2121
			// after trimming.
			ftpPort = 21;
		}
		// User name and password are stored even with the anonymous box checked, so the dialog can
		// refill them next time.
		activity.prefsEditor.putString("ftp_address", ftpAddress);
		activity.prefsEditor.putInt("ftp_port", ftpPort);
		activity.prefsEditor.putString("ftp_username", ftpUsername);
		activity.prefsEditor.putString("ftp_passwd", ftpPassword);
		activity.prefsEditor.putBoolean("ftp_anony", anony);
		// Committed before FTPActivity starts, so the saved entries are in place whatever the
		// connection does.
		activity.prefsEditor.commit();
		dialog.dismiss();

		Intent intent = new Intent(activity, FTPActivity.class);
		intent.putExtra("ftp_address", ftpAddress);
		intent.putExtra("ftp_port", ftpPort);
		intent.putExtra("ftp_anony", anony);
		intent.putExtra("ftp_username", ftpUsername);
		intent.putExtra("ftp_passwd", ftpPassword);
		activity.startActivity(intent);
	}
}
