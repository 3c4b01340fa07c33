/*
 * The two buttons lead to pay() or to the PC-payment screen. pay() shows a progress dialog, checks
 * that the payment client is installed, builds the order text into Constant.ORDER_INFO and hands
 * it to a MobileSecurePayer. The client's answer arrives on payHandler, which turns it into
 * message 0 (paid) or 1 for PayResultHandler; message 100 stands for a missing client. The small
 * getters read device and network details.
 */
package com.belralin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.net.wifi.WifiManager;
import android.view.View;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;

/**
 * The purchase screen: an order for the registered version goes to the Alipay client; once it is
 * paid the account is activated on the licence server. Paying from a PC is explained by
 * ComputerPay.
 */
public class Select_Pay extends Activity {
	static OfficeDialog progressDialog;
	Context context = this;
	private final MobileSecurePayer payer = new MobileSecurePayer();
	private Handler resultHandler;
	/** the licence server's answer to the activation, read as the pay dialog reads it */
	Handler statusHandler;

	/** the Alipay client's answer: status 9000 is paid */
	private final Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ret = (String) msg.obj;
			// ret is the answer text posted as obj; only text containing resultStatus={9000} gives
			// message 0, anything else, null included, gives 1.
			resultHandler.sendEmptyMessage(ret != null && ret.contains("resultStatus={9000}") ? 0 : 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "select_pay"));
		resultHandler = new PayResultHandler(this);
		// Borrows the handler of a PayDialog built on this screen, so replies to the activation
		// are handled by PayDialog's own code.
		statusHandler = new PayDialog(this, 0).acticyhandler;
		findViewById(MResource.getIdByName(context, "id", "select_pay_alipay")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay();
			}
		});
		findViewById(MResource.getIdByName(context, "id", "select_pay_computer")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, ComputerPay.class));
			}
		});
	}

	void pay() {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(context);
		builder.setMessage(MResource.getIdByName(context, "string", "in_payment"));
		// Kept in the static field rather than a local so code outside this method can reach the
		// dialog to dismiss it.
		progressDialog = builder.show();
		if (!new MobileSecurePayHelper(this).isMobile_spExist()) {
			// Message 100 tells resultHandler the client is missing; no order is sent.
			resultHandler.sendEmptyMessage(100);
			return;
		}
		// Shape: subject="<app name>"&out_trade_no="<millis>"&imei="<id>"; the millisecond clock
		// gives each order its own number.
		Constant.ORDER_INFO = "subject=\"" + getString(MResource.getIdByName(context, "string", "app_name"))
				+ "\"&out_trade_no=\"" + System.currentTimeMillis() + "\"&imei=\"" + getDeviceId2() + "\"";
		// The payer refuses a new order while its paying flag is set; the answer comes back on
		// payHandler as message AlixId.RQF_PAY.
		payer.pay(Constant.ORDER_INFO, payHandler, AlixId.RQF_PAY, this);
	}

	/** paid: the account is activated on the licence server */
	void pay2() {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(context);
		builder.setTitle(MResource.getIdByName(context, "string", "hint"));
		builder.setMessage(MResource.getIdByName(context, "string", "activation"));
		builder.setPositiveButton(MResource.getIdByName(context, "string", "exit_ok"), new PayActivationListener(this));
		builder.setNegativeButton(MResource.getIdByName(context, "string", "cancel"), new PayDialogDismissListener(this));
		builder.show();
	}

	void showInstallAlipayDialog() {
		// The client copy is looked for in this screen's cache directory under the name
		// alipay_msp.apk.
		new MobileSecurePayHelper(this).installMobile_sp(new File(getCacheDir(), "alipay_msp.apk").getPath());
	}

	String getNetworkInfo() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// An empty string when no network is active; otherwise the platform's extra info, which
		// can itself be null.
		return info == null ? "" : info.getExtraInfo();
	}

	String getDeviceId2() {
		return DeviceUtil.getImeiCode(this);
	}

	String getCpuSerial() {
		return new PayDialog(this, 0).getCPUSerial();
	}

	String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	String getPhoneNumber() {
		try {
			return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			return "";
		}
	}

	String getMacAddress() {
		return ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}
}
