/*
 * Chooses where the app keeps its files and builds unique watermark image paths there. rootPath
 * picks a storage root once and caches it in a static field. It takes the first of two fixed
 * external locations that exists, or else the app's internal files directory from the Context
 * given to setContext. Each call also creates the named subfolder under that root and sets it to
 * 0755 through setFilePermissions, which reaches a hidden platform method by reflection. The
 * watermark helpers append their folder name to that root, and buildWatermarkFile draws random ids
 * until it finds a free .png name.
 */
package com.eg.anprint.assistant;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class Directory {
	public static final String TAG = "Directory";

	/**
	 * Octal Unix permission bits. The value passed throughout is
	 * S_IROTH|S_IXOTH|S_IRGRP|S_IXGRP|S_IRWXU = 0004+0001+0040+0010+0700 = 0755.
	 */
	public static final int S_IRWXU = 0700;
	public static final int S_IXUSR = 0100;
	public static final int S_IWUSR = 0200;
	public static final int S_IRUSR = 0400;
	public static final int S_IRWXG = 0070;
	public static final int S_IXGRP = 0010;
	public static final int S_IWGRP = 0020;
	public static final int S_IRGRP = 0040;
	public static final int S_IRWXO = 0007;
	public static final int S_IXOTH = 0001;
	public static final int S_IWOTH = 0002;
	public static final int S_IROTH = 0004;

	/**
	 * 
	 * @param path
	 *            File path
	 * @param mode
	 *            File permissions
	 * @param uid
	 *            User id (-1 for don't care)
	 * @param gid
	 *            Group id (-1 for don't care)
	 * @return Integer: 0 means success
	 */
	public static int setFilePermissions(String path, int mode, int uid, int gid) {
		// Use reflection to call android.os.FileUtils$setPermissions
		try {
			// Any of the four reflection failures caught below is logged and turns into -1.
			// Otherwise the hidden method's own result is returned.
			Class<?> classFileUtils = Class.forName("android.os.FileUtils");
			Method methodSetPermissions = classFileUtils.getDeclaredMethod(
					"setPermissions", Class.forName("java.lang.String"),
					int.class, int.class, int.class);
			Integer r = (Integer) methodSetPermissions.invoke(null, path, mode, uid, gid);
			return r.intValue();
		} catch (ClassNotFoundException e) {
			Log.e(TAG,
					"setFilePermissions(): Can't find class \"android.os.FileUtils\"");
		} catch (NoSuchMethodException e) {
			Log.e(TAG,
					"setFilePermissions(): Can't find method \"setPermissions\"");
		} catch (InvocationTargetException e) {
			Log.e(TAG,
					"setFilePermissions(): InvocationTargetException occurred.");
		} catch (IllegalAccessException e) {
			Log.e(TAG, "setFilePermissions(): IllegalAccessException occurred.");
		}
		return -1;
	}

	/**
	 * Cached root ending in a slash. Once set, it is never reassigned, because both assignments
	 * happen only while it is null.
	 */
	private static String mRootPath = null;
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns the first path that exists, in array order, or null if none does.
	 */
	private static String searchRootPath(String[] paths) {
		for (String s : paths) {
			File f = new File(s);
			if (f.exists())
				return s;
		}
		return null;
	}



	/**
	 * get File Store Root Path
	 * 
	 * @return	storage root path
	 */
	public static String rootPath(String name) {
		if (mRootPath == null) {
			mRootPath = searchRootPath(new String[] { "/mnt/mmc0p2/anprint/",
					"/sdcard/" });
		}
		// The internal fallback reads mContext, so setContext must have been called before the
		// first call that reaches it. Only one folder level is made with mkdir, so name cannot
		// rely on missing parents being created.
		if (mRootPath == null) {
			// anprint path is internal
			File path = mContext.getFilesDir();
			File subDir = new File(path.getPath() + "/" + name);
			subDir.mkdir();
			setFilePermissions(subDir.getAbsolutePath(), S_IROTH | S_IXOTH
					| S_IRGRP | S_IXGRP | S_IRWXU, -1, -1);
			// From here on, mRootPath matches neither fixed path, so later calls take the last
			// branch.
			mRootPath = path.getPath() + "/";
		} else if (mRootPath.equalsIgnoreCase("/sdcard/")){	// default directory
			File dirs = new File("/sdcard/" + name);
			if (!dirs.exists()) {
				dirs.mkdir();
				setFilePermissions(dirs.getAbsolutePath(), S_IROTH | S_IXOTH
						| S_IRGRP | S_IXGRP | S_IRWXU, -1, -1);
			}
		} else if(mRootPath.equalsIgnoreCase("/mnt/mmc0p2/anprint/")){	// userdata directory
			File dirs = new File("/mnt/mmc0p2/anprint/" + name);
			if (!dirs.exists()) {
				dirs.mkdir();
				setFilePermissions(dirs.getAbsolutePath(), S_IROTH | S_IXOTH
						| S_IRGRP | S_IXGRP | S_IRWXU, -1, -1);
			}
		} else {	// internal directory chosen by an earlier call
			File dirs = new File(mRootPath + name);
			if (!dirs.exists()) {
				dirs.mkdir();
				setFilePermissions(dirs.getAbsolutePath(), S_IROTH | S_IXOTH
						| S_IRGRP | S_IXGRP | S_IRWXU, -1, -1);
			}
		}
		
		// Returns the root, not the subfolder, so callers append the name themselves, as the
		// watermark helpers do.
		return mRootPath;
	}
	
	
	// Watermark paths
	public static String waterMarkPath(){
		return rootPath("watermark/") + "watermark/";
	}
	public static String waterMarkTempPath(){
		return rootPath("watermarktmp/") + "watermarktmp/";
	}
	
	private static final String extension = "png";
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Returns id when it is positive and its negation otherwise, so -42 becomes 42.
	 */
	public static long getID() {
		long id = random.nextLong();
		if (id > 0)
			return id;
		return -id;
	}

	/**
	 * Build a new watermark file path,tmp is true: watermark temp dir,false:watermark dir
	 *
	 */
	public static File buildWatermarkFile(boolean tmp) {
		String prefix;
		if(tmp){
			prefix = waterMarkTempPath() + getID();
		}else{
			prefix = waterMarkPath() + getID();	
		}
		// Redraws ids while the name is taken. The file itself is not created here: only the
		// permission request is made on its path, and that call's result is ignored.
		File f = new File(prefix + "." + extension);
		while (f.exists()) {
			prefix = (tmp ? waterMarkTempPath() : waterMarkPath()) + getID();
			f = new File(prefix + "." + extension);
		}
		setFilePermissions(f.getAbsolutePath(), S_IROTH | S_IXOTH | S_IRGRP
					| S_IXGRP | S_IRWXU, -1, -1);	
		return f;
    }
}
