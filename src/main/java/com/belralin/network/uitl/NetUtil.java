package com.belralin.network.uitl;

import android.content.Context;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class NetUtil {

	/**
	 * The entries of an SMB folder, a share list or a host list that a user may open: hidden
	 * entries and administrative "$" shares (IPC$, C$) are left out.
	 */
	public static ArrayList<SmbFile> getAvailableSmbFile(Context context, String path) throws SmbException, MalformedURLException {
		ArrayList<SmbFile> files = new ArrayList<SmbFile>();
		for (SmbFile file : new SmbFile(path).listFiles()) {
			if (!file.isHidden() && !file.getName().endsWith("$/")) {
				files.add(file);
			}
		}
		return files;
	}

	public static void getToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
