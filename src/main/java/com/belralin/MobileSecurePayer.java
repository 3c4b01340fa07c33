package com.belralin;

import android.app.Activity;
import android.os.Handler;

/**
 * Sends an order to the Alipay client on a thread of its own; the answer comes back to the
 * handler as message what, its text in obj.
 */
public class MobileSecurePayer {
	static final String TAG = "MobileSecurePayer";
	boolean mbPaying = false;

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		if (mbPaying)
			return false;
		mbPaying = true;
		new Thread(new PayRunnable(this, activity, orderInfo, what, handler)).start();
		return true;
	}
}
