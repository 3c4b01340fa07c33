package com.belralin.network;

import android.app.ListActivity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.belralin.OfficeDialog;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Lists the hosts of the Wi-Fi subnet that answer on an SMB port. The scan runs in ranges on
 * FetchListThreads, and RemoteHostHandler puts each range's hosts into the list; a tapped host
 * opens in ListAllFiles.
 */
public class RemoteHostList extends ListActivity {

	/** SMB over TCP, then NetBIOS session service */
	private static final int[] SMB_PORTS = { 445, 139 };
	private static final int PROBE_TIMEOUT = 200;

	RemoteHostList self;
	RemoteHostHandler handler;
	StringListAdapter hostAdapter;
	ArrayList<String> hosts = new ArrayList<String>();
	String ipAddress;
	/** the first three parts of the Wi-Fi address with a dot, "0.0.0." without Wi-Fi */
	String subnet;
	OfficeDialog dialog;
	boolean searching = false;
	String noHostText;
	OfficeDialog.Builder wifiDialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(getApplication(), "layout", "remote_host"));
		ImageView logo = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "title_remote_logo"));
		logo.setImageResource(MResource.getIdByName(getApplication(), "drawable", "xofficepro"));
		self = this;
		handler = new RemoteHostHandler(this);
		noHostText = getString(MResource.getIdByName(getApplication(), "string", "no_host"));
		hostAdapter = new StringListAdapter(this, hosts);
		setListAdapter(hostAdapter);
		getListView().setOnItemClickListener(new HostItemClickListener(this));

		OfficeDialog.Builder builder = new OfficeDialog.Builder(this);
		builder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
		builder.setMessage(MResource.getIdByName(getApplication(), "string", "search_host"));
		builder.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new HostExitListener(this));
		dialog = builder.create();

		checkNetwork();
		handler.sendEmptyMessage(2);
	}

	/**
	 * Reads the Wi-Fi address into subnet; no Wi-Fi address gives "0.0.0.".
	 */
	void checkNetwork() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		subnet = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + ".";
	}

	/**
	 * Scans subnet.1 to subnet.255 in five ranges side by side; the last range ends at 255.
	 */
	void startScan() {
		hosts.clear();
		hostAdapter.notifyDataSetChanged();
		for (int start = 1; start <= 255; start += 51) {
			new FetchListThread(this, start, start + 50).start();
		}
	}

	/**
	 * The addresses from subnet.start to subnet.end that accept a connection on an SMB port.
	 */
	ArrayList<String> scanRange(int start, int end) {
		ArrayList<String> found = new ArrayList<String>();
		for (int i = start; i <= end; i++) {
			String address = subnet + i;
			for (int port : SMB_PORTS) {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(address, port), PROBE_TIMEOUT);
					found.add(address);
					break;
				} catch (IOException e) {
					// nothing answers there
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return found;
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
}
