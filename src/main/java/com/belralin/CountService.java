/*
 * Sends a device registration report and remembers once the server has accepted it. On creation it
 * checks isSended in the private ftp_loginfo preferences; if it is unset, it collects the IMEI,
 * Android ID, Wi-Fi MAC and a fixed softVersion label and starts a ThreadUtil with the handler,
 * the current network's extra info and urlPath. The handler stops the service after each reply,
 * persisting isSended and clearing Constant.isDemoVirsion only for replies that start with 0 or 1.
 */
package com.belralin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belralin.docviewer.Constant;
import com.belralin.util.ThreadUtil;

import java.util.HashMap;

public class CountService extends Service {

	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	private boolean isSended;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		
		mPreferences = getSharedPreferences("ftp_loginfo", 0);
		editor = mPreferences.edit();
		// When true, an earlier reply was accepted and the service stops at once without touching
		// the network.
		isSended = mPreferences.getBoolean("isSended", false);
		if (!isSended) {
			HashMap<String, String> mapValues = new HashMap<String, String>();
			mapValues.put("imei", getImei());
			mapValues.put("androidID", getAndroidID());
			mapValues.put("wifiMac", getWifiMac());
			mapValues.put("softVersion", "X-Office-Pad_AN_E_V_huayin");
			// urlPath and handler, declared below, are already initialised here because field
			// initializers run before onCreate is called.
			ThreadUtil countThread = new ThreadUtil(handler, checkNetType(), urlPath, mapValues);
			countThread.start();
		} else {
			stopSelf();
		}
		

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * @return 判断网络类型 cmwap cmnet wifi
	 */
	public String checkNetType() {
		String netType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network the result stays an empty string.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			if (info.getTypeName().equals("WIFI")) {
				System.out.println("WIFI");
			}
			if (info.getTypeName().equals("EDGE")) {
				System.out.println("EDGE");
			}
			netType = info.getExtraInfo();
		}
		return netType;
	}
	private String urlPath = Constant.serverUrl("http://www.vendor.example/NowTest/AlipayMobile/TradeUnicom.aspx");

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 2 from the sender counts as failure without reading the bundle; otherwise
			// returnMsg decides: "0…" or "1…" is success, "fail…" is failure, and anything else
			// stays 0 and is ignored.
			int what = 0;
			if(msg.what == 2) {
				what = 2;
			} else {
				Bundle data = msg.getData();
				String str = data.getString("returnMsg");
				if(str.startsWith("0") || str.startsWith("1")) {
					what = 1;
				} else if(str.startsWith("fail")) {
					what = 2;
				}
			}
			switch (what) {
			case 1:
				editor.putBoolean("isSended", true);
				editor.commit();
				// This static change lasts only for the running process; the persisted isSended is
				// what survives a restart.
				Constant.isDemoVirsion = false;
				break;
			case 2:
				
				break;
			}
			stopSelf();
		}
	};
	/**
	 * 获取IMEI号
	 * @return
	 */
	protected String getImei() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}
	/**
	 * 获取WiFi MAC地址
	 * @return
	 */
	protected String getWifiMac() {
		WifiManager tm = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		String wifiMac = tm.getConnectionInfo().getMacAddress();
		return wifiMac;
	}
	/**
	 * 获取AndroidID
	 * @return
	 */
	protected String getAndroidID() {
		String androidID = Settings.System.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidID;
	}
}
