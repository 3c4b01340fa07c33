/*
 * On a click, steps the sheet one entry up the activity's zoomLevels table unless zoom is locked.
 * The sheet's zoom is the reciprocal of the chosen level, and the toast shows that level as a
 * percentage.
 */
package com.belralin.excel;

import android.view.View;

import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class ZoomOutClickListener implements View.OnClickListener {

    ZoomOutClickListener(ExcelEditActivity excelEditActivity) {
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
                // When no level is within 0.01 of the current zoom, pos stays 0, so the step goes
                // to index 1.
                if (Math.abs(f - 1 / activity.zoomLevels[i]) <= 0.01) {
                    pos = i;
                    break;
                }

            }
            // At the last index, only zoom in is disabled and a limit toast is shown; the zoom is
            // left unchanged.
            if (pos == activity.zoomLevels.length - 1) {
                activity.excelView.zoomControls.setIsZoomInEnabled(false);
                ToastUtils toastUtils = ToastUtils
                        .getInstance(activity.getApplicationContext());

                toastUtils.showToast(MResource.getIdByName(
                        activity.getApplication(), "string", "zoom_out_max_size"));
                return;
            }

            activity.excelView.zoomControls.setIsZoomOutEnabled(true);
            activity.excelView.getSheetView().setZoom(1 / activity.zoomLevels[pos + 1]);

            ToastUtils toastUtils2 = ToastUtils.getInstance(activity);
            toastUtils2.showToast(activity.getResources().getString(
                    MResource.getIdByName(activity.getApplication(),
                            "string", "viewer_menu_zoom_view"))
                    + ":" + (int) (activity.zoomLevels[pos + 1] * 100) + "%");
            activity.onZoomChanged();
        }
    }
    final ExcelEditActivity activity;
}
