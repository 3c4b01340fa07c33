/*
 * Stand-in for the Alipay purchase SDK (a payment service that can't be had here). It answers
 * every order unpaid (resultStatus 4000, order failed); only a test's own call to setPaid may
 * make it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** for tests only */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo) {
		String status = paid ? "9000" : "4000";
		return "resultStatus={" + status + "};memo={" + (paid ? "" : "order not paid") + "};result={" + orderInfo + "}";
	}
}
