/*
 * Robolectric tests that open a generated two-sheet .xls book in the spreadsheet editor, put the
 * activity where a gated command continues by setting private fields through reflection, and check
 * the outcome. Each test waits on flags set by the program's work through waitFor, which pumps the
 * main looper. The PDF tests change isExcelEdit and restore it afterwards; the paint test draws
 * strokes on the sheets' overlay and counts what the shared store keeps.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.belralin.RecentFileActivity;
import com.belralin.ThDialog;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.excel.ExcelFingerPaint;
import com.belralin.excel.workSheets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Spreadsheet jobs behind their register gates: each test starts where the gated command goes on
 * once its check has passed (the flags stay locked), and runs the program's code from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelBehindGatesTest {

  @Before
  public void storageCard() {
    // Calls ExcelEditorTest's storageCard setup before each test, ahead of any book being written
    // to external storage.
    new ExcelEditorTest().storageCard();
  }

  /** A book of two sheets: Data holds rows rows (20 px each), Other one cell. */
  static File makeBook(String name, int rows) throws Exception {
    File f = new File(Environment.getExternalStorageDirectory(), name);
    // Try-with-resources closes both the workbook and the stream, so the file is complete before
    // the editor reads it.
    try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
      Sheet data = wb.createSheet("Data");
      for (int r = 0; r < rows; r++) {
        Row row = data.createRow(r);
        row.createCell(0).setCellValue(r + 1);
        row.createCell(1).setCellValue("item" + (r + 1));
      }
      wb.createSheet("Other").createRow(0).createCell(0).setCellValue(10);
      wb.write(out);
    }
    return f;
  }

  /** Home screen, then the book opened as the file explorer opens it (from ExcelEditorTest). */
  private org.robolectric.android.controller.ActivityController<ExcelEditActivity> book;

  /** Closes the editor; its onDestroy drops the sheets' shared stroke store. */
  @org.junit.After
  public void closeBook() {
    // book stays null when open was never reached, so there is then nothing to tear down.
    if (book != null) book.pause().stop().destroy();
  }

  ExcelEditActivity open(File f) throws InterruptedException {
    // The home screen is built first so the editor starts on top of it.
    Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), ExcelEditActivity.class)
        .putExtra("filename", f.getAbsolutePath());
    book = Robolectric.buildActivity(ExcelEditActivity.class, open).setup();
    ExcelEditActivity a = book.get();
    // Opening counts as finished once the open-completed flag is set and no thread named "test
    // thread" is alive, which busy checks.
    waitFor(() -> Constant.isOpenCompleted && !busy());
    // A 480 x 800 measure, layout and draw pass gives the views real sizes and positions, so later
    // clicks and touch coordinates act on a laid-out screen.
    View decor = a.getWindow().getDecorView();
    decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 480, 800);
    decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    return a;
  }

  private static boolean busy() {
    for (Thread t : Thread.getAllStackTraces().keySet())
      if ("test thread".equals(t.getName()) && t.isAlive()) return true;
    return false;
  }

  static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    // At most 1000 rounds of 10 ms looper time plus a 10 ms sleep, so roughly 10 s before the
    // final check fails.
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
    // One more full idle runs messages posted in the last round before the condition is asserted.
    ShadowLooper.idleMainLooper();
    assertTrue("done in time", done.getAsBoolean());
  }

  static int id(String name) {
    return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
  }

  static void set(Object o, String field, Object value) throws Exception {
    // getDeclaredField looks only at the object's own runtime class, so a field declared in a
    // superclass throws NoSuchFieldException.
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    f.set(o, value);
  }

  static Object get(Object o, String field) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void readerConvertToPdfWritesOnePagePerSheetPage() throws Exception {
    // isExcelEdit is static and shared by all tests, so its value is saved here and put back in
    // finally.
    boolean edit = Constant.isExcelEdit;
    Constant.isExcelEdit = false;
    Constant.isPDFTranslate = false;
    try {
      File f = makeBook("topdf.xls", 60);
      ExcelEditActivity a = open(f);
      a.findViewById(id("OpenFile")).performClick();
      ShadowLooper.idleMainLooper();
      PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      assertNotNull(pop.getContentView().findViewById(id("viewer_convert")));
      // what the menu's Convert entry does once its register check is passed
      Dialog convert = new ThDialog(a.mSelf, 2, 0);
      set(a, "convertDialog", convert);
      convert.show();
      pop.dismiss();
      ShadowLooper.idleMainLooper();
      // The expected target is the book's folder with the .xls name turned into .pdf, e.g.
      // topdf.xls to topdf.pdf.
      File pdf = new File(f.getParentFile(), "topdf.pdf");
      assertEquals(pdf.getAbsolutePath(),
          ((TextView) convert.findViewById(id("convert_target_path"))).getText().toString());
      convert.findViewById(id("convert_ok")).performClick();
      workSheets ws = a.getSheetView().msheets;
      // Conversion counts as ended when the sheets' isConvert flag drops, which waitFor polls.
      waitFor(() -> !ws.isConvert);
      assertEquals(a.getString(MResource.getIdByName(a, "string", "convert_success")),
          ShadowToast.getTextOfLatestToast());
      // Here 60 rows at 20 px make 1200 px, more than one page of 802 px and less than two.
      try (PDDocument doc = Loader.loadPDF(pdf)) {
        // a page holds 802 px of rows (PageViewH 842 less the margin): Data 2 pages, Other 1
        assertEquals(3, doc.getNumberOfPages());
      }
    } finally {
      Constant.isExcelEdit = edit;
    }
  }

  @Test
  public void readerConvertToPdfThatCannotBeWrittenIsNotReportedDone() throws Exception {
    boolean edit = Constant.isExcelEdit;
    Constant.isExcelEdit = false;
    try {
      File f = makeBook("nopdf.xls", 3);
      ExcelEditActivity a = open(f);
      // what the Convert dialog's OK starts, with a target whose folder is missing
      ShadowToast.reset();
      // The folder "missing" is never created, so the PDF cannot be written there.
      a.excImgaetoPdf(new File(f.getParentFile(), "missing/nopdf.pdf").getAbsolutePath(), 96, 80, 8);
      workSheets ws = a.getSheetView().msheets;
      waitFor(() -> !ws.isConvert);
      // With toasts reset first, this holds both when a failure toast is shown and when no toast
      // is shown at all.
      assertTrue(!a.getString(MResource.getIdByName(a, "string", "convert_success"))
          .equals(ShadowToast.getTextOfLatestToast()));
    } finally {
      Constant.isExcelEdit = edit;
    }
  }

  @Test
  public void fingerPaintStrokeIsKeptAndReadStaysBehindItsGate() throws Exception {
    // The paint flag starts cleared, so the book opens with the Paint button shown and the drawing
    // tools hidden, as the next asserts expect.
    Constant.isOpenFingerPaint = false;
    File f = makeBook("paint.xls", 3);
    ExcelEditActivity a = open(f);
    assertTrue(a.findViewById(id("cer_btn_edit1")).isShown());
    assertTrue("paint tools hidden until drawing", !a.findViewById(id("cer_linearLayout_repeal")).isShown());
    workSheets ws = (workSheets) get(a, "mworksheets");
    // what the Paint button (cer_btn_edit1) does once its register check is passed
    set(a, "isModeView", true);
    set(ws, "drawScreen", true);
    // makeScreen runs while drawScreen is set, and the flag is cleared right after it returns.
    a.getSheetView().makeScreen();
    set(ws, "drawScreen", false);
    Method edit = ExcelEditActivity.class.getDeclaredMethod("editEvent");
    edit.setAccessible(true);
    edit.invoke(a);
    ShadowLooper.idleMainLooper();
    ExcelFingerPaint overlay = ws.mfingerPaint;
    // the paint bar now shows Read, undo/redo, colour and thickness in place of Paint
    for (String tool : new String[] {"cer_btn_view1", "cer_linearLayout_repeal", "cer_scrawl_colour",
        "cer_scrawl_thickLine"})
      assertTrue(tool + " shown", a.findViewById(id(tool)).isShown());
    assertEquals(View.GONE, a.findViewById(id("cer_btn_edit1")).getVisibility());
    // a stroke across the sheet, below the title bars
    long t = SystemClock.uptimeMillis();
    float y = 300;
    // One stroke from (100, 300) through five moves of +20 x and +5 y to an up at (200, 325).
    overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
    for (int i = 1; i <= 5; i++)
      overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, y + 5 * i, 0));
    overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, y + 25, 0));
    ShadowLooper.idleMainLooper();
    // One stroke in the store and the undo counter reading "(1)" show it was kept.
    assertEquals(1, ws.mdocumentfreed.size());
    assertEquals("(1)", ((TextView) a.findViewById(id("cer_btn_repeal_num"))).getText().toString());
    // a stroke let go on the row headers, left of the edit area, then the next stroke
    int saved = ws.mdocumentfreed.getPathSize(true, a.getWorkSheetPosition());
    // Both strokes start at (100, 400) and move to (200, 420); the first lets go at x 20 over the
    // row headers, the second at x 250, and only one more stroke is expected to be kept.
    for (float endX : new float[] {20, 250}) {
      overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
      overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 410, 0));
      overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 420, 0));
      overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, endX, 420, 0));
    }
    ShadowLooper.idleMainLooper();
    assertEquals(saved + 1, ws.mdocumentfreed.getPathSize(true, a.getWorkSheetPosition()));
    // the menus wait until drawing ends
    a.findViewById(id("OpenFile")).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(a.getString(MResource.getIdByName(a, "string", "exit_current_brush_please")),
        ShadowToast.getTextOfLatestToast());
    // the Read button stands behind the same check
    a.findViewById(id("cer_btn_view1")).performClick();
    ShadowLooper.idleMainLooper();
    // The latest dialog is taken to be the register prompt; only that it is showing is checked.
    assertTrue("unregistered copy is asked to register", ShadowDialog.getLatestDialog().isShowing());
  }
}
