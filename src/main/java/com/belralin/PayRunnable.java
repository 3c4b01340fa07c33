/*
 * Runs an Alipay PayTask for the order string and reports back through the handler using the
 * caller's what code. On success obj carries the result string and the payer's mbPaying flag is
 * cleared. On an exception obj carries the exception text and the flag is left unchanged.
 */
package com.belralin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable
  implements Runnable
{
  final MobileSecurePayer payer;
  private final String orderInfo;
  private final int what;
  private final Handler handler;
  private final Activity activity;

  PayRunnable(MobileSecurePayer payer, Activity activity, String orderInfo, int what, Handler handler)
  {
    this.payer = payer;
    this.activity = activity;
    this.orderInfo = orderInfo;
    this.what = what;
    this.handler = handler;
  }

  public void run()
  {
    try {
      PayTask payTask = new PayTask(this.activity);
      // pay returns only when the payment flow ends, so this must run on the thread the caller
      // chose for it.
      String ret = payTask.pay(this.orderInfo);

      AppUtils.log(MobileSecurePayer.TAG, "After Pay: " + ret);

      this.payer.mbPaying = false;
      Message msg = new Message();
      msg.what = this.what;
      msg.obj = ret;
      this.handler.sendMessage(msg);
    }
    catch (Exception e) {
      e.printStackTrace();

      Message msg = new Message();
      msg.what = this.what;
      msg.obj = e.toString();
      this.handler.sendMessage(msg);
    }
  }
}
