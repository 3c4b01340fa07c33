/*
 * Handles a tap on one row of the text-to-speech engine list built by HYFDocviewer$72. It hides
 * drawLayout and starts TTS with the package name of the chosen service. Then it closes the list
 * dialog.
 */
package com.belralin.docviewer;

import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class HYFDocviewer$72$1
  implements AdapterView.OnItemClickListener
{
  final HYFDocviewer$72 this$0;
  private final Dialog dialog;

  HYFDocviewer$72$1(HYFDocviewer$72 paramClickListener, Dialog paramDialog)
  {
    this.this$0 = paramClickListener;
    this.dialog = paramDialog;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.this$0.docviewer.drawLayout.setVisibility(8);
    // Rows are ResolveInfo entries from queryIntentServices, so serviceInfo is filled in and holds
    // the package name.
    String str = ((ResolveInfo)paramAdapterView.getItemAtPosition(paramInt)).serviceInfo.packageName;
    this.this$0.docviewer.mscreenView.initTTS(str, this.this$0.docviewer.mHandler);
    this.dialog.dismiss();
  }
}
