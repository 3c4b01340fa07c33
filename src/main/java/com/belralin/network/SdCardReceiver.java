/*
 * Reacts to a storage broadcast by choosing a cache directory and creating it if needed. When
 * external storage is mounted it uses Constant.selectedPath, otherwise the first path from
 * StorageUtil. It then points FTPActivity's cache and load paths there and reloads the listing.
 * Finally it calls SDCardRemoved, toasts on the current screen if there is one, and returns to
 * RecentFileActivity.
 */
package com.belralin.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.belralin.ScreenManager;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

class SdCardReceiver extends BroadcastReceiver {
	final FTPActivity activity;
	SdCardReceiver (FTPActivity activity){
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String sdReady = Environment.getExternalStorageState();
			if (sdReady.equals(Environment.MEDIA_MOUNTED)) {
				activity.cacheDir =Constant.selectedPath+"/hyfcaches";
				File file = new File(activity.cacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				// When no storage option comes back, cacheDir keeps its earlier value, and the
				// steps below still copy and load it.
				ArrayList<String> list = StorageUtil.determineStorageOptions();
				if (list != null && list.size() > 0) {
					activity.cacheDir = list.get(0)+"/hyfcaches";
					File file = new File(activity.cacheDir);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
			}
			// Both paths follow cacheDir, so loadFileList lists the cache directory that was just
			// chosen.
			activity.cacheDirPath = activity.cacheDir;
			activity.loadPath = activity.cacheDirPath;
			activity.loadFileList(activity.loadPath);
			ReadandWriteThreadControl cacheDirInitializer = new ReadandWriteThreadControl();
			cacheDirInitializer.SDCardRemoved();
			
			ScreenManager navigator = ScreenManager.getScreenManager();
			// With no current context the toast is skipped, but backTo still runs.
			if(navigator.getCurrentContext() != null)
				Toast.makeText(navigator.getCurrentContext(), MResource.getIdByName(activity.getApplication(), "string", "sd_removed"), 2000).show();
			navigator.backTo(RecentFileActivity.class);
		}
	}
