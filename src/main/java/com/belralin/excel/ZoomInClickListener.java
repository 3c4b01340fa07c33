/*
 * On a click, steps the sheet one entry down the activity's zoomLevels table unless zoom is
 * locked. The sheet's zoom is the reciprocal of the chosen level, and the toast shows that level
 * as a percentage.
 */
package com.belralin.excel;

import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class ZoomInClickListener implements View.OnClickListener {

    ZoomInClickListener(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
    public void onClick(View view) {
        // A pending hideZoomRunnable is cancelled first, even when zoom is locked.
        activity.handler.removeCallbacks(activity.hideZoomRunnable);
        if (!activity.excelView.zoomLocked) {
            float f = activity.excelView.getSheetView().getZoom();

            int pos = 0;
            for (int i = 0; i < activity.zoomLevels.length; i++) {
                // A zoom matches a level when it is within 0.01 of the level's reciprocal; with no
                // match, pos stays 0 and is treated as the first level.
                if (Math.abs(f - 1 / activity.zoomLevels[i]) <= 0.01) {
                    pos = i;
                    break;
                }

            }
            if (pos == 0) {
                activity.excelView.zoomControls.setIsZoomOutEnabled(false);
                ToastUtils toastUtils = ToastUtils
                        .getInstance(activity.getApplicationContext());

                toastUtils.showToast(MResource.getIdByName(
                        activity.getApplication(), "string", "zoom_in_min_size"));
                return;
            }

            activity.excelView.zoomControls.setIsZoomInEnabled(true);
            // For example, a level of 1.5 gives a sheet zoom of about 0.667 and a toast showing
            // 150%.
            activity.excelView.getSheetView().setZoom(1 / activity.zoomLevels[pos - 1]);
            
            ToastUtils toastUtils2 = ToastUtils.getInstance(activity);
            toastUtils2.showToast(activity.getResources().getString(
                    MResource.getIdByName(activity.getApplication(),
                            "string", "viewer_menu_zoom_view"))
                    + ":" + (int) (activity.zoomLevels[pos - 1] * 100) + "%");
            activity.onZoomChanged();
        }
    }
    
    
    final ExcelEditActivity activity;
}
