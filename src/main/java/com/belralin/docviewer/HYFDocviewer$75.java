/*
 * Opens the slide-show mode dialog from the popup menu. It refuses with a toast and closes the
 * popup when the file is empty or voice reading is active. Otherwise it positions the slide bar
 * for the current orientation and builds a dialog with handle-play and auto-play buttons. OK
 * starts play through HYFDocviewer$75$3, and Cancel goes to HYFDocviewer$75$4.
 */
package com.belralin.docviewer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belralin.AlertDialogBuilder;
import com.belralin.ToastUtils;

class HYFDocviewer$75
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$75(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.docviewer.isEmptyFile)
    {
      ToastUtils.getInstance(this.docviewer).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "file_no_content"));
      this.docviewer.pop.dismiss();
      return;
    }
    // Slide play is refused while ISREAD is set, and the user is asked to close the voice first.
    if (this.docviewer.mscreenView.ISREAD)
    {
      ToastUtils.getInstance(this.docviewer.mSelf).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "please_close_Voice"));
      this.docviewer.pop.dismiss();
      return;
    }
    // The slide bar is placed for morientation before the dialog appears, so it is ready when
    // manual play shows it.
    this.docviewer.addSlideBarByLocation(this.docviewer.morientation);
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(this.docviewer.mSelf);
    localAlertDialogBuilder.setTitle(MResource.getIdByName(this.docviewer.getApplication(), "string", "pptslideselect"));
    View localView = LayoutInflater.from(this.docviewer.mSelf).inflate(MResource.getIdByName(this.docviewer.getApplication(), "layout", "ppt_outline_slide"), null);
    Button localButton1 = (Button)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "btn_handle_paly_ppt_click"));
    Button localHandleBg = (Button)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "btn_handle_paly_ppt_bg"));
    Button localButton2 = (Button)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "btn_auto_paly_ppt_click"));
    Button localAutoPlayBg = (Button)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "btn_auto_paly_ppt_bg"));
    // automatic playback is the default choice
    this.docviewer.isPPTPlayAuto = true;
    // Each listener gets its own background button first and the other one second, so a tap can
    // mark its own mode and clear the other.
    localButton1.setOnClickListener(new HYFDocviewer$75$1(this, localHandleBg, localAutoPlayBg));
    localButton2.setOnClickListener(new HYFDocviewer$75$2(this, localAutoPlayBg, localHandleBg));
    localAlertDialogBuilder.setView(localView).setPositiveButton(MResource.getIdByName(this.docviewer.getApplication(), "string", "dialog_ok"), new HYFDocviewer$75$3(this)).setNegativeButton(MResource.getIdByName(this.docviewer.getApplication(), "string", "dialog_cancel"), new HYFDocviewer$75$4(this));
    localAlertDialogBuilder.show();
    // The popup closes right after the dialog is shown, and the dialog stays up.
    this.docviewer.pop.dismiss();
  }
}
