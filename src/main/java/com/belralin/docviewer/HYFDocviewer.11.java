package com.belralin.docviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.ToastUtils;
import com.belralin.ToolVocieButton;
import com.belralin.hyfZoomControl;
import com.belralin.transfer.Constants;
import com.belralin.transfer.MultiThreadClient;

public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,
        OutLineDialog.OutLineDialogMenu {

    public DocScreenView mscreenView = null;

    private float mstartx = 0;
    private float mstarty = 0;

    hyfZoomControl mzoomContr = null;
    QuickToolbar mtoolBar = null;
    public ToolVocieButton mReadbar = null;

    private PointF mdownPos = new PointF();

    private String[] transfer = null;

    protected void OnTouchEventBrowse(MotionEvent event) {
        // Touches are ignored while the reflow layout is loading.
        if (Constant.REFLOW_ISLOADING) {
            return;
        }

        // Masking strips the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // PPS files take no pinch; mode is left unchanged.
                if(Constant.isPpsFile)
                    break;
                // zoomdown keeps the zoom percentage at the start of the pinch; the document path
                // scales it by the total finger ratio.
                oldDist = spacing(event);
                zoomdown = Constant.mzoomContinue;
                LogUtil.i("OnTouchEventBrowse-MotionEvent.ACTION_POINTER_DOWN", "oldDist=" + oldDist);
                // Zoom mode is entered only when the fingers start more than 10 pixels apart,
                // which keeps the newDist / oldDist divisions below away from a near-zero divisor.
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = 2;
                    mscreenView.makeUpPictureForZoom();
                    LogUtil.i("OnTouchEventBrowse", "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 2) {
                    // Image files use the view's own scale factor, where 1.0 corresponds to 100 in
                    // mzoomContinue.
                    if (Constant.isImageFile) {
                        if (oldDist > 10f) {
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                if (mscreenView.getScale() * newDist / oldDist > Constant.ZOOM_MAX / 100) {
                                    LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MAX");
                                    Constant.mzoomContinue = Constant.ZOOM_MAX;
                                    mzoomContr.setIsZoomInEnabled(false);
                                    mzoomContr.setIsZoomOutEnabled(true);

                                } else if (mscreenView.getScale() * newDist / oldDist < (float) Constant.ZOOM_MIN / 100) {
                                    LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MIN");
                                    Constant.mzoomContinue = Constant.ZOOM_MIN;
                                    mzoomContr.setIsZoomInEnabled(true);
                                    mzoomContr.setIsZoomOutEnabled(false);
                                } else {
                                    LogUtil.i("scale----th", "else");
                                    Constant.mzoomContinue = (int) (mscreenView.getScale() * newDist / oldDist * 100);
                                    mzoomContr.setIsZoomInEnabled(true);
                                    mzoomContr.setIsZoomOutEnabled(true);
                                }
                                mscreenView.imageZoom(mscreenView.getScale() * newDist / oldDist);
                                // Image zoom is incremental: oldDist moves forward on each event,
                                // so each step multiplies the current scale by the latest ratio.
                                // Example: scale 1.5 and spacing 200 to 240 give 1.8, shown as
                                // 180%.
                                oldDist = newDist;
                                int bfb = (int) (mscreenView.getScale() * 100);
                                ToastUtils.getInstance(this).toast(getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_zoom_view")) + ":" + bfb + "%");
                            }
                        }
                    } else {
                        newDist = spacing(event);
                        LogUtil.i("OnTouchEventBrowse", "newDist=" + newDist);
                        if (newDist > 10f) {
                            // Here oldDist stays fixed from pointer-down, so the ratio is
                            // cumulative. Example: zoomdown 100, oldDist 200 and newDist 300 give
                            // 150%, then clamped to ZOOM_MIN..ZOOM_MAX below.
                            final float scale = newDist / oldDist;
                            LogUtil.i("scale----th", String.valueOf(scale));

                            // The auto-hide timer is cancelled while pinching and restarted below,
                            // so the controls stay visible during the gesture.
                            mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
                            float zoomValueTmp = zoomdown * scale;
                            // This writes the shared Constant.ZOOM_MIN, not a local, so the raised
                            // minimum also applies to later gestures.
                            if (Constant.reflowMode == 1 || Constant.docType == 5) {
                                Constant.ZOOM_MIN = 100;
                            }
                            if(zoomValueTmp > (float)Constant.ZOOM_MAX) {
                                LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MAX");
                                Constant.mzoomContinue = Constant.ZOOM_MAX;
                                mzoomContr.setIsZoomInEnabled(false);
                                mzoomContr.setIsZoomOutEnabled(true);
                            }else if(zoomValueTmp < (float)Constant.ZOOM_MIN){
                                LogUtil.i("scale----th", "zoomdown * scale) > ZOOM_MIN");
                                Constant.mzoomContinue = Constant.ZOOM_MIN;
                                mzoomContr.setIsZoomInEnabled(true);
                                mzoomContr.setIsZoomOutEnabled(false);
                            }else {
                                LogUtil.i("scale----th", "else");
                                Constant.mzoomContinue = (int) (zoomdown * scale);
                                mzoomContr.setIsZoomInEnabled(true);
                                mzoomContr.setIsZoomOutEnabled(true);
                            }

                            if (!Constant.isImageFile)
                                scheduleDismissOnScreenControls();
                            if (Constant.docType == 2) {
                                mscreenView.zoomContent_xls(false, false, oldDist, newDist);
                            }
                            // Dividing the clamped value by scale passes the base that reproduces
                            // mzoomContinue. Example: ZOOM_MAX 300 and scale 4 from 100 give
                            // (int)(300 / 4) = 75.
                            mscreenView.setFingerZoomParm(mid, oldDist, newDist, mode, (int) (Constant.mzoomContinue / scale));
                            mscreenView.invalidate();
                            if (Constant.isShowPrompt && Constant.docType != 2)
                                if (Constant.mzoomContinue == Constant.ZOOM_MAX)
                                    ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(),  "string", "zoom_out_max_size"));
                                else if (Constant.mzoomContinue == Constant.ZOOM_MIN)
                                    ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(),  "string", "zoom_in_min_size"));
                                else
                                    ToastUtils.getInstance(mSelf).toast(
										mSelf.getResources().getString(MResource.getIdByName(getApplication(),  "string", "viewer_menu_zoom_view")) + ":"
												+ Constant.mzoomContinue + "%");
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            // Lifting either finger of a pinch also lands here, so contentUp ends zoom mode at
            // once and the remaining finger no longer drags.
            case MotionEvent.ACTION_POINTER_UP:
                // A side tap turns a page only if isClick accepts the event. The flag is cleared
                // so one tap turns one page.
                if (isLeft && isClick(event)) {
                    mscreenView.prevPage();
                    isLeft = false;
                }
                if (isRight && isClick(event)){
                    mscreenView.nextPage();
                    isRight = false;
                }
                transfer();
                contentUp(event);
                // No refresh happens while a fling is still running or when the view reports
                // nothing to refresh.
                if ((mflingRun != null && mflingRun.isfling())
                        || !mscreenView.isrefreshPage()) {
                } else
                    mscreenView.refreshPage();
                break;
        }

    }

    protected void OnTouchEventEditActionDown(MotionEvent event) {
        LogUtil.i("HYFDocviewer__OnTouchEventEditActionDown", event.toString());
        // The down point is kept for the up handler, which measures the drag from it and picks the
        // page with it.
        mdownPos.set(event.getX(), event.getY());

        mscreenView.selectInWhichPage(mdownPos);

        if (mscreenView.misSelScreen == true) {
            PointF PointBuf = new PointF(event.getX(), event.getY());
            boolean isFullscreen = mscreenView.misFullscreen;
            mpenDownInSelection = false;

            if (mscreenView.isHitSelection(PointBuf)) {
                /*
                 * in selection
				 */
                mpenDownInSelection = true;
            } else {
                /*
                 * out of selection
				 */
                mscreenView.clearSelection();
                // The context menu is registered only while a selection exists; mexistContextMenu
                // keeps register and unregister paired.
                if (mexistContextMenu) {
                    unregisterForContextMenu(mscreenView);
                }
                mexistContextMenu = false;
            }
        }
        mstartx = event.getX();
        mstarty = event.getY();
        if (!Constant.isImageFile && mtoolBar.getVisibility() == View.VISIBLE)
            mtoolBar.hide();
    }

    protected void OnTouchEventEditActionUp(MotionEvent event) {
        LogUtil.i("HYFDocviewer__OnTouchEventEditActionUp", event.toString());

        mscreenView.selectInWhichPage(mdownPos);

        if (mscreenView.misPptslide == false && mscreenView.misFinding == false) {
        }
        mscreenView.mbDrawBox = false;

        // A touch that started inside the current selection keeps it unchanged.
        if (mscreenView.misSelScreen && mpenDownInSelection) {

        } else if (Math.abs(mdownPos.x - event.getX()) > 3
                && Math.abs(mdownPos.y - event.getY()) > 3) {
            mscreenView.misSelScreen = true;
            mscreenView.doSelect();
            mscreenView.invalidate();
            if (!mexistContextMenu) {
                registerForContextMenu(mscreenView);
            }
            mexistContextMenu = true;
        } else {
            showOnScreenControls();
        }

        contentUp(event);
        if (mscreenView.isrefreshPage()) {
            mscreenView.refreshPage();
        }
    }

    protected boolean OnTouchEventEditMoveText(float offsetX, float offsetY) {
        mscreenView.moveContent((int) offsetX, (int) offsetY, false);
        showOnScreenControls();
        return true;
    }

    /**
     * Returns a bit mask of the 20-pixel edge bands the point falls in: 0x01 top, 0x02 bottom,
     * 0x04 left, 0x08 right. Left and top are tested first, so on a view narrower than 40 pixels
     * only left or top is reported.
     */
    protected int getPenRegion(int x, int y) {
        int region = 0x00;

        if (x < 20) {
            region |= 0x04;// HIT_LEFTEDGE
        } else if (x >= mscreenView.getWidth() - 20) {
            region |= 0x08;// HIT_RIGHTEDGE
        }

        if (y < 20) {
            region |= 0x01;// HIT_TOPEDGE
        } else if (y >= mscreenView.getHeight() - 20) {
            region |= 0x02;// HIT_BOTTOMEDGE
        }
        return region;
    }

    protected void OnTouchEventEditActionMove(MotionEvent event) {
        LogUtil.i("HYFDocviewer__OnTouchEventEditActionMove", event.toString());

        int iHitEdge = getPenRegion((int) event.getX(), (int) event.getY());
        RectF DownPos = new RectF();
        // Corner cases are OR'ed masks: 0x0A bottom-right, 0x06 bottom-left, 0x05 top-left, 0x09
        // top-right. If getMoveDistance reports room on that side, the content scrolls 16 pixels,
        // and the far box edge and mdownPos move with it so the selection stays on the same text.
        // Otherwise the box itself grows 16 pixels toward the edge. This repeats on every move
        // event while the finger stays in the band.
        switch (iHitEdge) {
            case 0x0A:
                // The default branch can store a box dragged up or left, with right < left.
                // Sorting first makes the edge edits below act on the intended sides.
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.bottom > 0 || DownPos.right > 0) {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.left -= 16;
                    OnTouchEventEditMoveText(-16,
                            -16);
                    mdownPos.offset(-16, -16);
                } else {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.right += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x06:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.bottom > 0 || DownPos.left > 0) {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.right += 16;
                    OnTouchEventEditMoveText(16, -16);
                    mdownPos.offset(16, -16);
                } else {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.left -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x05:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.top > 0 || DownPos.left > 0) {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.right += 16;
                    OnTouchEventEditMoveText(16, 16);
                    mdownPos.offset(16, 16);
                } else {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.left -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x09:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);

                if (DownPos.top > 0 || DownPos.right > 0) {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.mBoxRect.left -= 16;
                    OnTouchEventEditMoveText(-16, 16);
                    mdownPos.offset(-16, 16);
                } else {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.mBoxRect.right += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x01:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.top > 0) {
                    mscreenView.mBoxRect.bottom += 16;
                    OnTouchEventEditMoveText(0, 16);
                    mdownPos.offset(0, 16);
                } else {
                    mscreenView.mBoxRect.top -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x02:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.bottom > 0) {
                    mscreenView.mBoxRect.top -= 16;
                    OnTouchEventEditMoveText(0, -16);
                    mdownPos.offset(0, -16);
                } else {
                    mscreenView.mBoxRect.bottom += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x04:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.left > 0) {
                    mscreenView.mBoxRect.right += 16;
                    OnTouchEventEditMoveText(16, 0);
                    mdownPos.offset(16, 0);
                } else {
                    mscreenView.mBoxRect.left -= 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            case 0x08:
                mscreenView.mBoxRect.sort();
                mscreenView.getMoveDistance(DownPos);
                if (DownPos.right > 0) {
                    mscreenView.mBoxRect.left -= 16;
                    OnTouchEventEditMoveText(-16, 0);
                    mdownPos.offset(-16, 0);
                } else {
                    mscreenView.mBoxRect.right += 16;
                    mscreenView.adjustSelection(mscreenView.mBoxRect);
                    mscreenView.invalidate();
                }
                break;
            default:
                // Outside the edge bands the box is rebuilt from the down point to the finger. It
                // is left unsorted here; the edge cases sort it before editing.
                boolean isFullScreen = mscreenView.misFullscreen;

                float left, top, right, bottom;
                left = mstartx;
                top = mstarty;
                right = event.getX();
                bottom = event.getY();

                mscreenView.mbDrawBox = false;
                mscreenView.invalidate();
                mscreenView.mBoxRect.left = left;
                mscreenView.mBoxRect.top = top;
                mscreenView.mBoxRect.right = right;
                mscreenView.mBoxRect.bottom = bottom;
                mscreenView.adjustSelection(mscreenView.mBoxRect);
                mscreenView.mbDrawBox = true;
                break;
        }
    }

    protected void OnTouchEventEdit(MotionEvent event) {
        // The raw action is compared, so second-finger events, which carry a pointer index in
        // their action bits, match no case and edit mode ignores multi-touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                OnTouchEventEditActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                OnTouchEventEditActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                OnTouchEventEditActionMove(event);
                break;
            default:
                break;
        }
    }

    /**
     * Browse handling applies unless misSelectMode or misOpenWord is set. Returning true consumes
     * every event, so later moves and ups keep arriving.
     */
    public boolean OnScreenViewTouch(MotionEvent event) {

        if (mscreenView.misSelectMode == false && mscreenView.misOpenWord == false) {
            OnTouchEventBrowse(event);
        } else {
            OnTouchEventEdit(event);
        }
        setCurrentPage();
        return true;
    }

    /**
     * Dialog 1 is treated as the file-open dialog and ends the opening state before it is
     * dismissed.
     */
    public void DissmissDialog(int dialogId) {
        try {
            if (dialogId == 1) {
                misOpeningFile = false;
                if (!Constant.isImageFile) {
                    if (mtoolBar != null)
                        if (Constant.reflowMode != 0) {
                            mtoolBar.hide();
                        } else if (mtoolBar.getisShowed()) {
                            mtoolBar.showImmediately();
                        }
                }
            }
            dismissDialog(dialogId);
            removeDialog(dialogId);
        } catch (IllegalArgumentException e) {
            LogUtil.i("DissmissDialog", "Can not show");
        }
    }

    public void DissmissProgressBar() {
        setProgressBarIndeterminateVisibility(false);
        misOpeningFile = false;
        if (!Constant.isImageFile && mtoolBar != null && mtoolBar.getisShowed()) {
            mtoolBar.showImmediately();
        }
    }

    public void SDCardRemoved() {
    }

    public void transfer() {
        if (MultiThreadClient.isOpen && !mscreenView.misDestoryed) {
            LogUtil.d("transfer", "HYFDocviewer-->4552,isopen:" + MultiThreadClient.isOpen);
            View view = getWindow().getDecorView();
            // send_bmp is assigned before isrun is raised.
            Constants.send_bmp = loadBitmapFromView(view);
            MultiThreadClient.isrun = true;
        }
    }

    public Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        final int w = v.getWidth();
        final int h = v.getHeight();
        // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1080x1920 view needs about 4 MB.
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        // The translate comes after v.draw, so it shifts only the free drawing, by the title bar
        // height.
        c.translate(0, getTitleHight());
        if (mscreenView.ISSAVEBLOCK) {
            mscreenView.drawFreeDrawForBitmap(c);
        }
        return bmp;
    }

    /**
     * Starts a drag: any running fling is stopped and mode becomes 1.
     */
    public boolean contentDown(MotionEvent event) {
        if (!Constant.isImageFile && mscreenView.ISREAD && !mReadbar.isShown())
            mReadbar.show();
        stopfiingView();
        mstartx = event.getX();
        mstarty = event.getY();
        isClick(event);
        if (!Constant.isImageFile && mtoolBar.getVisibility() == View.VISIBLE)
            mtoolBar.hide();
        if (mscreenView.misPptslide == false && mscreenView.misFinding == false) {
        }
        if (Constant.isPpsFile) {
            mscreenView.setPpsPageChanged(false);
        }
        LogUtil.i("OnTouchEventBrowse", "mode=DRAG");
        mode = 1;
        return true;
    }

    public boolean contentMove(MotionEvent e1, MotionEvent event) {
        if (mode == 1) {
            onTouch(event.getX(), event.getY());
            // These are stored after onTouch, so during that call mstartx and mstarty still hold
            // the previous point.
            mstartx = event.getX();
            mstarty = event.getY();
        }
        return true;
    }

    /**
     * Ends the current gesture. A pinch applies the zoom from zoomdown to mzoomContinue around
     * mid; a drag without a fling gets one last onTouch at the stored point. mode is always 0 on
     * return.
     */
    public boolean contentUp(MotionEvent event) {
        if (mode == 2) {
            mode = 0;
            mscreenView.setFingerZoomParm(mid, oldDist, newDist, mode, zoomdown);
            mscreenView.viewZoom(zoomdown, Constant.mzoomContinue, mid);
        }
        else if (mode == 1 && !isFlingView()) {
            onTouch(mstartx, mstarty);
        }
        if (mscreenView.misPptslide == false && mscreenView.misFinding == false) {
        }

        mode = 0;
        return true;
    }

    /**
     * Needs two pointers; getX(1) throws with only one. Example: dx 120 and dy 160 give 200.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    PointF mid;
    // 屏幕两个触点间的距离
    float oldDist;
    float newDist;
    int zoomdown;

    //记录动作模式 (0: none, 1: drag, 2: zoom)
    int mode = 0;
    private boolean mexistContextMenu;
    private boolean mpenDownInSelection;
    private boolean misOpeningFile;
    public Handler mHandler;
    public boolean isLeft;
    public boolean isRight;
    Runnable mDismissOnScreenControlsRunnable;
    public HYFDocviewer mSelf;

    FlingRunnable mflingRun;
}
