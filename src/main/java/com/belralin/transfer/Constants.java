/*
 * Holds values shared across the transfer code: the TCP port and CRLF terminator that frame the
 * text status lines, message codes for Android handlers, broadcast action strings, storage paths,
 * and static bitmap slots that hand images between components.
 */
package com.belralin.transfer;

import android.graphics.Bitmap;
import android.os.Environment;

public class Constants {

	public static final String SAVE_PATH = "/sdcard/temp_bmp/tempBmp.png";
	/**
	 * Image that each send task compresses and writes; while it is null, a task opens no
	 * connection to send an image.
	 */
	public static Bitmap send_bmp=null;
	public static Bitmap receive_bmp=null;
	public static int RECEIVER_BMP_COUNT = 0;
	/**
	 * Each status code is written as text followed by this pair, so the peer can take it with one
	 * readLine call.
	 */
	public static final String TERMINATOR = "\r\n";
	public static final int TCPPORT = 8000;
	
	public static final int HANDLER_DISCONNECT = 0x0006;
	public static final int HANDLER_CANCEL = 0x0005;
	public static final int HANDLER_VIDEO_PROGRESS = 0x0004;
	public static final int DISCONNECT_UNKOWNHOST=61;
	public static final int DISCONNECT_CANNOTREAD=62;
	public static final int DEL_CLIENTS_FLAG=7;
	public static final int REFRESH_CLIENTS_FLAG=0;
	public static final int HANDLER_PROGRESS = 1;
	public static final int HANDLER_TOTAL = 2;
	public static final int HANDLER_CURRENT = 3;
	
	public static final String CARMER_PHOTO_SAVE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/transfer/";


	public static final String RECEIVE_PROGRESS_ACTION = "com.beyondsoft.tranfer.PROGRESS_PHOTO";

	public static final String RECEIVE_PHOTO_ACTION = "com.beyondsoft.tranfer.RECEIVE_PHOTO";

	public static final String RECEIVE_SENDING_ACTION = "com.belralin.tranfer.SENDING_PHOTO";
	
	 public static final String RECEIVE_VIDEO_ACTION_PROGRESS = "com.beyondsoft.tranfer.RECEIVE_VIDEO_PROGRESS";
	 
	 public static final String REFRESH_PATH = "com.belralin.transfer.refreshPath";
	 
	 public static final String REFRESH_IMAGE = "com.belralin.transfer.refreshImage";
	 
	 public static final String SHOW_ACTIVITY = "com.belralin.transfer.showActivity";
	 
	 

}
