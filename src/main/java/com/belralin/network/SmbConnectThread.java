/*
 * Lists an SMB URL off the UI thread into files.fileList and records that URL as currentFile. It
 * then sets loading and posts message 0 so the handler refreshes the adapter. It returns quietly
 * if the activity was destroyed during the listing. An auth failure posts a permission toast, and
 * other failures are only printed.
 */
package com.belralin.network;

import com.belralin.network.util.SmbHelper;

import java.net.MalformedURLException;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class SmbConnectThread extends Thread {

	private String url;
	final ListAllFiles files;

	public SmbConnectThread(ListAllFiles files, String url) {

		super();
		this.files = files;
		this.url = url;
	}

	@Override
	public void run() {
		try {

			files.fileList = SmbHelper.listFiles(files, url);
			
			if(files.destroyed){
				return ;
			}

			files.currentFile = new SmbFile(url);
			// Setting loading is what keeps the timeout threads, which all check it, from posting
			// their failure messages.
			files.loading = true;
			files.handler.sendEmptyMessage(0);
		} catch (SmbAuthException e) {
			files.handler.post(new PermissionErrorToastRunnable(this));
			e.printStackTrace();
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
