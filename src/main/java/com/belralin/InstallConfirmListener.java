/*
 * Confirm-button handler that dismisses the dialog, passes "644" and the APK path to
 * setFilePermission, and starts a VIEW intent on the file URI with the package-archive MIME type.
 */
package com.belralin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallConfirmListener
  implements DialogInterface.OnClickListener
{
  final MobileSecurePayHelper helper;
  private final Context context;
  private final String apkPath;

  InstallConfirmListener(MobileSecurePayHelper helper, String apkPath, Context context)
  {
    this.helper = helper;
    this.apkPath = apkPath;
    this.context = context;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();

    AppUtils.setFilePermission("644", this.apkPath);

    Intent intent = new Intent("android.intent.action.VIEW");
    intent.addFlags(268435456);
    intent.setDataAndType(Uri.parse("file://" + this.apkPath), "application/vnd.android.package-archive");

    this.context.startActivity(intent);
  }
}
