/*
 * Runs on its own thread and deletes the entries that TempFileFilter matches, first in the app
 * cache directory and then in the first directory of a semicolon-separated path list. A boolean
 * named tempfile in the given SharedPreferences file is written false before any deletion and true
 * after the listed directory is cleaned. The public cleaning flag is set for the same window.
 */
package com.belralin;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class FileCleaner extends Thread {
	public boolean cleaning = false;
	private Context context = null;
	private String pathList;
	private String prefName;
	private boolean pending = false;

	/**
	 * 清理临时文件
	 * 
	 * @param context
	 *            上下文
	 * @param pathList
	 *            存储路径列表CACHE
	 * @param prefName
	 *            临时文件清理状态存储文件名称
	 */
	public FileCleaner(Context context, String pathList, String prefName) {
		super();
		this.context = context;
		this.prefName = prefName;
		this.pathList = pathList;
	}

	public synchronized void run() {
		if (this.context != null) {
			SharedPreferences sp = this.context.getSharedPreferences(
					this.prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("tempfile", false);
			editor.commit();
			this.cleaning = true;
			AppLogger.info("FileExp Clean File", "Begin");
			// Only the first entry is scanned, so for "/a/tmp;/b/tmp" the cleaner deletes from
			// /a/tmp alone.
			String[] paths = pathList.split(";");

			File source = new File(paths[0]);
			File cacheSource = new File(context.getCacheDir() + "/");
			if (cacheSource.exists()) {
				File[] cacheList = cacheSource.listFiles(new TempFileFilter(
						this));
				for (int i = 0; i < cacheList.length; i++)
					cacheList[i].delete();
			}

			if (source.exists()) {
				File[] files = source.listFiles(new TempFileFilter(this));
				int l = files.length;
				for (int i = 0; i < l; i++) {
					files[i].delete();
				}
				AppLogger.info("FileExp Clean File", "End");
				editor.putBoolean("tempfile", true);
				editor.commit();
				this.cleaning = false;
			}
		}
	}
}
