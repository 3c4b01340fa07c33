/*
 * Lets the user pick peer devices on the local IPv4 /24 network and send photos to them. onCreate
 * shows a loading dialog and looks up this device's address on a background thread. The result
 * reaches the main-thread handler as AFTER_GET_IP or NET_NO_AVAILBLE. AFTER_GET_IP probes every
 * other host address through one TcpClient, builds the device grid and wires the buttons.
 * DEVICELIST_ADD, DEVICELIST_REMOVE and GET_IP_COUNT messages then keep the list and the dialog
 * current, and the confirm button gathers the checked addresses into ip_list for a
 * MultiThreadClient.
 */
package com.belralin.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.Poster;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class TransferMain extends Activity {

	private static String TAG = "TransferMain";
	/**
	 * Holds the addresses shown in the grid and backs DeviceAdapter. It changes only on the main
	 * thread through the handler, which skips duplicates.
	 */
	private ArrayList<String> devicesList = new ArrayList<String>();
	private ArrayList<String> ip_list = new ArrayList<String>();
	private CheckBox cb;
	private MultiThreadClient mtc;
	private TcpClient tc;
	private TcpServer ts;
	OfficeDialog dialog;
	public static final int DEVICELIST_ADD = 0;
	public static final int DEVICELIST_REMOVE = 1;
	public static final int PHOTOSEND = 11;
	public static final int PHOTORECEIVE = 12;
	public static final int PHOTONOTSEND = 13;
	/**
	 * Static and initially true. PHOTOSEND sets it false, and PHOTONOTSEND shows its failure toast
	 * only while it is still true.
	 */
	public static boolean isdisconnect = true;
	public static final int AFTER_GET_IP = 15;
	public static final int NET_NO_AVAILBLE = 16;
	public static final int GET_IP_COUNT = 17;
	private static MultiThreadServer mts;
	private GridView gv;
	public DeviceAdapter deviceAdapter;
	private String sendIp;
	private String localIp;
	LinearLayout btnOpenBack;
	LinearLayout btnScreenEnsure;
	LinearLayout btnScreenSend;
	private List<MultiThreadClient> list_mtc = new ArrayList<MultiThreadClient>();
	private TextView tv_ip;
	private String noti_just_load;
	private String noti_pel_wait;
	private Resources res;
	/**
	 * Counts GET_IP_COUNT messages; the loading dialog is closed when the count reaches 252.
	 */
	private int getIpCount = 0;
	/**
	 * Cleared when the user leaves through the back key or the stop button, so the "no device"
	 * toast is not shown afterwards.
	 */
	private boolean isDisplayedToast=true;

	/**
	 * The screen is finished whenever it stops, so coming back means a fresh launch and a new
	 * scan.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	/**
	 * Created on the main thread, so every case below runs there. This is how the background
	 * lookup and the helpers given this handler reach the UI.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case DEVICELIST_ADD:
				// The first device found also closes the loading dialog.
				dialog.dismiss();
				if (!devicesList.contains((String) msg.obj)) {

					devicesList.add((String) msg.obj);
					deviceAdapter.notifyDataSetChanged();
					LogUtil.d(TAG, "append the ip" + msg.obj.toString());
				}
				break;
			case DEVICELIST_REMOVE:

				if (devicesList.contains((String) msg.obj)) {
					devicesList.remove((String) msg.obj);
					deviceAdapter.notifyDataSetChanged();// 改变显示
					LogUtil.d(TAG, "delete the ip" + msg.obj.toString());
				}
				break;
			case PHOTOSEND:

				Toast.makeText(
						TransferMain.this,
						MResource.getIdByName(getApplication(),
								"string", "photosendsuccess"), Toast.LENGTH_SHORT)
						.show();
				isdisconnect = false;
				break;
			case PHOTORECEIVE:
				Toast.makeText(
						TransferMain.this,
						MResource.getIdByName(getApplication(),
								"string", "photreceivesuccess"), Toast.LENGTH_SHORT)
						.show();
				break;
			case PHOTONOTSEND:
				if (isdisconnect) {
					Toast toast = Poster
							.initToast(
									TransferMain.this,
									MResource
											.getIdByName(getApplication(),
													"string",
													"photonotsuccess"),
									null);
					toast.show();
				}
				break;
			case AFTER_GET_IP:
				int index = localIp.lastIndexOf(".");
				String ipPrefix = localIp.substring(0, index + 1);
				int self = Integer.valueOf(localIp.substring(localIp
						.lastIndexOf(".") + 1));
				// A single TcpClient is re-pointed with setIP before each sendIp call.
				tc = new TcpClient(handler, TransferMain.this);
				for (int i = 2; i < 255; i++) {
					if (i != self) {
						sendIp = ipPrefix + i;
						tc.setIP(sendIp);
						tc.sendIp();
						// 查找设备ip，显示到gridview中
					}
				}
				// Messages are handled one at a time on this thread. Any DEVICELIST_ADD queued
				// during the probes is therefore processed after this case returns, when
				// deviceAdapter is already set.
				deviceAdapter = new DeviceAdapter(TransferMain.this,
						devicesList);
				gv = (GridView) findViewById(MResource.getIdByName(
						getApplication(), "id", "gv_host"));
				gv.setBackgroundColor(Color.GRAY);
				gv.setAdapter(deviceAdapter);// 设置GridView的adapter
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CheckBox cb = (CheckBox) view.findViewById(MResource
								.getIdByName(getApplication(), "id", "cb_ip"));

						// Tapping anywhere on a cell toggles its checkbox, which the confirm
						// button reads later.
						cb.setChecked(!cb.isChecked());
					}
				});

				btnOpenBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.d("debugtag", "TransferMain,click stop btn");
						// Stops sending, cancels outstanding probe tasks and silences the "no
						// device" toast before leaving.
						UtilTransfer.closeMtc();
						tc.getExec().shutdownNow();// 点击退出 传屏，则 停掉接收设备 发送的回调函数的 iterator
						isDisplayedToast = false;
						finish();
					}
				});

				btnScreenEnsure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With transferFlag at 1, a failure toast is scheduled 5000 ms ahead. It
						// stays silent if a PHOTOSEND has set isdisconnect false by then.
						if (1 == transferFlag) {
							Message msg = new Message();
							msg.what = PHOTONOTSEND;
							handler.sendMessageDelayed(msg, 5000);
						}
						// Checked addresses are read back from the grid's current child views,
						// taking the TextView next to each checked CheckBox.
						int gv_size = gv.getChildCount();
						for (int i = 0; i < gv_size; i++) {
							cb = (CheckBox) gv
									.getChildAt(i)
									.findViewById(
											MResource.getIdByName(
													getApplication(), "id",
													"cb_ip"));
							tv_ip = (TextView) gv
									.getChildAt(i)
									.findViewById(
											MResource.getIdByName(
													getApplication(), "id",
													"tv_ip"));

							if (cb.isChecked()) {
								ip_list.add(tv_ip.getText().toString());
							}
						}
						// With at least one address, sending starts and the screen closes;
						// otherwise the user is asked to choose one.
						if (ip_list.size() > 0) {
							startSending();
							finish();
						} else {
							Toast.makeText(
									TransferMain.this,
									TransferMain.this
											.getString(MResource
													.getIdByName(
															getApplication(),
															"string",
															"transfer_choiceIP")),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			case NET_NO_AVAILBLE:
				// The lookup failed, so the dialog is closed, the send flags are cleared and the
				// screen is finished.
				dialog.dismiss();
				ToastUtils
						.getInstance(TransferMain.this)
						.toast(MResource.getIdByName(getApplication(), "string",
								"netmessage_net_bad"));

				UtilTransfer.closeMtc();
				finish();

				break;
			case GET_IP_COUNT:
				getIpCount++;
				// The AFTER_GET_IP loop covers 253 host values and skips this device's own value
				// when it lies in 2..254, which leaves 252. Reaching 252 closes the dialog. An
				// empty list then gives the "no device" toast unless the user has already left.
				if (getIpCount == 252) {
					dialog.dismiss();
					if (devicesList.size() == 0 && isDisplayedToast ) {
						Toast.makeText(
								TransferMain.this,
								MResource.getIdByName(getApplication(),
										"string", "transfermain_nodevice"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Under this policy, disk and network access on the main thread is logged rather than
		// fatal.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);

		// A custom-title window must request the feature before setContentView; setFeatureInt then
		// installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"transfermain"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				MResource.getIdByName(getApplication(), "layout",
						"empty_file_title"));
		btnScreenEnsure = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "screen_ensure"));
		btnScreenEnsure.setVisibility(View.VISIBLE);
		btnScreenSend = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "screen_send"));
		btnScreenSend.setVisibility(View.GONE);
		btnOpenBack = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "OpenBack"));
		res = getResources();
		noti_just_load = res.getString(MResource.getIdByName(getApplication(),
				"string", "just_load"));
		noti_pel_wait = res.getString(MResource.getIdByName(getApplication(),
				"string", "pel_wait"));

		final OfficeDialog.Builder bdialog = new OfficeDialog.Builder(this);
		bdialog.setTitle(MResource.getIdByName(getApplication(), "string",
				"hint"));
		bdialog.setMessage(noti_just_load);
		bdialog.setCancelable(true);

		// 在子线程中获取本机IP
		new Thread() {
			@Override
			public void run() {
				getLocalIP();
			}
		}.start();

		// Closed later by the first device found, by NET_NO_AVAILBLE, or when GET_IP_COUNT reaches
		// 252.
		dialog = bdialog.show();

		if (Constant.isMessagePush) {
			PushAgent.getInstance(this).onAppStart();
		}

	}

	/**
	 * Runs off the main thread. It reports only through the handler: AFTER_GET_IP once localIp is
	 * set, otherwise NET_NO_AVAILBLE. Only the "WIFI", "ETH" and "ETHERNET" network types produce an address.
	 */
	private void getLocalIP() {
		ConnectivityManager nw = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = nw.getActiveNetworkInfo();
		if (netinfo != null) {
			boolean available = netinfo.isAvailable();
			boolean connected = netinfo.isConnected();
			if (available && connected) {
				String netTypeName = netinfo.getTypeName();
				if ("WIFI".equals(netTypeName)) {
					WifiManager wm = (WifiManager) this
							.getSystemService(Context.WIFI_SERVICE);
					if (!wm.isWifiEnabled()) {
						handler.sendEmptyMessage(NET_NO_AVAILBLE);
						return;
					}
					WifiInfo wi = wm.getConnectionInfo();
					if (wi != null) {
						int ipAdd = wi.getIpAddress();
						localIp = convertIP(ipAdd);
					}
				} else if ("ETH".equals(netTypeName) || "ETHERNET".equals(netTypeName)) {
					localIp = getLocalHostAddress().getHostAddress();
				}

				// localIp stays null when Wi-Fi gives no connection info or the network type is
				// neither Wi-Fi nor Ethernet.
				if (localIp != null) {
					handler.sendEmptyMessage(AFTER_GET_IP);
				} else {
					handler.sendEmptyMessage(NET_NO_AVAILBLE);
				}
			} else {
				handler.sendEmptyMessage(NET_NO_AVAILBLE);
			}
		} else {
			handler.sendEmptyMessage(NET_NO_AVAILBLE);
		}
	}

	/**
	 * Returns the first non-IPv6 address of the first up, non-loopback, non-virtual interface.
	 * Returns null if none matches or the lookup throws.
	 */
	public static InetAddress getLocalHostAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (!ni.isLoopback() && !ni.isVirtual() && ni.isUp()) {
					Enumeration<InetAddress> ias = ni.getInetAddresses();
					while (ias.hasMoreElements()) {
						InetAddress ia = ias.nextElement();
						if (!(ia instanceof Inet6Address)) {
							return ia;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	private static String convertIP(int ip) {
		// Reads the low byte first, so 0x0101A8C0 becomes 192.168.1.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff)
				+ "." + (ip >> 24 & 0xff);
	}

	public void startSending() {
		// The static send flags are set before sendPhoto, and UtilTransfer.closeMtc clears them
		// again. Each client is also kept in list_mtc.
		mtc = new MultiThreadClient(handler, ip_list, this);
		list_mtc.add(mtc);
		MultiThreadClient.keepSending = true;
		MultiThreadClient.isOpen = true;

		mtc.sendPhoto();
	}

	/**
	 * Read only by the confirm button in this class. At its default of 0, no delayed failure toast
	 * is scheduled.
	 */
	public static int transferFlag;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.isStatistics) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.isStatistics) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// tc exists only after AFTER_GET_IP, so the back key can arrive before there is
			// anything to stop.
			if (tc != null) {
				tc.getExec().shutdownNow();// 点击退出 传屏，则 停掉接收设备 发送的回调函数的 iterator
			}
			isDisplayedToast =false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
