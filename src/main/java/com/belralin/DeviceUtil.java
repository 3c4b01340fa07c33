package com.belralin;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device identity the cloud box login sends as devId (IMEI, then brand and model).
 */
public class DeviceUtil {

	/**
	 * The phone's IMEI, or "" when the platform gives none (no phone, or no permission to read
	 * it).
	 */
	public static String getImeiCode(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			LogUtil.e("DeviceUtil", "no device id: " + e.getMessage());
		}
		return imei == null ? "" : imei;
	}

	public static String getBrandAndModel() {
		return Build.BRAND + " " + Build.MODEL;
	}
}
