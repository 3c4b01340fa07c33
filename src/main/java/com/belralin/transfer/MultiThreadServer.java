/*
 * Runs a TCP listener on a background thread and handles each accepted connection in two stages.
 * First it reads one status line and passes its leading digit to responseAction, which replies,
 * sets a receive flag or tears down the app's transfer servers. Then the flag decides how the rest
 * of the same connection is read: as a bitmap stored in Constants.receive_bmp, which starts
 * ShowImageService, or as bytes saved to a timestamped PNG file, which is announced by broadcast.
 * service() must be called for any connection to be accepted, and close() clears isOpen so the
 * loop ends.
 */
package com.belralin.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belralin.HYFFileExploreGridList;
import com.belralin.HYFFileExploreGridList_X;
import com.belralin.LogUtil;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MultiThreadServer {
	private final static String TAG = "MultiThreadServer"; // log debug tag
	public static ArrayList<Object> path;
	private ServerSocket serverSocket;
	private Context mContext;
	/**
	 * Set by responseAction and read right after it by the accept loop to pick how that
	 * connection's remaining bytes are handled; each receive method clears its own flag.
	 */
	private boolean isReceivePhoto = false;
	private boolean isReceiveImage = false;
	private List<String> hasReceivedPictures = new ArrayList<String>();
	private int currentCount = 0;
	private File fileTemp;
	private Handler mHandler;
	/**
	 * Running byte total over every image file received by this instance; nothing here resets it.
	 */
	private long hasRead = 0;
	/**
	 * A static final string built at class load, so it keeps the Constant.selectedPath value from
	 * that moment even if the path changes later.
	 */
	public static final String SAVE_PATH =Constant.selectedPath+"/hyfcaches"+"/tempBmp.png";
	public static List<Bitmap> transfer_bmp = new ArrayList<Bitmap>();
	private Bitmap bmp = null;
	private boolean isOpen = false;// server socket open or close

	/**
	 * Decodes the file at SAVE_PATH when it exists; otherwise returns the previously decoded
	 * bitmap, which is null until a decode has happened.
	 */
	public Bitmap getShowImage() {
		File bmpFile = new File(SAVE_PATH);
		if (bmpFile.exists()) {
			bmp = BitmapFactory.decodeFile(SAVE_PATH);
		}
		return bmp;
	}

	/**
	 * A failed bind is only logged and leaves serverSocket null; service() then tries to bind
	 * again before it starts the thread.
	 */
	public MultiThreadServer(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		try {
			serverSocket = new ServerSocket(Constants.TCPPORT);
		} catch (IOException e) {
			LogUtil.e(TAG, "$ an error occurs while creating the server socket!");
		}
	}

	/**
	 * make server start
	 */
	public void service() {
		// Set before the thread starts, because ServerService.run loops only while this is true.
		isOpen = true;
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(Constants.TCPPORT);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ServerService service = new ServerService();
		service.start();

		File dir = new File(Constant.selectedPath + "/temp_bmp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * disconnection socket to client
	 */
	public void disconnectServer() {
		// Does nothing until at least one connection has been accepted, since the peer's address
		// comes from the last accepted socket.
		if(mSocket != null){
			Socket socket= null;
			try {
				 // Opens a fresh connection to the last client's address on the port this server
				 // listens on, because the accepted socket is closed by the accept loop once it
				 // has been handled.
				 socket = new Socket(mSocket.getInetAddress(), Constants.TCPPORT);
				// The two-second read timeout bounds the wait for the reply line; on timeout the
				// SocketTimeoutException falls into the catch below.
				socket.setSoTimeout(2*1000);
				PrintWriter pw = new PrintWriter(socket.getOutputStream());
				pw = Utils.getWriter(socket);
				// The line ends in CRLF so that a readLine on the receiving side completes.
				pw.write(StatusCode.DISCONNET_SERVER + "\r\n");
				pw.flush();
				// the peer's answer is waited for; whatever it is, this side closes
				Utils.getReader(socket).readLine();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the request was sent, so the transfer is closed and the
				// image screen finished even when the peer cannot be reached.
				UtilTransfer.closeServer();
				if (ShowImage.instance != null) {
					ShowImage.instance.finish();
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	/**
	 * Overwritten on every accept and used only for its remote address.
	 */
	private Socket mSocket;

	public Socket getmSocket() {
		return mSocket;
	}

	public void setmSocket(Socket mSocket) {
		this.mSocket = mSocket;
	}

	private Long mount;

	/**
	 * receive pictures from client
	 * 
	 * @param socket
	 */
	private void receiveImage(Socket socket) {
		FileOutputStream fout = null;
		InputStream ips = null;
		try {
			Date date = new Date();
			final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			// The folder is Constant.selectedPath followed by the string resource looked up by
			// name, and it is created on first use.
			File dir = new File(Constant.selectedPath+mContext.getResources().getString(MResource.getIdByName(mContext, "string", "recent_camera_save_CutImage")));

			// Names follow Net_yyyy-MM-dd-HH-mm-ss.png, so the name changes once per second of
			// receipt time.
			String name = "Net_" + formatter.format(date) + ".png";
			
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir.getAbsoluteFile() + File.separator + name);
			fout = new FileOutputStream(file);
			ips = socket.getInputStream();
			byte[] buffer = new byte[StatusCode.BUFFERSIZE];
			int len;
			// Reads until end of stream with no length header, so the sender must close or shut
			// down its output for this loop to end.
			while ((len = ips.read(buffer)) != -1) {
				fout.write(buffer, 0, len);
				hasRead += len;
			}
			// The stream is flushed and closed before the existence check, so the broadcast goes
			// out only after the whole file is written.
			fout.flush();
			fout.close();
			if (file.exists()) {
				Intent receive_photo = new Intent();
				receive_photo.setAction("com.belralin.tranfer.RECEIVE_PHOTO");
				mContext.sendBroadcast(receive_photo);
				LogUtil.i("ypq", "receive photo success send brodcase!");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally so a failed transfer does not mark the next connection as an
			// image upload.
			isReceiveImage = false;
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * to receive pictures from client
	 * 
	 * @param socket
	 */
	private void receivePhoto(Socket socket) {
		InputStream is = null;
		try {
			is = socket.getInputStream();
			// decodeStream consumes the rest of the connection; when the bytes are not a decodable
			// image it yields null and no service is started.
			Constants.receive_bmp = BitmapFactory.decodeStream(is);
			isReceivePhoto = false;
			if (Constants.receive_bmp != null) {
				// A count of 0 means no image is on screen yet, so the service is asked to open
				// the viewer; ShowImage resets the count to 0 when it stops.
				if (Constants.RECEIVER_BMP_COUNT == 0) {

					Intent intent = new Intent("com.belralin.transfer.showActivity");
					intent.setClass(mContext, ShowImageService.class);
					mContext.startService(intent);
					Constants.RECEIVER_BMP_COUNT++;
				} else {
					// Later images only ask the already open viewer to redraw from
					// Constants.receive_bmp.
					Intent intent_broadcase = new Intent("com.belralin.transfer.refreshImage");
					intent_broadcase.setClass(mContext, ShowImageService.class);
					mContext.startService(intent_broadcase);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared writer field, replaced on each call with a writer for the current socket.
	 */
	PrintWriter pw;

	/**
	 * to do some action on stateCode Integer value
	 * @param stateCode
	 * @param socket 
	 */
	private void responseAction(int stateCode, Socket socket) {
		// Maps a status code to a reply and side effects; the caller then reads any payload
		// according to the flags set here.
		try {
			pw = Utils.getWriter(socket);
			String ipAddress = socket.getInetAddress().toString();
			// getInetAddress().toString() has the form host/literal, and with no resolved host it
			// starts with "/", which substring(1) drops to leave the bare address.
			String ip = ipAddress.substring(1);
			switch (stateCode) {
			case StatusCode.SEND_IMAGE:
				
				LogUtil.i("ypq", "accept info success");
				isReceiveImage = true;
				// Replies with the OK code on its own line so the client knows it can start
				// sending the image bytes.
				pw.print(StatusCode.OK + "\r\n");
				pw.flush();
				break;
			case StatusCode.SEND_PHOTO:
				isReceivePhoto = true;
				pw.print(StatusCode.OK + "\r\n");
				pw.flush();
				break;
			// A peer is leaving: it gets an OK, its address is dropped from
			// MultiThreadClient.list_ip, and the handler receives that address.
			case StatusCode.DISCONNET_SERVER:
				Log.i("scale", "scale_socket_StatusCode.DISCONNET_SERVER=" + StatusCode.DISCONNET_SERVER);
				pw.print(StatusCode.OK + "\r\n");
				pw.flush();
				MultiThreadClient.list_ip.remove(ip);
				Log.i("scale", "scale_socket_ip=" + ip);
				Message msg1 = new Message();
				msg1.what = 136;
				msg1.obj = ip;
				mHandler.sendMessage(msg1);
				break;
			// Closes and nulls every static transfer server instance, plus
			// RecentFileActivity.tcpServer, before finishing the image screen and notifying the
			// handler.
			case StatusCode.DISCONNET:
				if(HYFDocviewer.mts!=null){
					HYFDocviewer.mts.close();
					HYFDocviewer.mts= null;
				}
				if(RecentFileActivity.multiThreadServer!=null){
					RecentFileActivity.multiThreadServer.close();
					RecentFileActivity.multiThreadServer= null;
				}
				if(ExcelEditActivity.mts!=null){
					ExcelEditActivity.mts.close();
					ExcelEditActivity.mts= null;
				}
				if(HYFFileExploreGridList.transferServer!=null){
					HYFFileExploreGridList.transferServer.close();
					HYFFileExploreGridList.transferServer= null;
				}
				if(RecentFileActivity.multiThreadServer!=null){
					RecentFileActivity.multiThreadServer.close();
					RecentFileActivity.multiThreadServer= null;
				}
				if(HYFFileExploreGridList_X.mts!=null){
					HYFFileExploreGridList_X.mts.close();
					HYFFileExploreGridList_X.mts= null;
				}
				
				if(RecentFileActivity.tcpServer!=null){
					RecentFileActivity.tcpServer.close();
					RecentFileActivity.tcpServer= null;
				}
				RecentFileActivity.isRemoteAssistOn=  false;
				if(ShowImage.instance!=null){
					ShowImage.instance.finish();
				}
				
				Message msg = new Message();
				msg.what = 136;
				msg.obj = ip;
				mHandler.sendMessage(msg);
				
				break;
			// No reply is written for this code or for ON_LINE; the connection is just closed by
			// the accept loop.
			case StatusCode.SHUT_DOWN_SERVER:
				break;
			case StatusCode.ON_LINE:
				
				break;
			case StatusCode.SEND_PHOTO_END:
				// Unlike the other replies, this code is written with no line terminator.
				pw.print(StatusCode.RECEIVE_PHOTO_END);
				pw.flush();
				break;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * close the server socket
	 */
	public void close() {
		// Clearing isOpen first lets the accept thread leave its loop; closing the socket makes a
		// blocked accept() throw an IOException, after which the loop checks the flag again.
		isOpen = false;
		if (serverSocket == null || serverSocket.isClosed()) {
			return;
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * the Server ServerSocket listener server of this server
	 *
	 */
	private class ServerService extends Thread {
		@Override
		public void run() {
			// Handles one connection per pass, one at a time, and closes it in the finally block
			// at the end of the pass.
			while (isOpen) {
				LogUtil.d("huchen", "Server start run");
				Socket socket = null;
				InputStream ips = null;
				BufferedReader br = null;
				try {
					if (serverSocket != null) {
						socket = serverSocket.accept();
						// Stored so that disconnectServer can later reach this peer's address.
						setmSocket(socket);
						ips = socket.getInputStream();
						br = new BufferedReader(new InputStreamReader(ips));
						String statusLine = br.readLine();
						// a connection without a status line is skipped
						if (statusLine == null || statusLine.isEmpty()) {
							// The continue still runs the finally block, so the skipped socket is
							// closed.
							continue;
						}
						// Only the first character of the line is parsed: "5" gives 5, which is
						// SEND_PHOTO. A non-digit first character throws NumberFormatException,
						// which is caught below.
						int result = Integer.valueOf(statusLine.substring(0, 1));
						responseAction(result, socket);
						// A disconnect request has no payload, so nothing more is read from the
						// connection.
						if (result == StatusCode.DISCONNET_SERVER) {
							continue;
						}
						// The flags were set by responseAction a moment earlier on this same
						// thread; when neither is set, the connection is simply closed.
						if (isReceivePhoto) {
							receivePhoto(socket);
						} else if (isReceiveImage) {
							receiveImage(socket);
						}

					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
