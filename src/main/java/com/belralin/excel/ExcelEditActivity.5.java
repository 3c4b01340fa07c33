package com.belralin.excel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.NewExcelActivity;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.hyfZoomControl;

/**
 * Spreadsheet editor screen. It builds its tool bars in code and routes zoom, find and replace,
 * colour picks and save and open requests to the worksheets object and the control thread.
 */
public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener {
    TextView FileName;
    LayoutInflater inflater;
    private ControlThread mControlThread;
    Runnable mDismissOnScreenControlsRunnable;
    private FindOrReplaceInfo mFindOrReplace;
    private RelativeLayout mSearchBar;
    /**
     * Picks which format a colour from the picker is applied to: 1, 2 and 3 become
     * Edit_TextColor_Size_Fill modes 2, 3 and 4. Any other value drops the colour.
     */
    private byte mcolorType;
    private workSheets mworksheets;
    private ManageToolBar mManageToolBar = null;
    private String msaveFileName = null;
    private ImageButton mSwitchButton = null;
    private MyProgressBar mprogressbar = null;
    Handler mHandler;
    boolean misInsertFun;
    Runnable mTaskSaveFileThread;
    Runnable mTaskSaveFileAndOpenFileThread;
    private TextView CalculateTextView;
    final float[] mzoom;

    /**
     * The extension check ignores case. WMF becomes type 2 and EMF type 1, both at a fixed 200 by
     * 200. Every other file is handed over by path alone.
     */
    private void insertPicturesFromFile(String imageName) {
        EPictures pic = new EPictures();
        pic.setImagePath(imageName);
        if (imageName.toLowerCase().endsWith(".wmf")) {
            LogUtil.i("insertPicturesFromFile", imageName);
            pic.m_type = 2;
            pic.m_width = 200;
            pic.m_hight = 200;
            mworksheets.insertPictures(pic);
        } else if (imageName.toLowerCase().endsWith(".emf")) {
            pic.m_type = 1;
            pic.m_width = 200;
            pic.m_hight = 200;
            mworksheets.insertPictures(pic);
        } else {
            mworksheets.insertPictures(imageName);
        }
    }

    /**
     * Sets misInsertFun before touching the text. If the text already starts with '=', funs is
     * spliced in at the cursor. Otherwise the whole text is replaced by "=" plus funs.
     */
    private void ControlFunctions(EditText textview, String funs) {
        misInsertFun = true;
        String src = textview.getText().toString();
        if (src != null && src.length() > 0 && src.charAt(0) == '=') {
            // already a formula: insert the function at the cursor
            int begin = textview.getSelectionStart();
            // Example: "=A1+" with the cursor at 4 and funs "SUM(" gives "=A1+SUM(". The cursor is
            // put back at 4, before the inserted text, not after it.
            String before = src.substring(0, begin);
            String after = src.substring(begin, src.length());
            before = before + funs;
            before = before + after;
            textview.setText(before);
            LogUtil.i("getSelectionStart", String.valueOf(begin));
            textview.setSelection(begin, begin);
            textview.setFocusable(true);
        } else {
            String str = "=" + funs;
            textview.setText(str);
            textview.requestFocus();
            // Selecting all means the next keystroke replaces the new formula instead of appending
            // to it.
            textview.selectAll();
        }
    }

    /**
     * Puts back the replace labels, then hides both replace buttons when not in edit mode, so the
     * bar offers only searching. Each view may be absent, hence the null checks.
     */
    private void RefreshFindReplaceToolBar() {
        Button button = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_forward_btn"));
        Button ButtonReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_replace_btn"));
        if (ButtonReplace != null) {
            ButtonReplace.setText(MResource.getIdByName(getApplication(), "string", "excel_replace"));
        }
        Button ButtonAllReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id",
                "search_replaceall_btn"));
        if (ButtonAllReplace != null) {
            ButtonAllReplace.setText(MResource.getIdByName(getApplication(), "string", "excel_replaceAll"));
        }
        Button button1 = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_close"));
        if (!Constant.isExcelEdit) {
            if (ButtonReplace != null) {
                ButtonReplace.setVisibility(View.GONE);
            }
            if (ButtonAllReplace != null) {
                ButtonAllReplace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only pushes the current sheet while the search bar is shown. It needs SetFindReplaceToolBar
     * to have run first, or mSearchBar is null.
     */
    public void setViewDataOnSearching() {
        if (mSearchBar.getVisibility() == View.VISIBLE) {
            mFindOrReplace.setSheetData(mworksheets.getsheetview());
        }
    }

    private void SetFindReplaceToolBar() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout root = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "ExcelLinearLayout1"));
        mSearchBar = (RelativeLayout) inflater.inflate(MResource.getIdByName(getApplication(), "layout",
                "th_viewer_search_bar"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = 30;
        // The bar must be attached before the findViewById calls below. Activity lookups only
        // reach views that are already in its window.
        root.addView(mSearchBar, params);
        Button ButtonLast = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_backward_btn"));
        Button ButtonNext = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_forward_btn"));
        Button ButtonReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_replace_btn"));
        Button ButtonAllReplace = (Button) findViewById(MResource.getIdByName(getApplication(), "id",
                "search_replaceall_btn"));
        Button ButtonClose = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "search_close"));
        mManageToolBar.setToolBar(mSearchBar, ToolBarType.em_FindReplace_toolbar);
        mManageToolBar.setReplaceButton(ButtonReplace, ButtonAllReplace);
        ButtonLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true searches backward and false searches forward. A miss closes the bar and
                // shows message 7.
                if (!mFindOrReplace.FindNext(true)) {
                    closeFindAndReplaceToolBar();
                    showMessage(7);
                }
            }
        });
        ButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFindOrReplace.FindNext(false)) {
                    closeFindAndReplaceToolBar();
                    showMessage(7);
                }
            }
        });
        ButtonReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed replace closes the bar (message 33). The sheet is marked changed on
                // either outcome.
                if (!mFindOrReplace.Replace()) {
                    closeFindAndReplaceToolBar();
                    showMessage(33);
                } else {
                    showMessage(22);
                }
                mworksheets.bisChange = true;
            }
        });
        ButtonAllReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike single replace, the sheet is marked changed only when ReplaceAll
                // succeeds. The bar closes either way.
                if (mFindOrReplace.ReplaceAll()) {
                    mworksheets.bisChange = true;
                    showMessage(22);
                }
                closeFindAndReplaceToolBar();
            }
        });
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFindAndReplaceToolBar();
            }
        });
    }

    /**
     * Hiding the search bar alone would leave no tool bar, so the main one is shown again.
     */
    private void closeFindAndReplaceToolBar() {
        mSearchBar.setVisibility(View.GONE);
        mworksheets.getManageToolBar().reShowToolBar();
    }

    private void SetZoomToolBar() {
        View zoomControls = getZoomControls();
        RelativeLayout layouttool = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "ExcelLinearLayout1"));
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p1.bottomMargin = 30;
        // Zoom controls sit at the bottom right, 30 px up, level with the centred search bar.
        layouttool.addView(zoomControls, p1);
        mworksheets.mzoomContr.show();
        mManageToolBar.setToolBar(zoomControls, ToolBarType.em_Zoom_toolbar);
        mManageToolBar.setZoomControl(mworksheets.mzoomContr);
        mManageToolBar.showToolBar(ToolBarType.em_Zoom_toolbar);
    }

    /**
     * Removing before posting keeps at most one pending dismiss. It fires 1000 ms after the last
     * call.
     */
    public void scheduleDismissOnScreenControls() {
        mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
        mHandler.postDelayed(mDismissOnScreenControlsRunnable, 1000L);
    }

    /**
     * Builds the zoom control and its listeners only once, while mzoomContr is null. Later calls
     * return the same control.
     */
    public View getZoomControls() {
        // zoom steps; the sheet view holds the reciprocal of the step
        final float[] mzoom = {0.5F, 1.0F, 1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 4.0F};
        if (mworksheets.mzoomContr == null) {
            mworksheets.mzoomContr = new hyfZoomControl(this);
            mworksheets.mzoomContr.setZoomSpeed(0L);
            mDismissOnScreenControlsRunnable = new Runnable() {
                @Override
                public void run() {
                    // The controls are hidden only while the search bar is visible. Otherwise they
                    // stay on screen.
                    if (mSearchBar.getVisibility() == View.VISIBLE) {
                        mworksheets.mzoomContr.hide();
                    }
                }
            };
            mworksheets.mzoomContr.setOnZoomInClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
                    // While ISSAVEBLOCK is set, clicks only cancel the pending dismiss and leave
                    // the zoom alone.
                    if (!mworksheets.ISSAVEBLOCK) {
                        float mzoomContinue = mworksheets.getsheetview().getZoom();
                        int pos = 0;
                        for (int i = 0; i < mzoom.length; i++) {
                            // Matches within 0.01 to absorb float error in the reciprocal. If no
                            // step matches, pos stays 0, so zoom in jumps to 100% and zoom out
                            // reports the minimum.
                            if (Math.abs(mzoomContinue - 1.0F / mzoom[i]) <= 0.01) {
                                pos = i;
                                break;
                            }
                        }
                        // At the last step (4.0, view zoom 0.25) zoom in is turned off and only
                        // the limit message is shown.
                        if (pos == mzoom.length - 1) {
                            mworksheets.mzoomContr.setIsZoomInEnabled(false);
                            ToastUtils.getInstance(getApplicationContext())
                                    .toast(MResource.getIdByName(getApplication(), "string", "zoom_out_max_size"));
                            return;
                        }
                        mworksheets.mzoomContr.setIsZoomOutEnabled(true);
                        mworksheets.getsheetview().setZoom(1.0F / mzoom[pos + 1]);
                        ToastUtils.getInstance(ExcelEditActivity.this)
                                .toast(getResources().getString(MResource.getIdByName(getApplication(), "string",
                                "viewer_menu_zoom_view")) + ":" + (int) (mzoom[pos + 1] * 100.0F) + "%");
                        scheduleDismissOnScreenControls();
                        return;
                    }
                }
            });
            mworksheets.mzoomContr.setOnZoomOutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
                    if (!mworksheets.ISSAVEBLOCK) {
                        float mzoomContinue = mworksheets.getsheetview().getZoom();
                        int pos = 0;
                        for (int i = 0; i < mzoom.length; i++) {
                            if (Math.abs(mzoomContinue - 1.0F / mzoom[i]) <= 0.01) {
                                pos = i;
                                break;
                            }
                        }
                        // At step 0 (0.5, view zoom 2.0) zoom out is turned off. Zooming in
                        // further always turns it back on.
                        if (pos == 0) {
                            mworksheets.mzoomContr.setIsZoomOutEnabled(false);
                            ToastUtils.getInstance(getApplicationContext())
                                    .toast(MResource.getIdByName(getApplication(), "string", "zoom_in_min_size"));
                            return;
                        }
                        mworksheets.mzoomContr.setIsZoomInEnabled(true);
                        mworksheets.getsheetview().setZoom(1.0F / mzoom[pos - 1]);
                        ToastUtils.getInstance(ExcelEditActivity.this)
                                .toast(getResources().getString(MResource.getIdByName(getApplication(), "string",
                                "viewer_menu_zoom_view")) + ":" + (int) (mzoom[pos - 1] * 100.0F) + "%");
                        scheduleDismissOnScreenControls();
                        return;
                    }
                }
            });
        }
        return mworksheets.mzoomContr;
    }

    private void SetManageToolBar() {
        RelativeLayout layoutManageTool = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "RelativeLayoutManageTool"));
        mSwitchButton = new ImageButton(this);
        // Starts invisible. Its space is still kept to the right of view id 2.
        mSwitchButton.setVisibility(View.INVISIBLE);
        mSwitchButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_switch"));
        // Id 6 is also used by the cancel buttons of the calculate and fast bars. That works only
        // because RIGHT_OF resolves among siblings in the same layout.
        mSwitchButton.setId(6);
        mSwitchButton.setClickable(true);
        RelativeLayout.LayoutParams lpBtnCancelParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpBtnCancelParam.addRule(RelativeLayout.RIGHT_OF, 2);
        layoutManageTool.addView(mSwitchButton, lpBtnCancelParam);
        mManageToolBar.setToolBar(layoutManageTool, ToolBarType.em_Mangement_toolbar);
    }

    @Override
    public void colorChanged(int color) {
        // While ISSAVEBLOCK is set, the picked colour goes to the finger paint, not to the cells.
        // Which paint object is used depends on Constant.isSdkVersionTwo.
        if (mworksheets.ISSAVEBLOCK) {
            // drawing mode: the picked colour goes to the finger paint
            if (Constant.isSdkVersionTwo) {
                mworksheets.mfingerPaint_hyf.setPaintColour(color);
            } else {
                mworksheets.mfingerPaint.setPaintColour(color);
            }
        } else {
            switch (mcolorType) {
                case 1:
                    Edit_TextColor_Size_Fill(color, 2, 0.0F);
                    break;
                case 2:
                    Edit_TextColor_Size_Fill(color, 3, 0.0F);
                    break;
                case 3:
                    Edit_TextColor_Size_Fill(color, 4, 0.0F);
                    break;
                default:
                    break;
            }
        }
    }

    private void SetCalculateToolBar() {
        RelativeLayout layoutCalculate = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "RelativeLayoutMove"));
        CalculateTextView = new TextView(this);
        // The cancel button is anchored to this id (RIGHT_OF 27), so the two values must stay in
        // step.
        CalculateTextView.setId(27);
        CalculateTextView.setWidth(260);
        CalculateTextView.setTextColor(Color.RED);
        CalculateTextView.setTextSize(20.0F);
        RelativeLayout.LayoutParams lpTextViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        CalculateTextView.setText("test infomaton");
        lpTextViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutCalculate.addView(CalculateTextView, lpTextViewParam);
        // The calculate bar starts hidden. mManageToolBar shows it and fills CalculateTextView.
        layoutCalculate.setVisibility(View.GONE);
        ImageButton BtnCancle = new ImageButton(this);
        BtnCancle.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_cal_close"));
        BtnCancle.setId(6);
        BtnCancle.setClickable(true);
        RelativeLayout.LayoutParams lpcancelParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpcancelParam.addRule(RelativeLayout.RIGHT_OF, 27);
        layoutCalculate.addView(BtnCancle, lpcancelParam);
        mManageToolBar.setToolBar(layoutCalculate, ToolBarType.em_Calculate_toolBar);
        mManageToolBar.setCalculateTextView(CalculateTextView);
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManageToolBar.closeCalculateToolBar();
            }
        });
    }

    private void SetFastToolBar() {
        RelativeLayout root = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id",
                "RelativeLayout01"));
        RelativeLayout layoutFastTool = new RelativeLayout(this);
        // As ARGB this is 0x80808080, a grey at about half opacity.
        layoutFastTool.setBackgroundColor(-2139062144);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(layoutFastTool, p1);
        // The buttons are chained left to right by id: 28, 29 (RIGHT_OF 28), 30, 31, then the
        // close button with id 6. Changing an id breaks the row.
        ImageButton BtnSum = new ImageButton(this);
        BtnSum.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_sum"));
        BtnSum.setId(28);
        BtnSum.setClickable(true);
        RelativeLayout.LayoutParams lpSumParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutFastTool.addView(BtnSum, lpSumParam);
        ImageButton BtnCurrency = new ImageButton(this);
        BtnCurrency.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_dollor"));
        BtnCurrency.setId(29);
        BtnCurrency.setClickable(true);
        RelativeLayout.LayoutParams lpCurrencyParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpCurrencyParam.addRule(RelativeLayout.RIGHT_OF, 28);
        layoutFastTool.addView(BtnCurrency, lpCurrencyParam);
        ImageButton BtnThousand = new ImageButton(this);
        BtnThousand.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_comma"));
        BtnThousand.setId(30);
        BtnThousand.setClickable(true);
        RelativeLayout.LayoutParams lpThousandParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpThousandParam.addRule(RelativeLayout.RIGHT_OF, 29);
        layoutFastTool.addView(BtnThousand, lpThousandParam);
        ImageButton BtnTwodcimals = new ImageButton(this);
        BtnTwodcimals.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_dot"));
        BtnTwodcimals.setId(31);
        BtnTwodcimals.setClickable(true);
        RelativeLayout.LayoutParams lpTwodcimalsParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTwodcimalsParam.addRule(RelativeLayout.RIGHT_OF, 30);
        layoutFastTool.addView(BtnTwodcimals, lpTwodcimalsParam);
        ImageButton BtnCancle = new ImageButton(this);
        BtnCancle.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "btn_pagedown"));
        BtnCancle.setId(6);
        BtnCancle.setClickable(true);
        RelativeLayout.LayoutParams lpcancelParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpcancelParam.addRule(RelativeLayout.RIGHT_OF, 31);
        layoutFastTool.addView(BtnCancle, lpcancelParam);
        mManageToolBar.setToolBar(layoutFastTool, ToolBarType.em_Fast_toolBar);
        BtnSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_Sum_function();
                mworksheets.bisChange = true;
            }
        });
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManageToolBar.closeFastToolBar();
            }
        });
        BtnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formats 2, 13 and 14 are passed as bytes. Each format button also marks the
                // sheet changed.
                Edit_CurrencyThousand00_function((byte) 2);
                mworksheets.bisChange = true;
            }
        });
        BtnThousand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_CurrencyThousand00_function((byte) 13);
                mworksheets.bisChange = true;
            }
        });
        BtnTwodcimals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit_CurrencyThousand00_function((byte) 14);
                mworksheets.bisChange = true;
            }
        });
    }

    private void Edit_SaveFile(boolean bopenfile) {
        // xlsx, xlsm and xltm files cannot be written back; they go through "save as"
        if (msaveFileName != null && msaveFileName.length() != 0 && !msaveFileName.toLowerCase().endsWith("xlsx")
                && !msaveFileName.toLowerCase().endsWith("xlsm") && !msaveFileName.toLowerCase().endsWith("xltm")) {
            // Sheet 0 is made current and the recent preview is written before the busy check.
            // Both happen even when no save starts.
            mworksheets.setCurrentSheetView(0);
            mworksheets.CreateRecentPNG(msaveFileName);
            // Saving starts only when neither the read nor the write thread is running. Otherwise
            // message 9 is sent in both cases.
            if (!mControlThread.isWriteThreadRunning() && !mControlThread.isReadThreadRunning()) {
                if (bopenfile) {
                    // With bopenfile, the save-and-open task runs at default priority. A plain
                    // save runs at maximum priority.
                    Thread threadWriteFile = new Thread(null, mTaskSaveFileAndOpenFileThread, "test thread");
                    threadWriteFile.start();
                } else {
                    Thread threadWriteFile = new Thread(null, mTaskSaveFileThread, "test thread");
                    threadWriteFile.setPriority(Thread.MAX_PRIORITY);
                    threadWriteFile.start();
                }
                FileName.setText(getFileName(msaveFileName));
                // The progress dialog is created after the thread starts and watches the same
                // control thread.
                mprogressbar = new MyProgressBar(this, mControlThread);
                mprogressbar.setIsOpenfile(false);
                mprogressbar.showDlg();
                // A non-empty mdocumentfreed adds a toast about content that cannot be written.
                // The save still goes ahead.
                if (mworksheets.mdocumentfreed.size() > 0) {
                    ToastUtils.getInstance(this)
                            .toast(MResource.getIdByName(getApplication(), "string", "format_write_save_not_support"),
                            1);
                }
            } else if (mControlThread.isReadThreadRunning()) {
                sendMessageInfo(9);
            } else {
                sendMessageInfo(9);
            }
        } else {
            Edit_SaveAsFile(bopenfile);
        }
    }

    /**
     * Same busy rule as Edit_SaveFile: save-as starts only when no read or write thread is
     * running, and message 9 is sent otherwise.
     */
    private void Edit_SaveAsFile(boolean bopenFile) {
        if (!mControlThread.isWriteThreadRunning() && !mControlThread.isReadThreadRunning()) {
            FileSaveAs(bopenFile);
        } else if (mControlThread.isReadThreadRunning()) {
            sendMessageInfo(9);
        } else {
            sendMessageInfo(9);
        }
    }

    /**
     * A running write blocks opening (message 10). A running read is cancelled first, then the
     * file is closed.
     */
    private void Edit_OpenFile() {
        mControlThread.isWriteThreadRunning();
        if (!mControlThread.isWriteThreadRunning()) {
            if (mControlThread.isReadThreadRunning()) {
                mControlThread.SetCancelReadThread();
            }
            CloseFile();
        } else {
            sendMessageInfo(10);
        }
    }

    /**
     * This screen is finished after the new-file screen starts, so going back does not return
     * here.
     */
    private void Edit_newFile() {
        Intent intent = new Intent();
        intent.setClass(this, NewExcelActivity.class);
        startActivity(intent);
        finish();
        System.gc();
    }

    /**
     * Closing always goes through save-as, even for formats Edit_SaveFile could write directly,
     * and never reopens a file.
     */
    private void Edit_CloseFile() {
        Edit_SaveAsFile(false);
    }

    private void Edit_sort_dlg() {
        // The sort dialog works on the sheet that is current when it opens.
        SortCellDlg sortdlg = new SortCellDlg(this, mworksheets.getsheetview());
        sortdlg.showSortDlg();
    }
}
