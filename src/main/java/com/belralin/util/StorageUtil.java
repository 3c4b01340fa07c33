package com.belralin.util;

import android.os.Environment;

import java.util.ArrayList;

/**
 * The storage roots files can be kept on: the primary external storage, when it is mounted.
 */
public class StorageUtil {

	public static ArrayList<String> determineStorageOptions() {
		ArrayList<String> paths = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return paths;
	}
}
