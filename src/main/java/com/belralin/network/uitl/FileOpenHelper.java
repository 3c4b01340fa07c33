/*
 * Opens a local file in a viewer or spreadsheet activity chosen from its document type code. It
 * also copies SMB network files into a local cache folder so they can be opened from disk.
 * openFile returns without starting anything for codes it does not list. saveToCache keeps one
 * cached copy per file name and downloads only when no copy with that name exists yet.
 */
package com.belralin.network.uitl;

import android.content.Context;
import android.content.Intent;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.excel.ExcelEditActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class FileOpenHelper {
	
	/**
	 * Built once when the class is loaded from Constant.selectedPath, so a later change to that
	 * value does not move the cache folder.
	 */
	private final static  String cachePath = Constant.selectedPath+"/hyfcaches/";
	
	public static void openFile(Context context, File file) throws IOException {

		Intent intent = new Intent();

		String filename = file.getAbsolutePath();
		intent.putExtra("filename", file.getAbsolutePath());

		// Only the listed docType codes start an activity: code 2 goes to ExcelEditActivity, the
		// other listed codes go to HYFDocviewer, and any other code returns before isFromNet is
		// added.
		switch (Constant.docType(file.getName())) {
		case 1:
		case 5:
		case 14:
		case 15:
		case 16: {
			intent.setClass(context, HYFDocviewer.class);
			break;
		}
		case 2:
			intent.setClass(context, ExcelEditActivity.class);
			break;
		case 3:
		case 4:
		case 17:
		{
			intent.setClass(context, HYFDocviewer.class);
			break;
		}
		case 7:
		case 8:
		case 9:
		case 13:

			intent.putExtra("imagePath", filename);
			intent.setClass(context, HYFDocviewer.class);
			break;
		default:
			return;
		}
		
		intent.putExtra("isFromNet", "isFromNet");
		
		context.startActivity(intent);
	}

	public static File saveToCache(SmbFile sFile)throws IOException {
		
		String fileName = sFile.getName();
		File fileDir = new File(cachePath);
		if (!fileDir.exists())
		{
			try {
				fileDir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File localFile = new File(fileDir, fileName);

		// A file already in the cache under the same name is returned unchanged, so a newer remote
		// version with that name is not fetched again.
		if (!localFile.exists())
		{
			InputStream in =
					new BufferedInputStream(new SmbFileInputStream(sFile));
			OutputStream out = null;
			boolean complete = false;
			try {
				out =
						new BufferedOutputStream(new FileOutputStream(localFile));
				byte[] bytes = new byte[1024];
				int len;
				while ((len = in.read(bytes)) != -1)
				{
					out.write(bytes, 0, len);
				}
				out.flush();
				complete = true;
			} finally {
				try {
					in.close();
				} finally {
					try {
						if (out != null)
							out.close();
					} finally {
						// If the read or write throws, the partial copy is deleted, so a later
						// call does not find a truncated file and skip the download.
						if (!complete)
							localFile.delete();
					}
				}
			}
		}
		
		return localFile;
	}
}
