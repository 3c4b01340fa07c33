/*
 * Answers LAN discovery probes on TCP port 8888 by replying with this device's IPv4 address. The
 * server socket and the context are static, so every instance shares them. The constructor binds
 * the socket, and service() rebinds it if it is null, then starts a thread that accepts clients
 * until close() clears the field. For each client the thread reads one line, which is only logged,
 * then writes back the Wi-Fi or Ethernet address that getLocalIP finds and closes the connection.
 */
package com.belralin.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belralin.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class TcpServer {

	private static final String IP_DEFAULT = "0.0.0.0";
	private static final String TAG = "MultiThreadServer";
	private int progressPlan;
	private String tSize;
	private File fileTemp;
	private String fileLocation;
	private String mount;
	private int status;
	
	private boolean isReceivePhoto = false;
	private List<String> hasReceivedPictures = new ArrayList<String>();
	private int currentCount = 0;
	private long hasRead = 0;
	
	/**
	 * Static, so the accept thread always uses the context of the most recently constructed
	 * TcpServer.
	 */
	private static Context mContext;
	private static ServerSocket serverSocket = null;
	
	
	public TcpServer(Context context) {
		mContext = context;
		
		

		try {
			// If binding fails, for example while another socket holds the port, the static field
			// keeps its previous value. service() tries again only when that value is null.
			serverSocket = new ServerSocket(8888);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "$ an error in server socket!");
		}
	}

	public void service() {
		
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(8888);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		// Each call starts another accept thread on the same shared socket.
		new ServerService().start();
	}
	
	public void close() {
		if (serverSocket != null) {
			// cleared first, so the accept loop ends instead of spinning on a closed socket
			ServerSocket closing = serverSocket;
			serverSocket = null;
			try {
				closing.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static class ServerService extends Thread {

		public void run() {

			// The loop condition is how close() stops the thread: once the field is null, the next
			// check exits.
			while (serverSocket != null) {

				Socket socket = null;
				try {
					// Blocks until a client connects. Closing the socket makes this throw, the
					// empty catch swallows it, and the loop then sees the null field.
					socket = serverSocket.accept();
					LogUtil.i(TAG, "somebody in !!!!!!!!!!");
					InputStreamReader isr = new InputStreamReader(
							socket.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					// The client's line is only logged. readLine waits for a newline or the end of
					// the stream, and returns null if the client closes first.
					String msg = br.readLine();
					LogUtil.e(TAG, "receive Client Message" + msg);
					OutputStreamWriter out = new OutputStreamWriter(socket
							.getOutputStream());
					// Autoflush makes println send the address before the finally block closes the
					// socket.
					PrintWriter pw = new PrintWriter(out, true);
					String localIp = getLocalIP(mContext);
					// With no usable address, the client gets no reply, only the closed
					// connection.
					if (null != localIp && !IP_DEFAULT.equals(localIp))
						pw.println(localIp);
				} catch (IOException e) {
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
		/**
		 * Returns null when there is no active, available and connected network, or when Wi-Fi is
		 * off. Only the "WIFI", "ETH" and "ETHERNET" type names are handled.
		 */
		private String getLocalIP(Context context) {
			String localIp = null;
			ConnectivityManager nw = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = nw.getActiveNetworkInfo();
			if (netinfo == null) {
				return localIp;
			}
			boolean available = netinfo.isAvailable();
			boolean connected = netinfo.isConnected();
			if (available && connected) {
				String netTypeName = netinfo.getTypeName();
				if ("WIFI".equals(netTypeName)) {
					WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					if (wm.isWifiEnabled()) {
						WifiInfo wi = wm.getConnectionInfo();
						if (wi != null) {
							int ipAdd = wi.getIpAddress();
							localIp = convertIP(ipAdd);
						}
					}
				} else if ("ETH".equals(netTypeName) || "ETHERNET".equals(netTypeName)) {
					localIp = getLocalHostAddress().getHostAddress();
				}
			}
			return localIp;
		}
		
		/**
		 * Returns the first non-IPv6 address of the first interface that is up, not loopback and
		 * not virtual, in the order the system lists them. Returns null if none matches or the
		 * lookup throws.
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
		private static String convertIP(int ip) {
			// WifiInfo stores the first octet in the low byte, so 0x0101A8C0 gives 192.168.1.1.
			// Masking with 0xff drops the sign bits that >> copies in.
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff)
					+ "." + (ip >> 24 & 0xff);
		}
	}
}
