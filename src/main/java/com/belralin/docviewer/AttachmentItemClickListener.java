/*
 * Handles a tap on an entry in the attachment list dialog. An entry whose name passes
 * HVAttachments.docFilter and whose path exists is opened: type 2 goes to ExcelEditActivity, and
 * every other type is reloaded into the host viewer as an attachment. An unsupported name only
 * raises a toast and leaves the dialog open; a missing file just closes the dialog.
 */
package com.belralin.docviewer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belralin.ToastUtils;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.ListPopupDialog;

class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
	final HYFDocviewer docviewer;
	private final ListPopupDialog attachmentDialog;
	AttachmentItemClickListener(HYFDocviewer _docviewer,ListPopupDialog dialog){
		docviewer = _docviewer;
		attachmentDialog=dialog;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter's items must be HVAttachment objects, since any other type throws
		// ClassCastException at this cast.
		HVAttachment tempAttachment = (HVAttachment) parent.getItemAtPosition(position);
		if (HVAttachments.docFilter(tempAttachment.name)) {
			String filename = tempAttachment.path;
			
			boolean isExists = docviewer.checkFileExist(filename);
			if(!isExists){
				attachmentDialog.dismiss();
			}else{
				int filetype = Constant.docType(filename);
				if (filetype == 2) {
					Intent intent = new Intent();
					intent.putExtra("isFromAttach", true);
					intent.putExtra("filename", filename);
					intent.setClass(docviewer, ExcelEditActivity.class);
					docviewer.startActivity(intent);
				} else {
					// Stores the current reflow mode in saveReflowState before changeReflow can
					// alter it, which only happens for modes 1 and 2.
					docviewer.saveReflowState = Constant.reflowMode;
					if ((Constant.reflowMode == 1)
							|| (Constant.reflowMode == 2)) {
						docviewer.changeReflow();
					}

					// Set before reLoadFile runs, so the flag is already true during the reload.
					docviewer.misAttachFile = true;
					docviewer.reLoadFile(filename, true, null);
				}
				attachmentDialog.dismiss();
			}
		} else {
			ToastUtils
					.getInstance(docviewer.mSelf)
					.showToast(
							MResource.getIdByName(
									docviewer.getApplication(), "string",
									"type_not_support"));
		}
	}

}
