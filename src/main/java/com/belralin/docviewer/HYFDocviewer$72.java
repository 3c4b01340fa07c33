/*
 * Starts read-aloud from the popup menu. The gates run in order: the reading feature flag, then
 * the TTS pay state, then Constant.isSdkVersionTwo, which shows a not-supported toast. After that
 * it queries the services that answer the TTS_SERVICE intent. If one of them belongs to the speech
 * package searched for below, a dialog lists every found service through HYFDocviewer$TTSAdapter,
 * and HYFDocviewer$72$1 handles the pick. If none matches or none is found, downloadTTS() is
 * called.
 */
package com.belralin.docviewer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.belralin.AppUtils;
import com.belralin.PayPromptDialog;
import com.belralin.ToastUtils;

import java.util.Iterator;
import java.util.List;

class HYFDocviewer$72
  implements View.OnClickListener
{
  final HYFDocviewer docviewer;

  HYFDocviewer$72(HYFDocviewer paramHYFDocviewer)
  {
    this.docviewer = paramHYFDocviewer;
  }

  @Override
  public void onClick(View paramView)
  {
    // Both early returns here and at the pay check leave the popup menu open.
    if (!Constant.isReading)
    {
      AppUtils.createFeatureLockedDialog(this.docviewer.mSelf, this.docviewer.mHandler).show();
      return;
    }
    if ((Constant.isPay) && (!Constant.isPayTTS))
    {
      PayPromptDialog localPayPromptDialog = new PayPromptDialog(this.docviewer.mSelf, 5);
      localPayPromptDialog.show();
      return;
    }
    if (!Constant.isSdkVersionTwo)
    {
      // GET_META_DATA asks the package manager to include each service's meta-data in the returned
      // ResolveInfo entries.
      List localList = this.docviewer.getPackageManager().queryIntentServices(new Intent("android.intent.action.TTS_SERVICE"), PackageManager.GET_META_DATA);
      if ((localList != null) && (localList.size() > 0))
      {
        // the engine list is only offered when the iFlytek speech service is installed
        boolean isFindTTS = false;
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
          // Lower-casing makes the package match case-insensitive. The loop stops at the first
          // hit.
          String str = localResolveInfo.serviceInfo.packageName.toString().toLowerCase();
          if (str.contains("com.iflytek.speechcloud"))
          {
            isFindTTS = true;
            break;
          }
        }
        if (isFindTTS)
        {
          Display localDisplay = this.docviewer.mSelf.getWindow().getWindowManager().getDefaultDisplay();
          WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
          localLayoutParams.width = (4 * (localDisplay.getWidth() / 5));
          // With a 1080-pixel display, 1080/5 = 216 and 4*216 = 864, which is over 800, so the
          // width becomes 600. With a 720-pixel display, 4*144 = 576 is kept.
          localLayoutParams.width = (localLayoutParams.width > 800 ? 600 : localLayoutParams.width);
          // -2 is WRAP_CONTENT.
          localLayoutParams.height = -2;
          View localView = LayoutInflater.from(this.docviewer.mSelf).inflate(MResource.getIdByName(this.docviewer.getApplication(), "layout", "select_tts_layout"), null);
          Dialog localDialog = new Dialog(this.docviewer.mSelf, MResource.getIdByName(this.docviewer.getApplication(), "style", "pay_dialog"));
          localDialog.setContentView(localView, localLayoutParams);
          ListView localListView = (ListView)localView.findViewById(MResource.getIdByName(this.docviewer.getApplication(), "id", "lv_tts"));
          // The adapter gets the whole query result, not just the matched package, so any listed
          // service can be picked.
          localListView.setAdapter(new HYFDocviewer$TTSAdapter(this.docviewer, localList));
          localListView.setOnItemClickListener(new HYFDocviewer$72$1(this, localDialog));
          localDialog.show();
        }
        else
        {
          this.docviewer.downloadTTS();
        }
      }
      else
      {
        this.docviewer.downloadTTS();
      }
    }
    else
    {
      ToastUtils.getInstance(this.docviewer.mSelf).showToast(MResource.getIdByName(this.docviewer.getApplication(), "string", "not_support_tts"));
    }
    // Reached after the dialog, the download path and the not-supported toast.
    this.docviewer.pop.dismiss();
  }
}
