/*
 * Stops photo transfer in both directions and builds the dialogs shown when photos arrive.
 * closeMtc clears the static send flags of MultiThreadClient. closeServer closes and nulls each
 * receiving server that several activities keep in static fields. The instance methods build the
 * receive prompt and map incoming transfer broadcast actions to a dialog; the prompt's negative
 * button resets the received-image count and calls closeServer.
 */
package com.belralin.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belralin.HYFFileExploreGridList;
import com.belralin.HYFFileExploreGridList_X;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;

public class UtilTransfer {
	
	/**
	 * Leaves both MultiThreadClient.keepSending and isOpen false, whatever they held before.
	 */
	public static void closeMtc(){
		if (MultiThreadClient.keepSending) {
			MultiThreadClient.keepSending = false;
		}
		MultiThreadClient.isOpen = false;
	}
	
	/**
	 * Closes each activity's server and nulls the field, so a later call skips the ones already
	 * closed. isRemoteAssistOn is always reset to false at the end.
	 */
	public static void closeServer(){
		if (HYFDocviewer.mts != null) {
			HYFDocviewer.mts.close();
			HYFDocviewer.mts = null;
		}
		if (RecentFileActivity.multiThreadServer != null) {
			RecentFileActivity.multiThreadServer.close();
			RecentFileActivity.multiThreadServer = null;
		}

		if (ExcelEditActivity.mts != null) {
			ExcelEditActivity.mts.close();
			ExcelEditActivity.mts = null;
		}
		if (HYFFileExploreGridList.transferServer != null) {
			HYFFileExploreGridList.transferServer.close();
			HYFFileExploreGridList.transferServer = null;
		}
		if (RecentFileActivity.multiThreadServer != null) {
			RecentFileActivity.multiThreadServer.close();
			RecentFileActivity.multiThreadServer = null;
		}
		if (HYFFileExploreGridList_X.mts != null) {
			HYFFileExploreGridList_X.mts.close();
			HYFFileExploreGridList_X.mts = null;
		}
		if (RecentFileActivity.tcpServer != null) {
			// TcpServer.close clears its shared static socket, which also ends its accept thread.
			RecentFileActivity.tcpServer.close();
			RecentFileActivity.tcpServer = null;
		}
		RecentFileActivity.isRemoteAssistOn = false;
	}
	
	/**
	 * A prompt that cannot be cancelled: the positive button opens ShowImage, and the negative one
	 * stops receiving.
	 */
	public Dialog createTransferDialog(final Context ctx) {
		
		com.belralin.OfficeDialog.Builder officeBuilder = new com.belralin.OfficeDialog.Builder(ctx);
		officeBuilder.setTitle(MResource.getIdByName(ctx, "string", "hint"))
				.setMessage(MResource.getIdByName(ctx, "string", "transfer_Server_isStartServer"))
				.setCancelable(false);
		return officeBuilder.setPositiveButton(MResource.getIdByName(ctx, "string", "transfer_yes"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent showIntent = new Intent(ctx,
										ShowImage.class);
								ctx.startActivity(showIntent);
								dialog.cancel();
							}
						}).setNegativeButton(MResource.getIdByName(ctx, "string", "transfer_no"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int whichButton) {
								// The received-image count is reset before the servers are closed.
								Constants.RECEIVER_BMP_COUNT = 0;
								UtilTransfer.closeServer();
								dialog.cancel();

							}
						}).create();

	}
	
	private void popBuilder(Context ctx) {
		// The message is the prefix string, then Constant.selectedPath, then the suffix string.
		String message = ctx.getResources().getString(MResource.getIdByName(ctx, "string", "transferreceiverdialog"))
				+ Constant.selectedPath
				+ ctx.getResources().getString(MResource.getIdByName(ctx, "string", "recent_camera_save_CutImage"));

		com.belralin.OfficeDialog.Builder officeBuilder = new com.belralin.OfficeDialog.Builder(ctx);
		officeBuilder.setTitle(MResource.getIdByName(ctx, "string", "hint"))
				.setMessage(message)
				.setCancelable(false);
		officeBuilder.setPositiveButton(MResource.getIdByName(ctx, "string", "ensure"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Matching uses exact string equality. The first two actions both open the activity's managed
	 * dialog with id IS_TRANSFER through Activity.showDialog. The third shows the save-location
	 * notice instead, and any other action does nothing.
	 */
	public void broadCastReceiver_Transfer(Activity activity, Context ctx, String action, int IS_TRANSFER){
		
		if (action.equals("com.belralin.transfer.showActivity")) {
			activity.showDialog(IS_TRANSFER);
		} else if (action.equals("com.belralin.transfer.refreshImage")) {
			activity.showDialog(IS_TRANSFER);
		}else if (action.equals("com.belralin.tranfer.RECEIVE_PHOTO")){
			popBuilder(ctx);
		}
	}	
}
