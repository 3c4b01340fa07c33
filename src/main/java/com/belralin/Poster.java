package com.belralin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The viewer's toasts, and its advertisement banner. The banner came from an ad network that
 * can't be had here: this part is a plain stand-in that shows no banner.
 */
public class Poster {
	/** set when the viewer leaves, so a pending banner refresh stops */
	public boolean CONTRLYEXIT = false;

	public Poster(Activity activity) {
	}

	/** a toast with the text of resId, or with text when resId is 0 */
	public static Toast initToast(Context context, int resId, String text) {
		if (resId != 0)
			return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/** the current time in the given SimpleDateFormat pattern */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** the text area width that /sdcard/HY-display.ini sets (width=...) */
	public static int getTxtWidth() {
		return displayValue("width");
	}

	/** the text area height that /sdcard/HY-display.ini sets (height=...) */
	public static int getTxtHeight() {
		return displayValue("height");
	}

	private static int displayValue(String key) {
		Properties ini = new Properties();
		try {
			FileInputStream in = new FileInputStream("/sdcard/HY-display.ini");
			try {
				ini.load(in);
			} finally {
				in.close();
			}
			return Integer.parseInt(ini.getProperty(key, "0").trim());
		} catch (IOException e) {
			return 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void getPosterCode() {
	}

	public void reStartHandlerPostDelayed() {
	}

	public void mogoClear() {
	}
}
