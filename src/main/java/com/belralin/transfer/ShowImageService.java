/*
 * Relays start requests into app broadcasts via a main-thread handler; it cannot be bound, since
 * onBind returns null. A showActivity request is broadcast again after a 500 ms delay, and
 * refreshImage and refreshPath requests are both answered at once with a refreshImage broadcast,
 * which ShowImage listens for.
 */
package com.belralin.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belralin.LogUtil;

public class ShowImageService extends Service {

	public final int MSG_SHOW_ACTIVITY = 0;
	public final int MSG_REFRESH_ACTIVITY = 1;
	public final int MSG_REFRESH_PATH = 2;
	public Intent jumpIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, or an intent with no action, is ignored.
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				LogUtil.d("huchen", "showimageservice");
				if (action.equals("com.belralin.transfer.showActivity")) {
					Message msg_show_activity = handler.obtainMessage();
					msg_show_activity.what = MSG_SHOW_ACTIVITY;
					// The showActivity broadcast goes out half a second after the request.
					handler.sendMessageDelayed(msg_show_activity, 500);

				} else if (action.equals("com.belralin.transfer.refreshPath")) {
					Message msg_refresh_activity = handler.obtainMessage();
					msg_refresh_activity.what = MSG_REFRESH_ACTIVITY;
					handler.sendMessage(msg_refresh_activity);
				} else if (action.equals("com.belralin.transfer.refreshImage")) {
					Message msg_refresh_activity = handler.obtainMessage();
					msg_refresh_activity.what = MSG_REFRESH_ACTIVITY;
					handler.sendMessage(msg_refresh_activity);
				}
			}

		}
		// The return value of the base Service.onStartCommand decides how the system restarts this
		// service.
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SHOW_ACTIVITY:
				jumpIntent = new Intent("com.belralin.transfer.showActivity");
				sendBroadcast(jumpIntent);
				break;
			case MSG_REFRESH_ACTIVITY:
				jumpIntent = new Intent("com.belralin.transfer.refreshImage");
				sendBroadcast(jumpIntent);
				break;
			case MSG_REFRESH_PATH:
				jumpIntent = new Intent("com.belralin.transfer.refreshPath");
				sendBroadcast(jumpIntent);
				break;
			}
		}

	};
}
