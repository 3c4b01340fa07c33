/*
 * Turns numbered messages into UI work on the spreadsheet editing activity: closing menus,
 * toggling the progress indicator, showing or dismissing the wait dialog, showing toasts about
 * transfer peers and closing the document. Codes 12, 13 and 15 dismiss the menu popup and then go
 * to handleMenuMessage, and any code without its own case goes there too without touching the
 * popup. The wait dialog opened by 120 is kept in waitDialog so that 121 can dismiss it.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralin.OfficeDialog;
import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;

class EditMessageHandler extends Handler {

    /**
     * The dialog shown by code 120; null before the first show, or when show threw.
     */
    OfficeDialog waitDialog;

    EditMessageHandler(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case -5:

            activity.endPlay();

            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            break;
        case 0:
            activity.showReadError();
            break;
        case 5:
            activity.setProgressBarIndeterminateVisibility(false);
            break;
        case 6:
            if (activity.menuPopup != null)
                activity.menuPopup.dismiss();
            activity.goBack();
            break;

        case 8:
            if (activity.menuPopup != null) {

                activity.menuPopup.dismiss();

            }

            activity.excelView.refresh(0);
            break;
        case 12:
        case 13:
        case 15:
            if (activity.menuPopup != null) {
                activity.menuPopup.dismiss();
            }
            activity.handleMenuMessage(msg.what);
            break;
        // Hides the zoom controls and clears Constant.isOpenCompleted, which FileReadRunnable sets
        // after a read, before showing the memory warning whose OK button is handled by
        // MemoryWarningOkListener.
        case 20: {

            if (activity.excelView.zoomControls != null) {
                activity.excelView.zoomControls.setVisibility(View.GONE);
            }
            Constant.isOpenCompleted = false;
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity)
                    .setTitle(

                    MResource.getIdByName(activity.getApplication(), "string",
                            "memory_lock"))
                    .setMessage(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "memory_warning"))
                    .setIcon(
                            MResource.getIdByName(activity.getApplication(),
                                    "drawable", "icon_dialog_notice"))
                    .setPositiveButton(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "alert_dialog_ok"),
                            new MemoryWarningOkListener(this));
            builder.show();
            break;
        }
        case 23:
            activity.sheetTabBar.attach(activity.excelView);
            break;
		case 27:
			activity.updateZoomText();
			break;
        case 105:
            activity.setProgressBarIndeterminateVisibility(true);
            break;
        case 114: {

            activity.handleTransfer();

            // Drops any further 114 messages still queued, so several requests queued together
            // lead to a single handleTransfer call.
            activity.handler.removeMessages(114);

            break;
        }
        	case 120: {
				
				// The old dialog is dismissed and its reference dropped. If show() throws,
				// waitDialog stays null.
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
				OfficeDialog.Builder builder = new OfficeDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setShowProgress(true);
				builder.setMessage(activity
						.getResources()
						.getString(
								MResource.getIdByName(
										activity.getApplication(), "string",
										"wait_dialog_message")));
				builder.setOnCancelListener(new WaitDialogCancelListener(this));
				try {
					waitDialog = builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
        	case 121: {
				
				// waitDialog is dismissed but its reference is kept, so a later 120 dismisses it
				// again before replacing it. The document is only finished off when
				// HYFDocviewer.drawConvertPdf is set; the flag is cleared first, so a repeated 121
				// skips that part.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				
				ToastUtils.getInstance(activity).showToast(MResource.getIdByName(activity.getApplication(), "string", "convert_success"));
			
				if (HYFDocviewer.drawConvertPdf) {
					
					HYFDocviewer.drawConvertPdf = false;
					
					if (Constant.isSdkVersionTwo) {
						
						activity.excelView.renderViewV2.finishConvert();
					} else {
						
						activity.excelView.renderView.finishConvert();
					}

					// With needSave the document is saved and then released; otherwise it is
					// closed without saving. In both cases the current activity finishes.
					if (activity.needSave) {
						
						activity.saveDocument();
						activity.releaseDocument();

						activity.currentActivity.finish();
					} else {
						
						activity.closeDocument();
						activity.currentActivity.finish();
					}
				}
				break;
			}
        case 123:
        	activity.updateSeekBar();
            break;
        case 134:
            // Code 134 is accepted and does nothing.
            break;
        case 136: {

            // Codes 136, 140 and 141 expect msg.obj to be a String holding a peer IP address,
            // which is put in front of the localized toast text.
            ToastUtils toastUtils2 = ToastUtils.getInstance(activity);
            toastUtils2.showToast("IP:"
                    + (String) msg.obj
                    + activity.getResources().getString(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "transfermain_noline")));
            break;

        }
        case 138:
        case 139: {

            activity.closeDocument();
            break;

        }
        case 140: {

            ToastUtils toastUtils1 = ToastUtils.getInstance(activity);
            toastUtils1.showToast("IP:"
                    + (String) msg.obj
                    + activity.getResources().getString(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "content_refused")));
            break;

        }
        case 141: {

            ToastUtils toastUtils = ToastUtils.getInstance(activity);
            toastUtils.showToast("IP:"
                    + (String) msg.obj
                    + activity.getResources().getString(
                            MResource.getIdByName(activity.getApplication(),
                                    "string", "contented")));
            break;
            
        }
        default:
        	activity.handleMenuMessage(msg.what);
        }
    }
    
    
    /**
     * The activity whose views, dialogs and document this handler drives; it is fixed at
     * construction.
     */
    final ExcelEditActivity activity;
}
