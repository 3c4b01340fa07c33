package com.belralin;

/** The log under the names some screens use; it writes through LogUtil. */
public class Logger {
	public static void verbose(String tag, String msg) {
		LogUtil.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		LogUtil.e(tag, msg);
	}
}
