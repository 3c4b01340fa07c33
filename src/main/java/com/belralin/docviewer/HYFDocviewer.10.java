package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.GetPathDialog;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.RecentFileActivity;
import com.belralin.SaveAsFileDlg;
import com.belralin.ToastUtils;
import com.belralin.ToolChapterBar;
import com.belralin.ToolScreenButton;
import com.belralin.effect.AnimView;
import com.belralin.hyfZoomControl;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.MultiThreadClient;

import java.io.File;

public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {

    public static BookmarkUtil mbookmark = new BookmarkUtil();
    LinearLayout btnOpenBookmark;
    LinearLayout btnOpenFile;
    LinearLayout btnOpenSend;
    LinearLayout btnOpenView;
    AlertDialog dialog;
    public DocScreenView mscreenView = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // For docType 3 the thumbnail list is hidden before anything else reacts to BACK.
            if (Constant.docType == 3) {
                mscreenView.mThumbListView.setVisibility(View.GONE);
            }

            if (Constant.g_isGravity) {
                mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            mbookmark.WriteAllBookmark();
            if (PrintSetting.prtManage != null)
                PrintSetting.prtManage.isDestory = true;
            // Transfers are closed only when serving and at least one peer address is listed.
            if (RecentFileActivity.serverFlag && MultiThreadClient.list_ip.size() > 0) {
                closeTransfer();
            }
        }
        // Branch order sets priority: a running PPT slide animation, then the free-draw save
        // block, then a slideshow, then the general key switch. The first two branches leave ret
        // true, so the key is consumed without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAnimView.misPptslideAnim) {
            stopPPTSlideAnim();            
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && mscreenView.ISSAVEBLOCK && !Constant.isSdkVersionTwo) {
            controlChapter = true;
            FingerPaint.clearScreen = true;
            isHandlerWirteMode = false;
            closeFreeDraw();
            mscreenView.invalidate();
            if (Constant.isShowPrompt) {
                Toast zoom_toast = Poster.initToast(mSelf, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
                zoom_toast.show();
            }
            isModeView = true;
            drawButton.requestFocus();
        }
		else if (mscreenView.misPptslide) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    mscreenView.stopSlide();
                    break;
                default:
                    ret = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(0, 30, false);
                            mscreenView.moveContent(0, 0, false);
                            mscreenView.refreshPage();
                        } else {
                            mscreenView.scrollImage(0, 30);
                            mscreenView.invalidate();
                        }
                        break;
                    }

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(0, -30, false);
                            mscreenView.moveContent(0, 0, false);
                            mscreenView.refreshPage();
                        } else {
                            mscreenView.scrollImage(0, -30);
                            mscreenView.invalidate();
                        }

                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(30, 0, false);
                            mscreenView.moveContent(0, 0, false);
                        } else {
                            mscreenView.scrollImage(30, 0);
                            mscreenView.invalidate();
                        }

                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isModeView)
                        break;
                    if (mscreenView.misPptslide)
                        break;
                    else {
                        if (!Constant.isImageFile) {
                            mscreenView.moveContent(-30, 0, false);
                            mscreenView.moveContent(0, 0, false);
                            onTouch(0, 0);
                        } else {
                            mscreenView.scrollImage(-30, 0);
                            mscreenView.invalidate();
                        }
                        break;
                    }
                // In full screen the first BACK only leaves full screen. The early return skips
                // super.onKeyDown, so the activity stays open.
                case KeyEvent.KEYCODE_BACK:
                    if (mscreenView.misFullscreen) {
                    	
                    	// While a reflowed file is still loading, leaving full screen is refused
                    	// with a warning.
                    	if(Constant.reflowMode == 1 && !mscreenView.isLoadFileFinish){
                    		ToastUtils.getInstance(mSelf).toast(
									MResource.getIdByName(getApplication(), "string",
											"reflow_warning"));
                    		return ret;
                    	}
                    	
                        mscreenView.misFullscreen = !mscreenView.misFullscreen;
                        // id of the platform's title bar container, looked up by reflection
                        int tcID = 0;
                        try {
                            tcID = (Integer) Class.forName("com.android.internal.R$id").getField("title_container").get(null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        View v = getWindow().findViewById(tcID);
                        mScreenbar.hide();
                        v.setVisibility(View.VISIBLE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // Reflow mode 1 and docType 5 re-zoom and hide the draw button; all other
                        // documents redraw in screen mode 2 and show it.
                        if (Constant.reflowMode != 1 && Constant.docType != 5) {
                            drawButton.setVisibility(View.VISIBLE);
                            mscreenView.refreshScreen(2, Constant.mzoomContinue);
                            mscreenView.invalidate();
                        } else {
                            mscreenView.viewZoom(Constant.mzoomContinue, true);
                            drawButton.setVisibility(View.GONE);
                        }
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_exit_fullscreen"));
                        return ret;
                    }

                    if (Constant.isSdkVersionTwo)
                        mscreenView.mfingerPaint_hyf.hide();
                    else
                        mscreenView.mfingerPaint.hide();
                    mscreenView.invalidate();
                    // Inside an attached file, BACK returns to the parent document.
                    // misAttachFileBack is set before onResume() so the reload can tell it is
                    // coming back.
                    if (misAttachFile) {
                        mscreenView.clearDocumentFreeDrawDate();
                        misAttachFile = false;
                        misAttachFileBack = true;
                        onResume();
                        if (mscreenView.misFinding) {
                            mscreenView.closeFindText();
                            msearchBar.setVisibility(View.GONE);
                        }
                        // saveReflowState 1 restores reflow and 0 restores plain layout; any other
                        // value changes neither.
                        if (saveReflowState == 1) {
                            mscreenView.attachmentReflow();
                        }
                        else if (saveReflowState == 0) {
                            mscreenView.attachmentNoReflow();
                        }
                        break;
                    }
                    // Only PDFs (extension matched case-insensitively) can carry unsaved free-draw
                    // changes. With changes and drawScreen false the user is asked to save.
                    // Otherwise the view is cleared and message 135 is sent, the same message the
                    // discard path uses.
                    if (fileName != null && fileName.toLowerCase().endsWith(".pdf")) {
                        closeFreeDraw();
                        if (mscreenView.DocumentFreeDrawIsChange() && !mscreenView.drawScreen) {
                            Back();
                        } else {
                            setResult(RESULT_OK);
                            mscreenView.clearDocScreenC();
                            mHandler.sendEmptyMessage(135);
                        }
                    }
                    else {
                        setResult(RESULT_OK);
                        mscreenView.clearDocScreenC();
                        mHandler.sendEmptyMessage(135);
                    }
                   
                    break;

                case KeyEvent.KEYCODE_ENTER: {
                    onToolbarGoRightPage();
                    break;
                }
                // Ignored while in handwriting mode. Toggles between scrolling with the D-pad and
                // moving focus across the toolbar buttons.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (isHandlerWirteMode) {
                        break;
                    }
                    if (isModeView) {
                        isModeView = false;
                        ll_title_back.setFocusable(false);
                        btnOpenFile.setFocusable(false);
                        btnOpenView.setFocusable(false);
                        btnOpenBookmark.setFocusable(false);
                        btnOpenSend.setFocusable(false);
                        drawButton.setFocusable(false);
                        mzoomContr.zoomin.setFocusable(false);
                        mzoomContr.zoomout.setFocusable(false);
                        // Chapter bar buttons exist in the focus order only for docTypes 14 and
                        // 15.
                        if (Constant.docType == 15 || Constant.docType == 14) {
                            chapterBar.chapter.setFocusable(false);
                            chapterBar.last.setFocusable(false);
                            chapterBar.next.setFocusable(false);

                        }
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_view_start"));
                        break;
                    } else {
                        isModeView = true;
                        ll_title_back.setFocusable(true);
                        btnOpenFile.setFocusable(true);
                        btnOpenView.setFocusable(true);
                        btnOpenBookmark.setFocusable(true);
                        btnOpenSend.setFocusable(true);
                        drawButton.setFocusable(true);
                        mzoomContr.zoomin.setFocusable(true);
                        mzoomContr.zoomout.setFocusable(true);
                        if (Constant.docType == 15 || Constant.docType == 14) {
                            chapterBar.chapter.setFocusable(true);
                            chapterBar.last.setFocusable(true);
                            chapterBar.next.setFocusable(true);
                        }
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "scroll_line_view_stop"));
                    }

                    break;
                // Pages by the screen height less one twelfth, so part of the previous view stays
                // visible. For example, mbottom 1200 moves 1100.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (isModeView || mscreenView.misPptslide) {
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_pdf"));
                    } else {
                        if (!Constant.isImageFile) {
                            // No flip while a slide is stopped or a page is still rendering.
                            if (!mscreenView.misStopSlide && !mscreenView.mpagePictures.isRendering()) {
                                // flip_page_type is set only around refreshPage and reset to 0
                                // afterwards. It is 2 for up and 1 for down.
                                mscreenView.flip_page_type = 2;
                                mscreenView.moveContent(0, mscreenView.mbottom - (mscreenView.mbottom / 12), false);
                                mscreenView.refreshPage();
                                mscreenView.flip_page_type = 0;
                            }
                        } else
                            ToastUtils.getInstance(mSelf).toast(
                                    MResource.getIdByName(getApplication(), "string", "image_no_next_page_screen"));
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (isModeView || mscreenView.misPptslide) {
                        ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "no_scroll_mode_pdf"));
                    } else {
                        if (!Constant.isImageFile) {
                            if (!mscreenView.misStopSlide && !mscreenView.mpagePictures.isRendering()) {
                                mscreenView.flip_page_type = 1;
                                mscreenView.moveContent(0, -(mscreenView.mbottom - (mscreenView.mbottom / 12)), false);
                                mscreenView.refreshPage();
                                mscreenView.flip_page_type = 0;
                            }
                        } else
                            ToastUtils.getInstance(mSelf).toast(
                                    MResource.getIdByName(getApplication(), "string", "image_no_next_page_screen"));
                    }
                    break;
                default:
                    break;
            }
            // Every key that reaches the switch, BACK included, is passed on to super.onKeyDown
            // afterwards, and its result is returned.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Three-way prompt for unsaved drawing. Save opens the path dialog in mode 3. Cancel only
     * closes the prompt. Discard sends message 135, sets RESULT_OK and finishes.
     */
    public void Back() {
        OfficeDialog.Builder builder = new OfficeDialog.Builder(mSelf);
        builder.setCancelable(true);
        builder.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
        builder.setMessage(MResource.getIdByName(getApplication(), "string", "wordeditor_file_changed"));
        builder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_save"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new GetPathDialog(mSelf, 3, MyOnPathChangedListener, null, null).showDialog();
                        if (!Constant.isSdkVersionTwo) {
                            FingerPaint.clearScreen = true;
                        }
                        dialog.dismiss();

                    }
                }).setNegativeButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_cancel"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                }).setNeutralButton(MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_discard"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.sendEmptyMessage(135);
                        setResult(RESULT_OK);
                        if (!Constant.isSdkVersionTwo) {
                            FingerPaint.clearScreen = true;
                        }
                        mscreenView.isPress = false;
                        mSelf.finish();
                    }
                });

        builder.show();
    }

    public HYFDocviewer mSelf;

    public Handler mHandler;

    SearchToolBar msearchBar;

    PptSlideBar mpptslidebar;

    public ToolScreenButton mScreenbar;

    private String fileName;
    private AnimView mAnimView;
    private LinearLayout ll_title_back;
    private boolean isModeView, isHandlerWirteMode;

    /**
     * Does nothing when fileName is null. Otherwise the save-as dialog opens in the file's folder
     * with the ".pdf" extension and mode 6.
     */
    private void FileSaveAs(boolean isOpenflag) {
        FileSaveAsListener fsl = new FileSaveAsListener(this, isOpenflag);
        SaveAsFileDlg sad = new SaveAsFileDlg(this, fsl, ".pdf");

        if (fileName != null) {
            File file = new File(fileName);
            sad.showSaveAsDlg(file.getParent(), null, 6);
        }

    }

    private float mstartx = 0;
    private float mstarty = 0;
    hyfZoomControl mzoomContr = null;

    /**
     * Moves by the distance from mstartx/mstarty. In a slideshow a touch instead stops the slide,
     * unless countslide is set, and resets the full-screen menu title.
     */
    protected void onTouch(float pos_x, float pos_y) {
        float xdis = pos_x - mstartx;
        float ydis = pos_y - mstarty;
        if (mscreenView.misPptslide) {
            if (sbmView != null) {
                MenuItem item = mMenu.findItem(MResource.getIdByName(getApplication(), "id", "MENU_VIEW_FULLSCREEN"));
                if (item != null)
                    item.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_fullscreen"));
            }

            if (!DocScreenView.countslide)
                mscreenView.stopSlide();
        } else {
            mscreenView.moveContent((int) xdis, (int) ydis, false);
            showOnScreenControls();
        }
    }

    public ToolChapterBar chapterBar = null;
    View drawButton = null;
    private SubMenu sbmView = null;
    private Menu mMenu = null;
    private boolean misAttachFile;
    private boolean misAttachFileBack;
    private int saveReflowState;

 
    FlingRunnable mflingRun;
    private View v;
    private Toast zoom_toast;
    private boolean controlChapter = true;
    private GetPathDialog.OnPathChangedListener MyOnPathChangedListener;

    /**
     * fileName must be non-null here, and extensions are matched as written, without lowercasing.
     * Flings are allowed for chm and epub files, for documents outside reflow mode 1 and docType
     * 5, or once reflow has finished loading.
     */
    public void fiingView(MotionEvent e1, MotionEvent e2, int initialVelocity) {
        if (fileName.endsWith(".chm")
                || fileName.endsWith(".epub")
                || (Constant.reflowMode != 1 && Constant.docType != 5)
                || !Constant.REFLOW_ISLOADING) {
            // Only one fling runs at a time, and none while the PPT slide bar is showing.
            if ((mpptslidebar == null || !mpptslidebar.isShowing()) && (mflingRun == null || !mflingRun.isfling())) {
                mflingRun = new FlingRunnable();
                // Zoom is passed as a factor: mzoomContinue 150 gives 1.5.
                mflingRun.start(e1, e2, initialVelocity, Constant.mzoomContinue / 100f);
            }
        }
    }

    public boolean isstopfiingView(int xdistance, int ydistance) {
        return mscreenView.isstopfiingView(xdistance, ydistance);
    }

    /**
     * Ends the fling only while it is running; stopFlingView ends any existing fling
     * unconditionally.
     */
    public void stopfiingView() {
        if (mflingRun != null && mflingRun.isfling()) {
            mflingRun.endFling();
        }
    }

    /**
     * False when no fling has ever been started.
     */
    public boolean isFlingView() {
        return mflingRun == null ? false : mflingRun.isfling();
    }

    public void stopFlingView() {
        if (mflingRun != null) {
            mflingRun.endFling();
        }
    }
}
