/*
 * Moves the local file browser up one directory by cutting currentPath at its last slash, then
 * reloads and redraws the list.
 */
package com.belralin.network;

import android.view.View;

class ParentDirClickListener implements View.OnClickListener {

    final FTPActivity activity;
    ParentDirClickListener(FTPActivity ftpActivity){
        activity = ftpActivity;
    }

    @Override
    public void onClick(View v) {
        // Compared case-insensitively to rootPath. "/sdcard/docs" becomes "/sdcard"; at the root
        // nothing changes, but the controls are still updated.
        if (!activity.currentPath.equalsIgnoreCase(activity.rootPath)) {
            activity.currentPath = activity.currentPath.substring(0, activity.currentPath.lastIndexOf("/"));
            activity.loadLocalFiles(activity.currentPath);
            activity.refreshLocalList();
        }
        activity.updateControls();
    }
}
