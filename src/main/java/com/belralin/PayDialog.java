/*
 * Shows a purchase dialog with two modes: activating an existing purchase, or registering an email
 * together with a set of paid features. Each action checks connectivity, gathers device
 * identifiers (device id, CPU serial, Android ID, line number, Wi‑Fi MAC, version string) and
 * hands them to ThreadUtil along with one of the Handler fields. Those handlers read a "returnMsg"
 * string from messages whose what is 1, and show the matching result dialog. A successful
 * activation updates static flags in Constant and persists them. Two preference files are shared:
 * "psw_info1" holds a substitute device id under "password" plus a "whichstep" marker, and
 * "psw_info" holds the email, the activation value and the per-feature booleans.
 */
package com.belralin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Calendar;
import java.util.HashMap;

public class PayDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Server endpoints are passed through Constant.serverUrl. The registration button posts to
	 * NETWORK_REG_URL, and the activation button posts to NETWORK_ACT_URL.
	 */
	public static final String NETWORK_ACT_URL = Constant.serverUrl("http://www.vendor.example/NowTest/ActivationNotes.aspx");
	public static final String NETWORK_REG_URL = Constant.serverUrl("http://www.vendor.example/nowtest/xyw_cliant_notes.aspx");
	public static final String ORDER_INFO_URL = Constant.serverUrl("http://www.vendor.example/nowtest/AlipayMobile/Trade_Notes.aspx");
	/**
	 * Written by checkNetType only when the active network's type name is exactly "WIFI" or
	 * "EDGE". For any other type it keeps its previous value, starting from the empty string.
	 */
	private String netTypeDetail = "";
	/**
	 * Static, so it is shared by every PayDialog instance. It stays null until the first
	 * registration click, and each later click replaces it with a new map of feature name to
	 * checked state.
	 */
	static HashMap<String, Boolean> payInfo = null;
	/**
	 * The feature checkboxes are looked up in initView by resource name, so they are null until
	 * onCreate has run.
	 */
	CheckBox note;
	CheckBox flash;
	CheckBox camera;
	CheckBox handwriting;
	CheckBox netprinting;
	CheckBox remote;
	CheckBox screenshot;
	CheckBox share;
	CheckBox tts;
	CheckBox translation;
	/**
	 * reg_check and back switch the layout between activation mode (act visible) and registration
	 * mode (reg, back and the feature list visible).
	 */
	Button reg_check;
	Button back;
	Button reg;
	Button act;
	Button later;
	ScrollView check_items;
	TextView choose_pay_obj;
	EditText emailText;
	/**
	 * Feature codes play three roles: they are the allowed values of mdefCheck, the numbers joined
	 * into info, and the codes the activation reply lists after its status.
	 */
	public static final int NOTE = 1;
	public static final int CAMERA = 2;
	public static final int REMOTE = 3;
	public static final int HANDWRITING = 4;
	public static final int TTS = 5;
	public static final int TRANSLATION = 6;
	public static final int NETPRINTING = 7;
	public static final int SCREENSHOT = 8;
	public static final int SHARE = 9;
	public static final int FLASH = 10;
	/**
	 * Selects the one checkbox that initView pre-checks. A value outside 1 to 10 leaves every box
	 * unchecked.
	 */
	private int mdefCheck;
	Context mContext;
	/**
	 * Static dash-joined list of the feature codes picked at the last registration click, for
	 * example "1-5" for note and tts. It is sent as the payInfo field.
	 */
	public static String info = "";
	/**
	 * Set only by the registration click after it reads the email box. The activation click also
	 * sends it, so it holds the last registered text, or null if registration was never clicked on
	 * this instance.
	 */
	String inputEmail;
	/**
	 * A new ThreadUtil is created for each request, bound to whichever handler should receive that
	 * request's reply.
	 */
	private ThreadUtil threadUtil;

	/**
	 * Only the context and the default selection are stored here. Views do not exist until
	 * onCreate inflates the layout.
	 */
	public PayDialog(Context context, int defCheck) {
		super(context);
		this.mContext = context;
		this.mdefCheck = defCheck;
	}

	protected void onCreate(final Bundle savedInstanceState) {
		// The layout must be set before initView, because findViewById only finds views after the
		// content view is inflated.
		setContentView(MResource.getIdByName(mContext, "layout", "pay_dialog_layout"));
		setTitle(MResource.getIdByName(mContext, "string", "viewer_app_name"));
		initView();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds every view by resource name, applies the default checkbox, then installs one listener
	 * per button. Registration and activation each end in a ThreadUtil call whose reply goes to
	 * reghandler or acticyhandler.
	 */
	public void initView() {
		remote = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_remote"));
		handwriting = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_handwriting"));
		tts = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_tts"));
		translation = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_translation"));
		screenshot = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_screenshot"));
		share = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_share"));
		note = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_note"));
		camera = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_camera"));
		netprinting = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_netprinting"));
		flash = (CheckBox) findViewById(MResource.getIdByName(mContext, "id", "check_flash"));
		// At most one box is pre-checked. The user can still change any box before registering.
		if (mdefCheck == NOTE) {
			note.setChecked(true);
		} else if (mdefCheck == CAMERA) {
			camera.setChecked(true);
		} else if (mdefCheck == REMOTE) {
			remote.setChecked(true);
		} else if (mdefCheck == HANDWRITING) {
			handwriting.setChecked(true);
		} else if (mdefCheck == TTS) {
			tts.setChecked(true);
		} else if (mdefCheck == TRANSLATION) {
			translation.setChecked(true);
		} else if (mdefCheck == NETPRINTING) {
			netprinting.setChecked(true);
		} else if (mdefCheck == SCREENSHOT) {
			screenshot.setChecked(true);
		} else if (mdefCheck == SHARE) {
			share.setChecked(true);
		} else if (mdefCheck == FLASH) {
			flash.setChecked(true);
		}
		reg_check = (Button) findViewById(MResource.getIdByName(mContext, "id", "reg_check"));
		back = (Button) findViewById(MResource.getIdByName(mContext, "id", "check_back_btn"));
		check_items = (ScrollView) findViewById(MResource.getIdByName(mContext, "id", "check_items"));
		choose_pay_obj = (TextView) findViewById(MResource.getIdByName(mContext, "id", "choose_pay_obj"));
		emailText = (EditText) findViewById(MResource.getIdByName(mContext, "id", "pay_email_edit"));
		reg = (Button) findViewById(MResource.getIdByName(mContext, "id", "reg_btn"));
		act = (Button) findViewById(MResource.getIdByName(mContext, "id", "activation_btn"));
		later = (Button) findViewById(MResource.getIdByName(mContext, "id", "later_btn"));

		// Enters registration mode: the register button, back button, feature list and prompt
		// become visible, while activation and this toggle are hidden.
		reg_check.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				reg.setVisibility(View.VISIBLE);
				act.setVisibility(View.GONE);
				back.setVisibility(View.VISIBLE);
				reg_check.setVisibility(View.GONE);

				check_items.setVisibility(View.VISIBLE);
				choose_pay_obj.setVisibility(View.VISIBLE);
			}
		});
		// Reverses reg_check's changes exactly, returning to activation mode with the feature list
		// hidden.
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				reg.setVisibility(View.GONE);
				act.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
				reg_check.setVisibility(View.VISIBLE);

				check_items.setVisibility(View.GONE);
				choose_pay_obj.setVisibility(View.GONE);
			}
		});
		reg.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// info is cleared first so codes from an earlier click are not appended again.
				info = "";
				payInfo = new HashMap<String, Boolean>();
				payInfo.put("note", note.isChecked());
				payInfo.put("remote", remote.isChecked());
				payInfo.put("handwriting", handwriting.isChecked());
				payInfo.put("tts", tts.isChecked());
				payInfo.put("translation", translation.isChecked());
				payInfo.put("netprinting", netprinting.isChecked());
				payInfo.put("screenshot", screenshot.isChecked());
				payInfo.put("share", share.isChecked());
				// Each checked box adds its code, with a dash before every code except the first.
				// For example, with remote, tts and share checked, info becomes "3", then "3-5",
				// then "3-5-9".
				if (note.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + NOTE;
				}
				if (remote.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + REMOTE;
				}
				if (handwriting.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + HANDWRITING;
				}
				if (tts.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + TTS;
				}
				if (translation.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + TRANSLATION;
				}
				if (netprinting.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + NETPRINTING;
				}
				if (screenshot.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + SCREENSHOT;
				}
				if (share.isChecked()) {
					if (!"".equals(info)) {
						info = info + "-";
					}
					info = info + SHARE;
				}
				System.out.println(info);
				// Set before any validation, so the flag is raised even when the email check or
				// the network check below stops the request.
				Constant.isFirstCorrespond = true;
				inputEmail = emailText.getText().toString();
				String s = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
				// Empty input shows a prompt and sends nothing.
				if (inputEmail == null || "".equals(inputEmail)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setMessage(MResource.getIdByName(mContext, "string", "input_empty_mail"));
					builder.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder.show();

				} else if (!inputEmail.matches(s)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(MResource.getIdByName(mContext, "string", "mail_address_error"));
					builder.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder.show();
				} else {
					// With no active or available network, an alert is shown and no request is
					// made.
					boolean flag = checkNetWork();
					if (!flag) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(MResource.getIdByName(mContext, "string", "netmessage"));
						builder.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

									}
								});
						builder.show();

					} else {
						// The active network's extra info, which ThreadUtil receives as netType.
						// It can be empty or null depending on the connection.
						String netType = checkNetType();

						// Store a device identifier once if none is saved yet
						SharedPreferences mshare = mContext.getSharedPreferences("psw_info1", 0);
						// The value stored here comes from getImeiAdrr: the real device id when
						// the telephony service has one, otherwise a 15-digit generated number.
						// getImeiAdrrs and getEncyptImei later read this same key.
						String sa = mshare.getString("password", "");
						if (sa == "") {
							String x = getImeiAdrr();
							SharedPreferences mshare1 = mContext.getSharedPreferences("psw_info1", 0);
							SharedPreferences.Editor meditor = mshare1.edit();
							meditor.putString("password", x);
							meditor.commit();
							String sn = mshare1.getString("password", "");
						}

						// The reply for this request is handled by reghandler.
						threadUtil = new ThreadUtil(reghandler);
						// Request fields keyed by the names the server receives. payInfo carries
						// the dash-joined codes built above.
						HashMap<String, String> mapValues = new HashMap<String, String>();
						mapValues.put("xywmail", inputEmail);
						mapValues.put("imei", getImei());
						mapValues.put("CPUserial", getCPUSerial());
						mapValues.put("androidID", getAndroidID());
						mapValues.put("mobileNumber", getMobileNumber());
						mapValues.put("wifiMac", getWifiMac());
						mapValues.put("softVersion", getSoftVersion());
						mapValues.put("payInfo", info);
						System.out.println("info : " + info);
						String urlPath = NETWORK_REG_URL;
						threadUtil.doSendEmail(mContext, netType, urlPath, mapValues);
					}
				}
			}
		});
		// Activation needs only connectivity. It does not validate the email, and it sends
		// whatever inputEmail currently holds.
		act.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				Constant.isFirstCorrespond = true;
				boolean flag = checkNetWork();
				if (!flag) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(MResource.getIdByName(mContext, "string", "netmessage"));
					builder.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder.show();

				} else {
					String netType = checkNetType();

					// Same substitute-id setup as registration, but sx is read back after the
					// commit so later code sees the stored value.
					SharedPreferences mshare = mContext.getSharedPreferences("psw_info1", 0);
					String sx = mshare.getString("password", "");

					if (sx == "") {
						String sa = getImeiAdrr();
						SharedPreferences mshare1 = mContext.getSharedPreferences("psw_info1", 0);
						SharedPreferences.Editor meditor = mshare1.edit();
						meditor.putString("password", sa);
						meditor.commit();
						sx = mshare1.getString("password", "");
					}
					String x =sx;
					if ("000000000000000".equals(x)) {
					}
					// Same identifier fields as the registration request, except payInfo. The
					// reply is handled by acticyhandler.
					HashMap mapValues = new HashMap();
					mapValues.put("xywmail", inputEmail);
					mapValues.put("imei", getImei());
					mapValues.put("CPUserial", getCPUSerial());
					mapValues.put("androidID", getAndroidID());
					mapValues.put("mobileNumber", getMobileNumber());
					mapValues.put("wifiMac", getWifiMac());
					mapValues.put("softVersion", getSoftVersion());
					String urlPath = NETWORK_ACT_URL;
					threadUtil = new ThreadUtil(acticyhandler);
					threadUtil.doActivityProsess(mContext, netType, urlPath, mapValues);
				}

			}
		});
		later.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returns TelephonyManager's line-1 number, which can be null or empty when the SIM does not
	 * expose it.
	 */
	protected String getMobileNumber() {
		String mobileNumber = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mobileNumber = tm.getLine1Number();
		return mobileNumber;
	}

	/**
	 * MAC address reported for the current Wi‑Fi connection info.
	 */
	protected String getWifiMac() {
		String wifiMac = "";
		WifiManager tm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		wifiMac = tm.getConnectionInfo().getMacAddress();
		return wifiMac;
	}

	/**
	 * Reads the ANDROID_ID key through Settings.System.getString using the Settings.Secure key
	 * name.
	 */
	protected String getAndroidID() {
		String androidID = "";
		androidID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidID;
	}

	/**
	 * Raw telephony device id. It can be null on devices without one, and this method does not
	 * fall back to anything.
	 */
	protected String getImei() {
		String imei = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * Runs "cat /proc/cpuinfo" and scans its output for the first line containing "Serial". If no
	 * such line exists or reading fails, the initial all-zero string is returned.
	 */
	protected String getCPUSerial() {
		String CPUserial = "0000000000000000";
		try {
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Reads at most 99 lines, and stops early at end of stream.
			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str == null)
					break;
				if (str.indexOf("Serial") > -1) {
					// Keeps the text after the first colon, trimmed. For example, "Serial :
					// 00ab12" yields "00ab12".
					CPUserial = str.substring(str.indexOf(":") + 1, str.length()).trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return CPUserial;

	}

	/**
	 * Returns the last-modified time of the installed package file in milliseconds since the
	 * epoch. It returns 0 when the package name is not found, and File.lastModified also gives 0
	 * for a missing file.
	 */
	public long getInitSetUp() {
		long lastModified = 0;
		String appFile;
		PackageManager manager = mContext.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(mContext.getPackageName(), 0);
			appFile = (String) info.sourceDir;
			File file = new File(appFile);
			lastModified = file.lastModified();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastModified;
	}

	/**
	 * True only when there is an active network and it reports itself as available.
	 */
	public boolean checkNetWork() {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null) {
			flag = cm.getActiveNetworkInfo().isAvailable();
		}
		return flag;

	}

	/**
	 * Returns the active network's extra info, or the empty string when there is no active
	 * network. As a side effect it updates netTypeDetail.
	 */
	public String checkNetType() {
		String netType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {

			if (activeNetInfo.getTypeName().equals("WIFI")) {
				System.out.println("WIFI");
				netTypeDetail = "WIFI";
			}
			if (activeNetInfo.getTypeName().equals("EDGE")) {
				System.out.println("EDGE");
				netTypeDetail = "3G";
			}

			netType = activeNetInfo.getExtraInfo();
		}
		return netType;

	}

	/**
	 * Receives the registration reply. Only what == 1 is handled, and its bundle must hold a
	 * non-null "returnMsg" string, because equals is called on it directly.
	 */
	Handler reghandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle1 = msg.getData();
				String strRet = (String) bundle1.get("returnMsg");
				System.out.println("reg Str : " + strRet);
				// The email is committed to psw_info before the dialog appears, so it stays saved
				// even if the user never taps OK. Tapping OK opens Select_Pay.
				if (strRet.equals("0")) { // registration mail sent
					SharedPreferences.Editor spEditor = mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE).edit();
					spEditor.putString("email", inputEmail);
					spEditor.commit();
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "hint"));
					builder1.setMessage(MResource.getIdByName(mContext, "string", "reg_mail_post_success"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent it = new Intent(mContext, Select_Pay.class);
									mContext.startActivity(it);
								}
							});
					builder1.show();

				} else if (strRet.equals("1")) { // already purchased
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "hint"));
					builder1.setMessage(MResource.getIdByName(mContext, "string", "user_already_purchase"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					builder1.show();
				} else if (strRet.equals("2")) { // mail address already registered
					// Treated like success for local state: the email is saved and OK opens
					// Select_Pay, but with a different message.
					SharedPreferences.Editor spEditor = mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE).edit();
					spEditor.putString("email", inputEmail);
					spEditor.commit();
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "hint"));
					builder1.setMessage(MResource.getIdByName(mContext, "string", "reg_mail_exist"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent it = new Intent(mContext, Select_Pay.class);
									mContext.startActivity(it);
								}
							});
					builder1.show();

				} else if (strRet.equals("3")) { // purchased by another user
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "hint"));
					builder1.setMessage(MResource.getIdByName(mContext, "string", "otheruser_already_purchase"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();

				} else if (strRet.equals("mailfail")) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "hint"));
					builder1.setMessage(MResource.getIdByName(mContext, "string", "send_mail_fail"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();
				} else {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "hint"));
					builder1.setMessage(MResource.getIdByName(mContext, "string", "link_server_failure"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {}
							});
					builder1.show();
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Returns the device id. If that is null or empty, it returns the substitute stored in
	 * psw_info1 under "password", which is the empty string when nothing has been stored yet.
	 */
	protected String getImeiAdrrs() {

		String imei = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();

		if (imei == null || imei.equals("")) {
			SharedPreferences shareru = mContext.getSharedPreferences("psw_info1", 0);
			String usernumber = shareru.getString("password", "");
			imei = usernumber;
		}
		return imei;
	}

	public String getImeiAdrr() {
		// Without a device id, build a 15-digit substitute from the date and random digits
		String imei = "";
		String randnumber = "";
		String uesre;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();

		if (imei == null || imei.equals("")) {

			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);
			// Day, zero-based month and four-digit year are concatenated, giving 6 to 8 digits.
			// For example, day 5, month 0 and a four-digit year give 6 digits.
			uesre = String.valueOf(day) + String.valueOf(month) + String.valueOf(year);
			int k = uesre.length();
			// The random part fills the id to 15 characters: 9 digits for a 6-digit prefix, or 7
			// digits for an 8-digit prefix.
			int u = 15 - k;
			int[] get = new int[u];
			for (int i = 0; i <= get.length - 1; i++) {
				// Math.random() * 10, truncated, is a single digit from 0 to 9.
				get[i] = (int) (Math.random() * 10);
				randnumber = randnumber + String.valueOf(get[i]);
			}
			uesre = uesre + randnumber;
			imei = uesre;
		}
		return imei;
	}

	/**
	 * Builds the same date-plus-random 15-digit string as getImeiAdrr, but without checking for a
	 * device id first.
	 */
	public String getnumber() {
		String randnumber = "";
		String uesre;
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		uesre = String.valueOf(day) + String.valueOf(month) + String.valueOf(year);
		int k = uesre.length();
		int u = 15 - k;
		int[] get = new int[u];
		for (int i = 0; i <= get.length - 1; i++) {
			get[i] = (int) (Math.random() * 10);
			randnumber = randnumber + String.valueOf(get[i]);
		}
		uesre = uesre + randnumber;
		return uesre;
	}

	/**
	 * Uses the device id if there is one. Otherwise it uses the psw_info1 substitute, first
	 * generating and committing one with getnumber when none is stored. It then keys EncryptUtils
	 * and runs rc4 over the id's characters.
	 */
	public String getEncyptImei() {
		String imei = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		if (imei == null || imei.equals("")) {
			SharedPreferences shareru = mContext.getSharedPreferences("psw_info1", 0);
			String usernumber = shareru.getString("password", "");
			if (usernumber.equals("")) {
				String x = getnumber();
				SharedPreferences mshare1 = mContext.getSharedPreferences("psw_info1", 0);
				SharedPreferences.Editor meditor = mshare1.edit();
				meditor.putString("password", x);
				meditor.commit();
			}
			// The preference is read again after the commit, so both branches end with the stored
			// value.
			usernumber = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");
			imei = usernumber;
		}
		String seed = "RC4_SEED_PLACEHOLDER";
		EncryptUtils utils = new EncryptUtils();
		// Key preparation uses this seed with length 4. getDecryptImei uses the same seed and
		// length, so both methods apply rc4 with the same key state.
		utils.prepare_key(seed, 4, utils.key);
		utils.rc4(imei.toCharArray(), imei.length(), utils.key);
		return imei;
	}

	/**
	 * Prepares EncryptUtils exactly as getEncyptImei does, then runs rc4 over the characters of
	 * the given string.
	 */
	public String getDecryptImei(String enImei) {
		String seed = "RC4_SEED_PLACEHOLDER";
		EncryptUtils utils = new EncryptUtils();
		utils.prepare_key(seed, 4, utils.key);
		utils.rc4(enImei.toCharArray(), enImei.length(), utils.key);
		return enImei;
	}

	/**
	 * A registration reply handler like reghandler, but it uses plain AlertDialogs without a title
	 * and recognises only "0" and "mailfail". Every other reply is shown as a connection failure.
	 */
	Handler secReghandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle1 = msg.getData();
				String strRet = (String) bundle1.get("returnMsg");
				if (strRet.equals("0")) { // registration mail sent
					SharedPreferences.Editor spEditor = mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE).edit();
					spEditor.putString("email", inputEmail);
					spEditor.commit();
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext, "string", "reg_mail_post_success"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent it = new Intent(mContext, Select_Pay.class);
									mContext.startActivity(it);
								}
							});
					builder1.show();

				} else if (strRet.equals("mailfail")) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext, "string", "send_mail_fail"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();
				} else {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext, "string", "link_server_failure"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Receives the activation reply for what == 1. The bundle's "returnMsg" must be non-null,
	 * because it is split immediately.
	 */
	Handler acticyhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle1 = msg.getData();
				String strRet;
				strRet = (String) bundle1.get("returnMsg");
				LogUtil.e("PPT--Error", "strRet : " + strRet);
				// Reply format: status followed by the paid feature codes, separated by "-"
				String[] array = strRet.split("-");
				// Only the first field is the status. For example, "1-2-5" gives status "1" and
				// feature codes 2 and 5.
				strRet = array[0];
				for (int i = 0; i < array.length; i++) {
					System.out.println(i + " : " + array[i]);
				}
				// Status "1" means activation succeeded, as the existing comment states.
				if (strRet.equals("1") | strRet.equals("1")) { // activation succeeded
					// These core flags are granted whenever activation succeeds, whatever the
					// feature list contains.
					Constant.isEditor = true;
					Constant.isOpenFingerPaint = true;
					Constant.isTranslate = true;
					Constant.isReading = true;
					Constant.isPrint = true;
					Constant.isFileManage = true;
					Constant.isShowScreenShot = true;
					LogUtil.i("TEST", "YES");
					// Starts at index 1 to skip the status. Each code must parse as an int. Flags
					// are only ever set true here, so features granted earlier stay granted. For
					// "1-2-5", isPayCamera and isPayTTS become true.
					for (int j = 1; j < array.length; j++) {
						if (Integer.parseInt(array[j]) == NOTE) {
							Constant.isPayNote = true;
						}
						if (Integer.parseInt(array[j]) == CAMERA) {
							Constant.isPayCamera = true;
						}
						if (Integer.parseInt(array[j]) == REMOTE) {
							Constant.isPayRemote = true;
						}
						if (Integer.parseInt(array[j]) == HANDWRITING) {
							Constant.isPayHandwriting = true;
						}
						if (Integer.parseInt(array[j]) == TTS) {
							Constant.isPayTTS = true;
						}
						if (Integer.parseInt(array[j]) == TRANSLATION) {
							Constant.isPayTranslation = true;
						}
						if (Integer.parseInt(array[j]) == NETPRINTING) {
							Constant.isPayNetprinting = true;
						}
						if (Integer.parseInt(array[j]) == SCREENSHOT) {
							Constant.isPayScreenshot = true;
						}
						if (Integer.parseInt(array[j]) == SHARE) {
							Constant.isPayShare = true;
						}
						if (Integer.parseInt(array[j]) == FLASH) {
							Constant.isPayFlash = true;
						}
					}
					// Builds one line per feature (camera, remote, handwriting, tts, translation,
					// screenshot, share, flash). Each line is the feature label, then "activated"
					// or "no purchase" from getActStates, then a fullwidth exclamation mark and a
					// newline.
					String str = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "check_camera_str"))
							+ getActStates(Constant.isPayCamera) + "\uff01\n"
							+ mContext.getResources().getString(MResource.getIdByName(mContext, "string", "check_remote_str"))
							+ getActStates(Constant.isPayRemote) + "\uff01\n"
							+ mContext.getResources()
									.getString(MResource.getIdByName(mContext, "string", "check_handwriting_str"))
							+ getActStates(Constant.isPayHandwriting) + "\uff01\n"
							+ mContext.getResources().getString(MResource.getIdByName(mContext, "string", "check_tts_str"))
							+ getActStates(Constant.isPayTTS) + "\uff01\n"
							+ mContext.getResources()
									.getString(MResource.getIdByName(mContext, "string", "check_translation_str"))
							+ getActStates(Constant.isPayTranslation) + "\uff01\n"
							+ mContext.getResources()
									.getString(MResource.getIdByName(mContext, "string", "check_screenshot_str"))
							+ getActStates(Constant.isPayScreenshot) + "\uff01\n"
							+ mContext.getResources().getString(MResource.getIdByName(mContext, "string", "check_share_str"))
							+ getActStates(Constant.isPayShare) + "\uff01\n"
							+ mContext.getResources().getString(MResource.getIdByName(mContext, "string", "check_flash_str"))
							+ getActStates(Constant.isPayFlash) + "\uff01\n";
					Constant.isDemoVirsion = false;
					SharedPreferences.Editor spEditor = mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE).edit();
					// Stores the result of getEncyptImei, not the raw device id, under "password"
					// in psw_info, next to the registered-version flag.
					String emeiCode = getEncyptImei();
					spEditor.putString("password", emeiCode);
					spEditor.putBoolean("isRegisterVersion", true);
					// Per-feature booleans are persisted only when Constant.isPay is already true.
					// Otherwise only the password and isRegisterVersion are committed.
					if (Constant.isPay){
						spEditor.putBoolean("note", Constant.isPayNote);
						spEditor.putBoolean("camera", Constant.isPayCamera);
						spEditor.putBoolean("flash", Constant.isPayFlash);
						spEditor.putBoolean("handwriting", Constant.isPayHandwriting);
						spEditor.putBoolean("netprinting", Constant.isPayNetprinting);
						spEditor.putBoolean("remote", Constant.isPayRemote);
						spEditor.putBoolean("screenshot", Constant.isPayScreenshot);
						spEditor.putBoolean("share", Constant.isPayShare);
						spEditor.putBoolean("translation", Constant.isPayTranslation);
						spEditor.putBoolean("tts", Constant.isPayTTS);
					}
					spEditor.commit();
					Constant.notOutTime = true;
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string", "activation_list"));
					builder1.setMessage(str);
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								// dismiss() here refers to this PayDialog, so confirming the
								// summary opens RecentFileActivity and closes the purchase dialog.
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(mContext, RecentFileActivity.class);
									mContext.startActivity(intent);
									dismiss();
								}
							});
					builder1.show();

				} else if (strRet.equals("0")) { // product not purchased
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext, "string", "activation_no_pay"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();
				} else if (strRet.equals("0")) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext, "string", "activation_error"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();
				} else {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext, "string", "link_server_failure"));
					builder1.setPositiveButton(MResource.getIdByName(mContext, "string", "exit_ok"),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder1.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Picks the "activated" or "no_purchase" string resource for one feature line of the
	 * activation summary.
	 */
	public String getActStates(boolean b) {
		return b ? mContext.getResources().getString(MResource.getIdByName(mContext, "string", "activated"))
				: mContext.getResources().getString(MResource.getIdByName(mContext, "string", "no_purchase"));
	}

	/**
	 * Required by View.OnClickListener. Every button installs its own anonymous listener in
	 * initView, so this body does nothing.
	 */
	public void onClick(View v) {

	}

	/**
	 * On the first back-key press (not auto-repeats), commits "whichstep" = "2" to psw_info1, then
	 * lets Dialog apply its normal back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SharedPreferences sp = mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String s = "2";
			editor.putString("whichstep", s);
			editor.commit();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Version text comes from the "about_version" string resource, not from the package manager.
	 */
	private String getSoftVersion() {
		return mContext.getResources().getString(MResource.getIdByName(mContext, "string", "about_version"));
	}

}
