package com.belralin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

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

	public void getPosterCode() {
	}

	public void reStartHandlerPostDelayed() {
	}

	public void mogoClear() {
	}
}
