/*
 * Dispatches messages for the viewer activity held in docViewer, choosing an action by msg.what
 * and reading msg.arg1, msg.arg2 or msg.obj where a case needs more input. Nearly every case calls
 * one or more methods or fields of the viewer, and several then pass their own code to
 * docViewer.removeMessage. Other cases build dialogs or toasts. Their button and cancel actions go
 * to the HYFDocviewer$2$1 to $2$4 listeners, each given this handler. State is shared through
 * fields of the viewer, its mscreenView and static fields of Constant, so what a case does depends
 * on what other code last wrote there.
 */
package com.belralin.docviewer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralin.AlertDialogBuilder;
import com.belralin.FileCleaner;
import com.belralin.Logger;
import com.belralin.ToastUtils;

class HYFDocviewer$2 extends Handler {
  /**
   * Viewer activity that every case reads and writes; set once by the constructor.
   */
  final HYFDocviewer docViewer;

  HYFDocviewer$2(final HYFDocviewer h) {
    super();
    docViewer = h;
  }

  @Override
  public void handleMessage(final Message msg) {
    // Codes not listed here fall through the switch and nothing happens.
    switch (msg.what) {
    // -5 leaves find mode: the bars hide, the find text closes, misFinding is cleared, and pop is
    // dismissed only when it exists.
    case -5:
      docViewer.hideAllBar();
      docViewer.mscreenView.closeFindText();
      docViewer.mscreenView.misFinding = false;
      if (docViewer.pop != null) {
        docViewer.pop.dismiss();
      }
      break;
    case -4:
      // -4 swaps the TTS dialog for an alert built from the hint and link_server_failure strings;
      // its OK button goes to HYFDocviewer$2$1. TTSDialog must be non-null here.
      docViewer.TTSDialog.dismiss();
      
      AlertDialogBuilder exitBuilder = new AlertDialogBuilder(docViewer.mSelf);    
      exitBuilder.setTitle(MResource.getIdByName(docViewer.mSelf, "string", "hint"))
        .setMessage(MResource.getIdByName(docViewer.mSelf, "string", "link_server_failure"));    
      exitBuilder.setPositiveButton(MResource.getIdByName(docViewer.mSelf, "string", "ok"),
        new HYFDocviewer$2$1(this)).show(); 

      break;
    case 0:
      docViewer.showPathSize();
      docViewer.removeMessage(0);
      break;
    case 1:
      docViewer.mscreenView.misWriteStream = false;
      Logger.log("HYFDocviewer======", "misWriteStream false");
      break;
    // Codes 2, 3, 7 to 10, 12, 27 and 28 pass their own value to showMessage; 104 passes arg1
    // instead.
    case 2:
      docViewer.showMessage(2);
      break;
    case 3:
      docViewer.showMessage(3);
      break;
    case 7:
      docViewer.showMessage(7);
      break;
    case 8:
      docViewer.showMessage(8);
      break;
    case 9:
      docViewer.showMessage(9);
      break;
    case 10:
      docViewer.showMessage(10);
      break;
    case 12:
      docViewer.showMessage(12);
      break;

    case 18:
      docViewer.misOpeningFile = false;
      docViewer.DissmissProgressBar();

      break;
    case 27:
      docViewer.showMessage(27);
      break;
    case 28:
      docViewer.showMessage(28);
      break;
    case 32:
      // 32 needs progressDialog to be non-null, since it is dismissed without a check; after the
      // save toast the activity finishes.
      docViewer.progressDialog.dismiss();
      ToastUtils.getInstance(docViewer.mSelf).showToast(
          MResource.getIdByName(docViewer.getApplication(), "string",
          "save_successed"));
      docViewer.mSelf.finish();
      break;
    case 34:
      if (docViewer.isAuto) {
        docViewer.slideRestore();
      }

      break;
    case 100:
      docViewer.updateTotalPage();
      docViewer.removeMessage(100);
      break;
    case 101:
      docViewer.setTotalPageCount(msg.arg1);
      docViewer.removeMessage(101);
      break;
    case 102:
      docViewer.setCurrentPage();
      docViewer.removeMessage(102);
      break;
    case 103:
      // 103 hands arg1 to DissmissDialog and, unlike the cases around it, does not call
      // removeMessage.
      docViewer.DissmissDialog(msg.arg1);
      break;
    case 104:
      docViewer.showMessage(msg.arg1);
      docViewer.removeMessage(104);
      break;
    case 105:
      docViewer.showDialog(msg.arg1);
      docViewer.removeMessage(105);
      break;
    case 106:
      docViewer.closeMessage();
      docViewer.removeMessage(106);
      break;
    case 107:
      docViewer.searchWait.dismiss();
      // msg.obj is cast to Boolean, so any other type throws ClassCastException.
      docViewer.setSearchBarFindable((Boolean)msg.obj);
      // The search bar opens only when the screen has data and the file is not an image; a visible
      // toolbar is then hidden and the zoom bar closed. removeMessage(107) runs either way.
      if (docViewer.mscreenView.dataNotNull() && !Constant.isImageFile) {
        docViewer.msearchBar.show();
        // 搜索对话框出来时，隐藏工具栏
        docViewer.searchWait.dismiss();
        if (docViewer.mtoolBar.getVisibility() == View.VISIBLE) {
          docViewer.mtoolBar.setVisibility(View.GONE);
        }
        docViewer.closeZoombar();
      }

      docViewer.removeMessage(107);
      break;
    case 108:
      docViewer.DissmissProgressBar();
      docViewer.removeMessage(108);
      break;
    case 109:
      docViewer.pptResetZoomControls();
      docViewer.removeMessage(109);
      break;
    case 110:
      // 清理msgtype变量
      docViewer.cleanMsgType();
      docViewer.removeMessage(110);
      break;

    case 111:
      docViewer.pptSlideStop();
      docViewer.removeMessage(111);
      break;
    case 112:
      docViewer.hideReadBar();
      docViewer.removeMessage(112);
      break;
    case 114:
      docViewer.transfer();
      docViewer.removeMessage(114);
      break;

    case 115:
      docViewer.makeInvertedImage((String) msg.obj);
      docViewer.removeMessage(115);
      break;
    case 117:
      // For image files 117 does nothing, not even removeMessage; otherwise msg.obj, cast to
      // Boolean, sets the thumbnail push state.
      if (!Constant.isImageFile) {
        docViewer.mtoolBar.setThumbnailPush(((Boolean) msg.obj));
        docViewer.removeMessage(117);
      }
      break;
    case 118:
      int w = msg.arg1;
      int h = msg.arg2;
      docViewer.setAnimViewSize(w, h);
      break;
    case 119:
      if (docViewer.btnOpenPlay != null) {
        docViewer.btnOpenPlay.setVisibility(View.VISIBLE);
      }
      break;
    case 120:
      if (docViewer.progressDialog != null) {
        // The old dialog is dismissed and its reference dropped before a new one is built.
        docViewer.progressDialog.dismiss();
        docViewer.progressDialog = null;
      }
      int dialogStyle = msg.arg1;
      AlertDialogBuilder progressBuilder = new AlertDialogBuilder(docViewer.mSelf);
      progressBuilder.setCancelable(false);
      progressBuilder.setCanceledOnTouchOutside(true);
      progressBuilder.setMessage(docViewer.getResources().getString(
          MResource.getIdByName(docViewer.getApplication(), "string",
              "wait_dialog_message")));
      // Cancelling this dialog is handled by HYFDocviewer$2$3, which gets this handler.
      progressBuilder.setOnCancelListener(new HYFDocviewer$2$3(this));   
      // If show() throws, the error is only printed and progressDialog stays null, because any old
      // dialog was already dropped above.
      try {
        docViewer.progressDialog = progressBuilder.show();
      } catch (Exception e) {
        e.printStackTrace();
      }

      break;
    case 121:
      // 121, 124 and 125 hide progressDialog rather than dismissing it, and skip it when it is
      // null.
      if (docViewer.progressDialog != null) {
        docViewer.progressDialog.hide();
      }
      int messasgeStr = 0;
      // Image files get saveas_success, all other files convert_success.
      if (Constant.isImageFile) {
        messasgeStr = MResource.getIdByName(docViewer.getApplication(), "string",
            "saveas_success");
      } else {
        messasgeStr = MResource.getIdByName(docViewer.getApplication(), "string",
            "convert_success");
      }
      ToastUtils.getInstance(docViewer.mSelf).showToast(messasgeStr);
      // When drawConvertPdf is set, it is cleared first. The result becomes RESULT_OK, the screen
      // is cleared, and 135 is queued on mHandler before finish. Because it is only queued, 135
      // runs after this case returns.
      if (HYFDocviewer.drawConvertPdf) {
        HYFDocviewer.drawConvertPdf = false;
        docViewer.setResult(Activity.RESULT_OK);
        docViewer.mscreenView.clearDocScreenC();
        docViewer.mHandler.sendEmptyMessage(135);
        docViewer.mSelf.finish();
      }
      break;
    case 124:
      if (docViewer.progressDialog != null) {
        docViewer.progressDialog.hide();
      }
      int messageId = MResource.getIdByName(docViewer.getApplication(), "string",
          "convert_error");
      ToastUtils.getInstance(docViewer.mSelf).showToast(messageId);
      break;
    case 125:
      if (docViewer.progressDialog != null) {
        docViewer.progressDialog.hide();
      }
      int cancel_message_id = MResource.getIdByName(docViewer.getApplication(),
          "string", "cancel_convert");
      ToastUtils.getInstance(docViewer.mSelf).showToast(cancel_message_id);
      break;
    case 135:
    {
      // 135 tears down the viewer. The running flag is cleared. The document is destroyed and
      // reflowMode is reset to 0 only when mscreenView exists. msearchBar is dropped in every
      // case.
      Constant.g_isviewerrunning = false;
      if (docViewer.mscreenView != null) {
        docViewer.mscreenView.destroyDocument(false);
        Constant.reflowMode = 0;
      }
      docViewer.msearchBar = null;
      // FileCleaner is started on Viewer_Tmp_Path only when the intent that opened the viewer has
      // a type.
      if (docViewer.getIntent().getType() != null) {

        new FileCleaner(docViewer.mSelf,
            Constant.Viewer_Tmp_Path, "hyfviewer").start();
      }
    }
      break;
    case 136:
      // 136 and 137 do nothing while misPptslide is set.
      if (docViewer.mscreenView.misPptslide) {
        break;
      }
      docViewer.doubleClickFullScreenMax();
      break;
    case 137:
      if (docViewer.mscreenView.misPptslide) {
        break;
      }
      docViewer.doubleClickFullScreenMin();
      break;
    case 5678:
      // 5678 needs a TTS state of zero or above; a negative state returns at once, before any bar
      // or layout changes. Completion goes to HYFDocviewer$2$4.
      if (docViewer.mscreenView.tts.getState() >= 0) {
        docViewer.mscreenView.tts.setOnCompletedListener(new HYFDocviewer$2$4(this));
      } else {
        return;
      }
      if (Constant.docType == 4
          || Constant.docType == 19
          || Constant.docType == 17
          || Constant.docType == 3) {
        docViewer.drawLayout.setVisibility(View.GONE);
      }
      docViewer.hideAllBarExceptZoomBar();
      docViewer.mscreenView.closeFindText();
      // 语音
      if (Constant.docType != 4
          && Constant.docType != 19
          && Constant.docType != 1
          && Constant.docType != 5) {
        // Every docType except 1, 4, 5 and 19 takes this path; those four use startVocieForPDF.
        docViewer.mscreenView.StartVocieForPPT();
      } else {
        docViewer.mscreenView.startVocieForPDF();
      }

      if (Constant.isShowPrompt) {
        ToastUtils.getInstance(docViewer.mSelf).showToast(
            MResource.getIdByName(docViewer.getApplication(), "string",
            "Voice"));
      }
      break;
    case 13214:

      // 13214 unboxes msg.obj as an Integer, so a null or non-Integer obj throws; the value
      // becomes the TTS progress bar position.
      int iCurVolume = (Integer) (msg.obj);
      docViewer.TTS_progressB.setProgress(iCurVolume);
      break;
    case 13215:

      docViewer.TTSDialog.dismiss();
      // 13215 calls installTTS only when canDownLoadTTS was false, then resets the flag to false
      // either way.
      if (!docViewer.canDownLoadTTS) {
        docViewer.installTTS();
      }
      docViewer.canDownLoadTTS = false;
      break;
    case 126: {
      docViewer.inflateChapters(false);
      break;
    }
    case 127: {
      docViewer.showChapterBar();
      break;
    }
    case 128: {
      ToastUtils.getInstance(docViewer.mSelf).showToast(
          MResource.getIdByName(docViewer.getApplication(), "string",
          "viewer_msg_chapter_firstpage"));
      break;
    }
    case 129: {
      ToastUtils.getInstance(docViewer.mSelf).showToast(
          MResource.getIdByName(docViewer.getApplication(), "string",
          "viewer_msg_chapter_lastpage"));
      break;
    }
    case 130:
      int notice_id;

      // 130 picks its text by arg1: 131 and 132 have their own strings, and any other value gets
      // out_expire.
      switch (msg.arg1) {
      case 131:
        notice_id = MResource.getIdByName(docViewer.getApplication(), "string",
            "out_expire_date");
        break;
      case 132:
        notice_id = MResource.getIdByName(docViewer.getApplication(), "string",
            "out_expire_device");
        break;
      default:
        notice_id = MResource.getIdByName(docViewer.getApplication(), "string",
            "out_expire");
        break;
      }
      
      AlertDialogBuilder outBuilder = new AlertDialogBuilder(docViewer.mSelf);    
      // Both cancel paths are turned off, leaving the OK button, handled by HYFDocviewer$2$2, as
      // the way to close the dialog.
      outBuilder.setCancelable(false);
      outBuilder.setCanceledOnTouchOutside(false);
      outBuilder.setMessage(notice_id);
      outBuilder.setPositiveButton(MResource.getIdByName(docViewer.getApplication(), "string", "OK"),
        new HYFDocviewer$2$2(this)).show();
      break;

    }
  }
  
}
