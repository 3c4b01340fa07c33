/*
 * Implements press-twice-to-exit: a first call shows a toast and sets isExit, a background
 * HandlerThread clears it 2000 ms later, and a call while it is still set stores everBox_first as
 * true in the activity's editor, commits and finishes the activity.
 */
package com.belralin.util;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.belralin.HYFFileExploreGridList_X;
import com.belralin.docviewer.MResource;

public class Exit {
		private boolean isExit = false;
		private Runnable task = new Runnable() {
			public void run() {
				isExit = false;
			}
		};

		public void doExitInOneSecond() {
			isExit = true;
			final HandlerThread ht = new HandlerThread("doTask");
			ht.start();
			Handler handler = new Handler(ht.getLooper());
			handler.postDelayed(new Runnable() {
				public void run() {
					task.run();
					ht.quit();
				}
			}, 2000);
		}

		public void pressAgainExit(Activity act) {
			// The activity must be an HYFFileExploreGridList_X, since the cast fails for any other
			// type.
			if (isExit) {
				((HYFFileExploreGridList_X) act).editor
						.putBoolean("everBox_first", true);
				((HYFFileExploreGridList_X) act).editor.commit();
				act.finish();
			} else {
				Toast.makeText(act,
						MResource.getIdByName(act, "string", "double_quit"),
						1000).show();
				doExitInOneSecond();
			}
		}

}
