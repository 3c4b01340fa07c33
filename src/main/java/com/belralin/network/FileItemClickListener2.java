/*
 * Handles taps on FTPActivity's local file list. In delete mode a tap opens a confirm dialog whose
 * OK button goes to DeleteFileListener. Otherwise a file opens in a viewer chosen by its document
 * type, and a directory is entered by appending its name to currentPath and reloading the list.
 * Every path ends with updateControls, so the activity's controls match the new state.
 */
package com.belralin.network;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belralin.OfficeDialog;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;

import java.io.File;

class FileItemClickListener2 implements AdapterView.OnItemClickListener {

    final FTPActivity activity;
    FileItemClickListener2(FTPActivity ftpActivity){
        activity = ftpActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // index goes straight into localFiles, so the list view's adapter must be backed by that
        // same list in the same order.
        final File tempFile = activity.localFiles.get(index);
        if (activity.deleteMode) {
            activity.dialogBuilder = new OfficeDialog.Builder(activity.context);
            activity.dialogBuilder.setMessage(MResource.getIdByName(activity.getApplication(), "string", "alert_dialog_delete_file_info")).setPositiveButton(MResource.getIdByName(activity.getApplication(), "string", "alert_dialog_ok"),
                    new DeleteFileListener(this, tempFile)).setNegativeButton(
                    MResource.getIdByName(activity.getApplication(), "string", "alert_dialog_cancel"),
                    new DeleteCancelListener(this)).show();
        } else {
            if (!tempFile.isDirectory()) {
                // Only the default branch sets this false, and then the not-supported message is
                // shown instead of starting an activity.
                boolean isSupported = true;
                String absolutePath = tempFile.getAbsolutePath();
                Intent intent = new Intent();
                // Both extras carry the same absolute path.
                intent.putExtra("filename", absolutePath);
                intent.putExtra("imagePath", absolutePath);
                int type = Constant.docType(tempFile.getName());
                // The listed type codes go to HYFDocviewer and code 2 goes to ExcelEditActivity.
                // Any other code, such as 6 or 10, falls to default and is reported as
                // unsupported.
                switch (type) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        intent.setClass(activity, HYFDocviewer.class);
                        break;
                    case 2:
                        intent.setClass(activity, ExcelEditActivity.class);
                        break;
                    default:
                        isSupported = false;
                        break;
                }
                if (isSupported) {
                    activity.startActivity(intent);
                } else {
                    activity.showMessage(MResource.getIdByName(activity.getApplication(), "string", "send_sms_activity_notsupport"));
                }
            } else {
                // Descends by plain string concatenation: "/sdcard" with directory "docs" becomes
                // "/sdcard/docs". ParentDirClickListener reverses this by cutting at the last
                // slash.
                activity.currentPath += "/" + tempFile.getName();
                activity.loadLocalFiles(activity.currentPath);
                activity.refreshLocalList();
            }
        }
        activity.updateControls();
    }
}
