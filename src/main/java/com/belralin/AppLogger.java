package com.belralin;

/** The log under the names the search and pay screens use; it writes through LogUtil. */
class AppLogger {
	static void debug(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	static void log(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	static void info(String tag, String msg) {
		LogUtil.i(tag, msg);
	}
}
