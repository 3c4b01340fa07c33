/*
 * Stand-in for the Umeng push SDK (an outside service that can't be had here): it registers
 * nothing and receives no messages. a() and g() are the SDK's shrunk names for enable and the
 * registration.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
	}

	public void a() {
	}

	public void g() {
	}
}
