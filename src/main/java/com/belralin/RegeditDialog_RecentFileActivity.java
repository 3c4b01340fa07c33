/*
 * Shows a trial and registration dialog: on creation it sizes itself to the screen, counts the
 * days since the install time kept in the "psw_info" preferences, and shows the days left of 31,
 * or an expired or clock-error message. The register button checks an email address and the
 * network, then passes the address and several device identifiers to ThreadUtil; the activate
 * button sends the same identifiers without checking the address. Server replies come back as
 * Messages to Handler fields, which show OfficeDialog prompts. These paths share the static
 * Constant flags and the "psw_info" and "psw_info1" preferences. onCreate must run findViews
 * before setListensers.
 */
package com.belralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * A Dialog whose buttons get anonymous listeners, so the dialog's own onClick is never the route a
 * click takes.
 */
public class RegeditDialog_RecentFileActivity extends Dialog implements View.OnClickListener {

	LayoutInflater inflater;
	/**
	 * Window manager of this dialog, set in onCreate; requestLayout uses it, so it must not be
	 * called before onCreate.
	 */
	WindowManager manager;

	LinearLayout root;

	// define the dialog's button and input edit.
	private Button regBtn;
	private Button laterBtn;

	private Button startBtn;
	private Button actBtn;

	/**
	 * Set only when the register button is clicked; the activate request and the success handlers
	 * read it, so it is null until a register click happens.
	 */
	private String inputEmail = null;
	private EditText emailText = null;
	
	private String TAG = "HTTP_DEBUG";

	File myTempFile;

	/**
	 * Holds a day count from countDate, not a timestamp: day 1 is the install day.
	 */
	private long setupDate;

	String email = "";

	/**
	 * Written as a side effect of checkNetType and kept from an earlier call when the network type
	 * is neither WIFI nor EDGE.
	 */
	private String netTypeDetail = "";

	private ThreadUtil threadUtil;

	/**
	 * Every constructor casts its context to Activity, so building this dialog from any other
	 * Context throws ClassCastException.
	 */
	private Activity mContext = null;

	private TextView versionView = null;

	private TextView trialDate = null;

	public RegeditDialog_RecentFileActivity(Context context) {
		super(context);
		mContext = (Activity) context;
	}

	public RegeditDialog_RecentFileActivity(Context context, int theme) {
		super(context, theme);
		mContext = (Activity) context;
	}

	protected RegeditDialog_RecentFileActivity(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = (Activity) context;
	}

	/**
	 * Intentionally empty: each button gets its own listener in setListensers.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Window features must be requested before content is set, so requestWindowFeature comes
	 * first; findViews needs the inflated layout and setListensers needs the buttons findViews
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 避免输入法自动弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		manager = this.getWindow().getWindowManager();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// set width to be 3/4 of the screen's width
		params.width = manager.getDefaultDisplay().getWidth() / 4 * 3;
	
		// Any width over 800 becomes 600, not 800: a 1280-pixel display gives 960, which becomes
		// 600, while 1000 gives 750 and is kept.
		params.width = params.width > 800 ? 600 : params.width;

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		inflater = getLayoutInflater();
		
		// Layouts, drawables, ids and strings are all looked up by name through MResource, so
		// renaming a resource breaks these lookups at run time rather than at build time.
		root = (LinearLayout) inflater.inflate(
				MResource.getIdByName(mContext, "layout", "convert1"), null);

		getWindow().setContentView(root, params);

		getWindow().setBackgroundDrawableResource(
				MResource.getIdByName(mContext, "drawable",
						"office_dialog_bg"));

	
		findViews();

		setListensers();
	}

	/**
	 * Returns the line number as TelephonyManager reports it, which may be null or empty on
	 * devices that do not expose it.
	 */
	protected String getMobileNumber() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String mobileNumber = tm.getLine1Number();
		return mobileNumber;
	}

	protected String getWifiMac() {
		WifiManager tm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// Reads the MAC address from the current Wi-Fi connection info; the string is whatever the
		// platform reports for it.
		String wifiMac = tm.getConnectionInfo().getMacAddress();
		return wifiMac;
	}

	protected String getAndroidID() {
		// Reads the ANDROID_ID key through Settings.System with the content resolver of the owning
		// activity.
		String androidID = android.provider.Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
		return androidID;
	}

	protected String getImei() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * Falls back to a string of sixteen zeros when /proc/cpuinfo has no Serial line, cannot be
	 * read, or ends early.
	 */
	protected String getCPUSerial() {
		//cpu 序列号 
		String CPUserial = "0000000000000000";//16位
		String str  = "", strCPU = ""; 
		//读取CPU信息 
		java.lang.Process pp; 
		try { 

			// Runs cat as a child process and reads its standard output line by line.
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo"); 
			InputStreamReader ir=new InputStreamReader(pp.getInputStream()); 
			LineNumberReader input=new LineNumberReader(ir);
			// Reads at most 99 lines; a Serial line further down is not found and the default is
			// kept.
			for (int i=1;i<100;i++)
			{ 
				// For a line "Serial\t\t: X" the text after the first colon is taken and trimmed,
				// giving "X".
				str = input.readLine();

				if (str != null)
				{
					//查找到序列号所在行 
					if (str.indexOf("Serial") > -1)
					{ 
						//提取序列号 
						strCPU = str.substring(str.indexOf(":") + 1, str.length()); 

						//去空格 
						CPUserial = strCPU.trim(); 
						break;
					}
				}
				else{
					//文件结尾 
					break; 
				}
			} 
		} catch (IOException ex) { 
			//保留默认值
			ex.printStackTrace(); 
		}
		return CPUserial;
	}

	/**
	 * Unlike onCreate, the width here is capped at 800 rather than replaced by 600, so a 960
	 * computed width becomes 800 here.
	 */
	public void requestLayout() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = manager.getDefaultDisplay().getWidth() / 4 * 3;
		params.width = params.width <= 800 ? params.width : 800;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		manager.updateViewLayout(root, params);
	}

	/**
	 * Looks up the views, then derives the trial state and writes it into the shared Constant
	 * flags that other code reads; it must run after the layout is set.
	 */
	public void findViews() {
		emailText=(EditText)findViewById(MResource.getIdByName(mContext, "id", "email_edit"));
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the soft keyboard for the email field in addition to the window's always-hidden
		// input mode.
		imm.hideSoftInputFromWindow(emailText.getWindowToken(), 0); //强制隐藏键盘
		
		trialDate = (TextView) findViewById(MResource.getIdByName(mContext, "id", "userdate"));

		regBtn = (Button) findViewById(MResource.getIdByName(mContext, "id", "reg_btn"));
		laterBtn = (Button) findViewById(MResource.getIdByName(mContext, "id", "later_btn"));
		actBtn = (Button) findViewById(MResource.getIdByName(mContext, "id", "input_password"));

		String days = mContext.getResources().getString(
						MResource.getIdByName(mContext, "string", "days"));

		String proSurplus = mContext.getResources().getString(
						MResource.getIdByName(mContext, "string", "probation_surplus"));

		// "setupdate" holds the install time in milliseconds as a string; on first run it is
		// filled from the APK file's last-modified time and committed, so later runs reuse the
		// same value.
		SharedPreferences sp = mContext.getSharedPreferences("psw_info", 0);
		String setupdateS = sp.getString("setupdate", "");
		String outtimeflag =  sp.getString("outtimeflag", "");
		long setupdatel;
		if (setupdateS == null || "".equals(setupdateS.trim())) {

			SharedPreferences sp1 = mContext.getSharedPreferences("psw_info", 0);
			Editor editor = sp1.edit();
			// If the package lookup fails getInitSetUp returns 0, which is stored and makes the
			// elapsed day count very large, so the trial shows as expired.
			setupdatel = this.getInitSetUp();
			editor.putString("setupdate", String.valueOf(setupdatel));
			editor.commit();
			setupDate = countDate(setupdatel);
		} else {
			setupdatel = Long.parseLong(setupdateS);
			setupDate = countDate(setupdatel);
		}

		// Remaining days: installed 36 hours ago gives a day count of 1 + 1 = 2 and 29 remaining;
		// a fresh install gives 30.
		long s = 31 - setupDate;
		String remainDate = String.valueOf(s);
		
		long curTime=System.currentTimeMillis();
		//假如已经知道过期，就写时间过期，不管系统时间是否更改
		if(!outtimeflag.equals("1")){
			// A current time before the stored install time means the clock was set back, so the
			// dialog shows a time error and the later button becomes a close-file button.
			if (curTime<setupdatel) {// 系统时间早于安装时间
				trialDate.setText(MResource.getIdByName(mContext, "string", "version_time_error"));
				laterBtn.setText(MResource.getIdByName(mContext, "string", "wordeditor_closefile"));
				Constant.timeError=true;
				Constant.notOutTime=false;
			}else if (s > 0 && s<=31) {
				trialDate.setText(proSurplus + " " + remainDate + " " + days);
			} else if(s>31){// 剩余天数超过试用期，系统时间有误
				trialDate.setText(MResource.getIdByName(mContext, "string", "version_time_error"));
				laterBtn.setText(MResource.getIdByName(mContext, "string", "wordeditor_closefile"));
				Constant.timeError=true;
				Constant.notOutTime=false;
			} else {
				trialDate.setText(MResource.getIdByName(mContext, "string", "out_date"));
				laterBtn.setText(MResource.getIdByName(mContext, "string", "wordeditor_closefile"));
				Constant.overdue=true;
				Constant.notOutTime=false;
				
				SharedPreferences sp1 = mContext.getSharedPreferences("psw_info", 0);
				Editor editor = sp1.edit();
				editor.putString("outtimeflag", "1");
				editor.commit();
				
			}
		}else{
			trialDate.setText(MResource.getIdByName(mContext, "string", "out_date"));
			laterBtn.setText(MResource.getIdByName(mContext, "string", "wordeditor_closefile"));
			Constant.overdue=true;
			Constant.notOutTime=false;
		}
		// Constant flags are static and may already be set from earlier, so they override the text
		// chosen above; overdue is checked last and wins over a time error.
		if (Constant.timeError) {
			trialDate.setText(MResource.getIdByName(mContext, "string", "version_time_error"));
		}
		if (Constant.overdue) {
			trialDate.setText(MResource.getIdByName(mContext, "string", "out_date"));
		}
	}

	public void setListensers() {
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty address, address format, network; only when all pass
				// is anything sent.
				Constant.isFirstCorrespond=true;
				inputEmail = emailText.getText().toString();

				// The whole address must match: word characters with optional -, + or . separated
				// parts, an @, then a domain with at least one dot, so "a.b@c-d.org" passes and
				// "a@b" fails.
				String s = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

				// 提交的邮件地址不得为null
				if (inputEmail == null || "".equals(inputEmail)) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "input_empty_mail"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder1.show();

				} else if (!inputEmail.matches(s)) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "mail_address_error"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder1.show();
				} else {
					boolean flag = checkNetWork();
					if (!flag) {
						OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
								mContext);
						builder1.setTitle(MResource.getIdByName(mContext,
								"string", "hint"));
						builder1.setMessage(MResource.getIdByName(mContext,
								"string", "netmessage"));
						builder1.setPositiveButton(MResource.getIdByName(mContext,
								"string", "exit_ok"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder1.show();
					} else {

						String netType = checkNetType();

						String sx = null;
						// Makes sure "psw_info1" has a "password" entry, filling it from
						// getImeiAdrr when the stored value is empty, then reads the stored value
						// back.
						sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");
						if (sx == "") {

							String sa = getImeiAdrr();
							SharedPreferences sp = mContext.getSharedPreferences("psw_info1", 0);
							Editor editor = sp.edit();
							editor.putString("password", sa);
							editor.commit();
							sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");

						} else {
							sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");
						}

						if ("000000000000000".equals(sx)) {
						}

						String urlPath = Constant.serverUrl("http://office-server.example:8080/officeBrowses/xywActiinfo!register.action");

						// Request parameters: device details, the entered address, the identifier
						// getters above and the version string from resources.
						HashMap<String, String> mapValues = new HashMap<String, String>();
						mapValues.put("softId", "金软Office-Pro-TV");

						mapValues.put("brand", getBRAND());
						mapValues.put("manufacturer", getMANUFACTURER());
						mapValues.put("model", getMODEL());
						mapValues.put("xywmail", inputEmail);
						mapValues.put("imei", getImei());

						mapValues.put("CPUserial", getCPUSerial());
						mapValues.put("androidID", getAndroidID());
						mapValues.put("mobileNumber", getMobileNumber());
						mapValues.put("wifiMac", getWifiMac());
						mapValues.put("softVersion", getSoftVersion());

						// The reply arrives at reghandler; the dialog is dismissed at once, and
						// the reply prompts still show because they are built on the owning
						// activity, not on this dialog.
						threadUtil = new ThreadUtil(reghandler);
						threadUtil.doSendEmail(mContext, netType, urlPath, mapValues);

						dismiss();
					}

				}

			}

		});

		// Records step "2" under "whichstep" in "psw_info1", sets both continue flags and closes
		// the dialog; the back key writes the same step in onKeyDown.
		laterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences spk = mContext.getSharedPreferences("psw_info1", 0);

				Editor editor = spk.edit();
				String s = "2";

				editor.putString("whichstep", s);
				editor.commit();

				if(Constant.overdue){
					Constant.isFirstCorrespond=true;
					Constant.isDireceContinue=true;
				}else{
					Constant.isDireceContinue=true;
					Constant.isFirstCorrespond=true;
				}
				
				RegeditDialog_RecentFileActivity.this.dismiss();
			}

		});

		// Activation needs only a network; it sends no address check and no softId entry, and
		// xywmail carries whatever the last register click read, possibly null.
		actBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Constant.isFirstCorrespond=true;

				boolean flag = checkNetWork();
				if (!flag) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "netmessage"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder1.show();
				} else {

					String netType = checkNetType();

					String sx = null;
					sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");
					if (sx == "") {

						String sa = getImeiAdrr();
						SharedPreferences sp = mContext.getSharedPreferences("psw_info1", 0);
						Editor editor = sp.edit();
						editor.putString("password", sa);
						editor.commit();
						sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");

					} else {
						sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");
					}

					if ("000000000000000".equals(sx)) {
					}

					HashMap<String, String> mapValues = new HashMap<String, String>();
					
					mapValues.put("brand", getBRAND());
					mapValues.put("manufacturer", getMANUFACTURER());
					mapValues.put("model", getMODEL());
					mapValues.put("xywmail", inputEmail);
					mapValues.put("imei", getImei());

					mapValues.put("CPUserial", getCPUSerial());
					mapValues.put("androidID", getAndroidID());
					mapValues.put("mobileNumber", getMobileNumber());
					mapValues.put("wifiMac", getWifiMac());

					mapValues.put("softVersion", getSoftVersion());
					
					String urlPath = Constant.serverUrl("http://office-server.example:8080/officeBrowses/xywActiinfo!activate.action");
					// The reply is handled by acticyhandler; this dialog stays open while the
					// request runs.
					threadUtil = new ThreadUtil(acticyhandler);
					threadUtil.doActivityProsess(mContext, netType, urlPath,
							mapValues);

				}
			}
		});

		// Returning false leaves every key unconsumed, so keys go on to default handling,
		// including onKeyDown below.
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}

		});

	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the thread that builds
	 * the dialog and its messages run there. Only what == 1 is handled; "returnMsg" chooses the
	 * prompt.
	 */
	Handler reghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strRet = "";
			switch (msg.what) {
			case 1:
				strRet = (String) msg.getData().get("returnMsg");

				// "0" means the address was accepted: it is saved as "email" in "psw_info", and
				// confirming the prompt opens Select_Pay.
				if (strRet.equals("0")) {

					SharedPreferences sp = mContext.getSharedPreferences("psw_info", 0);
					Editor editor = sp.edit();
					editor.putString("email", inputEmail);
					editor.commit();
					OfficeDialog.Builder builder = new OfficeDialog.Builder(
							mContext);
					
					builder.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder.setMessage(MResource.getIdByName(mContext,
							"string", "reg_mail_post_success"));
					builder.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								dialog.dismiss();
								Intent it = new Intent(mContext,
										Select_Pay.class);
								mContext.startActivity(it);

								}
							});
					builder.show();


				} else if (strRet.equals("1")) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "user_already_purchase"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder1.show();
				} else if (strRet.equals("2")) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "reg_mail_exist"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent it = new Intent(mContext,
											Select_Pay.class);
									mContext.startActivity(it);

									dialog.dismiss();
								}
							});
					builder1.setNegativeButton(MResource.getIdByName(mContext,
							"string", "exit_cancel"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder1.show();

				} else if (strRet.equals("3")) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "otheruser_already_purchase"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder1.show();
				} else if (strRet.equals("mailfail")) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "send_mail_fail"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder1.show();
				} else {

					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "link_server_failure"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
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
	 * Handles the same reply codes as reghandler for "0" and "mailfail", with every other reply
	 * shown as a connection failure; its OK buttons do not dismiss the prompt themselves.
	 */
	Handler secReghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strRet = "";
			switch (msg.what) {
			case 1:
				strRet = (String) msg.getData().get("returnMsg");

				if (strRet.equals("0")) {

					SharedPreferences sp = mContext.getSharedPreferences("psw_info",0);
					Editor editor = sp.edit();
					editor.putString("email", inputEmail);
					editor.commit();

					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "reg_mail_post_success"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								
								Intent it = new Intent(mContext,
								Select_Pay.class);
								mContext.startActivity(it);
								
								}
							});

					builder1.show();


				}
				else if (strRet.equals("mailfail")) {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "send_mail_fail"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					builder1.show();
				} else {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "link_server_failure"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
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
	 * Only the first character of "returnMsg" decides the outcome, so a reply such as "1abc"
	 * counts as "1".
	 */
	Handler acticyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strRet = "";
			switch (msg.what) {
			case 1:
				strRet = (String) msg.getData().get("returnMsg");

				strRet = strRet.substring(0, 1);
							    
 				// On "1" the feature flags in Constant are switched to the full version, the
 				// result of getEncyptImei is stored as "password" in "psw_info" with
 				// "isRegisterVersion" true, and confirming finishes the activity and starts
 				// RecentFileActivity.
 				if (strRet.equals("1")|strRet.equals("1") ) {
					LogUtil.i("TEST", "YES");
 					Constant.isEditor=true;
					Constant.isDemoVirsion=false;
					Constant.isOpenFingerPaint=true;
					Constant.isTranslate=true;
					Constant.isReading=true;
					Constant.isPrint=true;
					Constant.isFileManage=true; 
					Constant.isShowScreenShot=true;
					Constant.isPosterShow=false;
					Constant.isRegister=false;
					SharedPreferences sp1 = mContext.getSharedPreferences("psw_info",0);
					Editor editor = sp1.edit();
					String emeiCode = getEncyptImei(); 
					editor.putString("password",emeiCode); 
					editor.putBoolean("isRegisterVersion", true);
					editor.commit();
					Constant.notOutTime=true;

					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string","hint"));
					builder1.setMessage(MResource.getIdByName(mContext,"string","activation_success"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									
									Intent intent = new Intent();
									intent.setClass(mContext, RecentFileActivity.class);
									mContext.finish();
									mContext.startActivity(intent);

								}
							});
					builder1.show();
				} else if (strRet.equals("0")) {
 					
 					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
 								mContext);
 						builder1.setTitle(MResource.getIdByName(mContext, "string",
 								"hint"));
 						builder1.setMessage(MResource.getIdByName(mContext,
 								"string", "activation_no_pay"));
 						builder1.setPositiveButton(MResource.getIdByName(mContext,
 								"string", "exit_ok"),
 								new DialogInterface.OnClickListener() {
 									public void onClick(DialogInterface dialog,
 											int which) {
 										dialog.dismiss();
 
 									}
 								});
 						builder1.show();

				} else if (strRet.equals("0")) {

					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "activation_error"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder1.show();

				} else {
					OfficeDialog.Builder builder1 = new OfficeDialog.Builder(
							mContext);
					builder1.setTitle(MResource.getIdByName(mContext, "string",
							"hint"));
					builder1.setMessage(MResource.getIdByName(mContext,
							"string", "link_server_failure"));
					builder1.setPositiveButton(MResource.getIdByName(mContext,
							"string", "exit_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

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

	protected String getMODEL() {
		String MODEL = android.os.Build.MODEL.toString();
		return MODEL;
	}

	protected String getMANUFACTURER() {
		String MANUFACTURER = android.os.Build.MANUFACTURER.toString();
		return MANUFACTURER;
	}

	/**
	 * Despite the name, returns the board name, and that is what is sent as "brand".
	 */
	protected String getBRAND() {
		String BRAND = android.os.Build.BOARD.toString();
		return BRAND;
	}

	/**
	 * Uses the installed APK's last-modified time as the install time; File.lastModified gives 0
	 * for a missing file, and a failed package lookup also leaves 0.
	 */
	public long getInitSetUp() {
		PackageManager manager = mContext.getPackageManager();
		long lastModified=0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(mContext.getPackageName(), 0);
			String appFile = info.sourceDir;
			File file=new File(appFile);
			lastModified = file.lastModified();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastModified;
	}

	/**
	 * True only when there is an active network and it reports itself available; no active network
	 * gives false.
	 */
	public boolean checkNetWork() {
		boolean flag = false;
		// 得到连接管理器对象
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null) {
			flag = cm.getActiveNetworkInfo().isAvailable();
		}

		return flag;
	}

	/**
	 * Returns the active network's extra info string, or an empty string when there is no active
	 * network.
	 */
	public String checkNetType() {
		String netType = "";
		// 获取手机的连接服务管理器，这里是连接管理器类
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
	 * Whole days elapsed plus one: 36 hours is 1 full day of 86,400,000 ms, so the result is 2;
	 * the same instant gives 1.
	 */
	private long countDate(long installed) {
		long curTime=System.currentTimeMillis();
		long s=1000 * 60 * 60 * 24;
		long dates = (curTime - installed) / s+1;
		return dates;
	}

	/**
	 * Falls back to the stored "psw_info1" password, or an empty string if none, when no device id
	 * is reported.
	 */
	protected String getImeiAdrrs() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null || imei.equals("")) {
			String passwords = mContext.getSharedPreferences("psw_info1", 0)
					.getString("password", "");
			imei = passwords;
		}
		return imei;
	}

	/**
	 * When no device id is reported, builds a 15-character number from the day, zero-based month
	 * and year followed by random digits; day 5, month index 2 and a four-digit year give six
	 * characters, so nine random digits follow.
	 */
	public String getImeiAdrr() {

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null || imei.equals("")) {
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);

			String s;

			s = String.valueOf(day) + String.valueOf(month)
					+ String.valueOf(year);

			int k = s.length();

			int u = 15 - k;
			int[] get = new int[u];

			String getin = "";

			// Each random digit is 0 to 9 because Math.random is below 1.
			for (int i = 0; i <= get.length - 1; i++) {

				get[i] = (int) (Math.random() * 10);
				getin = getin + String.valueOf(get[i]);
			}
			s = s + getin;
			imei = s;

			return imei;
		} else {
			return imei;
		}

	}

	/**
	 * Same 15-character number as the fallback in getImeiAdrr, but always built, without looking
	 * at the device id.
	 */
	public String getnumber() {

		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		String s;

		s = String.valueOf(day) + String.valueOf(month) + String.valueOf(year);

		int k = s.length();

		int u = 15 - k;
		int[] get = new int[u];

		String getin = "";

		for (int i = 0; i <= get.length - 1; i++) {

			get[i] = (int) (Math.random() * 10);
			getin = getin + String.valueOf(get[i]);
		}
		s = s + getin;

		return s;
	}


	/**
	 * Picks the device id, or else the stored "psw_info1" password, creating and committing one
	 * from getnumber when that is empty, then runs the key setup and rc4 pass on its characters.
	 */
	public String getEncyptImei(){
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imeii = tm.getDeviceId();

		String x=null;
		if (imeii == null || imeii.equals("")) {
			
			String sx = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");

			String sa ;

			if (sx.equals("")) {

				sa = getnumber();
				SharedPreferences sp = mContext.getSharedPreferences("psw_info1", 0);
				Editor editor = sp.edit();

				editor.putString("password", sa);

				editor.commit();
			}
			x = mContext.getSharedPreferences("psw_info1", 0).getString("password", "");

		} else {
			x=imeii;
		}
		
		String imei=x;
		String seed = "SEED_PLACEHOLDER";
		EncryptUtils utils=new EncryptUtils();
		// The key is prepared from the seed string with 4 as the length argument; getDecryptImei
		// must use the same seed and length.
		utils.prepare_key(seed, 4, utils.key);
		utils.rc4(imei.toCharArray(), imei.length(), utils.key);
		
		return imei;
	}
	
	/**
	 * Repeats the same key setup and rc4 pass as getEncyptImei, since RC4 applied twice with one
	 * key gives back the input.
	 */
	public String getDecryptImei(String enImei){
		String seed = "SEED_PLACEHOLDER";
		EncryptUtils utils=new EncryptUtils();
		utils.prepare_key(seed, 4, utils.key);
		utils.rc4(enImei.toCharArray(), enImei.length(), utils.key);
		
		return enImei;
	}
	
	/**
	 * The version string sent with both requests comes from the about_version string resource.
	 */
	private String getSoftVersion() {
	
		return mContext.getResources().getString(
				MResource.getIdByName(mContext, "string", "about_version"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press, not key repeats, records step "2"; the default handling that
		// follows still runs and can close the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			
			SharedPreferences spk = mContext.getSharedPreferences("psw_info1",0);
			Editor editor = spk.edit();
			String s =  "2";
			editor.putString("whichstep", s);
			editor.commit();

			
		}
		return super.onKeyDown(keyCode, event);

	}

}
