/*
 * Reacts to a tap in the file list by taking the SmbFile at that position. When its s() is true,
 * l() becomes the new smbUrl and a fresh SmbConnectThread relists it; otherwise a
 * FileDownloadThread fetches it.
 */
package com.belralin.network;

import android.view.View;
import android.widget.AdapterView;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class FileItemClickListener implements AdapterView.OnItemClickListener {

	final ListAllFiles files;

	FileItemClickListener(ListAllFiles files) {
		this.files = files;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SmbFile sfile = (SmbFile) files.fileAdapter
				.getItem(position);
		if (sfile != null) {
			try {
				if (sfile.s()) {
					files.smbUrl = sfile.l();
					new SmbConnectThread(files, files.smbUrl).start();
				} else {
					new FileDownloadThread(files, sfile).start();
				}
			} catch (SmbException e) {
				e.printStackTrace();
			}
		}
	}
}
