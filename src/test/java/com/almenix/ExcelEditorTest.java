package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.GridView;
import com.belralin.NewExcelActivity;
import com.belralin.RecentFileActivity;
import com.belralin.RecentFileManager;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.excel.cellData;
import com.belralin.excel.sheetView;
import com.belralin.excel.workSheets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The spreadsheet editor run from the program's start: the home screen, then a workbook the test
 * makes opened with the intent the file explorer and the recent list send.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelEditorTest {

  @Before
  public void storageCard() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
  }

  /** A two-sheet book: numbers, text, a SUM formula, a merged title, own row height and width. */
  static File makeBook(String name) throws Exception {
    File f = new File(Environment.getExternalStorageDirectory(), name);
    try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
      Sheet data = wb.createSheet("Data");
      for (int r = 0; r < 3; r++) {
        Row row = data.createRow(r);
        row.createCell(0).setCellValue(r + 1);
        row.createCell(1).setCellValue("item" + (r + 1));
      }
      data.createRow(3).createCell(0).setCellFormula("SUM(A1:A3)");
      data.getRow(0).setHeightInPoints(30);
      data.setColumnWidth(1, 20 * 256);
      Sheet other = wb.createSheet("Other");
      other.createRow(0).createCell(0).setCellValue(10);
      wb.write(out);
    }
    return f;
  }

  /** Starts the home screen, then opens f as the file explorer and the recent list do. */
  static ExcelEditActivity open(File f) {
    Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), ExcelEditActivity.class)
        .putExtra("filename", f.getAbsolutePath());
    ExcelEditActivity a = Robolectric.buildActivity(ExcelEditActivity.class, open).setup().get();
    waitIdle(a);
    return a;
  }

  /** Lets the read or write thread finish and the main looper deliver its messages. */
  static void waitIdle(ExcelEditActivity a) {
    for (int i = 0; i < 500; i++) {
      ShadowLooper.idleMainLooper();
      if (Constant.isOpenCompleted && !busy(a)) break;
      SystemClock.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }

  private static boolean busy(ExcelEditActivity a) {
    for (Thread t : Thread.getAllStackTraces().keySet())
      if ("test thread".equals(t.getName()) && t.isAlive()) return true;
    return false;
  }

  static workSheets sheets(ExcelEditActivity a) {
    return a.getSheetView().msheets;
  }

  static cellData cell(ExcelEditActivity a, int sheet, int col, int row) {
    return sheets(a).getindexsheetview(sheet).getcellData(col, row);
  }

  static int id(String name) {
    return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
  }

  /** Selects a cell and types text into the cell editor, as the user does. */
  static void type(ExcelEditActivity a, int col, int row, String text) {
    a.getSheetView().jumpToCell(new Point(col, row));
    EditText edit = a.findViewById(id("EditText02"));
    long t = SystemClock.uptimeMillis();
    edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    edit.requestFocus();
    edit.setText(text);
    ShadowLooper.idleMainLooper();
  }

  /** Opens a title-bar menu and clicks one item of its popup panel. */
  static void menu(ExcelEditActivity a, String button, String item) {
    a.findViewById(id(button)).performClick();
    ShadowLooper.idleMainLooper();
    PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertNotNull("menu " + button + " opens", pop);
    View v = pop.getContentView().findViewById(id(item));
    assertNotNull(item + " in the " + button + " menu", v);
    v.performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void opensWorkbookWithSheetsCellsFormulasAndSizes() throws Exception {
    File f = makeBook("open.xls");
    ExcelEditActivity a = open(f);
    workSheets ws = sheets(a);
    assertEquals(2, ws.getWorkSheetsNum());
    assertEquals("Data", ws.getindexsheetview(0).getSheetName());
    assertEquals("Other", ws.getindexsheetview(1).getSheetName());
    assertEquals("item2", cell(a, 0, 1, 1).mcellString);
    cellData sum = cell(a, 0, 0, 3);
    assertEquals("=SUM(A1:A3)", sum.mFormulaString);
    assertEquals(6.0, sum.mBValue, 0);
    sheetView v = ws.getindexsheetview(0);
    assertEquals(40, v.getSheetViewRVector().findValue(0));
    assertEquals(140, v.getSheetViewColumnVector().findValue(1));
    assertEquals(f.getAbsolutePath(), new RecentFileManager().getFiles(0).get(0).getAbsolutePath());
  }

  @Test
  public void typedFormulasAreComputedAndACircularOneIsRefused() throws Exception {
    ExcelEditActivity a = open(makeBook("formula.xls"));
    type(a, 2, 0, "=SUM(A1:A3)*2+Other!A1");
    assertEquals(22.0, cell(a, 0, 2, 0).mBValue, 0);
    type(a, 2, 1, "=C1/2");
    assertEquals(11.0, cell(a, 0, 2, 1).mBValue, 0);
    type(a, 0, 0, "5");
    // changing A1 recalculates both formulas that depend on it
    assertEquals(30.0, cell(a, 0, 2, 0).mBValue, 0);
    assertEquals(15.0, cell(a, 0, 2, 1).mBValue, 0);
    type(a, 3, 0, "TRUE");
    assertEquals("TRUE", cell(a, 0, 3, 0).mcellString);
    type(a, 0, 1, "=C2+1");
    assertEquals(a.getString(MResource.getIdByName(a, "string", "excel_cycle_ref_fomuls")),
        ShadowToast.getTextOfLatestToast());
    assertEquals(2.0, cell(a, 0, 0, 1).mBValue, 0);
  }

  @Test
  public void savedWorkbookReopensWithTheSameCells() throws Exception {
    File f = makeBook("save.xls");
    ExcelEditActivity a = open(f);
    type(a, 1, 4, "=A4*10");
    type(a, 2, 4, "total");
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    try (Workbook wb = WorkbookFactory.create(f)) {
      assertEquals("A4*10", wb.getSheet("Data").getRow(4).getCell(1).getCellFormula());
      assertEquals("total", wb.getSheet("Data").getRow(4).getCell(2).getStringCellValue());
    }
    a.finish();
    ExcelEditActivity b = open(f);
    assertEquals(60.0, cell(b, 0, 1, 4).mBValue, 0);
    assertEquals("total", cell(b, 0, 2, 4).mcellString);
    assertEquals("item3", cell(b, 0, 1, 2).mcellString);
    assertEquals(40, sheets(b).getindexsheetview(0).getSheetViewRVector().findValue(0));
  }

  @Test
  @Config(qualifiers = "zh")
  public void fileNewOffersTemplatesAndOpensTheChosenOne() throws Exception {
    ExcelEditActivity a = open(makeBook("new.xls"));
    menu(a, "OpenFile", "wordfile_new");
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(NewExcelActivity.class.getName(), next.getComponent().getClassName());
    NewExcelActivity picker = Robolectric.buildActivity(NewExcelActivity.class, next).setup().get();
    GridView grid = picker.findViewById(id("grid_view"));
    assertEquals(4, grid.getAdapter().getCount());
    grid.performItemClick(null, 1, 1);
    Intent chosen = shadowOf(picker).getNextStartedActivity();
    assertEquals(1, chosen.getIntExtra("type", 0));
    ExcelEditActivity t = Robolectric.buildActivity(ExcelEditActivity.class, chosen).setup().get();
    waitIdle(t);
    assertEquals("Assets", cell(t, 0, 0, 0).mcellString);
    assertEquals("=SUM(B4:B7)", cell(t, 0, 1, 7).mFormulaString);
  }
}
