/*
 * Switches the sheet into scroll mode 2, just as the line scroll listener sets mode 1. It starts
 * scroll mode, records the mode on the activity and on the sheet view with the title bar height,
 * hides the scroll menu and shows a toast.
 */
package com.belralin.excel;

import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class TraScreenScrollListener implements View.OnClickListener {

    TraScreenScrollListener(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
    public void onClick(View v) {

        activity.startScrollMode();
        activity.scrollMode = 2;
        activity.excelView.getSheetView().setScrollMode(2, activity.titleBar.getHeight());
        activity.scrollMenu.setVisibility(8);
        activity.scrollSelected = true;

        ToastUtils.getInstance(activity.currentActivity)
                .showToast(
                        MResource.getIdByName(activity.getApplication(),
                                "string", "scroll_tra_screen"));
    }
    
    final ExcelEditActivity activity;
}
