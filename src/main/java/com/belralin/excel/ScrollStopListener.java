/*
 * Leaves scroll mode. It hides the scroll menu, calls stopScrollMode, sets scrollMode 0 on both
 * the activity and the sheet view (with the title bar height), and shows a stop toast.
 */
package com.belralin.excel;

import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class ScrollStopListener implements View.OnClickListener {

    ScrollStopListener(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
    public void onClick(View v) {

        activity.scrollMenu.setVisibility(8);
        activity.scrollSelected = true;

        activity.stopScrollMode();
        activity.scrollMode = 0;
        activity.excelView.getSheetView().setScrollMode(0, activity.titleBar.getHeight());
        ToastUtils.getInstance(activity.currentActivity).showToast(
                MResource.getIdByName(activity.getApplication(), "string",
                        "scroll_line_excel_stop"));
    }

    final ExcelEditActivity activity;
}
