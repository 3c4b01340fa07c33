/*
 * Opens the transfer screen from the popup menu after three checks in order. The remote-help
 * feature flag comes first, then the pay state, then RecentFileActivity.isRemoteAssistOn. Each
 * failing check shows a locked dialog, a PayPromptDialog or a no-server toast instead of starting
 * TransferMain.
 */
package com.belralin.docviewer;

import android.content.Intent;
import android.view.View;

import com.belralin.AppUtils;
import com.belralin.PayPromptDialog;
import com.belralin.RecentFileActivity;
import com.belralin.ToastUtils;
import com.belralin.transfer.TransferMain;

class HYFDocviewer$65
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$65(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    if (!Constant.isCanRemoteHelp)
    {
      AppUtils.createFeatureLockedDialog(this.docviewer.mSelf, this.docviewer.mHandler).show();
      return;
    }
    // Bars are hidden and find highlighting is closed before the pay check, so this also happens
    // when the pay prompt returns early.
    this.docviewer.hideAllBarExceptZoomBar();
    this.docviewer.mscreenView.closeFindText();
    if ((Constant.isPay) && (!Constant.isPayRemote))
    {
      PayPromptDialog localPayPromptDialog = new PayPromptDialog(this.docviewer.mSelf, 3);
      localPayPromptDialog.show();
      return;
    }
    if (RecentFileActivity.isRemoteAssistOn)
    {
      // The static transfer flag is reset to 0 before TransferMain is started.
      TransferMain.transferFlag = 0;
      Intent localIntent = new Intent(this.docviewer, TransferMain.class);
      this.docviewer.startActivity(localIntent);
    }
    else
    {
      ToastUtils.getInstance(this.docviewer.mSelf).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "transfer_no_Server"));
    }
    this.docviewer.pop.dismiss();
  }
}
