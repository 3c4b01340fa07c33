/*
 * Fetches files over HTTP and saves them to disk. openURL percent-encodes the last path segment
 * and opens a connection, connect sends the request and returns its status, and downloadFile
 * copies the response body into a file. The Context/Handler variant of downloadFile reads and
 * updates the static Beandownload fields (url, target path, size, bytes loaded, enable flag).
 * Because of that shared state, a download stopped by clearing enable can be resumed later with a
 * Range request starting at loadsize. Progress goes to the Handler as REFRESH messages, and a
 * broadcast goes out for each chunk.
 */
package com.belralin.everbox.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.belralin.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WebServerDownload {
	/**
	 * Shared by every call and every chunk; each broadcast sets the same action and extra again on
	 * this one instance.
	 */
	private static Intent intent = new Intent();

	/***************************************************************************
	 * 
	 * @param url
	 * @return HttpURLConnection
	 **************************************************************************/
	public static HttpURLConnection  openURL(Context context,
			String url) {
		HttpURLConnection httpConn = null;
		try {
			// Only the part after the last '/' is encoded, so the scheme, host and directories
			// stay as given. URLEncoder writes a space as '+', which is then turned into %20; for
			// example ".../my file.doc" becomes ".../my%20file.doc".
			String dirPart = url.substring(0, url.lastIndexOf('/')+1); 
			String namePart = url.substring(url.lastIndexOf('/')+1); 
			namePart = URLEncoder.encode(namePart,"UTF-8").replaceAll("\\+","%20"); 
			url =  dirPart+namePart;
			LogUtil.i("wangpan", url);
			URL urlconn = new URL(url);
			httpConn = (HttpURLConnection) urlconn.openConnection();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// Null when the URL is malformed or the connection cannot be opened; the exception is only
		// printed.
		return httpConn;
	}
	public static HttpURLConnection openURL(Context context, String url ,String fileName) {
		HttpURLConnection httpConn = null;
		try {
			// Same last-segment encoding as the two-argument overload, without logging.
			url = url.substring(0, url.lastIndexOf('/')+1) + URLEncoder.encode(url.substring(url.lastIndexOf('/')+1), "UTF-8").replaceAll("\\+","%20");
			URL urlconn = new URL(url);
			httpConn = (HttpURLConnection) urlconn.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpConn;
	}
	/****************************************************************************
	 * 链接URL
	 * 
	 * @param httpConn
	 * @return ResponseCode
	 */
	public static int connect(HttpURLConnection httpConn) {
		// -1 means no status: either httpConn was null, or connecting or reading the status threw.
		int ResponseCode = -1;
		if (httpConn != null) {
			try {
				httpConn.connect();
				ResponseCode = httpConn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ResponseCode;
	}

	/****************************************************************************
	 * 
	 * @param httpConn
	 * @param filePath
	 * @return
	 ***************************************************************************/
	public static boolean downloadFile(HttpURLConnection httpConn,
			String filePath) {
		// Any IOException while opening, reading or writing makes the result false, and the file
		// may then hold only part of the body.
		boolean success = true;
		File file = new File(filePath);
		FileOutputStream out = null;
		byte[] data = new byte[1024];
		int readLength = 0;
		InputStream is = null;
		try {
			// Opening the stream truncates any existing file, so the body replaces its content.
			out = new FileOutputStream(file);
			is = httpConn.getInputStream();
			while ((readLength = is.read(data)) != -1) {
				out.write(data, 0, readLength);
				out.flush();
			}
			out.flush();
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Last whole percent that was reported to the Handler; it is reset when each download
	 * starts.
	 */
	static int reportedPercent = 0;

	public static void downloadFile(Context context, Handler handler) {
		// All download state lives in static Beandownload fields. size > 0 means an earlier call
		// already learned the total length, so this call resumes from loadsize instead of starting
		// over.
		String filePath = Beandownload.loadsavefile + Beandownload.name;
		reportedPercent = 0;
		File file = new File(filePath);
		FileOutputStream out = null;
		final int dataforLength = 2048;
		byte[] data = new byte[dataforLength];
		int readLength = 0;
		InputStream is = null;
		HttpURLConnection httpConn = null;
		RandomAccessFile randomFile = null;
		int responseCode = -1;
		try {
			if (Beandownload.size > 0) {
				randomFile = new RandomAccessFile(file, "rw");
				// Pre-sizes the file to its full length so each chunk can be written at its own
				// offset.
				randomFile.setLength(Beandownload.size);
				httpConn = openURL(context, Beandownload.url);
				// Asks only for the missing tail; for example, size 10000 and loadsize 4096 give
				// "bytes=4096-9999".
				httpConn.setRequestProperty("Range", "bytes="+ Beandownload.loadsize + "-"	+ (Beandownload.size - 1));
				responseCode = connect(httpConn);
				// Only a 206 Partial Content reply is written. Any other status leaves the file as
				// it was, and the method returns without signalling an error.
				if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
					is = httpConn.getInputStream();
					while ((readLength = is.read(data)) != -1) {
						// Clearing enable stops the loop before the next chunk is written, so
						// loadsize counts exactly the bytes on disk for a later resume.
						if (!Beandownload.enable) {
							break;
						}
						// loadsize grows by exactly what was written, so seeking to it places each
						// chunk right after the previous one, starting at the Range offset.
						randomFile.seek(Beandownload.loadsize);
						randomFile.write(data, 0, readLength);
						Beandownload.loadsize += readLength;
						// For example, loadsize 2048 of size 10000 gives 20.48; (int) 20 minus a
						// reportedPercent of 0 is at least 1, so REFRESH is sent and
						// reportedPercent becomes 20.
						double progress = Beandownload.loadsize * 1.0
								/ Beandownload.size * 100;
						// The Handler gets REFRESH only when progress is at least one whole
						// percent past reportedPercent.
						if ((int) progress - reportedPercent >= 1) {
							handler.sendEmptyMessage(DownloadService.REFRESH);
							reportedPercent = (int) progress;
						}
						// Unlike REFRESH, this broadcast goes out after every chunk read.
						intent.setAction("android.intent.action.INFOR_SET");
						intent.putExtra("SEND_MEG", 1);
						context.sendBroadcast(intent);
					}
				}

			} else {
				// A fresh download counts bytes from zero.
				Beandownload.loadsize = 0;
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				// Truncates the file, so a restart never appends to old bytes.
				out = new FileOutputStream(file);

				httpConn = openURL(context, Beandownload.url);
				responseCode = connect(httpConn);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Storing the total from Content-Length is what lets a stopped download take
					// the resume branch next time.
					Beandownload.size = httpConn.getContentLength();
					is = httpConn.getInputStream();
					while ((readLength = is.read(data)) != -1) {
						if (!Beandownload.enable) {
							break;
						}
						out.write(data, 0, readLength);
						Beandownload.loadsize += readLength;
						double progress = Beandownload.loadsize * 1.0
								/ Beandownload.size * 100;
						if ((int) progress - reportedPercent >= 1) {
							handler.sendEmptyMessage(DownloadService.REFRESH);
							reportedPercent = (int) progress;
						}
						intent.setAction("android.intent.action.INFOR_SET");
						intent.putExtra("SEND_MEG", 1);
						context.sendBroadcast(intent);
					}
				}

			}

		} catch (Exception e) {
			// Failures are only printed. The caller sees no error, only Beandownload.loadsize
			// showing how far the download got.
			e.printStackTrace();
		} finally {
			// Releases whatever either branch opened; the connection is disconnected after its
			// stream is closed.
			try {
				if (is != null)
					is.close();
				if (httpConn != null)
					WebServerDownload.disconnect(httpConn);
				if (out != null)
					out.close();
				if (randomFile != null)
					randomFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***********************************************************************
	 * 
	 * @param httpConn
	 ************************************************************************/
	public static void disconnect(HttpURLConnection httpConn) {
		// Accepts null so finally blocks can call it without a check.
		if (httpConn != null) {
			httpConn.disconnect();
		}
	}
}
