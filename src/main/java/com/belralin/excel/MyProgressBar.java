/*
 * Wraps a cancelable OfficeDialog builder preset with a hint title and an opening-file message;
 * showDlg and dismissDlg act on the builder directly.
 */
package com.belralin.excel;

import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;

public class MyProgressBar {
	private OfficeDialog.Builder mypDialog = null;
	private ControlThread mControlThread;
    private boolean isOpenfile = false;
	private ExcelEditActivity mContext;

	public MyProgressBar(ExcelEditActivity context,ControlThread controlThread)
	{
		mContext = context;		
		mypDialog = new OfficeDialog.Builder(context);
		// The title goes in as a resource id, while the message is first resolved to its string.
		mypDialog.setTitle(MResource.getIdByName(mContext, "string", "hint"));
        mypDialog.setMessage(context.getResources().getString(MResource.getIdByName(mContext, "string", "excel_openingfile")));
        mypDialog.setCancelable(true);
		mControlThread = controlThread;
	}

	public void showDlg()
	{
		mypDialog.show();
	}
	public void dismissDlg()
	{
		mypDialog.dismiss();
	}

	public void setIsOpenfile(boolean isOpenfile)
	{
		this.isOpenfile = isOpenfile;
	}
}
