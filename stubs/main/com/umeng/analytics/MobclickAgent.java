/*
 * Stand-in for the Umeng analytics SDK (an outside service that can't be had here): it takes the
 * page start/stop calls the program makes and sends nothing. a/b/c are the SDK's shrunk names for
 * onPause, onResume and the session start.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void a(Context context) {
		onPause(context);
	}

	public static void b(Context context) {
		onResume(context);
	}

	public static void c(Context context) {
		onResume(context);
	}
}
