/*
 * Runs UI work for messages posted to the list's handler: status codes go to showMessage, 7 closes
 * the progress dialog, connection codes show an "IP:" toast built from msg.obj, and 201 and 202
 * rebuild the transfer menu labels and set RecentFileActivity.isRemoteAssistOn.
 */
package com.belralin;

import android.os.Handler;
import android.os.Message;

import com.belralin.docviewer.MResource;

class FileListMessageHandler extends Handler {
	final HYFFileExploreGridList list;

	FileListMessageHandler(final HYFFileExploreGridList list) {
		this.list = list;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Codes 1 to 4 and 6 are passed straight to showMessage. Code 5 is not handled.
		switch (msg.what) {
		case 1:
			list.showMessage(1);
			break;
		case 2:
			list.showMessage(2);
			break;
		case 3:
			list.showMessage(3);
			break;
		case 4:
			list.showMessage(4);
			break;
		case 6:
			list.showMessage(6);
			break;
		case 7:
			// The null check lets code 7 arrive when no progress dialog was created.
			if (list.progressDialog != null)
				list.progressDialog.dismiss();
			break;
		case 136:
			// msg.obj must hold a String; it is placed between "IP:" and the localized message.
			ToastUtils.getInstance(list).showToast("IP:" + (String) msg.obj + list.getResources()
							.getString(MResource.getIdByName(list.context, "string", "transfermain_noline")));
			break;
		case 140:
			ToastUtils.getInstance(list).showToast("IP:" + (String) msg.obj + list.getResources()
							.getString(MResource.getIdByName(list.getApplication(), "string", "content_refused")));
			break;
		case 141:
			ToastUtils.getInstance(list).showToast("IP:" + (String) msg.obj + list.getResources()
							.getString(MResource.getIdByName(list.getApplication(), "string", "contented")));
			break;
		case 201:
			// Item 1 reads "open server" here and "close server" under 202, so the menu shown by
			// ServerChoiceClickListener names the action the next choice of item 1 will take.
			list.transferMenuItems = new String[] {
					list.getResources().getString(MResource.getIdByName(list.context, "string", "transfer_menuServer_lan")),
					list.getResources()
							.getString(MResource.getIdByName(list.context, "string", "transfer_menuServer_openServer")),
					list.getResources().getString(MResource.getIdByName(list.context, "string", "btn_search2")) };
			// ServerChoiceDialogListener reads this flag to choose between starting and stopping
			// the server, so it changes only once this message is handled.
			RecentFileActivity.isRemoteAssistOn = false;
			AppLogger.log("jd", "file onclick flag = false");
			break;
		case 202:
			list.transferMenuItems = new String[] {
					list.getResources().getString(MResource.getIdByName(list.context, "string", "transfer_menuServer_lan")),
					list.getResources()
							.getString(MResource.getIdByName(list.context, "string", "transfer_menuServer_closeServer")),
					list.getResources().getString(MResource.getIdByName(list.context, "string", "btn_search2")) };
			RecentFileActivity.isRemoteAssistOn = true;
			AppLogger.log("jd", "file onclick flag = true");
			break;
		// Opens the item at nextItemIndex and then advances it, so the next 12345 opens the next
		// item.
		case 12345:
			list.openItem(list.nextItemIndex);
			list.nextItemIndex++;
		}
	}
}
