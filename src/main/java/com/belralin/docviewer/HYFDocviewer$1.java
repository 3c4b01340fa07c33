/*
 * Turns numbered messages posted to this Handler into on-screen feedback for the document viewer.
 * Code 65 opens a message dialog, and code 64 closes it and shows a completion toast. Codes 105
 * and 106 switch the server menu label, codes 136, 141 and 140 show IP status toasts, and codes 67
 * and 68 announce the zoom level. Codes 67 and 68 work as a pair: 67 re-posts itself as 68 one
 * second later, so only the latest zoom is announced. Every text comes from a string resource that
 * MResource looks up by name at run time.
 */
package com.belralin.docviewer;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.belralin.AlertDialogBuilder;
import com.belralin.Logger;
import com.belralin.PosterController;
import com.belralin.ToastUtils;

class HYFDocviewer$1 extends Handler {
	final HYFDocviewer docviewer;
	/**
	 * Only code 65 assigns this field, so a 64 on this handler needs an earlier 65 before it can
	 * dismiss anything.
	 */
	private AlertDialogBuilder screenProgressD;

	HYFDocviewer$1(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65:
			screenProgressD = new AlertDialogBuilder(docviewer.mSelf);
			screenProgressD.setMessage((String) msg.obj);
			screenProgressD.show();
			break;
		case 64:
			screenProgressD.dismiss();
			Toast DeleteN = PosterController.makeToast(docviewer.mSelf,
					MResource.getIdByName(docviewer.getApplication(), "string",
							"save_ling_complete"), null);
			DeleteN.setGravity(Gravity.CENTER, 0, 0);
			DeleteN.show();
			break;
		case 106:
			// Code 106 shows the close-server text and logs the server as opened; 105 does the
			// reverse.
			docviewer.tv_server.setText(docviewer.getResources().getString(
					MResource.getIdByName(docviewer.getApplication(), "string",
							"transfer_menuServer_closeServer")));
			Logger.debug("transfer", "HYFDocviewer open server");
			break;
		case 105:
			docviewer.tv_server.setText(docviewer.getResources().getString(
					MResource.getIdByName(docviewer.getApplication(), "string",
							"transfer_menuServer_openServer")));
			Logger.debug("transfer", "HYFDocviewer close server");
			break;
		case 67:
			// Flags that a zoom toast is pending and passes the requested zoom on in arg1 to a 68
			// posted one second later.
			docviewer.flag_zoom_toast = true;
			Logger.debug("zoomdebug", "current_zoom:" + docviewer.current_zoom);
			Logger.debug("zoomdebug", "final_zoom:" + docviewer.final_zoom);
			Logger.debug("zoomdebug", "msg.arg1:" + msg.arg1);
			Message m = docviewer.handler.obtainMessage();
			m.what = 68;
			m.arg1 = msg.arg1;
			// The delay lets rapid zoom steps settle, because each step posts its own 68 and only
			// the one whose arg1 still matches final_zoom shows a toast.
			docviewer.handler.sendMessageDelayed(m, 1000);
			break;
		case 68:
			{
				// only show the zoom toast for the last requested zoom
				if (docviewer.final_zoom != msg.arg1) return ;
				// Example: steps posting arg1 3 and then 4 within a second, with final_zoom
				// meanwhile at 4, make the first 68 return early, so only the second shows
				// current_zoom as a percentage.
				Toast zoomping = PosterController
						.makeToast(
								docviewer.mSelf,
								0,
								docviewer.getResources()
										.getString(
												MResource
														.getIdByName(
																docviewer.getApplication(),
																"string",
																"viewer_menu_zoom_view"))
										+ ":" + docviewer.current_zoom + "%");
				zoomping.show();
			}

			break;
		case 136:
			// Codes 136, 141 and 140 share one format: the IP string carried in msg.obj followed
			// by a status text, so obj must hold a String for these codes.
			ToastUtils
					.getInstance(docviewer)
					.showToast(
							"IP:"
									+ (String) msg.obj
									+ docviewer.getResources().getString(
											MResource.getIdByName(
													docviewer.getApplication(),
													"string", "transfermain_noline")));
			break;
		case 141:
			ToastUtils
					.getInstance(docviewer)
					.showToast(
							"IP:"
									+ (String) msg.obj
									+ docviewer.getResources().getString(
											MResource.getIdByName(
													docviewer.getApplication(),
													"string", "contented")));
			break;
		case 140:
			ToastUtils
					.getInstance(docviewer)
					.showToast(
							"IP:"
									+ (String) msg.obj
									+ docviewer.getResources().getString(
											MResource.getIdByName(
													docviewer.getApplication(),
													"string", "content_refused")));
			break;

		default:
			break;
		}

	}

}
