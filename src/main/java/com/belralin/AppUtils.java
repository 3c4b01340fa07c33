package com.belralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;

/**
 * Helpers of the shell: the prompts of locked functions, the log and file permissions.
 */
public class AppUtils {
	/** the prompt of a function that the registered version unlocks */
	public static Dialog createDialog(Context context, Handler handler) {
		return BaseHelper.getRegisterDialog((Activity) context);
	}

	/** the prompt of the book formats (EPUB, CHM) that the registered version unlocks */
	public static Dialog createUnlockDialog(Context context, Handler handler) {
		return BaseHelper.getRegisterDialog((Activity) context);
	}

	public static void log(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	/** sets the file's permission bits, e.g. "644" so the package installer can read it */
	public static void setFilePermission(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
