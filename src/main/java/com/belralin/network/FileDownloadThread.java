/*
 * Downloads one remote SmbFile off the UI thread and hands the local File to the handler as
 * message 1, which opens it. An IOException is only printed, so no message is sent and nothing
 * opens.
 */
package com.belralin.network;

import android.os.Message;

import com.belralin.network.util.FileDownloader;

import java.io.File;
import java.io.IOException;

import jcifs.smb.SmbFile;

class FileDownloadThread extends Thread {

	final ListAllFiles files;
	SmbFile remoteFile;

	public FileDownloadThread(ListAllFiles files, SmbFile sfile) {
		super();
		this.files = files;
		this.remoteFile = sfile;
	}

	@Override
	public void run() {
		try {
			File lfile = FileDownloader.download(remoteFile);
			Message msg = Message.obtain();
			msg.obj = lfile;
			msg.what = 1;
			files.handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
