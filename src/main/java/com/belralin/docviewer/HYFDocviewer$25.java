/*
 * Zooms in one step on click, but only while mpagePictures.loadPageFinish is false. The step is
 * 50, or 100 in reflow modes 1 and 2 or for docType 5; it is added to Constant.mzoomContinue and
 * capped at Constant.ZOOM_MAX. Image files, docType 2 and other documents each use a different
 * zoom call on mscreenView. The result is written back to Constant.mzoomContinue, which the
 * zoom-out handler also starts from.
 */
package com.belralin.docviewer;

import android.view.View;
import android.widget.Toast;

import com.belralin.ToastUtils;

class HYFDocviewer$25 implements View.OnClickListener {
  final HYFDocviewer docViewer;

  HYFDocviewer$25(final HYFDocviewer h) {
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
      if (Constant.reflowMode == 1 || Constant.reflowMode == 2) {
        // In reflow modes the flag is set here, so later clicks skip the whole body until other
        // code clears it.
        docViewer.mscreenView.mpagePictures.loadPageFinish = true;
      }
      docViewer.mHandler.removeCallbacks(docViewer.mDismissOnScreenControlsRunnable);
      // Example: mzoomContinue 150 gives 200, or 250 with the 100 step.
      docViewer.zoomTemp = Constant.mzoomContinue + 50;
      if (Constant.reflowMode == 1 || Constant.docType == 5 || Constant.reflowMode == 2) {
        docViewer.zoomTemp = Constant.mzoomContinue + 100;
      }
      // At or past the cap the value is clamped: if ZOOM_MAX were 400, 350 plus 100 gives 450,
      // which becomes 400, and zoom-in is switched off.
      if (docViewer.zoomTemp >= Constant.ZOOM_MAX) {
        docViewer.zoomTemp = Constant.ZOOM_MAX;
        if (!Constant.isImageFile) {
          docViewer.scheduleDismissOnScreenControls();
        }
        docViewer.mzoomContr.setIsZoomInEnabled(false);
        ToastUtils
          .getInstance(docViewer.getApplicationContext())
          .showToast(
            MResource.getIdByName(docViewer.getApplication(),
              "string", "zoom_out_max_size"));
      } else {
        docViewer.mzoomContr.setIsZoomOutEnabled(true);
        // “页面”+docViewer.zoomTemp时出现提示
        if (Constant.isShowPrompt && Constant.docType != 2) {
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
                + ":"
                + docViewer.zoomTemp
                + "%");
        }
      }

      docViewer.scheduleDismissOnScreenControls();
      if (Constant.isImageFile) {
        FingerPaint.clearScreen = true;
        docViewer.mscreenView.imageZoom(docViewer.zoomTemp / 100f);
      } else if (Constant.docType == 2) {
        // docType 2 ignores zoomTemp and zooms by oldDist and newDist with true for zoom-in, then
        // re-enables both buttons even at the cap.
        docViewer.mscreenView.zoomContent_xls(true, true, docViewer.oldDist, docViewer.newDist);
        docViewer.mzoomContr.setIsZoomInEnabled(true);
        docViewer.mzoomContr.setIsZoomOutEnabled(true);
        docViewer.mscreenView.invalidate();
      } else {
        docViewer.mscreenView.viewZoom(docViewer.zoomTemp, true);
      }
      Constant.mzoomContinue = docViewer.zoomTemp;
    }
  }
}
