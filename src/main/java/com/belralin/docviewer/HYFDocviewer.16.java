package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ToastUtils;
import com.belralin.ToolScreenButton;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.print.PrintSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Document viewer activity: free-draw (handwriting) tools, attachment list,
 * print data and the PPT slide bar.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,
        OutLineDialog.OutLineDialogMenu {

    public DocScreenView mscreenView = null;

    public HYFDocviewer mSelf;

    PptSlideBar mpptslidebar;

    public ToolScreenButton mScreenbar;

    private View v;

    private RelativeLayout root;

    /**
     * isRight and isLeft are set by isClick to record which edge band the last touch fell in.
     */
    public boolean isRight;

    public boolean isLeft;

    private Toast zoom_toast;


    private LinearLayout mScrawlPenMode;

    private LinearLayout mScrawlBrushMode;

    private LinearLayout mScrawlTransparency,mRepeatLayout,mScrawlClear;
    private LinearLayout mRepealLayout; // Undo drawing toolbar
    private LinearLayout mScrawlColour; // Select Color toolbar
    private LinearLayout mScrawlthickLine;

    /**
     * This bar is shared by the thickness and transparency dialogs, and each dialog replaces it
     * with its own.
     */
    private SeekBar transparency;

    /**
     * This shows the undo (repeal) path count as "(n)".
     */
    private TextView mRepealNum;

    /**
     * This shows the redo (repeat) path count as "(n)".
     */
    private TextView mRepeatNum;
    AlertDialog dialog;
    private boolean isModeView;
    private boolean isHandlerWirteMode;
    private int mTotalPageCount;
    private String fileName;
    /**
     * This is set when an attachment is reloaded in place of the current document.
     */
    private boolean misAttachFile;
    /**
     * This holds the reflow mode that was in force before an attachment replaced the document.
     */
    private int saveReflowState;
    PrintSetting mprintsetting;
    private boolean morientation;

    public void OpenPrintSetting() {
        // The page count is raised to at least 1 and stored, so RequireTotalPageNumber also
        // returns at least 1 after this.
        if (mTotalPageCount < 1) {
            mTotalPageCount = 1;
        }
        mprintsetting.showPrintSettingDialog(false, mTotalPageCount);
    }

    public void fullScreen() {
        try {
            // Gets the title bar by reflecting
            int titleContainerId = (Integer) Class.forName
                    ("com.android.internal.R$id").getField("title_container")
                    .get(null);
            View v = getWindow().findViewById(titleContainerId);
            // The flag flips before the view is used, so each call switches between full screen
            // and normal view.
            mscreenView.misFullscreen = !mscreenView.misFullscreen;
            if(mscreenView.misFullscreen){
                v.setVisibility(View.GONE);
                if (Constant.reflowMode == 0
                        && Constant.docType != 5) {
                    drawButton.setVisibility(View.VISIBLE);
                }
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Constant.isShowPrompt) {
                    Toast zoom_toast = Poster.initToast(
                            mSelf,
                            MResource.getIdByName(getApplication(), "string",
                                    "viewer_menu_view_fullscreen"),
                            null);
                    zoom_toast.show();
                }
                // Reflow mode 1 and docType 5 are redrawn through viewZoom. Every other case
                // rebuilds the screen with refreshScreen at the current continuous zoom.
                if (Constant.reflowMode == 1|| Constant.docType == 5) {
                    mscreenView.viewZoom(Constant.mzoomContinue, true);

                }else {
                    mscreenView.refreshScreen(2, Constant.mzoomContinue);
                    mscreenView.updateScreen();
                    mscreenView.invalidate();
                }

            }else{
                mScreenbar.hide();
                if (Constant.reflowMode == 0
                        && Constant.docType != 5) {
                    drawButton.setVisibility(View.VISIBLE);
                }

                v.setVisibility(View.VISIBLE);

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (Constant.reflowMode == 1
                        || Constant.docType == 5) {
                    mscreenView.viewZoom(Constant.mzoomContinue, true);
                } else {
                    mscreenView.refreshScreen(2, Constant.mzoomContinue);
                    mscreenView.invalidate();
                }

                if (Constant.isShowPrompt) {
                    ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string","excel_view_normal"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the filename from a path
     */
    private String getFileName(String filename){
        // With no '/' lastIndexOf returns -1, so the whole string is returned. For example,
        // "/sdcard/a/b.doc" gives "b.doc".
        int pos = filename.lastIndexOf("/");
        return filename.substring(pos + 1, filename.length());
    }

    /**
     * Gets the path name
     */
    private String getPathName(String filename){
        // The path must contain a '/', or substring(0, -1) throws. For example, "/sdcard/a/b.doc"
        // gives "/sdcard/a", and "/b.doc" gives an empty string.
        int pos = filename.lastIndexOf("/");
        return filename.substring(0, pos);
    }


    /**
     * Displays the attachment list
     */
    private void ShowAttachment() {
        List<HVAttachment> attachments = mscreenView.getAttachments();
        // A null or empty list shows a toast, and no dialog is built.
        if (attachments == null || attachments.size() == 0) {
            ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string",
                    "no_attachment"));
            return;
        }

        SimpleStringAdapter pathAdapter = new SimpleStringAdapter(mSelf, attachments);
        View outlineView = LayoutInflater.from(mSelf).inflate(MResource.getIdByName(getApplication(), "layout",
                "outline_list"), null);

        // Creates a dialog
        ListView attachmentListView = (ListView)outlineView.findViewById(MResource.getIdByName(
                getApplication(), "id", "lv_outline"));
        attachmentListView.setAdapter(pathAdapter);

        OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(mSelf);
        outBuilder.setTitle(MResource.getIdByName(getApplication(), "string",
                "viewer_menu_view_attachment"));
        outBuilder.setBgColor(Color.argb(150, 0xBF, 0xBF, 0xBF));
        outBuilder.setDialogHeight(root.getHeight());
        outBuilder.setContentView(outlineView);
        outBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final OutLineDialog attachmentDialog = outBuilder.create();

        // Click the Attachment events
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                HVAttachment attachment = (HVAttachment)parent.getItemAtPosition(position);
                if (HVAttachments.docFilter(attachment.name)) {
                    String fileName = attachment.path;
                    // A missing attachment file only closes the dialog, with no reload.
                    if (!checkFileExist(fileName)) {
                        attachmentDialog.dismiss();
                    } else {
                        // Type 2 attachments open in ExcelEditActivity. All other types replace
                        // the current document in this activity.
                        if (Constant.docType(fileName) == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("isFromAttach", true);
                            intent.putExtra("filename", fileName);
                            intent.setClass(HYFDocviewer.this,
                                    ExcelEditActivity.class);
                            startActivity(intent);
                        } else {

                            // The reflow mode is stored before changeReflow switches it off, so
                            // the value saved is the one in force before the attachment was
                            // opened.
                            HYFDocviewer.this.saveReflowState = Constant.reflowMode;
                            if (Constant.reflowMode == 1) {
                                changeReflow();
                            }
                            misAttachFile = true;
                            reLoadFile(fileName, true, null);
                        }
                        attachmentDialog.dismiss();
                    }
                } else {
                    ToastUtils.getInstance(mSelf).toast(
                            MResource.getIdByName(
                                    getApplication(), "string", "type_not_support"));
                }

            }
        });

        attachmentDialog.show();
    }

    public int RequireTotalPageNumber(int[] pageSize, int orientation) {
        return mTotalPageCount;
    }

    public String RequirePrintData(int[] pageSize, int orientation, int pageID,
                                   int[] bmpSize, int mode) {
        // The PNG is named after the page id. For example, page 3 becomes TmpFilePath + "/3.png".
        // The returned path is built the same way, and it is returned even when writing failed.
        String pngname = Constant.TmpFilePath + "/" + String.valueOf(pageID)
                + ".png";
        File picfile = new File(pngname);
        // For image documents the current screen bitmap is written whatever pageID asks for. PNG
        // is lossless, so the quality value 100 has no effect.
        if (Constant.isImageFile) {
            FileOutputStream out;
            try {
                out = new FileOutputStream(picfile);
                if (mscreenView.m_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mscreenView.mpagePictures.loadPintPagePicture(pageID, pageSize);
            } catch (HVException e) {
                e.printStackTrace();
            }
        }
        return Constant.TmpFilePath + "/" + pageID + ".png";
    }

    public void openFreeDraw(int screenWidth,int screenHeight){
        if(mscreenView.misFullscreen)
            mScreenbar.hide();
        isHandlerWirteMode = true;
        isModeView = true;
        // draw the first page pic on bitmap
        mscreenView.drawScreen = true;
        mscreenView.makeUpPictureForZoom();
        mscreenView.drawScreen = false;

        // This locks the activity to its current orientation, so a rotation cannot rebuild the
        // layout in the middle of a handwriting session.
        if (mSelf.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if (mSelf.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.setDocScreenView(mscreenView);
        } else {
            mscreenView.mfingerPaint.setDocScreenView(mscreenView);
        }
        mscreenView.setFlag();
        int txtWidth, txtHeight;
        // If the display ini file exists, its text size takes priority over the real display size.
        File file = new File("/sdcard/HY-display.ini");
        if (file.exists()) {
            txtWidth = Poster.getTxtWidth();
            txtHeight = Poster.getTxtHeight();
        } else {
            txtWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            txtHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        }
        // Every finger-paint call picks mfingerPaint_hyf or mfingerPaint from
        // Constant.isSdkVersionTwo. Both branches have to stay in step.
        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.clearPath();
            mscreenView.mfingerPaint_hyf.show(txtWidth, txtHeight);
        } else {
            mscreenView.mfingerPaint.clearPath();
            mscreenView.mfingerPaint.show(txtWidth, txtHeight);
        }

        // draw menu default show brush mode
        mscreenView.scraw_mode = 1;
        mScrawlPenMode.setVisibility(View.GONE);
        mScrawlBrushMode.setVisibility(View.VISIBLE); // show brush
        // switch button.
        drawButton.setVisibility(View.GONE);
        readButton.setVisibility(View.VISIBLE);

        mRepealLayout.setVisibility(View.VISIBLE);
        mScrawlColour.setVisibility(View.VISIBLE);
        mScrawlTransparency.setVisibility(View.GONE);
        mScrawlthickLine.setVisibility(View.VISIBLE);

        showPathSize();
        if (Constant.isShowPrompt) {// Determines whether to display a prompt
            Toast zoom_toast = Poster.initToast(
                    mSelf,
                    MResource.getIdByName(getApplication(), "string",
                            "Handwritten_mode"),
                    null);
            zoom_toast.show();
        }

        mRepeatLayout.setVisibility(View.VISIBLE);
        mScrawlClear.setVisibility(View.GONE);

        // The focus chain forms a ring: cer_btn_view, brush, undo, redo, colour, thick line, and
        // back to cer_btn_view. Moving a toolbar item means updating both of its neighbours.
        readButton.setNextFocusUpId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_thickLine"));
        mScrawlthickLine.setNextFocusDownId(MResource.getIdByName(
                getApplication(), "id", "cer_btn_view"));
        readButton.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_thickLine"));
        readButton.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_brush"));
        mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(
                getApplication(), "id", "cer_btn_view"));
        mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(
                getApplication(), "id", "cer_linearLayout_repeal"));
        mRepealLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_brush"));
        mRepealLayout.setNextFocusRightId(MResource.getIdByName(
                getApplication(), "id", "cer_linearLayout_repeat"));
        mRepeatLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_linearLayout_repeal"));
        mRepeatLayout.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_colour"));
        mScrawlColour.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_linearLayout_repeat"));
        mScrawlColour.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_thickLine"));
        mScrawlthickLine.setNextFocusLeftId(MResource.getIdByName(getApplication(),
                "id", "cer_scrawl_colour"));
        mScrawlthickLine.setNextFocusRightId(MResource.getIdByName(getApplication(),
                "id", "cer_btn_view"));
        readButton.requestFocus();

    }

    public void clearFingerPaintNum() {
        mscreenView.clearDocumentFreeDrawDate();
        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.eraseBitmap();
        } else {
            mscreenView.mfingerPaint.eraseBitmap();
        }

        // Both paths were just cleared, so the counters are reset directly instead of being
        // queried again.
        mRepealNum.setText("(0)");
        mRepeatNum.setText("(0)");
        mscreenView.invalidate();
    }

    public void showPathSize() {
        // true returns the undo (repeal) path count and false returns the redo (repeat) count.
        // Each is shown as "(n)".
        int count = mscreenView.showDocumentFDPathSize(true);
        mRepealNum.setText("(" + count + ")");

        count = mscreenView.showDocumentFDPathSize(false);
        mRepeatNum.setText("(" + count + ")");
        mscreenView.invalidate();

    }

    private void changeScrawlColour() {
        assignDialogSizeLimited();
        ColorPickerDialog dia = null;
        if (Constant.isSdkVersionTwo) {
            // This activity receives the chosen colour as the OnColorChangedListener. The dialog
            // starts from the current paint colour.
            dia = new ColorPickerDialog(this, this,
                    mscreenView.mfingerPaint_hyf.getPaintColour());
        } else {
            dia = new ColorPickerDialog(this, this,
                    mscreenView.mfingerPaint.getPaintColour());
        }
        dia.showColorDialog();
    }

    public void changeScrawlThickLine() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View trans = inflater.inflate(
                MResource.getIdByName(getApplication(), "layout",
                        "thickline_degrees"), null);
        transparency = (SeekBar) trans
                .findViewById(MResource.getIdByName(getApplication(), "id",
                        "thickLine_bar"));
        transparency.setProgressDrawable(getResources().getDrawable(
                MResource.getIdByName(getApplication(), "drawable",
                        "thickline_bg")));


        // The bar runs 0 to 100 and stands for five times the value. In mode 2 that value is
        // Constant.multiple_flag, so a flag of 2.4 shows as 12.
        if (mscreenView.scraw_mode == 2) {// scraw_mode == 2: seekbar progress is 5 times multiple_flag
            transparency.setMax(100);
            int chl = (int) (5 * Constant.multiple_flag);
            transparency.setProgress(chl);
        } else {
            transparency.setMax(100);
            if (Constant.isSdkVersionTwo) {
                transparency.setProgress((int) (mscreenView.mfingerPaint_hyf
                        .getPaintStrokeWidth() * 5));
            } else {
                transparency.setProgress((int) (mscreenView.mfingerPaint
                        .getPaintStrokeWidth() * 5));
            }
        }
        transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Changes apply while the thumb moves. Neither dialog button restores the earlier
            // value, so Cancel keeps the new width.
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (mscreenView.scraw_mode == 2) {// scraw_mode == 2: seekbar progress is 5 times multiple_flag
                    // Float division keeps fractions here: progress 12 gives a flag of 2.4. In the
                    // other modes integer division drops them, so 12 gives a stroke width of 2.
                    Constant.multiple_flag = (float) progress / 5;
                } else {
                    if (Constant.isSdkVersionTwo) {
                        mscreenView.mfingerPaint_hyf
                                .setPaintStrokeWidth(progress / 5);
                    } else {
                        mscreenView.mfingerPaint
                                .setPaintStrokeWidth(progress / 5);
                    }
                }
            }
        });

        OfficeDialog.Builder mOfficeBuilder = new OfficeDialog.Builder(this);
        mOfficeBuilder.setTitle(
                MResource.getIdByName(getApplication(), "string",
                        "viewer_thickLine")).setContentView(trans)
                .setPositiveButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_ok"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

        mOfficeBuilder.show();
    }

    public void changeScrawlTransparency() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View trans = inflater.inflate(MResource.getIdByName(
                getApplication(), "layout", "transparentd_degree"), null);
        transparency = (SeekBar) trans.findViewById(
                MResource.getIdByName(getApplication(), "id", "transparency_bar"));
        transparency.setProgressDrawable(
                getResources().getDrawable(MResource.getIdByName(getApplication(),
                "drawable", "thickline_bg")));
        // No maximum is set on this bar, so it keeps the SeekBar default of 100, and the paint
        // alpha is shown and stored on that scale.
        if (Constant.isSdkVersionTwo) {
            transparency.setProgress(mscreenView.mfingerPaint_hyf.getPaintAlpha());
        } else {
            transparency.setProgress(mscreenView.mfingerPaint.getPaintAlpha());
        }

        transparency.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (Constant.isSdkVersionTwo) {
                    mscreenView.mfingerPaint_hyf.setPaintAlpha(progress);
                } else {
                    mscreenView.mfingerPaint.setPaintAlpha(progress);
                }
            }
        });
        // AlertDialog closes itself on either button. Both handlers are empty, and the alpha
        // already set while dragging stays.
        android.app.AlertDialog.Builder transAD = new android.app.AlertDialog.Builder(
                this);
        transAD.setTitle(
                MResource.getIdByName(getApplication(), "string",
                        "viewer_transparency"))
                .setView(trans)
                .setPositiveButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_ok"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        })

                .setNegativeButton(
                        MResource.getIdByName(getApplication(), "string",
                                "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).create().show();
    }

    /**
     * This hides every handwriting tool and shows only the draw button again, reversing the
     * visibility changes made by openFreeDraw.
     */
    public void closeFreeDraw() {

        if (Constant.isSdkVersionTwo) {
            mscreenView.mfingerPaint_hyf.hide();
        } else {
            mscreenView.mfingerPaint.hide();
        }
        mScrawlPenMode.setVisibility(View.GONE);
        mScrawlBrushMode.setVisibility(View.GONE);
        readButton.setVisibility(View.GONE);
        drawButton.setVisibility(View.VISIBLE);
        mRepealLayout.setVisibility(View.GONE);
        mRepeatLayout.setVisibility(View.GONE);
        mScrawlColour.setVisibility(View.GONE);
        mScrawlClear.setVisibility(View.GONE);
        mScrawlTransparency.setVisibility(View.GONE);
        mScrawlthickLine.setVisibility(View.GONE);
        mscreenView.closeFreeDraw();
    }

    View drawButton = null;

    View readButton = null;

    public boolean isClick(MotionEvent event) {
        int XValue = (this.getWindowManager().getDefaultDisplay().getWidth());
        int YValue = (this.getWindowManager().getDefaultDisplay().getHeight());
        // The left band is the first 10% of the width at any height. The right band is the last
        // 10% of the width, but only above the bottom 20% of the height. For example, on an
        // 800x480 screen: left if x < 80, right if x > 720 and y < 384.
        if (event.getX() < (XValue * 0.1)) {
            isRight = false;
            isLeft = true;
        } else if (event.getX() > (XValue - (XValue * 0.1))
                && event.getY() < (YValue - (YValue * 0.2))) {
            isLeft = false;
            isRight = true;
            LogUtil.i("thwy11", "bool: Y");
        } else {
            isLeft = false;
            isRight = false;
            return false;
        }
        return true;
    }

    public void makeInvertedImage(String filename) {
        boolean valid = Constant.isHaveRefImage;

    }

    public void slidePause() {
        // countslide is static, so pausing affects every DocScreenView, not just this one.
        DocScreenView.countslide = true;
    }

    public void slideRestore() {
        DocScreenView.countslide = false;
    }

    /**
     * Adds the control operating toolbar
     *
     * @param orientation
     *            Horizontal and vertical screen status（true:Horizontal,
     *            false:Vertical）
     * Modify the location of the toolbar with respect to the screen orientation
     *            Horizontal/vertical
     */
    public void addSlideBarByLocation(boolean orientation) {
        RelativeLayout.LayoutParams p;
        // Any earlier bar is removed first, so root never holds more than one slide bar.
        if (mpptslidebar != null)
            root.removeView(mpptslidebar);
        mpptslidebar = (PptSlideBar) getPptSlideBar(morientation);
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // true docks the bar centred on the right edge, and false docks it centred at the bottom.
        if(orientation){
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
        }else{
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        root.addView(mpptslidebar, p);

        // The button is rotated only after the bar has been added to root, and only for the
        // right-edge layout.
        if (orientation) {
            mpptslidebar.rotateButton();
        }

    }
}
