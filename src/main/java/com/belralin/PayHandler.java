/*
 * Handler for the helper's messages. Message 2 closes the progress display and shows the install
 * prompt for the package name carried in obj; other codes, including 1, do nothing extra. Any
 * exception is printed and not rethrown.
 */
package com.belralin;

import android.os.Handler;
import android.os.Message;

class PayHandler extends Handler
{
  final MobileSecurePayHelper helper;

  PayHandler(MobileSecurePayHelper helper)
  {
    this.helper = helper;
  }

  public void handleMessage(Message message)
  {
    try
    {
      switch (message.what) {
      case 1:
      default:
        break;
      case 2:
        this.helper.closeProgress();

        String checkvalue = (String)message.obj;

        this.helper.showInstallConfirmDialog(this.helper.mContext, checkvalue);
      }
      super.handleMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
