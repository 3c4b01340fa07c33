/*
 * Probes one host for a transfer server on its own pool thread. The task connects to port 8888,
 * sends the target address as one line and reads one reply line, which it takes as the server's
 * name. New names go into the static names list and are reported with DEVICELIST_ADD. After the
 * attempt ends, whether it connected or failed with an IOException, GET_IP_COUNT is sent so the
 * caller can count finished probes.
 */
package com.belralin.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belralin.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpClient {
	private final static String TAG = "MultiThreadClient";
	private Handler handler;
	private String ip;
	/**
	 * Shared by all probe tasks and emptied each time a TcpClient is created.
	 */
	public static List<String> names = new ArrayList<String>();
	ExecutorService exec;

	public ExecutorService getExec() {
		return exec;
	}

	public TcpClient(Handler handler, Context context) {
		this.handler = handler;
		// With a cached pool, each sendIp call can run at the same time as earlier ones, so access
		// to names is synchronized.
		exec = Executors.newCachedThreadPool();
		names.clear();
	}

	public void setIP(String server_ip) {
		this.ip = server_ip;
	}

	public void sendIp() {
		// A null or empty address starts no task.
		if (ip != null && !ip.equals("")) {
			SendIpTask task = new SendIpTask(ip);
			exec.execute(task);
		}
	}

	private class SendIpTask implements Runnable {
		private String ip;
		private Socket socket;

		public SendIpTask(String ip) {
			this.ip = ip;
		}

		@Override
		public void run() {
			try {
				socket = new Socket(ip, 8888);
				// A host that does not answer within 500 ms makes readLine throw
				// SocketTimeoutException, which is handled as an IOException.
				socket.setSoTimeout(500);
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
				pw.println(ip);
				pw.flush();
				LogUtil.e(TAG, ">>>>>>>>send pictures begin>>>>>>>" + ip);
				BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String serverIp = br.readLine();
				if (serverIp != null) {
					LogUtil.e(TAG, "Server ip is" + serverIp);
					boolean added;
					synchronized (names) {
						// The check and the add happen under one lock, so two tasks getting the
						// same name add and report it only once.
						added = !names.contains(serverIp) && names.add(serverIp);
					}
					if (added) {
						Message m = new Message();
						m.what = TransferMain.DEVICELIST_ADD;
						m.obj = serverIp;
						handler.sendMessage(m);
					}
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "this thread is stop " + ip);
			} finally {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						LogUtil.e(TAG, "close socket failed " + ip);
					}
				}
			}
			// Sent outside the try block, so it also follows failed connections and timeouts.
			handler.sendEmptyMessage(TransferMain.GET_IP_COUNT);
		}
	}
}
