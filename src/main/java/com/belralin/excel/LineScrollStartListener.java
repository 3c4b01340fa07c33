/*
 * Switches the sheet into scroll mode 1 and passes the title bar height to the sheet view. It then
 * hides the scroll menu with visibility 8, which is View.GONE, and confirms with a toast.
 */
package com.belralin.excel;

import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class LineScrollStartListener implements View.OnClickListener {

    LineScrollStartListener(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
    public void onClick(View v) {

        activity.startScrollMode();
        activity.scrollMode = 1;
        activity.excelView.getSheetView().setScrollMode(1, activity.titleBar.getHeight());
        activity.scrollSelected = true;

        activity.scrollMenu.setVisibility(8);
        ToastUtils.getInstance(activity.currentActivity)
                .showToast(
                        MResource.getIdByName(activity.getApplication(),
                                "string", "scroll_line_view_start"));
    }
    
    
    final ExcelEditActivity activity;
}
