/*
 * Shows messages through one instance, created lazily for the whole process. Every overload ends
 * in toast(String, int), which makes a new Toast and remembers it in current. showToast first
 * cancels the remembered toast, so the new text replaces the one on screen instead of waiting
 * behind it.
 */
package com.belralin;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole program: toast() shows a message, showToast() replaces the one on
 * screen with it.
 */
public class ToastUtils {
	private static ToastUtils instance;
	private final Context context;
	private Toast current;

	private ToastUtils(Context context) {
		// The application context is kept because the single instance lives as long as the process
		// and must not hold on to the activity that first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized ToastUtils getInstance(Context context) {
		if (instance == null)
			instance = new ToastUtils(context);
		return instance;
	}

	public void toast(int resId) {
		toast(context.getString(resId), Toast.LENGTH_SHORT);
	}

	public void toast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public void toast(int resId, int duration) {
		toast(context.getString(resId), duration);
	}

	public void toast(String text, int duration) {
		current = Toast.makeText(context, text, duration);
		current.show();
	}

	public void showToast(int resId) {
		showToast(context.getString(resId), Toast.LENGTH_SHORT);
	}

	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToast(int resId, int duration) {
		showToast(context.getString(resId), duration);
	}

	public void showToast(String text, int duration) {
		if (current != null)
			current.cancel();
		toast(text, duration);
	}
}
