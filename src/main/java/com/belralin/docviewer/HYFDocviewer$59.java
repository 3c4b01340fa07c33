/*
 * Handles a menu tap that opens a dialog with radio buttons and OK and Cancel buttons. The initial
 * selection follows Constant.DEFAULT_LANGUAGE. If Constant.isReading is off, only the
 * feature-locked dialog appears. Otherwise set_lan_layout is inflated into a styled Dialog. The
 * radio group and dialog go to HYFDocviewer$59$1 to act on the choice, and the dialog goes to
 * HYFDocviewer$59$2 to close it. The viewer's popup menu is dismissed last.
 */
package com.belralin.docviewer;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belralin.AppUtils;

import java.util.Locale;

class HYFDocviewer$59
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;
  /**
   * Captured when the listener is built and not read again after that.
   */
  private final Configuration configuration;

  HYFDocviewer$59(HYFDocviewer paramHYFDocviewer, Configuration paramConfiguration)
  {
    this.docviewer = paramHYFDocviewer;
    this.configuration = paramConfiguration;
  }

  @Override
  public void onClick(View paramView)
  {
    // The early return skips pop.dismiss(), so the popup menu stays open behind the locked dialog.
    if (!Constant.isReading)
    {
      AppUtils.createFeatureLockedDialog(this.docviewer.mSelf, this.docviewer.mHandler).show();
      return;
    }
    Display localDisplay = this.docviewer.mSelf.getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    localLayoutParams.width = (4 * (localDisplay.getWidth() / 5));
    int orientation = this.configuration.orientation;
    // The dialog ends up 400 pixels wide whatever the display size. A height of -2 is
    // WRAP_CONTENT, so the height follows the inflated layout.
    localLayoutParams.width = 400;
    localLayoutParams.height = -2;
    View localView = LayoutInflater.from(this.docviewer.mSelf).inflate(MResource.getIdByName(this.docviewer.getApplication(), "layout", "set_lan_layout"), null);
    Dialog localDialog = new Dialog(this.docviewer.mSelf, MResource.getIdByName(this.docviewer.getApplication(), "style", "pay_dialog"));
    localDialog.setContentView(localView, localLayoutParams);
    RadioGroup localRadioGroup = (RadioGroup)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "pay_way_rgb"));
    // Only for Locale.US is the selection changed here, to radio1. Any other default keeps the
    // check state declared in the layout.
    if (Constant.DEFAULT_LANGUAGE.equals(Locale.US))
    {
      ((RadioButton)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "radio1"))).setChecked(true);
      ((RadioButton)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "radio0"))).setChecked(false);
    }
    Button localButton1 = (Button)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "pay_ok"));
    // The OK listener gets the radio group so it can read the checked button, and gets the dialog
    // so it can close it.
    localButton1.setOnClickListener(new HYFDocviewer$59$1(this, localRadioGroup, localDialog));
    Button localButton2 = (Button)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "pay_cancel"));
    localButton2.setOnClickListener(new HYFDocviewer$59$2(this, localDialog));
    localDialog.setCanceledOnTouchOutside(true);
    localDialog.show();
    // Runs after show(), so the popup menu closes while the new dialog stays on screen.
    this.docviewer.pop.dismiss();
  }
}
