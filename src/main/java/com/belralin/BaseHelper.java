package com.belralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belralin.docviewer.MResource;

/**
 * The prompt that a function of the registered version shows in the demo version: Register
 * opens the registration dialog, Cancel closes the prompt.
 */
public class BaseHelper {
	public static Dialog getRegisterDialog(final Activity activity) {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(activity);
		builder.setTitle(MResource.getIdByName(activity, "string", "hint"));
		builder.setMessage(MResource.getIdByName(activity, "string", "main_register"));
		builder.setPositiveButton(MResource.getIdByName(activity, "string", "excel_help_register"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new RegeditDialog_RecentFileActivity(activity).show();
					}
				});
		builder.setNegativeButton(MResource.getIdByName(activity, "string", "cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}
}
