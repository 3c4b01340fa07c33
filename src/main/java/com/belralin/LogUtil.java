/*
 * Five static pass-throughs to android.util.Log, one per level, keeping the tag as given; each
 * runs the message through String.valueOf, so a null message is logged as the text "null".
 */
package com.belralin;

import android.util.Log;

/** The program's log, over android.util.Log. */
public class LogUtil {
	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
