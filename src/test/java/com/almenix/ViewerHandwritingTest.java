package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belralin.docviewer.FingerPaint;
import com.belralin.docviewer.HYFDocviewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Viewer handwriting (job 11) and the close prompt to save it (job 16), on a PDF opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerHandwritingTest extends ViewerSupport {
  @After
  public void endPaint() {
    FingerPaint.clearScreen = true; // lets the paint view's drawing thread end, as the viewer's close does
  }

  /** A finger drawn on the paint view from (x0, y0) to (x1, y1) in five steps. */
  static void stroke(View paint, float x0, float y0, float x1, float y1) {
    long t = SystemClock.uptimeMillis();
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 5; i++) {
      paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
          x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
    }
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    ShadowLooper.idleMainLooper();
  }

  static String undoCount(HYFDocviewer v) {
    return v.<TextView>findViewById(R.id.cer_btn_repeal_num).getText() + "/"
        + v.<TextView>findViewById(R.id.cer_btn_repeat_num).getText();
  }

  /**
   * Starts behind the register gate of the handwriting buttons (drawClick: `if (!Constant.isOpenFingerPaint)
   * prompt`; a tool button itself still shows that prompt): each step calls what its button does once that
   * check is passed. Pen stroke, undo, redo, 0x3366FF from the colour dialog, thickness from its bar, a second stroke; then the title back leaves drawing, a
   * second back asks to save the handwriting; Save + a name writes the PDF with the strokes as ink annotations.
   */
  @Test
  public void penStrokesUndoRedoColourThicknessSavedAsInkOnClose() throws Exception {
    File pdf = pdf("ink.pdf", "Sign here");
    HYFDocviewer v = openFromRecents(pdf);
    FingerPaint paint = ReflectionHelpers.getField(v.mscreenView, "mfingerPaint");

    v.openFreeDraw(0, 0); // cer_btn_edit once its check is passed
    ShadowLooper.idleMainLooper();
    assertTrue(v.mscreenView.ISSAVEBLOCK);
    assertTrue(FingerPaint.getbDraw());
    assertEquals(View.VISIBLE, v.findViewById(R.id.cer_btn_view).getVisibility());
    assertEquals("(0)/(0)", undoCount(v));
    v.findViewById(R.id.cer_scrawl_colour).performClick(); // the button itself: the gate stands
    Dialog gate = ShadowDialog.getLatestDialog();
    assertTrue(gate.isShowing());
    gate.dismiss();

    stroke(paint, 60, 120, 200, 160); // pen (the mode openFreeDraw sets), red, width 2
    assertEquals("(1)/(0)", undoCount(v));
    v.mscreenView.repealPath(true); // cer_linearLayout_repeal
    ShadowLooper.idleMainLooper();
    assertEquals("(0)/(1)", undoCount(v));
    v.mscreenView.repealPath(false); // cer_linearLayout_repeat
    ShadowLooper.idleMainLooper();
    assertEquals("(1)/(0)", undoCount(v));

    ReflectionHelpers.callInstanceMethod(v, "changeScrawlColour"); // cer_scrawl_colour
    Dialog colours = ShadowDialog.getLatestDialog();
    View grid = colours.findViewById(R.id.colordialog);
    float cell = (int) (280 * v.getResources().getDisplayMetrics().density) / 9;
    tapAt(grid, cell * 5.5f, cell * 2.5f); // row 3, column 6: 0xFF3366FF
    assertFalse(colours.isShowing());
    assertEquals(0xFF3366FF, paint.getPaintColour());

    v.changeScrawlThickLine(); // cer_scrawl_thickLine
    Dialog thick = ShadowDialog.getLatestDialog();
    thick.<SeekBar>findViewById(R.id.thickLine_bar).setProgress(30);
    thick.dismiss();
    assertEquals(6, paint.getPaintStrokeWidth());

    stroke(paint, 60, 220, 200, 260);
    assertEquals("(2)/(0)", undoCount(v));

    closeAndSave(v, "signed.pdf");

    List<String> inks = annotations(new File(Environment.getExternalStorageDirectory(), "signed.pdf"));
    assertEquals(2, inks.size());
    assertTrue(inks.get(0), inks.get(0).startsWith("Ink 255,0,0 "));
    assertTrue(inks.get(1), inks.get(1).startsWith("Ink 51,102,255 "));
    float w0 = Float.parseFloat(inks.get(0).split(" ")[2]);
    float w1 = Float.parseFloat(inks.get(1).split(" ")[2]);
    assertEquals(3f, w1 / w0, 0.01f); // widths 2 and 6 in the viewer's pixels
  }

  /**
   * Brush (what cer_scrawl_brush sets once its check is passed; the branch is inline in drawClick) in green:
   * the stroke is saved as ink in the brush colour; saved under the open file's own name, the overwrite
   * question is answered and the file itself gets the ink.
   */
  @Test
  public void brushStrokeSavedOverTheOpenFile() throws Exception {
    File pdf = new File(Environment.getExternalStorageDirectory(), "brush.pdf"); // where "the card" saves
    assertTrue(pdf("brush.pdf", "Sign here").renameTo(pdf));
    HYFDocviewer v = openFromRecents(pdf);
    FingerPaint paint = ReflectionHelpers.getField(v.mscreenView, "mfingerPaint");
    v.openFreeDraw(0, 0); // cer_btn_edit once its check is passed
    paint.isModifying = true; // cer_scrawl_brush once its check is passed
    v.mscreenView.scraw_mode = 2;
    FingerPaint.isRun = true;
    v.colorChanged(0xFF008000); // what the colour dialog's choice calls
    stroke(paint, 60, 120, 220, 200);
    assertEquals("(1)/(0)", undoCount(v));

    closeAndSave(v, "brush.pdf");

    List<String> inks = annotations(pdf);
    assertFalse(inks.isEmpty());
    for (String a : inks) assertTrue(a, a.startsWith("Ink 0,128,0 "));
    assertFalse(new File(pdf.getParentFile(), "~temp.pdf").exists());
  }

  /** Clear (what cer_scrawl_clear runs once its check is passed) drops the strokes before it from the saved PDF too. */
  @Test
  public void clearedStrokesAreNotSaved() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("clear.pdf", "Sign here"));
    FingerPaint paint = ReflectionHelpers.getField(v.mscreenView, "mfingerPaint");
    v.openFreeDraw(0, 0); // cer_btn_edit once its check is passed
    stroke(paint, 60, 120, 200, 160);
    stroke(paint, 60, 220, 200, 260);
    v.clearFingerPaintNum(); // cer_scrawl_clear
    assertEquals("(0)/(0)", undoCount(v));
    stroke(paint, 60, 320, 200, 360);

    closeAndSave(v, "cleared.pdf");

    assertEquals(1, annotations(new File(Environment.getExternalStorageDirectory(), "cleared.pdf")).size());
  }

  /** Title back leaves drawing mode; a second back asks to save the handwriting: Save, the card, the name. */
  static void closeAndSave(HYFDocviewer v, String name) throws Exception {
    v.findViewById(R.id.ll_title_back).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(v.mscreenView.ISSAVEBLOCK);
    assertFalse(v.isFinishing());
    v.findViewById(R.id.ll_title_back).performClick();
    ShadowLooper.idleMainLooper();
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(prompt.isShowing());
    prompt.findViewById(R.id.btn_ok1).performClick(); // Save
    ShadowLooper.idleMainLooper();
    Dialog where = ShadowDialog.getLatestDialog();
    ListView places = where.findViewById(R.id.lv_save_as_screen_shot);
    places.performItemClick(null, 0, 0); // the card
    ShadowLooper.idleMainLooper();
    where.<EditText>findViewById(R.id.et_save_as_screen_shot_name).setText(name);
    where.findViewById(R.id.btn1).performClick();
    ShadowLooper.idleMainLooper();
    if (ShadowDialog.getLatestDialog() != where) { // the file exists: overwrite? OK
      ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }
    waitFor(v::isFinishing);
    assertTrue(v.isFinishing());
  }

  /** Page 1's annotations as "subtype r,g,b border-width". */
  static List<String> annotations(File pdf) throws Exception {
    List<String> out = new ArrayList<>();
    try (PDDocument doc = Loader.loadPDF(pdf)) {
      assertEquals(1, doc.getNumberOfPages());
      for (PDAnnotation a : doc.getPage(0).getAnnotations()) {
        float[] c = a.getColor().getComponents();
        out.add(a.getSubtype() + " " + Math.round(c[0] * 255) + "," + Math.round(c[1] * 255) + ","
            + Math.round(c[2] * 255) + " " + ((PDAnnotationMarkup) a).getBorderStyle().getWidth());
      }
    }
    return out;
  }

  static void tapAt(View view, float x, float y) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }
}
