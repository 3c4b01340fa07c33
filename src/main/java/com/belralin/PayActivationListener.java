/*
 * Dialog button handler that sends an activation request. On click it collects the network info,
 * device identifiers, phone number, Wi-Fi MAC and the app version string from the Select_Pay
 * activity into a map. It then picks one of two server endpoints based on Constant.isPay and
 * passes everything to ThreadUtil, which reports back through the activity's statusHandler.
 */
package com.belralin;

import android.content.DialogInterface;

import com.belralin.util.ThreadUtil;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.util.HashMap;

//激活账号
class PayActivationListener implements DialogInterface.OnClickListener
{
	Select_Pay activity;
	
	PayActivationListener(Select_Pay s)
	{
		activity = s;
	}

	
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		final String networkInfo = activity.getNetworkInfo();
		HashMap params = new HashMap();
		// The mail field is always sent as an empty string.
		params.put("xywmail", "");
		params.put("imei", activity.getDeviceId2());
		params.put("CPUserial", activity.getCpuSerial());
		params.put("androidID", activity.getAndroidId());
		params.put("mobileNumber", activity.getPhoneNumber());
		params.put("wifiMac", activity.getMacAddress());
		params.put("softVersion",	activity.getResources().getString(MResource.getIdByName(activity.context, "string", "about_version")));
		
		// This default endpoint is replaced when Constant.isPay is set; both go through
		// Constant.serverUrl.
		String activationpath = Constant.serverUrl("http://203.0.113.45:8080/officeBrowses/xywActiinfo!activate.action");
		if (Constant.isPay) {
			activationpath = Constant.serverUrl("http://activation.example/NowTest/ActivationNotes.aspx");
		}
		// 发送激活请求
		ThreadUtil sender = new ThreadUtil(activity.statusHandler);
		sender.doActivityProsess(activity, networkInfo,activationpath, params);
	}
}
