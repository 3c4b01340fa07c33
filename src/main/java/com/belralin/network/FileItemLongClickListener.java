/*
 * Starts a drag-to-upload from the local file list. On long press it vibrates and, if an FTP
 * client exists, inflates a floating view with the file's icon and name at the row's window
 * position. It adds that view to the window manager and passes later touches on the local list to
 * dragTouchListener. The dragged file, and whether it is a directory, are left in the activity's
 * fields for that touch listener.
 */
package com.belralin.network;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.bitmap.BitmapLoader;
import com.belralin.docviewer.MResource;

import java.io.File;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FTPActivity activity;

    FileItemLongClickListener(FTPActivity ftpActivity) {
        activity = ftpActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long l) {
        final File tempFile = activity.localFiles.get(index);
        // Reset before the client check so a true left over from an earlier drag never carries
        // over.
        activity.draggingDirectory = false;
        activity.vibrator.vibrate(40);
        // Without a client only the vibration happens: no drag view is added and transferState is
        // left unchanged.
        if (null != activity.ftpClient) {
            activity.dragView = activity.inflater.inflate(
                    MResource.getIdByName(activity.getApplication(), "layout",
                            "server_item"), null);
            ImageView icon = (ImageView) activity.dragView
                    .findViewById(MResource.getIdByName(
                            activity.getApplication(), "id", "iv"));
            TextView text = (TextView) activity.dragView
                    .findViewById(MResource.getIdByName(
                            activity.getApplication(), "id", "tv"));
            if (tempFile.isDirectory()) {
                icon.setImageBitmap(BitmapLoader.getFileIcon(tempFile
                        .getName(), true, activity.context));
            } else {
                icon.setImageBitmap(BitmapLoader.getFileIcon(tempFile
                        .getName(), false, activity.context));
            }
            text.setText(tempFile.getName());
            // getLocationInWindow puts x at index 0 and y at index 1, so the drag view starts over
            // the pressed row.
            int[] pos = new int[2];
            view.getLocationInWindow(pos);
            activity.dragLayoutParams.x = pos[0];
            activity.dragLayoutParams.y = pos[1];
            activity.windowManager.addView(activity.dragView, activity.dragLayoutParams);
            activity.localListView.setOnTouchListener(activity.dragTouchListener);
            // 2 = upload
            activity.ftpClient.transferState = 2;
            if (tempFile.isDirectory()) {
                activity.draggingDirectory = true;
            }
            activity.draggedFile = tempFile;
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

}
