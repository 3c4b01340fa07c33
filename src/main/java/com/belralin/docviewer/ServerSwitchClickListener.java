/*
 * Turns the transfer servers on or off from a popup button. If remote help is not allowed it shows
 * an AppUtils dialog, and if payment applies but remote is unpaid it shows a PayDialog; neither
 * path closes the popup. Otherwise it starts the servers or calls closeTransfer, depending on
 * RecentFileActivity.isRemoteAssistOn.
 */
package com.belralin.docviewer;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belralin.RecentFileActivity;
import com.belralin.ToastUtils;
import com.belralin.Logger;
import com.belralin.PayDialog;
import com.belralin.AppUtils;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;

/**
 * 传送服务器开关点击事件
 * 
 */
class ServerSwitchClickListener implements View.OnClickListener {
	final HYFDocviewer docviewer;

	ServerSwitchClickListener(HYFDocviewer _docviewer) {
		docviewer = _docviewer;
	}

	@Override
	public void onClick(View v) {
		Logger.info("HYFDocviewer", "click server_switch");
		if (!Constant.isCanRemoteHelp) {
			AppUtils.createDialog(docviewer.mSelf,
					docviewer.mHandler).show();
		} else if (Constant.isPay && !Constant.isPayRemote) {
			new PayDialog(docviewer.mSelf, 3)
					.show();
		} else {
			if (!RecentFileActivity.isRemoteAssistOn) {
				ToastUtils.getInstance(docviewer.mSelf).showToast(
						MResource.getIdByName(docviewer.getApplication(),
								"string", "transfer_menuServer_openServer"));
				// Both servers are static and created only while null, so a server left from an
				// earlier start is reused and not started a second time.
				if (HYFDocviewer.mts == null) {
					HYFDocviewer.mts = new MultiThreadServer(docviewer, docviewer.handler);
					HYFDocviewer.mts.service();
				}
				// 开原生传送服务
				if (RecentFileActivity.tcpServer == null) {
					RecentFileActivity.tcpServer = new TcpServer(docviewer);
					RecentFileActivity.tcpServer.service();
				}
				// Message 106 goes to the host handler after both servers are started and before
				// the on flag is set.
				Message msg = docviewer.handler.obtainMessage();
				msg.what = 106;
				docviewer.handler.sendMessage(msg);
				RecentFileActivity.isRemoteAssistOn = true;
			} else {
				Toast.makeText(
						docviewer,
						MResource.getIdByName(docviewer.getApplication(),
								"string", "transfer_menuServer_closeServer"),
						Toast.LENGTH_SHORT).show();
				docviewer.closeTransfer();
			}
			docviewer.pop.dismiss();
		}
	}
}
