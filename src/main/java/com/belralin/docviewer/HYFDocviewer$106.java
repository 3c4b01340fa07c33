/*
 * Background thread that downloads the TTS package over HTTP into TTS.apk in a hidden folder under
 * Constant.selectedPath. It reports through the viewer's mHandler: 13214 with the running byte
 * count after each chunk, 13215 when the loop ends, and -4 on a non-2xx status, a null body or any
 * exception. The loop runs while canDownLoadTTS is false. The cancel button sets the flag to true,
 * which ends the loop, and the partial file is then deleted.
 */
package com.belralin.docviewer;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class HYFDocviewer$106 extends Thread {
	final HYFDocviewer docviewer;
	private final String url;

	HYFDocviewer$106(HYFDocviewer docviewer, String paramString) {
		this.docviewer = docviewer;
		this.url = paramString;
	}

	public void run() {
		int i = 0;
		// Removes any leftover file first, so what ends up on disk comes only from this run.
		File localFile2 = new File(Constant.selectedPath + "/.jpg",
				"TTS.apk");
		if (localFile2.exists())
			localFile2.delete();
		DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
		// Only the connection timeout is set here, at 6000 ms.
		localDefaultHttpClient.getParams().setParameter(
				"http.connection.timeout", 6000);
		HttpGet localHttpGet = new HttpGet(this.url);
		try {
			HttpResponse localHttpResponse = localDefaultHttpClient
					.execute(localHttpGet);
			// Dividing by 100 accepts any 2xx status, for example 200 or 206, and turns 301 or 404
			// into a -4 message.
			if (localHttpResponse.getStatusLine().getStatusCode() / 100 != 2) {
				docviewer.mHandler.sendEmptyMessage(-4);
				return;
			}
			InputStream localInputStream = localHttpResponse.getEntity()
					.getContent();
			try {
			if (localInputStream != null) {
				File localFile1 = new File(Constant.selectedPath
						+ "/.jpg");
				localFile1.mkdir();
				FileOutputStream localFileOutputStream = new FileOutputStream(
						new File(localFile1.toString(), "TTS.apk"));
				try {
				byte[] arrayOfByte = new byte[2048];
				while (true) {
					int j = localInputStream.read(arrayOfByte);
					// A chunk is written only while canDownLoadTTS is false; both end of stream
					// and a cancel fall into the else branch.
					if ((j != -1) && (!this.docviewer.canDownLoadTTS)) {
						localFileOutputStream.write(arrayOfByte, 0, j);
						i += j;
						Message localMessage2 = this.docviewer.mHandler
								.obtainMessage();
						localMessage2.what = 13214;
						// obj carries the running byte total, not the chunk size, for example 2048
						// and then 4096 after two full chunks.
						localMessage2.obj = Integer.valueOf(i);
						this.docviewer.mHandler.sendMessage(localMessage2);
					} else {
						// finished or cancelled
						if (localFileOutputStream != null) {
							localFileOutputStream.flush();
							localFileOutputStream.close();
						}
						Message localMessage1 = this.docviewer.mHandler
								.obtainMessage();
						localMessage1.what = 13215;
						this.docviewer.mHandler.sendMessage(localMessage1);
						break;
					}
				}
				} finally {
					// The finally block closes the file stream on every exit path, including
					// exceptions from read or write.
					localFileOutputStream.close();
				}
			} else {
				docviewer.mHandler.sendEmptyMessage(-4);
			}
			} finally {
				if (localInputStream != null)
					localInputStream.close();
			}
			// After a cancel the flag is true, so the partial file is removed; a normal finish
			// leaves the flag false and keeps the file.
			if (docviewer.canDownLoadTTS) {
				File localFile3 = new File(
						new StringBuilder(String.valueOf(Constant.selectedPath))
								.append("/.jpg").toString(), "TTS.apk");
				if (localFile3.exists())
					localFile3.delete();
			}
		} catch (Exception e) {
			// Any HTTP or I/O failure, including failure to open the output file, ends in a single
			// -4 message.
			docviewer.mHandler.sendEmptyMessage(-4);
		}
	}
}
