/*
 * Background job that reads the installed package info for the given package and asks the helper
 * whether a newer APK exists. When the helper returns a path, it downloads that APK, then may post
 * message 2 carrying the package name to the helper's handler.
 */
package com.belralin;

import android.content.pm.PackageInfo;
import android.os.Message;

class ApkUpdateTask
  implements Runnable
{
  final MobileSecurePayHelper helper;
  private final String packageName;

  ApkUpdateTask(MobileSecurePayHelper helper, String packageName)
  {
    this.helper = helper;
    this.packageName = packageName;
  }

  public void run()
  {
    PackageInfo pinfoali = MobileSecurePayHelper.getApkInfo(this.helper.mContext, this.packageName);

    String newalipayPath = this.helper.checkNewUpdate(pinfoali);

    if (newalipayPath != null)
      this.helper.retrieveApkFromNet(this.helper.mContext, newalipayPath, this.packageName);
    // The message is posted only when the shared static flag is already true, and the flag is set
    // true afterwards, so the first run after it is cleared posts nothing.
    if (MobileSecurePayHelper.controlCheckZFB)
    {
      Message apkmsg = new Message();
      apkmsg.what = 2;
      apkmsg.obj = this.packageName;
      this.helper.mHandler.sendMessage(apkmsg);
    }
    MobileSecurePayHelper.controlCheckZFB = true;
  }
}
