/*
 * Main-thread handler that turns FTP status codes into UI changes on FTPActivity. Codes 4 to 7
 * cover connecting and listing: a listing fills or empties the remote list, and an empty listing
 * or failed login triggers one automatic reconnect when autoRetry is set. Codes 1 to 3 drive the
 * transfer dialog: 1 opens it, 2 moves the progress bar, and 3 closes it and refreshes the side
 * that changed. Codes 8 and 9 close it with an error. ftpClient.transferState chooses download or
 * upload wording and is reset to 0 after completion.
 */
package com.belralin.network;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class FtpMessageHandler extends Handler {

    final FTPActivity activity;

    FtpMessageHandler(FTPActivity ftpActivity) {
        activity = ftpActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                System.out.println("logon_REFRESH");
                activity.connectDialog.dismiss();
                // A null list shows a toast and then the empty view; an empty but non-null list
                // shows only the empty view.
                if (activity.remoteFiles == null) {
                    ToastUtils.getInstance(activity).showToast(
                            "\u6587\u4ef6\u5217\u8868\u83b7\u53d6\u5931\u8d25");
                }
                if (activity.remoteFiles != null && activity.remoteFiles.size() > 0) {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.remoteListView.setVisibility(View.VISIBLE);
                    activity.remoteAdapter.setItems(activity.remoteFiles);
                } else {
                    // autoRetry is cleared before reconnecting, so a second empty result does not
                    // start yet another reconnect.
                    if (activity.autoRetry) {
                        activity.autoRetry = false;
                        activity.reconnect();
                    }
                    activity.remoteListView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
                break;

            // Code 5 closes the connect dialog, shows a status message and asks for the remote
            // listing.
            case 5:
                activity.connectDialog.dismiss();
                activity.showMessage("\u6b63\u5728\u83b7\u53d6\u6587\u4ef6\u5217\u8868...");
                activity.refreshRemoteList();
                break;

            case 6:
                System.out.println("logon_FAILED");
                activity.connectDialog.dismiss();
                ToastUtils.getInstance(activity).showToast(
                        MResource.getIdByName(activity.getApplication(),
                                "string", "loginfailed"));
                activity.emptyView.setVisibility(View.VISIBLE);
                // The connect-error message appears only when no automatic retry follows; with
                // autoRetry set, the reconnect takes its place.
                if (!activity.autoRetry) {
                    activity.showMessage(MResource.getIdByName(
                            activity.getApplication(), "string",
                            "ftp_connect_error"));
                }
                if (activity.autoRetry) {
                    activity.autoRetry = false;
                    activity.reconnect();
                }
                activity.emptyView.setVisibility(View.VISIBLE);
                break;

            // arg1 becomes the bar's maximum and obj is the name shown in the dialog; progress
            // restarts at 0 for each transfer.
            case 1:
                activity.progressBar.setProgress(0);
                activity.progressBar.setMax(msg.arg1);
                String name = (String) msg.obj;
                // transfer state: 1 = download, 2 = upload, 0 = idle
                if (activity.ftpClient.transferState == 1) {
                    activity.showTransferDialog(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "ftp_downloading"), name);
                } else {
                    activity.showTransferDialog(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "ftp_uploading"), name);
                }
                break;

            // arg1 is an absolute progress value, measured against the maximum set by code 1.
            case 2:
                activity.progressBar.setProgress(msg.arg1);
                break;

            // A download reloads local files and an upload refreshes the remote list. The local
            // list is redrawn either way, and transferState returns to 0 so the next transfer
            // starts from idle.
            case 3:
                activity.transferDialog.dismiss();
                if (activity.ftpClient.transferState == 1) {
                    activity.loadLocalFiles(activity.currentPath);
                    activity.showMessage(MResource.getIdByName(activity.getApplication(), "string", "ftp_down_finish"));
                } else if (activity.ftpClient.transferState == 2) {
                    activity.refreshRemoteList();
                    activity.showMessage(MResource.getIdByName(activity.getApplication(), "string", "ftp_up_finish"));
                }
                activity.refreshLocalList();
                activity.ftpClient.transferState = 0;
                break;

            // Local files are reloaded before the error is shown, so the list reflects the disk
            // after the failed download.
            case 9:
                activity.loadLocalFiles(activity.currentPath);
                activity.transferDialog.dismiss();
                activity.showMessage(MResource.getIdByName(activity.getApplication(),
                        "string", "ftp_download_error"));
                break;

            // Code 8 closes the transfer dialog and reports a permission error; transferState is
            // not reset here, unlike code 3.
            case 8:
                activity.transferDialog.dismiss();
                activity.showMessage(MResource.getIdByName(activity.getApplication(),
                        "string", "ftp_permission"));
                break;

            // Code 7 leaves the connect dialog alone and only shows the no-wifi message and the
            // empty view.
            case 7:
                activity.showMessage(MResource.getIdByName(activity.getApplication(),
                        "string", "ftp_no_wifi"));
                activity.emptyView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
