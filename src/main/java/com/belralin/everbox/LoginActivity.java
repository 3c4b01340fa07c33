/*
 * Signs a user in to, or registers a user with, a server whose base address is typed into a field
 * on screen. A click on any of the wired buttons first checks the network and the fields. It then
 * posts message 0 so the progress dialog opens, records the kind of request in request_type, and
 * starts an EverBoxThreadUtil that posts the form pairs to the base address plus an action path.
 * The handler expects a MESSAGE_BACK reply carrying "returnMsg" and reads it according to
 * request_type. A successful login saves credentials and address to preferences and opens
 * MainActivity; a successful registration turns the view back to the login panel.
 */
package com.belralin.everbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belralin.DeviceUtil;
import com.belralin.OfficeDialog;
import com.belralin.RotateXY;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.everbox.util.EverBoxThreadUtil;
import com.belralin.everbox.util.UtilTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 
 * 功能：用户登录与注册.
 * 
 */
public class LoginActivity extends Activity{

	/**
	 * Alias used by the anonymous listeners to reach the application for resource lookups by name.
	 */
	private LoginActivity mSelf = LoginActivity.this;
	public static final int REQUEST_LOGON = 1;
	public static final int REQUEST_REQISTER = 2;
	/**
	 * Set just before each request starts and read by the handler when the reply arrives, so the
	 * reply is parsed as login or registration by whichever request was started last.
	 */
	private int request_type = REQUEST_LOGON;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 0;
	/**
	 * Handler message code that closes the progress dialog and shows the login failure toast.
	 */
	private static final int PROGRESS_HIDDEN = 2;

	private OfficeDialog progressDialog;

	private SharedPreferences mPreferences;
	/**
	 * Editor taken in init and committed by the handler after a successful login.
	 */
	private SharedPreferences.Editor editor;

	private LinearLayout logon_layout;
	private LinearLayout register_layout;

	private EditText username, password, et_url ,reg_name, reg_accout,
			reg_password;
	private Button login, back, register,login1, submit;
	private CheckBox savepwd;
	private LinearLayout login_url;
	
	/**
	 * One listener shared by the wired buttons; it branches by comparing the clicked view's id
	 * with ids resolved at runtime from resource names.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id ==  MResource.getIdByName(
					mSelf.getApplication(), "id", "login")) {

				if (!UtilTools.isNetworkAvailable(LoginActivity.this)) {
					Toast.makeText(
							LoginActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"net_error"), Toast.LENGTH_LONG).show();
					return;
				}
				String userName = username.getText().toString();
				String passWord = password.getText().toString();
				// The && short-circuits, so a blank user name gives a single login_err toast and
				// the password is not checked.
				if (isAvailable(userName, true) && isAvailable(passWord, true)) {
					// Message 0 is queued before the worker starts, so the progress dialog opens
					// on the main thread before any reply can arrive.
					Message message = handler.obtainMessage();
					message.what = 0;
					handler.sendMessage(message);
					request_type = REQUEST_LOGON;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userCode", userName));
					params.add(new BasicNameValuePair("userPassword", passWord));
					// devId joins the device code and the brand and model with "&".
					params.add(new BasicNameValuePair("devId", DeviceUtil.getImeiCode(mSelf) + "&" + DeviceUtil.getBrandAndModel()));
					// The field text is used as typed, and the action name follows it directly
					// with no separator added.
					String logURL = et_url.getText().toString()
							+ "androiddocuser!login.action";
					// The handler is passed in so the worker can report back through it.
					EverBoxThreadUtil mTool = new EverBoxThreadUtil(handler,
							LoginActivity.this,
							UtilTools.checkNetType(LoginActivity.this), logURL,
							true, params);
					mTool.start();
				}
			}else if(id ==  MResource.getIdByName(
					mSelf.getApplication(), "id", "login1")){

				if (!UtilTools.isNetworkAvailable(LoginActivity.this)) {
					Toast.makeText(
							LoginActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"net_error"), Toast.LENGTH_LONG).show();
					return;
				}
				String userName = username.getText().toString();
				String passWord = password.getText().toString();
				if (isAvailable(userName, true) && isAvailable(passWord, true)) {
					Message message = handler.obtainMessage();
					message.what = 0;
					handler.sendMessage(message);
					request_type = REQUEST_LOGON;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userCode", userName));
					params.add(new BasicNameValuePair("userPassword", passWord));
					params.add(new BasicNameValuePair("devId", DeviceUtil
							.getImeiCode(mSelf)
							+ "&"
							+ DeviceUtil.getBrandAndModel()));// 添加devId
					String logURL = et_url.getText().toString()
							+ "androiddocuser!login.action";

					EverBoxThreadUtil mTool = new EverBoxThreadUtil(handler,
							LoginActivity.this,
							UtilTools.checkNetType(LoginActivity.this), logURL,
							true, params);
					mTool.start();
				}
			
			} else if (id == MResource.getIdByName(
					mSelf.getApplication(), "id", "register")) {

				// The pivot is the centre of the login panel, half its current width and height.
				float cx = logon_layout.getWidth() / 2.0f;
				float cy = logon_layout.getHeight() / 2.0f;
				final RotateXY rxy = new RotateXY(0, -90, cx, cy, 1);
				rxy.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The panels swap only when the animation ends, so the login panel stays
					// visible while it turns.
					@Override
					public void onAnimationEnd(Animation animation) {
						logon_layout.setVisibility(View.GONE);
						register_layout.setVisibility(View.VISIBLE);
						reg_name.requestFocus();
					}
				});
				logon_layout.startAnimation(rxy);
			} else if (id ==  MResource.getIdByName(
					mSelf.getApplication(), "id", "back")) {
				returnLogonPage();
			} else if (id ==  MResource.getIdByName(
					mSelf.getApplication(), "id", "submit")) {

				if (!UtilTools.isNetworkAvailable(LoginActivity.this)) {
					Toast.makeText(
							LoginActivity.this,
							MResource.getIdByName(getApplication(), "string",
									"net_error"), Toast.LENGTH_LONG).show();
					return;
				}
				String userName = reg_name.getText().toString();
				String userCode = reg_accout.getText().toString();
				String password = reg_password.getText().toString();
				// false suppresses the toast, so blank registration fields just make the click do
				// nothing.
				if (isAvailable(userName, false) && isAvailable(userCode, false)
						&& isAvailable(password, false)) {
					Message message = handler.obtainMessage();
					message.what = 0;
					handler.sendMessage(message);
					// Marks the reply as a registration reply, so the handler checks for "exist"
					// and "true".
					request_type = REQUEST_REQISTER;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userName", userName));
					params.add(new BasicNameValuePair("userCode", userCode));
					params.add(new BasicNameValuePair("userPassword", password));

					// Registration sends name, account and password only, with no devId.
					String logURL = et_url.getText().toString() + "androiddocuser!regsiter.action";

					EverBoxThreadUtil mTool = new EverBoxThreadUtil(handler,
							LoginActivity.this,
							UtilTools.checkNetType(LoginActivity.this), logURL,
							true, params);
					mTool.start();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout depends on orientation; both layouts must declare every id that init looks up
		// by name.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(MResource.getIdByName(
					getApplication(), "layout", "main_login1"));
		}else{
			setContentView(MResource.getIdByName(
					getApplication(), "layout", "main_login2"));
		}
		// init must run after setContentView because it finds its views in the layout just set.
		init();
		// umeng推送
		if(Constant.isMessagePush){
			PushAgent.getInstance(this).onAppStart();
		}
	}

	/*
	 * 监听screen Orientation改变时调用这判断是否为横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The typed credentials are read before setContentView replaces the views, because init
		// would otherwise refill the fields from preferences.
		String userName = username.getText().toString();
		String passWord = password.getText().toString();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			setContentView(MResource.getIdByName(
					getApplication(), "layout", "main_login1"));

		} else {
			setContentView(MResource.getIdByName(
					getApplication(), "layout", "main_login2"));
		}
		// Rebinding finds the new views and listeners; the URL field is reset to UtilTools.URL and
		// the registration fields start empty.
		init();
		username.setText(userName);
		password.setText(passWord);

	}

	private void init() {

		// This preferences file holds the saved user name, password, user type, first flag and
		// server address.
		mPreferences = this.getSharedPreferences("ftp_loginfo",
				Context.MODE_PRIVATE);

		editor = mPreferences.edit();
		String everBox_userName = mPreferences.getString("everBox_userName",
				null);
		String everBox_password = mPreferences.getString("everBox_password",
				null);
		String everBox_url = mPreferences.getString("everBox_url",
				null);
		// On first run the default address is stored; after that the saved address replaces the
		// static UtilTools.URL, which is shared process-wide.
		if (everBox_url == null) {// 保存默认的URL
			editor.putString("everBox_url", UtilTools.URL);
			editor.commit();
		}else{
			UtilTools.URL = everBox_url;// 读取保存的URL
		}

		logon_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "layout_logon"));
		login_url = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "login_url"));

		username = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "username"));
		// Saved values are filled in only when non-blank; passing false keeps the check silent.
		if (isAvailable(everBox_userName, false)) {
			username.setText(everBox_userName);
		}
		password = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "password"));
		if (isAvailable(everBox_password, false)) {// 读取保存的登录信息
			password.setText(everBox_password);
		}
		et_url = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "et_url"));
		et_url.setText(UtilTools.URL);
		et_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (et_url.isFocused()) {
					login_url.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "log_et_bg_wight"));
					// Padding is set again after each background change because setting a
					// background resource can replace the view's padding.
					login_url.setPadding(10, 10, 10, 10);
				}else {
					login_url.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "log_et_bg_gray"));
					login_url.setPadding(10, 10, 10, 10);
				}
			}
		});

		savepwd = (CheckBox) findViewById(MResource.getIdByName(getApplication(), "id", "cb_savepsw"));
		// Set on every init, so after a rotation the box is checked again whatever the user chose.
		savepwd.setChecked(true);

		login = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "login"));
		login1 = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "login1"));
		login1.setOnClickListener(btnClick);
		
		register = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "register"));
		register.setOnClickListener(btnClick);

		register_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "layout_register"));

		reg_name = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "reg_name"));
		reg_accout = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "reg_accout"));
		reg_password = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "reg_password"));

		submit = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "submit"));
		submit.setOnClickListener(btnClick);
		back = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "back"));
		back.setOnClickListener(btnClick);
	}

	/**
	 * Mirror of the register transition, turning the register panel; used by the back button and
	 * after a successful registration.
	 */
	public void returnLogonPage() {
		float cx = register_layout.getWidth() / 2.0f;
		float cy = register_layout.getHeight() / 2.0f;
		final RotateXY rxy = new RotateXY(0, 90, cx, cy, 1);
		rxy.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				logon_layout.setVisibility(View.VISIBLE);
				register_layout.setVisibility(View.GONE);
				username.requestFocus();
			}
		});
		register_layout.startAnimation(rxy);
	}

	public boolean isAvailable(String text, boolean showErrorInfo) {
		boolean isAvailable = false;
		// Null or whitespace-only text is rejected: "  " trims to "" and gives false, while "a"
		// gives true.
		if (text == null || text.trim().equals("")) {
			if (showErrorInfo)
				Toast.makeText(
						LoginActivity.this,
						MResource.getIdByName(getApplication(), "string",
								"login_err"), Toast.LENGTH_SHORT)
						.show();
		} else {
			isAvailable = true;
		}
		return isAvailable;
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper and handleMessage
	 * runs on the UI thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The first call builds the dialog through onCreateDialog, which also sets
				// progressDialog; later calls reuse it.
				showDialog(DIALOG_PROGRESS);
				break;
			case EverBoxThreadUtil.MESSAGE_BACK:
				progressDialog.dismiss();
				// If the user pressed back while connecting, the late reply is dropped and the
				// flag is reset for the next request.
				if (keyCodeBack) {
					keyCodeBack = false;
					return;
				}
				Bundle retBun = msg.getData();
				String retMsg = retBun.getString("returnMsg");

				if (request_type == REQUEST_LOGON) {

					// A null reply is reported as a network error.
					if (retMsg == null) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"net_error"), Toast.LENGTH_LONG).show();
						return;
					} else if ("error".equals(retMsg)) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"server_error"), Toast.LENGTH_LONG)
								.show();
						return;
					} else if ("false".equals(retMsg)) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"accout_not_exist"), Toast.LENGTH_LONG)
								.show();
						return;
					}
					System.out.println(retMsg);
					// A login reply containing "true" is split on ";" and the second part is read
					// as the user type, so "true;2" gives userType 2. A reply with no numeric
					// second part makes Integer.valueOf throw.
					if (retMsg != null && retMsg.contains("true")) {
						String[] array = retMsg.split(";");
						int userType = Integer.valueOf(array[1]);

						String userName = username.getText().toString();
						String passWord = password.getText().toString();

						// When unchecked, nulls and -1 are stored; on the next init getString
						// returns null, isAvailable rejects it, and the fields stay empty.
						if (savepwd.isChecked()) {
							editor.putString("everBox_userName", userName);
							editor.putString("everBox_password", passWord);
							editor.putInt("everBox_userType", userType);
							editor.putBoolean("everBox_first", false);
						} else {
							editor.putString("everBox_userName", null);
							editor.putString("everBox_password", null);
							editor.putInt("everBox_userType", -1);
							editor.putBoolean("everBox_first", false);
						}
						
						// The typed address is saved and copied into the static URL whether or not
						// the password is saved.
						String url = et_url.getText().toString();
						
						editor.putString("everBox_url", url);
						editor.commit();
						UtilTools.URL = url;
						
						Intent intent = new Intent();
						intent.putExtra("userName", userName);
						intent.putExtra("password", passWord);
						intent.putExtra("userType", userType);
						intent.setClass(LoginActivity.this, MainActivity.class);
						// finish removes the login screen, so back from MainActivity does not
						// return here.
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"loginfailed"), Toast.LENGTH_LONG)
								.show();
					}
				} else if (request_type == REQUEST_REQISTER) {

					if (retMsg == null) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"net_error"), Toast.LENGTH_LONG).show();
						return;
					} else if ("error".equals(retMsg)) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"server_error"), Toast.LENGTH_LONG)
								.show();
						return;
					} else if ("exist".equals(retMsg)) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"accout_exist"), Toast.LENGTH_LONG)
								.show();
						return;
					}
					// Only an exact "true" counts as success; any other unlisted reply just leaves
					// the closed dialog.
					if ("true".equals(retMsg)) {
						Toast.makeText(
								LoginActivity.this,
								MResource.getIdByName(getApplication(), "string",
										"register_success"), Toast.LENGTH_LONG)
								.show();
						returnLogonPage();
					}
				}

				break;
			case PROGRESS_HIDDEN:
				// Also clears keyCodeBack, so a cancelled request's flag does not affect the next
				// one.
				progressDialog.dismiss();
				keyCodeBack = false;
				Toast.makeText(
						LoginActivity.this,
						MResource.getIdByName(getApplication(), "string",
								"loginfailed"), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set by the back key while the progress dialog shows and consumed by the next MESSAGE_BACK.
	 */
	boolean keyCodeBack = false;

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// Only DIALOG_PROGRESS builds a dialog; any other id returns null.
		switch (id) {
		case DIALOG_PROGRESS:
			OfficeDialog.Builder builderProgress = new OfficeDialog.Builder(
					this);
			builderProgress
					.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
			builderProgress
					.setMessage(getResources()
							.getString(
									MResource.getIdByName(getApplication(), "string",
											"connecting")));
			// Kept in a field so the handler and onKeyDown can dismiss it.
			progressDialog = builderProgress.create();
			dialog = progressDialog;
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while connecting closes only the dialog; nothing here stops the worker, so
			// keyCodeBack marks its reply to be ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				keyCodeBack = true;
			} else {
				finish();
			}
			// Back is consumed in both cases, so the default handling never runs for it.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Statistics resume and pause are paired under the same flag so each session is recorded
		// consistently.
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);
		}
	}
}
