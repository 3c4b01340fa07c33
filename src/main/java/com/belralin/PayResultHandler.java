/*
 * Handler for payment outcome messages posted to Select_Pay. Each known code first dismisses the
 * static progress dialog and then shows the result; any other code is ignored and leaves the
 * dialog open.
 */
package com.belralin;

import android.os.Handler;
import android.os.Message;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

class PayResultHandler extends Handler
{
	final Select_Pay activity;

	PayResultHandler(Select_Pay s)
	{
		activity = s;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		//支付成功
		case 0:
			Select_Pay.progressDialog.dismiss();		
			// On success, an order info of PcTradeNnderway shows a pending-activation toast
			// instead of calling pay2.
			if(Constant.ORDER_INFO.trim().equals("PcTradeNnderway"))
			ToastUtils.getInstance(activity).showToast(MResource.getIdByName(activity.context, "string", "pc_pay_activationing"));
			else
			activity.pay2();
			break;
		//支付失败
		case 1:
			Select_Pay.progressDialog.dismiss();
			ToastUtils.getInstance(activity).showToast(MResource.getIdByName(activity.context, "string", "payfail"));
			break;
		// Code 100 shows the dialog that offers to install Alipay.
		case 100:
			Select_Pay.progressDialog.dismiss();
			activity.showInstallAlipayDialog();
			break;
		}

	}

}
