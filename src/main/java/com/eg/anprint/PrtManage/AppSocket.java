/*
 * Opens a plain TCP socket to a printer, by default on port 9100, and moves raw bytes over it. A
 * Connect overload resolves the address and stores the new socket in the shared field. A
 * dotted-quad string is turned into bytes directly, and any other string goes through name lookup.
 * WriteData, ReadData and Close then all work on that one socket, so Connect must succeed first.
 * Failures come back as return codes, not exceptions: OK, ERR_UnknownHost or ERR_IOError for
 * connects and writes, and a byte count or -1 for reads.
 */
package com.eg.anprint.PrtManage;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class AppSocket
{
	public static final int ERR_UnknownHost = -1;
	public static final int ERR_IOError = -2;
	public static final int OK = 0;
	private static final String LOG_TAG = "AppSocket";
	public static final int APPSOCKPORT = 9100;
	private Socket socket;
	private int port = APPSOCKPORT;
	private int sndBufferSize = 65535;
	private int readTimeout = 0;

	public void setport(int aport)
	{
		this.port = aport;
	}

	public int getport()
	{
		return this.port;
	}

	public void setSendBufferSize(int aSndBufSize)
	{
		this.sndBufferSize = aSndBufSize;
	}

	/**
	 * Blocks until the connection is made or fails. Returns OK, ERR_UnknownHost when resolution
	 * fails, or ERR_IOError when the socket cannot be opened.
	 */
	public int Connect(String ip)
	{
		int ret = 0;
		try {
			final InetAddress serverAddr = getInetAddress(ip, ip);
			Log.d(LOG_TAG, "Connecting...");
			try {
				socket = new Socket(serverAddr, port);
			} catch (IOException e) {
				e.printStackTrace();
				ret = ERR_IOError;
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			ret = ERR_UnknownHost;
		}
		return ret;
	}

	/**
	 * timeout is in milliseconds, as Socket.connect takes it, where 0 waits without limit. The
	 * socket is created unconnected first so that the timeout can apply to the connect.
	 */
	public int Connect(String ip, int timeout)
	{
		int ret = 0;
		InetSocketAddress socketAddr = null;
		try {
			final InetAddress serverAddr = getInetAddress(ip, ip);
			socketAddr = new InetSocketAddress(serverAddr, port);
			Log.d(LOG_TAG, "Connecting...");
			try {
				socket = new Socket();
				socket.connect(socketAddr, timeout);
			} catch (IOException e) {
				e.printStackTrace();
				ret = ERR_IOError;
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			ret = ERR_UnknownHost;
		}
		return ret;
	}

	/**
	 * ip holds raw address bytes, so no lookup is done. InetAddress.getByAddress rejects arrays
	 * that are not 4 or 16 long with UnknownHostException, which gives ERR_UnknownHost.
	 */
	public int Connect(byte[] ip)
	{
		int ret = 0;
		try {
			final InetAddress serverAddr = InetAddress.getByAddress(ip);
			Log.d(LOG_TAG, "Connecting...");
			try {
				socket = new Socket(serverAddr, port);
			} catch (IOException e) {
				e.printStackTrace();
				ret = ERR_IOError;
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			ret = ERR_UnknownHost;
		}

		return ret;
	}

	/**
	 * Returns ERR_IOError without sending if Connect has not succeeded or Close was called. Each
	 * call flushes, so the bytes are pushed out before it returns.
	 */
	public int WriteData(byte[] dataByte, int offset, int count)
	{
		int ret = 0;
		if ((socket != null) && !(socket.isClosed())) {
			try {
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(dataByte, offset, count);
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				ret = ERR_IOError;
			}
		} else {
			ret = ERR_IOError;
		}
		return ret;
	}

	/**
	 * Polls instead of blocking: when available() reports nothing, it returns 0 at once. Otherwise
	 * it returns what read gives, up to len bytes, or -1 at end of stream. It also returns -1 when
	 * the socket is unusable or the read throws.
	 */
	public int ReadData(byte[] b, int off, int len)
	{
		int realLen = -1;
		if ((socket != null) && !(socket.isClosed()) && socket.isConnected()
				&& !(socket.isInputShutdown())) {
			try {
				InputStream is = socket.getInputStream();
				int bytesAvailable = is.available();
				if (bytesAvailable == 0) {
					realLen = 0;
				} else {
					realLen = is.read(b, off, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return realLen;
	}

	/**
	 * Always returns 0; a failure to close is only printed.
	 */
	public int Close()
	{
		Log.i(LOG_TAG, "Close...");
		if ((socket != null) && !(socket.isClosed())) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	static InetAddress getInetAddress(String name, String numeric)
			throws UnknownHostException
	{
		InetAddress inetAddress;

		StringTokenizer st = new StringTokenizer(numeric, ".");
		if (st.countTokens() == 4) {
			try {
				byte[] quad = new byte[4];
				for (int i = 0; i < 4; i++) {
					int token = Integer.parseInt(st.nextToken());
					quad[i] = (byte) token;
				}
				// Compares references, not contents. The Connect methods pass the same string
				// twice, so they take the address-only branch.
				if (name != numeric)
					inetAddress = InetAddress.getByAddress(name, quad);
				else
					inetAddress = InetAddress.getByAddress(quad);
			} catch (NumberFormatException e) {
				inetAddress = InetAddress.getByName(name);
			}
		} else {
			inetAddress = InetAddress.getByName(name);
		}

		return inetAddress;
	}
}
