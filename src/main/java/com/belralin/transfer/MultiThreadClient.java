/*
 * Pushes the shared bitmap to a list of peers over TCP, one peer at a time. sendPhoto starts a
 * TransferThread, which submits a SendPhotoTask per address to a thread pool and polls each Future
 * until it is done before moving on. Each task sends a status line, reads one reply line, and
 * writes the JPEG only if the reply parses to StatusCode.OK. TransferMain.transferFlag picks the
 * mode and is read again inside each task; the static flags and socket are shared by all these
 * threads.
 */
package com.belralin.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.belralin.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends the bitmap in Constants.send_bmp to every address in list_ip. TransferMain.transferFlag
 * picks the mode: 0 repeats rounds while keepSending is set, 1 sends once.
 */
public class MultiThreadClient {
	
	private static final String TAG = "MultiThreadClient";
	public static boolean canReadPath = false;
	/**
	 * Replaced by each constructor call and read by running threads at each loop step;
	 * sendCloseStatusCode swaps in a new empty list.
	 */
	public static List<String> list_ip = new ArrayList<String>();
	public Bitmap sendBmp;
	private Handler handler;
	/**
	 * Set outside this code to ask for a send round in mode 0; TransferThread clears it before
	 * sending, so a request made during a round starts another round.
	 */
	public static boolean isrun = false;
	public static boolean keepSending = false;
	public static boolean isOpen = false;
	public TransferThread transferThread = null;
	public SendPhotoTask sendPhotoTask = null;
	private TransferMain mTransferMain;
	public Thread firstThread = null;
	private List<String> finalSendList = new ArrayList<String>();
	/**
	 * Static, so every task and sendCloseStatusCode assign the same field; each task closes
	 * whatever it holds when it finishes.
	 */
	private static Socket socket;
	private int mount = finalSendList.size();
	/**
	 * The context must be a TransferMain, or the cast throws ClassCastException.
	 */
	public MultiThreadClient(Handler mHandler, List<String> mlist, Context mContext) {
		list_ip = mlist;
		handler = mHandler;
		mTransferMain = (TransferMain) mContext;
	}
	
	public void sendPhoto(){
		transferThread = new TransferThread(list_ip);
		transferThread.start();
	}

	/**
	 * In mode 0 this opens one connection per address to send DISCONNET, then empties the list; a
	 * failing host is logged and the loop goes on to the next. In other modes it does nothing.
	 */
	public static void sendCloseStatusCode() {
		if(TransferMain.transferFlag == 0){
			for (int i = 0; i < list_ip.size(); i++) {
				try {
					socket = new Socket(list_ip.get(i), Constants.TCPPORT);
					PrintWriter pw = Utils.getWriter(socket);
					pw.write(StatusCode.DISCONNET + Constants.TERMINATOR);
					pw.flush();
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		list_ip = new ArrayList<String>();
	}
}


public class TransferThread extends Thread {

	private Socket socket = null;
	public ExecutorService exec = null;
	/**
	 * The argument is not stored; run reads the outer list_ip at each step.
	 */
	public TransferThread(List<String> list_ip){
		
	}

	@Override
	public void run() {
		if(TransferMain.transferFlag == 0){
			// Polls once a second while keepSending is set, starting a round whenever isrun is
			// set. Example: with three addresses, the round ends only after the third task is
			// done, then the thread sleeps 1000 ms before checking again.
			while (keepSending) {
				try {
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				while (isrun) {

					isrun = false;
					// A new pool is made per round and shut down at its end, so no pool outlives a
					// round.
					exec = Executors.newCachedThreadPool();
					for (int i = 0; i < list_ip.size(); i++) {
						sendPhotoTask	= new SendPhotoTask(list_ip.get(i));
						Future<?> future = exec.submit(sendPhotoTask);
						// Waits for each task before submitting the next, so hosts are served one
						// at a time. The tasks share the socket and sendPhotoTask fields.
						while (!future.isDone()) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (keepSending) {
						isOpen = true;
					}
					exec.shutdown();
				}

			}
		} else if(TransferMain.transferFlag == 1){
			if (exec == null) {
				exec = Executors.newCachedThreadPool();
			}
			for (int i = 0; i < list_ip.size(); i++) {
				SendPhotoTask sendPhotoTask	= new SendPhotoTask(list_ip.get(i));
				Future<?> future = exec.submit(sendPhotoTask);
				while (!future.isDone()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			exec.shutdown();
		}
	}
	}

	private class SendPhotoTask extends Thread {

		private String ip;

		

		public SendPhotoTask(String ip) {
			this.ip = ip;
		}

		@Override
		public void run() {
			if(TransferMain.transferFlag == 0){
				sendBmpMethod();
			} else if(TransferMain.transferFlag == 1){
				cutPhoto();
			}
			// Closes the connection left in the shared socket field by whichever method ran.
			closeSocket(socket);
		}


		/**
		 * Mode 1 send: announces SEND_IMAGE, and on an OK reply writes send_bmp as JPEG at quality
		 * 50; then, even after a failure or with no bitmap, opens a second connection for
		 * SEND_PHOTO_END and posts PHOTOSEND.
		 */
		public void cutPhoto() {
			OutputStream os = null;
			BufferedOutputStream bufferOutPutStream = null;
			ByteArrayOutputStream baos = null;
			try {
				if (Constants.send_bmp != null) {
					socket = new Socket(ip, Constants.TCPPORT);
					new PrintWriter(socket.getOutputStream());
					PrintWriter p = Utils.getWriter(socket);
					p.write(StatusCode.SEND_IMAGE + Constants.TERMINATOR);
					p.flush();
					String response = Utils.getReader(socket).readLine();
					int state = -1;
					if (response != null) {
						// A missing reply leaves state at -1; a non-numeric reply throws
						// NumberFormatException, caught below, and no image is sent.
						state = Integer.valueOf(response);
					}
					if (state == StatusCode.OK) {
						// 接收服务端回送的确认状态，如果指定的状态，则发送图片
						os = socket.getOutputStream();
						bufferOutPutStream = new BufferedOutputStream(os, 2048);
						{
							baos = new ByteArrayOutputStream();
							if (Constants.send_bmp != null
									&& !Constants.send_bmp.isRecycled()) {
								sendBmp = Constants.send_bmp;
								sendBmp.compress(Bitmap.CompressFormat.JPEG, 50,
										baos);
								byte[] buffer = baos.toByteArray();
								bufferOutPutStream.write(buffer);
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {	
				// Closing the buffered stream first flushes any bytes still in its 2048-byte
				// buffer before the socket output is closed.
				try {
					if (bufferOutPutStream != null){
						bufferOutPutStream.close();
					}
					if (baos != null){
						baos.close();
					}
					if (os != null){
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After the image, a new connection notifies the peer, then PHOTOSEND goes to the
			// handler.
			closeSocket(socket);
			try {
				socket = new Socket(ip, Constants.TCPPORT);
				PrintWriter writer = Utils.getWriter(socket);
				writer.write(StatusCode.SEND_PHOTO_END + Constants.TERMINATOR);
				writer.flush();
				// Reached only when the end notice was written without an exception.
				Message msg = handler.obtainMessage();
				msg.what = TransferMain.PHOTOSEND;
				handler.sendMessage(msg);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 	
		
		}
		/**
		 * Mode 0 send: the same exchange as cutPhoto but with SEND_PHOTO and JPEG quality 20, and
		 * no end notice or handler message follows.
		 */
		public void sendBmpMethod() {
			OutputStream os = null;
			BufferedOutputStream bufferOutPutStream = null;
			ByteArrayOutputStream baos = null;
			try {
				// 若要发送的图片存在，就将其通过网络发出
				if (Constants.send_bmp != null) {
					socket = new Socket(ip, Constants.TCPPORT);
					// A peer that does not answer within 1000 ms makes readLine throw, and the
					// image is skipped for that address.
					socket.setSoTimeout(1000);
					new PrintWriter(socket.getOutputStream());
					PrintWriter p = Utils.getWriter(socket);
					p.write(StatusCode.SEND_PHOTO + Constants.TERMINATOR);// 向服务器发送状态码
					p.flush();
					// 接收服务端回送的确认状态，
					// 若是指定的状态，则说明能够发送图片给服务端，否则，啥都不能发送给服务端
					String response = Utils.getReader(socket).readLine();
					int state = -1;
					if (response != null) {
						state = Integer.valueOf(response);
					}
					if (state == StatusCode.OK) {
						// 接收服务端回送的确认状态，如果指定的状态，则发送图片
						os = socket.getOutputStream();
						bufferOutPutStream = new BufferedOutputStream(os, 2048);
						{
							baos = new ByteArrayOutputStream();
							if (Constants.send_bmp != null
									&& !Constants.send_bmp.isRecycled()) {
								sendBmp = Constants.send_bmp;
								sendBmp.compress(Bitmap.CompressFormat.JPEG, 20,
										baos);
								byte[] buffer = baos.toByteArray();
	
								bufferOutPutStream.write(buffer);
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				LogUtil.d("zyg", "send bitmap ---->  exception at  = " + ip);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.d("zyg", "send bitmap ---->  exception at  = " + ip);
			} finally {
				try {
					if (bufferOutPutStream != null)
						bufferOutPutStream.close();
					if (baos != null)
						baos.close();
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Ignores a null socket and swallows any close failure.
	 */
	public void closeSocket(Socket socket) {	
		try {
			if (socket != null)
				socket.close();
			} catch (IOException e) {
			
				
			}
	
	}
}
