/*
 * Turns messages from the worker and timeout threads into UI changes on ListAllFiles, run on this
 * Handler's Looper thread. Message 0 from SmbConnectThread closes open dialogs and pushes fileList
 * into the adapter. Message 1 from FileDownloadThread opens the downloaded File. Message 3 from
 * LogonTimeoutThread or ExitPromptCancelListener shows the logon-failed dialog, and message 4 from
 * either timeout thread handles a timeout. Any other code does nothing.
 */
package com.belralin.network;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;
import com.belralin.OfficeDialog;
import com.belralin.network.util.FileDownloader;

import java.io.File;
import java.io.IOException;

class ListAllFilesHandler extends Handler {

	final ListAllFiles files;

	ListAllFilesHandler(ListAllFiles files) {
		this.files = files;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if(files.loadingDialog.isShowing())
				files.loadingDialog.dismiss();
			if(files.noticeDialog != null && files.noticeDialog.isShowing())
				files.noticeDialog.dismiss();
			// SmbConnectThread writes fileList before sending message 0, so the adapter receives
			// the finished listing.
			files.fileAdapter.setFiles(files.fileList);
			break;
		case 1:
			File file = (File)msg.obj;
			try {
				// An IOException while opening is printed and shown to the user.
				FileDownloader.open(files, file);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(files.getApplication(), e.toString(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 3: //弹出提示框，提示logon不成功
			// Skipped once the activity is destroyed, so no dialog is built for a screen that is
			// gone.
			if(!files.destroyed){
		       files.loginDialogBuilder = new OfficeDialog.Builder(files);
		       files.loginDialogBuilder.setTitle(MResource.getIdByName(files.getApplication(), "string", "logon_failed"))
	    	       .setMessage(MResource.getIdByName(files.getApplication(), "string", "noti_logon"))
	    	       .setPositiveButton(MResource.getIdByName(files.getApplication(), "string", "ok"), new LogonOkListener(this))
	    	       .setNegativeButton(MResource.getIdByName(files.getApplication(), "string", "cancel"), new LogonFailCancelListener(this));
		       // Kept in noticeDialog so that a later message 0 can dismiss this dialog when a
		       // listing arrives.
		       files.noticeDialog = files.loginDialogBuilder.show();
		       files.noticeDialog.setOnCancelListener(new FinishOnCancelListener(this));
			}
			break;
		case 4:	//弹出超时提示框，点击是重新登录，点击否，回到启动界面
			if(files.loadingDialog.isShowing())
				files.loadingDialog.dismiss();
			// arg1 1 is sent only by LoginTimeoutThread and ends the activity with a toast.
			// ConnectTimeoutThread's empty message carries arg1 0 and gets the retry dialog
			// showing reasonText.
			if(msg.arg1 == 1){
				ToastUtils.getInstance(files).showToast(MResource.getIdByName(files.getApplication(), "string", "list_file_noti_wait"));
				files.finish();
			}else{
			   if(!files.destroyed){
			     files.loginDialogBuilder = new OfficeDialog.Builder(files);
			     files.loginDialogBuilder.setMode(3);
			     files.loginDialogBuilder.setTitle(MResource.getIdByName(files.getApplication(), "string", "logon_failed")) 
			    	   .setMessage(files.reasonText)
			           .setPositiveButton(MResource.getIdByName(files.getApplication(), "string", "ok"), new RetryLogonListener(this))
			           .setNegativeButton(MResource.getIdByName(files.getApplication(), "string", "cancel"), new LogonRetryCancelListener(this));
			      files.loginDialogBuilder.show();
			   }
			}
			break;

		}
	}

}
