/*
 * Runs on the activity's message queue and turns numbered messages into UI changes on the excel
 * edit activity. Message 65 opens a dialog with the message text, and 64 dismisses it and shows a
 * centered completion toast. Message 67 marks zooming and posts a delayed 68 that reports the zoom
 * percent. Messages 105 and 106 set the server button's text. Other codes are ignored.
 */
package com.belralin.excel;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belralin.OfficeDialog;
import com.belralin.Logger;
import com.belralin.PosterController;
import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class ExcelEditHandler extends Handler 
{
	/**
	 * Set only by message 65 and used by 64, so a 64 needs an earlier 65.
	 */
	private OfficeDialog.Builder saveTask;
	final ExcelEditActivity activity;

	ExcelEditHandler(ExcelEditActivity paramExcelEditActivity)
	{
		this.activity = paramExcelEditActivity;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		default:
			return;
		case 64:
			this.saveTask.dismiss();
			Toast localToast = PosterController.makeToast(this.activity, MResource.getIdByName(this.activity.getApplication(), "string", "save_ling_complete"), null);
			localToast.setGravity(17, 0, 0);
			localToast.show();
			break;
		case 65:
			this.saveTask = new OfficeDialog.Builder(this.activity);
			this.saveTask.setMessage((String)paramMessage.obj);
			this.saveTask.show();
			break;
		case 67:
			this.activity.isZooming = true;
			SheetView.zoomChanged = true;
			Logger.log("ZoomDebug", "ExcelEditActivity,current_zoom:" + this.activity.currentZoom);
			Logger.log("ZoomDebug", "ExcelEditActivity,final_zoom:" + this.activity.finalZoom);
			Logger.log("ZoomDebug", "ExcelEditActivity,,msg.arg1:" + paramMessage.arg1);

			// The follow-up keeps the same arg1 and is sent one second later, so case 68 can
			// compare it with the current zoom sequence.
			Message localMessage = this.activity.handler.obtainMessage();
			localMessage.what = 68;
			localMessage.arg1 = paramMessage.arg1;
			this.activity.handler.sendMessageDelayed(localMessage, 1000L);
			break;
		case 68:
			// The toast appears only while SheetView.zoomSequence still equals the carried arg1;
			// otherwise the message does nothing.
			if (SheetView.zoomSequence == paramMessage.arg1)
				ToastUtils.getInstance(this.activity).showToast(this.activity.getResources().getString(MResource.getIdByName(this.activity.getApplication(), "string", "viewer_menu_zoom_view")) + ":" + SheetView.zoomPercent + "%");
			break;
		case 105:
			this.activity.serverButton.setText(this.activity.getResources().getString(MResource.getIdByName(this.activity.getApplication(), "string", "transfer_menuServer_openServer")));
			Logger.log("TransferLog", "close server");
			break;
		case 106:
			this.activity.serverButton.setText(this.activity.getResources().getString(MResource.getIdByName(this.activity.getApplication(),"string", "transfer_menuServer_closeServer")));
			Logger.log("TransferLog", "open server");
		}
	}
}
