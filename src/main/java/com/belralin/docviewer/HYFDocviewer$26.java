/*
 * Zooms out one step on click, mirroring the zoom-in handler, and again only while
 * mpagePictures.loadPageFinish is false. Constant.mzoomContinue drops by 50, or by 100 in reflow
 * modes 1 and 2 or for docType 5, and is clamped at Constant.ZOOM_MIN. In those 100-step cases
 * ZOOM_MIN is also overwritten with 100, and that value remains for later clicks and any other
 * code reading it. Button states and a toast are updated before the zoom call, and the result is
 * stored back into mzoomContinue.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.Toast;

import com.belralin.ToastUtils;

class HYFDocviewer$26 implements View.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$26(final HYFDocviewer h) {
    docViewer = h;
  }

  @Override
  public void onClick(final View v) {
    if (docViewer.mscreenView.ISREAD && (Constant.reflowMode == 1 || Constant.reflowMode == 2)
      ) {
      Toast.makeText(
          docViewer,
          MResource.getIdByName(docViewer.getApplication(), "string",
          "Voice_close"), 0).show();
    }
    if (!docViewer.mscreenView.mpagePictures.loadPageFinish) {
      // While reflow is still loading, the click is refused with a toast and nothing changes.
      if (Constant.REFLOW_ISLOADING) {
        Toast.makeText(
            docViewer,
            MResource.getIdByName(docViewer.getApplication(), "string",
            "parse_current_page"), 0).show();
        return;
      }
      if (Constant.reflowMode == 1
        || Constant.reflowMode == 2
        || Constant.reflowMode == 2) {
        docViewer.mscreenView.mpagePictures.loadPageFinish = true;
      }
      docViewer.mHandler.removeCallbacks(docViewer.mDismissOnScreenControlsRunnable);

      // Example: from 250 the 50 step gives 200; with the 100 step and ZOOM_MIN forced to 100, 150
      // gives 50, which is clamped to 100.
      int zoom = Constant.mzoomContinue - 50;
      if (Constant.reflowMode == 1 || Constant.docType == 5 || Constant.reflowMode == 2) {
        Constant.ZOOM_MIN = 100;
        zoom = Constant.mzoomContinue - 100;
      }
      
      // At or below the floor, zoom-out is disabled and a minimum-size toast is shown in place of
      // the percentage toast.
      if (zoom <= Constant.ZOOM_MIN) {
        zoom = Constant.ZOOM_MIN;
        if (!Constant.isImageFile) {
          docViewer.scheduleDismissOnScreenControls();
        }
        docViewer.mzoomContr.setIsZoomOutEnabled(false);
        ToastUtils
          .getInstance(docViewer.getApplicationContext())
          .showToast(
            MResource.getIdByName(docViewer.getApplication(),
              "string", "zoom_in_min_size"));
      } else {
        docViewer.mzoomContr.setIsZoomInEnabled(true);
        if (Constant.isShowPrompt && Constant.docType != 2) {
          // “页面”+zoom时出现提示
          if (zoom == Constant.ZOOM_MIN) {
            if (Constant.isImageFile) {
              ToastUtils
              .getInstance(docViewer.mSelf)
              .showToast(
                docViewer
                  .getResources()
                  .getString(
                    MResource.getIdByName(
                      docViewer.getApplication(),
                      "string",
                      "viewer_menu_zoom_view"))
                  .toString()
                  + ":" + zoom + "%");
            } else {
              ToastUtils
              .getInstance(docViewer.mSelf)
              .showToast(
                docViewer
                  .getResources()
                  .getString(
                    MResource.getIdByName(
                      docViewer.getApplication(),
                      "string",
                      "viewer_menu_zoom_view"))
                  .toString()
                  + ":" + 100 + "%");
            }
          } else {
            ToastUtils
              .getInstance(docViewer.mSelf)
              .showToast(
                docViewer
                  .getResources()
                  .getString(
                    MResource.getIdByName(
                      docViewer.getApplication(),
                      "string",
                      "viewer_menu_zoom_view"))
                  .toString()
                  + ":" + zoom + "%");
          }

        }
      }

      // Images take a factor, so 150 becomes 1.5f. docType 2 passes false for zoom-out and
      // re-enables both buttons. Other documents reschedule the control hide just before viewZoom.
      if (Constant.isImageFile) {
        FingerPaint.clearScreen = true;
        docViewer.mscreenView.imageZoom(zoom / 100f);
      } else if (Constant.docType == 2) {
        docViewer.mscreenView.zoomContent_xls(true, false, docViewer.oldDist, docViewer.newDist);
        docViewer.mzoomContr.setIsZoomInEnabled(true);
        docViewer.mzoomContr.setIsZoomOutEnabled(true);
        docViewer.mscreenView.invalidate();
      } else {
        docViewer.scheduleDismissOnScreenControls();
        docViewer.mscreenView.viewZoom(zoom, true);
      }
      // Stored even when clamped, so the next click starts from ZOOM_MIN.
      Constant.mzoomContinue = zoom;
    }
  }
}
