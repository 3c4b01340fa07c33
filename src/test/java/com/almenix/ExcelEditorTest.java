/*
 * Drives the spreadsheet editor end to end under Robolectric. Each test writes a workbook to the
 * emulated card with Apache POI and opens it through open(), which starts the home screen and then
 * the editor with a "filename" extra. It then acts as a user would, through helpers that type into
 * the cell editor, click title-bar menus and their popups, tap or drag on the sheet in pixels, and
 * press dialog buttons. Results are read from the editor's in-memory cells through sheets() and
 * cell(), and after a save from the file itself with POI. Loading and saving run off the main
 * thread, so waitIdle must follow every open or save before anything is checked. show must lay out
 * the 480 by 800 window before the pixel positions mean anything.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.LinearLayout;
import com.belralin.excel.mouseImage;
import com.belralin.NewExcelActivity;
import com.belralin.RecentFileActivity;
import com.belralin.RecentFileManager;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.excel.cellData;
import com.belralin.excel.sheetView;
import com.belralin.excel.workSheets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;
import android.view.Window;
import com.belralin.docviewer.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The spreadsheet editor run from the program's start: the home screen, then a workbook the test
 * makes opened with the intent the file explorer and the recent list send.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelEditorTest {

  /**
   * Runs before every test, since makeBook and the editor both use the external storage directory;
   * a test that needs a missing card changes the state itself after this has run.
   */
  @Before
  public void storageCard() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Registers the card as 100000 blocks with 50000 free and 50000 available, so a free-space
    // query on that directory sees half the card usable.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    // a device without network (the home screen only reports its version when online)
    shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  /** A two-sheet book: numbers, text, a SUM formula, a merged title, own row height and width. */
  static File makeBook(String name) throws Exception {
    // The book lands in the card root; the save-as test finds its copy by taking this file's
    // parent folder.
    File f = new File(Environment.getExternalStorageDirectory(), name);
    try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
      Sheet data = wb.createSheet("Data");
      // Rows 0 to 2 get 1, 2, 3 in column A and item1, item2, item3 in column B; most tests rely
      // on exactly these values, e.g. the SUM below totals 6 and a search for "item" hits B1, B2
      // and B3.
      for (int r = 0; r < 3; r++) {
        Row row = data.createRow(r);
        row.createCell(0).setCellValue(r + 1);
        row.createCell(1).setCellValue("item" + (r + 1));
      }
      // A4 holds the book's only formula; POI stores its text without the leading equals sign that
      // the editor shows.
      data.createRow(3).createCell(0).setCellFormula("SUM(A1:A3)");
      // Row 1 at 30 points and column B at 20 × 256 (POI counts width in 1/256 of a character) are
      // the sizes the opening test expects back as 40 and 140 in the editor's size vectors.
      data.getRow(0).setHeightInPoints(30);
      data.setColumnWidth(1, 20 * 256);
      // The second sheet is the target of cross-sheet formulas: Other!A1 is 10.
      Sheet other = wb.createSheet("Other");
      other.createRow(0).createCell(0).setCellValue(10);
      // Stores computed results in the formula cells, so A4 carries the cached value 6 in the file
      // as well as its text.
      HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
      wb.write(out);
    }
    return f;
  }

  /** Starts the home screen, then opens f as the file explorer and the recent list do. */
  static ExcelEditActivity open(File f) throws InterruptedException {
    // The launcher activity is set up first so the editor starts in the same process state as
    // after a launch from the home screen; only its side effects are kept.
    Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), ExcelEditActivity.class)
        .putExtra("filename", f.getAbsolutePath());
    // setup() runs create, start and resume in order, but the cells may not be loaded yet when it
    // returns; waitIdle and show finish the job before the caller looks at anything.
    ExcelEditActivity a = Robolectric.buildActivity(ExcelEditActivity.class, open).setup().get();
    waitIdle(a);
    show(a);
    return a;
  }

  /** Lets the read or write thread finish and the main looper deliver its messages. */
  static void waitIdle(ExcelEditActivity a) throws InterruptedException {
    // Counts rounds in a row in which the editor looked settled; a single quiet round is not
    // trusted, since a finishing thread may still post a message.
    int quiet = 0;
    // At most 500 rounds, each advancing the looper clock by 10 ms and sleeping 20 ms of real
    // time; it stops early after 5 quiet rounds. If the editor never settles the loop just ends,
    // and the assertions that follow report the problem.
    for (int i = 0; i < 500 && quiet < 5; i++) {
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
      // A round is quiet only when the program's open-completed flag is set, no thread named "test
      // thread" is alive and the main looper has nothing queued; any busy round resets the count
      // to 0.
      quiet = Constant.isOpenCompleted && !busy(a) && shadowOf(android.os.Looper.getMainLooper()).isIdle()
          ? quiet + 1 : 0;
      // The real sleep gives the background thread wall-clock time to run, which advancing the
      // looper clock alone does not.
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }

  /**
   * Scans every live thread of the JVM by name, so any thread with that name counts, whichever
   * activity started it.
   */
  private static boolean busy(ExcelEditActivity a) {
    for (Thread t : Thread.getAllStackTraces().keySet())
      if ("test thread".equals(t.getName()) && t.isAlive()) return true;
    return false;
  }

  /** Draws the window once, as the screen does after the sheet is shown. */
  static void show(Activity a) {
    View decor = a.getWindow().getDecorView();
    // Exact 480 by 800 specs make the layout fixed; the pixel positions used by tap and drag are
    // worked out for this window.
    decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 480, 800);
    // Drawing into an off-screen bitmap runs each view's onDraw once, as a first frame on screen
    // would.
    decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
  }

  static workSheets sheets(ExcelEditActivity a) {
    // Reads the workbook model straight from the sheet view's field, so edits are visible here
    // before anything is saved.
    return a.getSheetView().msheets;
  }

  static cellData cell(ExcelEditActivity a, int sheet, int col, int row) {
    // Arguments go sheet, column, row; a never-filled cell comes back null, while a cleared one
    // comes back as an entry with empty text, as the tests assert.
    return sheets(a).getindexsheetview(sheet).getcellData(col, row);
  }

  static int id(String name) {
    // Ids are looked up by name at run time, so a renamed layout id turns into a failed lookup
    // inside the helpers.
    return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
  }

  /** Selects a cell and types text into the cell editor, as the user does. */
  static void type(ExcelEditActivity a, int col, int row, String text) {
    // Coordinates are zero-based column then row, e.g. (2, 0) is C1; the selection moves first so
    // the text goes to that cell.
    a.getSheetView().jumpToCell(new Point(col, row));
    EditText edit = a.findViewById(id("EditText02"));
    long t = SystemClock.uptimeMillis();
    // A down and an up at (5, 5) act as a tap inside the formula bar, as a user makes before
    // typing.
    edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    edit.requestFocus();
    // Tests read the computed cell straight after this helper, so they rely on the edit having
    // reached the cell once the looper below has run.
    edit.setText(text);
    ShadowLooper.idleMainLooper();
  }

  /** Opens a title-bar menu and clicks one item of its popup panel. */
  static void menu(ExcelEditActivity a, String button, String item) {
    // button is the id name of a title-bar button such as OpenFile or OpenEdit; item is the id
    // name of an entry in the popup that button opens.
    a.findViewById(id(button)).performClick();
    ShadowLooper.idleMainLooper();
    // The popup just opened is taken from the shadow application, so no reference to it is needed
    // from the activity.
    PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertNotNull("menu " + button + " opens", pop);
    View v = pop.getContentView().findViewById(id(item));
    assertNotNull(item + " in the " + button + " menu", v);
    // Idling after the click lets the item's handler and any dialog or popup it posts appear
    // before the next step.
    v.performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void opensWorkbookWithSheetsCellsFormulasAndSizes() throws Exception {
    File f = makeBook("open.xls");
    ExcelEditActivity a = open(f);
    workSheets ws = sheets(a);
    // Both sheets of makeBook's book load, in file order.
    assertEquals(2, ws.getWorkSheetsNum());
    assertEquals("Data", ws.getindexsheetview(0).getSheetName());
    assertEquals("Other", ws.getindexsheetview(1).getSheetName());
    assertEquals("item2", cell(a, 0, 1, 1).mcellString);
    cellData sum = cell(a, 0, 0, 3);
    // The loaded formula gains a leading equals sign; its value is 1 + 2 + 3 = 6.
    assertEquals("=SUM(A1:A3)", sum.mFormulaString);
    assertEquals(6.0, sum.mBValue, 0);
    sheetView v = ws.getindexsheetview(0);
    // Row 0 at 30 points reads back as 40 from the row vector and column B at 20 characters as 140
    // from the column vector.
    assertEquals(40, v.getSheetViewRVector().findValue(0));
    assertEquals(140, v.getSheetViewColumnVector().findValue(1));
    // Opening also records the file in recent list 0, read here through a fresh manager.
    assertTrue("joins the recent files", new RecentFileManager().getFiles(0).contains(f));
  }

  @Test
  public void typedFormulasAreComputedAndACircularOneIsRefused() throws Exception {
    ExcelEditActivity a = open(makeBook("formula.xls"));
    // C1 = SUM(A1:A3) × 2 + Other!A1 = 6 × 2 + 10 = 22, checking a range, arithmetic and a
    // second-sheet reference at once.
    type(a, 2, 0, "=SUM(A1:A3)*2+Other!A1");
    assertEquals(22.0, cell(a, 0, 2, 0).mBValue, 0);
    type(a, 2, 1, "=C1/2");
    assertEquals(11.0, cell(a, 0, 2, 1).mBValue, 0);
    // With A1 = 5 the sum is 5 + 2 + 3 = 10, so C1 = 10 × 2 + 10 = 30 and C2 = 30 / 2 = 15; C2
    // only changes if dependents are recalculated in chain.
    type(a, 0, 0, "5");
    // changing A1 recalculates both formulas that depend on it
    assertEquals(30.0, cell(a, 0, 2, 0).mBValue, 0);
    assertEquals(15.0, cell(a, 0, 2, 1).mBValue, 0);
    type(a, 3, 0, "TRUE");
    assertEquals("TRUE", cell(a, 0, 3, 0).mcellString);
    // A2 = C2 + 1 would close the loop A2 → C1 (through the SUM) → C2 → A2, so the cycle toast
    // appears and A2 keeps its old value 2.
    type(a, 0, 1, "=C2+1");
    assertEquals(a.getString(MResource.getIdByName(a, "string", "excel_cycle_ref_fomuls")),
        ShadowToast.getTextOfLatestToast());
    assertEquals(2.0, cell(a, 0, 0, 1).mBValue, 0);
  }

  @Test
  public void savedWorkbookReopensWithTheSameCells() throws Exception {
    File f = makeBook("save.xls");
    ExcelEditActivity a = open(f);
    // B5 = A4 × 10 = 6 × 10 = 60; row 4 does not exist in the file yet, so the save must create
    // it.
    type(a, 1, 4, "=A4*10");
    type(a, 2, 4, "total");
    // For a book opened from disk, File > Save writes back to the same path with no name dialog.
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    // POI reads the saved file independently of the editor, so this checks what was written, not
    // what is still in memory.
    try (Workbook wb = WorkbookFactory.create(f)) {
      assertEquals("A4*10", wb.getSheet("Data").getRow(4).getCell(1).getCellFormula());
      assertEquals("total", wb.getSheet("Data").getRow(4).getCell(2).getStringCellValue());
    }
    a.finish();
    // A fresh editor on the same path, so every value below, including the untouched item3 and the
    // 40 of the first row, comes from the saved file.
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
    // File > New starts the template picker as a separate activity, captured here as the next
    // started intent.
    menu(a, "OpenFile", "wordfile_new");
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(NewExcelActivity.class.getName(), next.getComponent().getClassName());
    NewExcelActivity picker = Robolectric.buildActivity(NewExcelActivity.class, next).setup().get();
    GridView grid = picker.findViewById(id("grid_view"));
    assertEquals(4, grid.getAdapter().getCount());
    grid.performItemClick(null, 1, 1);
    Intent chosen = shadowOf(picker).getNextStartedActivity();
    // The chosen grid position travels to the editor as the "type" extra.
    assertEquals(1, chosen.getIntExtra("type", 0));
    ExcelEditActivity t = Robolectric.buildActivity(ExcelEditActivity.class, chosen).setup().get();
    waitIdle(t);
    show(t);
    // A1 and the total in B8 come from the template, not from any file on the card.
    assertEquals("Assets", cell(t, 0, 0, 0).mcellString);
    assertEquals("=SUM(B4:B7)", cell(t, 0, 1, 7).mFormulaString);
    // the blank workbook (item 0): an empty sheet with no file; File>Save asks for a name
    NewExcelActivity again = Robolectric.buildActivity(NewExcelActivity.class, next).setup().get();
    ((GridView) again.findViewById(id("grid_view"))).performItemClick(null, 0, 0);
    // The same picker intent starts a second picker, this time choosing position 0.
    ExcelEditActivity b = Robolectric.buildActivity(ExcelEditActivity.class,
        shadowOf(again).getNextStartedActivity()).setup().get();
    waitIdle(b);
    show(b);
    // A blank book has no cell at A1 at all, hence null rather than an empty entry.
    assertNull(cell(b, 0, 0, 0));
    assertEquals("New workbook", ((TextView) b.findViewById(id("filename"))).getText().toString());
    type(b, 0, 0, "42");
    type(b, 1, 0, "=A1*2");
    // Saving a book with no path opens the save-as dialog, whose name field takes a name without
    // the extension.
    menu(b, "OpenFile", "wordfile_save");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("saveasfilename"))).setText("blank");
    clickDialog("btn_ok", "btn_ok1");
    waitIdle(b);
    // The target is the program's root folder with .xls appended, e.g. "blank" becomes blank.xls.
    File saved = new File(Constant.getRootdir(), "blank.xls");
    assertTrue("saved as " + saved, saved.isFile());
    assertEquals("blank.xls", ((TextView) b.findViewById(id("filename"))).getText().toString());
    b.finish();
    ExcelEditActivity r = open(saved);
    // A1 = 42 and B1 = A1 × 2 = 84 survive the round trip, and the blank book's only sheet is
    // named Sheet1.
    assertEquals(42.0, cell(r, 0, 0, 0).mBValue, 0);
    assertEquals(84.0, cell(r, 0, 1, 0).mBValue, 0);
    assertEquals("Sheet1", sheets(r).getindexsheetview(0).getSheetName());
  }

  /** Drags a finger on the sheet from one point to another (view pixels). */
  static void drag(ExcelEditActivity a, float x1, float y1, float x2, float y2) {
    sheetView v = a.getSheetView();
    long t = SystemClock.uptimeMillis();
    // Every event shares the down time t; the moves are stamped 20 ms apart up to 100 ms and the
    // up at 120 ms, so the sheet sees a continuous drag rather than one tap.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
    // Five moves split the path evenly: from y 40 to y 85 they report 49, 58, 67, 76 and 85.
    for (int i = 1; i <= 5; i++)
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
          x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void calculateBarShowsAverageOfADraggedSelection() throws Exception {
    ExcelEditActivity a = open(makeBook("calc.xls"));
    a.findViewById(id("OpPop")).performClick(); // editor mode: a drag selects instead of scrolling
    // A1 (40 px high) to A3 (17 px rows) under the 40 px row titles and 20 px column titles
    drag(a, 70, 40, 70, 85);
    // With 20 pixels of column titles, a 40-pixel A1 and 17-pixel rows, y 40 lies in A1 (20 to 60)
    // and y 85 in A3 (77 to 94), giving the corners (0, 0) and (0, 2).
    mouseImage m = a.getSheetView().getmouseChooseInfo();
    assertEquals(new Point(0, 0), m.getCellLeftTopIndex());
    assertEquals(new Point(0, 2), m.getCellRightBottomIndex());
    menu(a, "OpenEdit", "exceledit_calc");
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_edit_rnamesheet"));
    // Position 4 of the Calculate list produces the average of the selection.
    list.performItemClick(null, 4, 4);
    ShadowLooper.idleMainLooper();
    // The result bar is found by the numeric id the editor gives it, not by a resource name.
    TextView bar = a.findViewById(27);
    // The average of 1, 2 and 3 is 6 / 3 = 2.0.
    assertEquals("Average = 2.0", bar.getText().toString());
  }

  @Test
  public void boldAndCurrencyFormatsAreKeptBySaving() throws Exception {
    File f = makeBook("format.xls");
    ExcelEditActivity a = open(f);
    // A4, the SUM cell, is selected so both formats land on a computed number.
    a.getSheetView().jumpToCell(new Point(0, 3));
    menu(a, "OpenFormat", "wordeditortoolbar_bold");
    assertTrue(cell(a, 0, 0, 3).mBlod);
    menu(a, "OpenEdit", "exceledit_calc");
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_edit_rnamesheet"));
    // Calculate position 1 applies currency, so the value 6 shows as $6.00.
    list.performItemClick(null, 1, 1);
    ShadowLooper.idleMainLooper();
    assertEquals("$6.00", cell(a, 0, 0, 3).mcellString);
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    a.finish();
    ExcelEditActivity b = open(f);
    // Bold and the currency text both come back from the file, so the save kept the formats and
    // not only the value.
    assertTrue(cell(b, 0, 0, 3).mBlod);
    assertEquals("$6.00", cell(b, 0, 0, 3).mcellString);
  }

  @Test
  public void insertingARowRewritesTheFormulasBelow() throws Exception {
    ExcelEditActivity a = open(makeBook("insert.xls"));
    type(a, 2, 1, "=A1+A2");
    a.getSheetView().jumpToCell(new Point(0, 0));
    // Insert > Cells opens a list of insert modes; position 2 inserts an entire row at the
    // selected A1.
    menu(a, "OpenInsert", "excel_insert_cell");
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_cell_list"));
    list.performItemClick(null, 2, 2);
    ShadowLooper.idleMainLooper();
    assertNull(cell(a, 0, 0, 0));
    assertEquals(1.0, cell(a, 0, 0, 1).mBValue, 0);
    // Every reference shifts down one row: C2's A1+A2 becomes A2+A3 in C3, and the SUM moves to A5
    // as SUM(A2:A4).
    assertEquals("=A2+A3", cell(a, 0, 2, 2).mFormulaString);
    assertEquals("=SUM(A2:A4)", cell(a, 0, 0, 4).mFormulaString);
  }

  @Test
  public void sheetTabsSwitchAddAndRename() throws Exception {
    ExcelEditActivity a = open(makeBook("tabs.xls"));
    workSheets ws = sheets(a);
    // The tab strip's LinearLayout holds one editable tab per sheet plus one more child that adds
    // a sheet, hence 3 for a two-sheet book.
    LinearLayout tabs = ((com.belralin.excel.sheetNameView) ((RelativeLayout) a.findViewById(id("RelativeLayoutSheetName")))
        .getChildAt(0)).layout;
    assertEquals(3, tabs.getChildCount());
    tabs.getChildAt(1).performClick();
    assertEquals(1, ws.getCurrentPostion());
    // The last child adds a sheet, so the book grows from 2 to 3.
    tabs.getChildAt(2).performClick();
    assertEquals(3, ws.getWorkSheetsNum());
    // Tab labels are edit fields; setting the focused first tab's text renames sheet 0 with no
    // confirming step.
    EditText label = (EditText) tabs.getChildAt(0);
    label.requestFocus();
    label.setText("Sales");
    assertEquals("Sales", ws.getSheetName(0));
  }

  /**
   * Flattens a view tree: a TextView gives its own text, a group the texts of its children each
   * followed by '|', e.g. labels "pics" and "3" give "pics|3|"; any other view gives an empty
   * string.
   */
  static String texts(View v) {
    if (v instanceof TextView) return ((TextView) v).getText().toString();
    StringBuilder b = new StringBuilder();
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
        b.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('|');
    return b.toString();
  }

  /** Picks an item of the sheet's long-press menu. */
  static void contextMenu(ExcelEditActivity a, int item) {
    // Calls the activity's menu handler directly with the context-menu feature and a bare item of
    // the given id, so the item acts on whatever the last tap or jumpToCell selected.
    a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
    ShadowLooper.idleMainLooper();
  }

  /** Taps the sheet at a point (view pixels), which selects the cell there. */
  static void tap(ExcelEditActivity a, float x, float y) {
    sheetView v = a.getSheetView();
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void copyPasteClearAndUndo() throws Exception {
    ExcelEditActivity a = open(makeBook("edit.xls"));
    // Positions assume show's layout: y 40 lies in row 1 (20 to 60), y 68 in row 2 (60 to 77) and
    // y 136 in row 6 (128 to 145), since rows after the first are 17 pixels.
    tap(a, 131, 40); // B1
    contextMenu(a, 104); // copy
    tap(a, 332, 136); // D6 (column B is 140 px wide)
    contextMenu(a, 105); // paste
    assertEquals("item1", cell(a, 0, 3, 5).mcellString);
    tap(a, 131, 68); // B2
    contextMenu(a, 107); // clear
    // A cleared cell keeps an entry with empty text, unlike a cell that was never filled.
    assertEquals("", cell(a, 0, 1, 1).mcellString);
    menu(a, "OpenEdit", "exceledit_undo");
    assertEquals("item2", cell(a, 0, 1, 1).mcellString);
  }

  @Test
  public void zoomFullScreenAndTheFingerPaintGate() throws Exception {
    ExcelEditActivity a = open(makeBook("view.xls"));
    menu(a, "OpenView", "excel_view_zoom");
    ListView zooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_view_zoomsheet"));
    // Position 2 of the zoom list is the 200 % entry, which the view reports as a zoom of 0.5.
    zooms.performItemClick(null, 2, 2); // 200 %
    assertEquals(0.5f, a.getSheetView().getZoom(), 0.001f);
    a.findViewById(id("excel_exceledit2_ImageView")).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse("full screen", a.mShowViewFullScreen);
    // Clearing the global finger-paint flag closes that gate, so the edit button shows a dialog
    // instead of opening the pen tools, whose undo bar stays hidden.
    Constant.isOpenFingerPaint = false;
    a.findViewById(id("cer_btn_edit1")).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue("unregistered copy is asked to register", ShadowDialog.getLatestDialog().isShowing());
    assertEquals(View.GONE, a.findViewById(id("cer_linearLayout_repeal")).getVisibility());
  }

  /** Clicks the first shown of these buttons in the latest program dialog. */
  static void clickDialog(String... ids) {
    // Acts on the latest dialog recorded, so it must be called right after the step that shows the
    // dialog; two ids are passed because either variant of the button may be the one shown.
    android.app.Dialog d = ShadowDialog.getLatestDialog();
    for (String name : ids) {
      View b = d.findViewById(id(name));
      // isShown needs the button and all its ancestors visible, so a hidden variant of the same
      // button is skipped.
      if (b != null && b.isShown()) {
        b.performClick();
        ShadowLooper.idleMainLooper();
        return;
      }
    }
    // Failing here names every id tried, instead of a null pointer at some later step.
    throw new AssertionError("no button " + java.util.Arrays.toString(ids));
  }

  @Test
  public void saveAsWritesANewXlsThatReopens() throws Exception {
    File f = makeBook("saveas.xls");
    ExcelEditActivity a = open(f);
    // C3 = A3 × 3 = 3 × 3 = 9, the value expected in the copy.
    type(a, 2, 2, "=A3*3");
    menu(a, "OpenFile", "wordfile_saveas");
    EditText name = ShadowDialog.getLatestDialog().findViewById(id("saveasfilename"));
    name.setText("copy");
    clickDialog("btn_ok", "btn_ok1");
    waitIdle(a);
    // The copy is written next to the original in the card root, with .xls added to the typed
    // name.
    File copy = new File(f.getParentFile(), "copy.xls");
    assertTrue("saved as " + copy, copy.isFile());
    a.finish();
    ExcelEditActivity b = open(copy);
    assertEquals(9.0, cell(b, 0, 2, 2).mBValue, 0);
    assertEquals("Other", sheets(b).getindexsheetview(1).getSheetName());
  }

  @Test
  public void replaceAllRewritesTextAndRecalculates() throws Exception {
    ExcelEditActivity a = open(makeBook("replace.xls"));
    // D1 = LEN(B1) = length of "item1" = 5.
    type(a, 3, 0, "=LEN(B1)");
    assertEquals(5.0, cell(a, 0, 3, 0).mBValue, 0);
    menu(a, "OpenEdit", "exceledit_find");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextfind"))).setText("item");
    clickDialog("btn_cancel", "btn_cancel1"); // Replace...
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextReplace"))).setText("things");
    // OK in the replace dialog opens the search bar, whose replace-all button is clicked next.
    clickDialog("btn_ok", "btn_ok1");
    a.findViewById(id("search_replaceall_btn")).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("things1", cell(a, 0, 1, 0).mcellString);
    assertEquals("things3", cell(a, 0, 1, 2).mcellString);
    // D1 is recalculated from the new text: LEN("things1") = 7.
    assertEquals(7.0, cell(a, 0, 3, 0).mBValue, 0);
  }

  @Test
  public void findMovesTheSelectionToEachHitAndSaysWhenNoneIsLeft() throws Exception {
    ExcelEditActivity a = open(makeBook("find.xls"));
    menu(a, "OpenEdit", "exceledit_find");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextfind"))).setText("ITEM");
    clickDialog("btn_ok", "btn_ok1");
    mouseImage m = a.getSheetView().getmouseChooseInfo();
    // The search ignores case, so "ITEM" first finds item1 at B1, column 1 row 0.
    assertEquals(new Point(1, 0), m.getCellBeginIndex());
    View bar = a.findViewById(id("search_forward_btn"));
    // Forward steps row by row through the hits in column B, and the formula bar shows the current
    // hit's text.
    bar.performClick();
    assertEquals(new Point(1, 1), m.getCellBeginIndex());
    bar.performClick();
    assertEquals(new Point(1, 2), m.getCellBeginIndex());
    assertEquals("item3", ((EditText) a.findViewById(id("EditText02"))).getText().toString());
    a.findViewById(id("search_backward_btn")).performClick();
    assertEquals(new Point(1, 1), m.getCellBeginIndex());
    for (int r = 0; r < 3; r++) type(a, 1, r, "done");
    bar.performClick();
    ShadowLooper.idleMainLooper();
    String none = a.getString(MResource.getIdByName(a, "string", "excel_dont_find_message"));
    // With no hit left the not-found toast appears and the search bar, the forward button's
    // grandparent, is hidden.
    assertEquals(none, ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, ((View) bar.getParent().getParent()).getVisibility());
    menu(a, "OpenEdit", "exceledit_find");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextfind"))).setText("item");
    // Resetting the toast record means the assertion below can only pass on a toast from this new
    // search.
    ShadowToast.reset();
    clickDialog("btn_ok", "btn_ok1");
    assertEquals(none, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void sortsTheSelectedRangeDescending() throws Exception {
    ExcelEditActivity a = open(makeBook("sort.xls"));
    a.findViewById(id("OpPop")).performClick();
    // x 131 lies in column B; y 40 to 85 spans rows 1 to 3, as in the average test.
    drag(a, 131, 40, 131, 85); // B1:B3
    menu(a, "OpenEdit", "exceledit_sort");
    android.app.Dialog d = ShadowDialog.getLatestDialog();
    ((android.widget.Spinner) d.findViewById(id("SpinnerAscend"))).setSelection(1);
    clickDialog("btn_ok", "btn_ok1");
    assertEquals("item3", cell(a, 0, 1, 0).mcellString);
    // Spinner position 1 chose descending order, so the texts are reversed: item3 on top, item1 at
    // the bottom.
    assertEquals("item1", cell(a, 0, 1, 2).mcellString);
  }

  @Test
  public void readerModeConvertToPdfStaysBehindItsGate() throws Exception {
    // The current edit flag is kept so the finally block can restore it for the other tests.
    boolean edit = Constant.isExcelEdit;
    Constant.isExcelEdit = false;
    Constant.isPDFTranslate = false;
    try {
      ExcelEditActivity a = open(makeBook("reader.xls"));
      menu(a, "OpenFile", "viewer_convert");
      assertTrue("unregistered copy is asked to register", ShadowDialog.getLatestDialog().isShowing());
      // The gate stops the conversion before any PDF named after the book is written.
      assertFalse(new File(Environment.getExternalStorageDirectory(), "reader.pdf").exists());
    } finally {
      Constant.isExcelEdit = edit;
    }
  }

  @Test
  public void insertedPictureIsSavedWithTheBook() throws Exception {
    File f = makeBook("picture.xls");
    ExcelEditActivity a = open(f);
    // The picture goes under a pics folder of the program's root, which the insert browser lists.
    File png = new File(Constant.getRootdir(), "pics/dot.png");
    png.getParentFile().mkdirs();
    // ImageIO writes a real 8 by 8 PNG through the JVM's image support, so the editor has an
    // actual image to decode.
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
        "png", png);
    a.getSheetView().jumpToCell(new Point(3, 1));
    menu(a, "OpenInsert", "excel_insert_picture");
    View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    ListView list = pop.findViewById(id("excel_picture_list"));
    // into the folder, back up one (the browser stays), and in again to the picture
    for (String name : new String[] {"pics", null, "pics", "dot.png"}) {
      if (name == null) {
        pop.findViewById(id("excel_insert_back")).performClick();
        assertEquals(View.VISIBLE, pop.findViewById(id("excel_insert_piclayout")).getVisibility());
        continue;
      }
      int at = -1;
      // Matches each row's rendered text against the name; if several rows match, the last one
      // wins.
      for (int i = 0; i < list.getAdapter().getCount(); i++)
        if (texts(list.getAdapter().getView(i, null, list)).contains(name)) at = i;
      assertTrue(name + " listed", at >= 0);
      list.performItemClick(null, at, at);
    }
    ShadowLooper.idleMainLooper();
    assertEquals(1, a.getSheetView().getPicutures().size());
    show(a);
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(f))) {
      assertEquals(1, wb.getAllPictures().size());
    }
    a.finish();
    ExcelEditActivity b = open(f);
    assertEquals(1, b.getSheetView().getPicutures().size());
    // After reopening, the picture is anchored at column 3, row 1, the cell selected before
    // inserting.
    assertEquals(3, b.getSheetView().getPicutures().get(0).m_leftColumn);
    assertEquals(1, b.getSheetView().getPicutures().get(0).m_topRow);
  }

  @Test
  public void filePropertiesAndSend() throws Exception {
    File f = makeBook("props.xls");
    ExcelEditActivity a = open(f);
    menu(a, "OpenFile", "wordfile_properties");
    TextView name = ShadowDialog.getLatestDialog().findViewById(id("attrvalue_filename"));
    assertEquals("props.xls", name.getText().toString());
    // a mail app that takes spreadsheets
    android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
    mail.activityInfo = new android.content.pm.ActivityInfo();
    mail.activityInfo.packageName = "org.example.mail";
    mail.activityInfo.name = "org.example.mail.Compose";
    // Registering an activity for ACTION_SEND of the xls type gives the share step a target in the
    // otherwise empty shadow package manager.
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel"), mail);
    a.findViewById(id("OpenSend")).performClick();
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The attachment is the file itself, passed by path as the stream URI.
    assertEquals(f.getAbsolutePath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
  }

  @Test
  public void xlsxOpensAndSavingItAsksForAnXlsName() throws Exception {
    File f = new File(Environment.getExternalStorageDirectory(), "book.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
        OutputStream out = new FileOutputStream(f)) {
      Sheet s = wb.createSheet("Plan");
      s.createRow(0).createCell(0).setCellValue(4);
      s.getRow(0).createCell(1).setCellFormula("A1*A1");
      org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
      wb.write(out);
    }
    ExcelEditActivity a = open(f);
    assertEquals("Plan", sheets(a).getindexsheetview(0).getSheetName());
    assertEquals("=A1*A1", cell(a, 0, 1, 0).mFormulaString);
    // B1 = 4 × 4 = 16, evaluated before writing so the file holds the cached result.
    assertEquals(16.0, cell(a, 0, 1, 0).mBValue, 0);
    menu(a, "OpenFile", "wordfile_save");
    // Save on an xlsx book does not overwrite it; the save-as name field showing is the evidence.
    assertNotNull("save goes to save as", ShadowDialog.getLatestDialog().findViewById(id("saveasfilename")));
  }

  static AlertDialog back(ExcelEditActivity a) {
    // Only a BACK key down is sent; the cast below fails if the latest dialog is not an
    // AlertDialog.
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    ShadowLooper.idleMainLooper();
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue("close prompt", d.isShowing());
    return d;
  }

  static void press(AlertDialog d, int button) {
    d.getButton(button).performClick();
    ShadowLooper.idleMainLooper();
  }

  static String stored(File f) throws Exception {
    try (Workbook wb = WorkbookFactory.create(f)) {
      Row r = wb.getSheet("Data").getRow(4);
      // Returns null when row 4 or its third cell is missing, which tells a never-saved C5 apart
      // from an empty string.
      return r == null || r.getCell(2) == null ? null : r.getCell(2).getStringCellValue();
    }
  }

  @Test
  public void closePromptCancelsSavesOrDiscards() throws Exception {
    File f = makeBook("close.xls");
    ExcelEditActivity a = open(f);
    type(a, 2, 4, "kept");
    // Cancel leaves the editor open with the edit still pending.
    press(back(a), DialogInterface.BUTTON_NEGATIVE); // Cancel
    assertFalse(a.isFinishing());
    AlertDialog d = back(a);
    assertEquals(a.getString(MResource.getIdByName(a, "string", "wordeditor_alert_dialog_discard")),
        d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    press(d, DialogInterface.BUTTON_POSITIVE); // Save
    // waitIdle lets the write finish before the file and the finishing state are checked.
    waitIdle(a);
    assertTrue("saved and closed", a.isFinishing());
    assertEquals("kept", stored(f));
    ExcelEditActivity b = open(f);
    assertEquals("kept", cell(b, 0, 2, 4).mcellString);
    type(b, 2, 4, "dropped");
    press(back(b), DialogInterface.BUTTON_NEUTRAL); // Discard
    assertTrue(b.isFinishing());
    // Discard closed without writing, so the file still holds the earlier "kept", not "dropped".
    assertEquals("kept", stored(f));
  }

  @Test
  public void insertingAndDeletingAColumnRewritesTheFormulas() throws Exception {
    ExcelEditActivity a = open(makeBook("columns.xls"));
    // C1 = 7 and D1 = C1 + A1 = 7 + 1 = 8 put a formula on both sides of the column about to be
    // inserted.
    type(a, 2, 0, "7");
    type(a, 3, 0, "=C1+A1");
    a.getSheetView().jumpToCell(new Point(1, 0));
    menu(a, "OpenInsert", "excel_insert_cell");
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_cell_list"));
    list.performItemClick(null, 3, 3); // entire column
    ShadowLooper.idleMainLooper();
    assertEquals("item1", cell(a, 0, 2, 0).mcellString);
    // The old B1 moves right to C1 and the formula from D1 to E1; its C1 becomes D1 while A1, left
    // of the insert, stays.
    assertEquals("=D1+A1", cell(a, 0, 4, 0).mFormulaString);
    a.getSheetView().jumpToCell(new Point(1, 0));
    contextMenu(a, 108); // delete
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    // The delete dialog lists what to remove; position 3 removes all of column B.
    d.getListView().performItemClick(null, 3, 3); // entire column
    press(d, DialogInterface.BUTTON_POSITIVE);
    assertEquals("item1", cell(a, 0, 1, 0).mcellString);
    assertEquals("=C1+A1", cell(a, 0, 3, 0).mFormulaString);
    // Removing the inserted column moves everything back one to the left, and D1 is again C1 + A1
    // = 7 + 1 = 8.
    assertEquals(8.0, cell(a, 0, 3, 0).mBValue, 0);
  }

  @Test
  public void goToMovesTheSelectionToTheTypedCell() throws Exception {
    ExcelEditActivity a = open(makeBook("goto.xls"));
    menu(a, "OpenEdit", "excel_view_goto");
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_edit_gotosheet"));
    // Position 0 of the goto list opens the dialog that takes a cell name.
    list.performItemClick(null, 0, 0);
    ShadowLooper.idleMainLooper();
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextPos"))).setText("E12");
    clickDialog("btn_ok", "btn_ok1");
    // E12 names column E (index 4) and row 12 (index 11), so the selection's top-left corner
    // becomes (4, 11).
    assertEquals(new Point(4, 11), a.getSheetView().getmouseChooseInfo().getCellLeftTopIndex());
  }

  /** Opens the Format menu, its tab (null: the first) and clicks one item; returns the panel. */
  static View format(ExcelEditActivity a, String tab, String item) {
    a.findViewById(id("OpenFormat")).performClick();
    ShadowLooper.idleMainLooper();
    View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // A null tab leaves the panel on the tab it opens with.
    if (tab != null)
      panel.findViewById(id(tab)).performClick();
    View v = panel.findViewById(id(item));
    // Fails if the item belongs to a tab that is not the one showing.
    assertTrue(item + " shown", v.isShown());
    v.performClick();
    ShadowLooper.idleMainLooper();
    // The panel is returned because some items, such as the colour grid, go on working inside it
    // after the click.
    return panel;
  }

  /** Taps a view at (x, y). */
  static void touch(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    // Down and up share one timestamp: a zero-length tap in the view's own coordinates.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void sizeDialogsAndTwoDecimalsAreKeptBySaving() throws Exception {
    File f = makeBook("sizes.xls");
    ExcelEditActivity a = open(f);
    a.getSheetView().jumpToCell(new Point(2, 2));
    format(a, "excel_calcbtn", "excel_format_rheight");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextPos"))).setText("60");
    // The number typed into each dialog is the value expected back in the row or column vector: 60
    // for row 3, then 100 for column C.
    clickDialog("btn_ok", "btn_ok1");
    format(a, "excel_calcbtn", "excel_format_cwidth");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextPos"))).setText("100");
    clickDialog("btn_ok", "btn_ok1");
    a.getSheetView().jumpToCell(new Point(0, 1));
    menu(a, "OpenEdit", "exceledit_calc");
    ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_edit_rnamesheet"))).performItemClick(null, 2, 2); // 2 decimals
    // A3 = 7 changes the SUM in A4 to 1 + 2 + 7 = 10, checked after reopening.
    type(a, 0, 2, "7");
    a.getSheetView().jumpToCell(new Point(0, 4)); // leaving the editor redraws column A
    assertEquals("2.00", cell(a, 0, 0, 1).mcellString);
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    a.finish();
    ExcelEditActivity b = open(f);
    sheetView v = b.getSheetView();
    assertEquals(60, v.getSheetViewRVector().findValue(2));
    assertEquals(100, v.getSheetViewColumnVector().findValue(2));
    assertEquals("2.00", cell(b, 0, 0, 1).mcellString);
    assertEquals(10.0, cell(b, 0, 0, 3).mBValue, 0);
  }

  @Test
  public void pickedColoursAlignmentAndWrapAreKeptBySaving() throws Exception {
    File f = makeBook("colours.xls");
    ExcelEditActivity a = open(f);
    a.getSheetView().jumpToCell(new Point(1, 1));
    // the palette grid: cell (x, y) of 280 dp / 9 squares, 8 a row
    View grid = format(a, null, "excel_text_fontcolor").findViewById(id("colordialog"));
    // The grid is 280 dp split into 9 equal squares; e.g. at density 1.5, 280 × 1.5 + 0.5 = 420.5
    // → 420, and 420 / 9 = 46 pixels each.
    int w = (int) (280 * a.getResources().getDisplayMetrics().density + 0.5f) / 9;
    // Touches the centre of the square at column 0, row 2.
    touch(grid, w / 2, 2 * w + w / 2); // red
    grid = format(a, "excel_calcbtn", "excel_text_boxcolor").findViewById(id("colordialog"));
    // The border colour uses the same grid, here the square at column 5, row 1.
    touch(grid, 5 * w + w / 2, w + w / 2); // blue
    // fill from the custom wheel: a press on the ring's left (half a turn: green), then its centre
    View panel = format(a, "excel_calcbtn", "excel_text_fillcolor");
    View custom = panel.findViewById(id("wordeditor_fontcolor_custom"));
    assertTrue("custom colour offered under the grid", custom.isShown());
    custom.performClick();
    View wheel = panel.findViewById(id("colorcustom_dialog"));
    assertTrue(wheel.isShown());
    // c is half of 70 % of the display width and serves as the wheel's centre; e.g. a 480-pixel
    // display gives 480 × 0.7 / 2 = 168.
    float c = (int) (a.getWindowManager().getDefaultDisplay().getWidth() * 0.7 / 2);
    // The first touch sits at 15 % of c from the left edge, on the ring; the second, at the
    // centre, confirms the colour.
    touch(wheel, c * 0.15f, c);
    touch(wheel, c, c);
    format(a, "excel_alignbtn", "excel_format_rbtn");
    format(a, "excel_alignbtn", "excel_format_autoline");
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    a.finish();
    cellData d = cell(open(f), 0, 1, 1);
    assertEquals(0xFFFF0000, d.mCharColor);
    assertEquals(15, d.bline);
    assertEquals(0xFF0000FF, d.mlineColor);
    assertTrue(d.bfill);
    assertEquals(0xFF00FF00, d.mFillColor);
    // Only the low five bits of mmodel are compared, the part that holds the alignment.
    assertEquals(cellData.TEXT_INCELL_RIGHT, d.mmodel & 0x1f);
    assertTrue(d.mAuto);
  }

  @Test
  public void deletingASheetFromItsTabDropsItFromTheBook() throws Exception {
    File f = makeBook("delsheet.xls");
    ExcelEditActivity a = open(f);
    // C1 = Other!A1 × 2 = 20, a formula pointing into the sheet about to be deleted.
    type(a, 2, 0, "=Other!A1*2");
    LinearLayout tabs = ((com.belralin.excel.sheetNameView) ((RelativeLayout) a.findViewById(id("RelativeLayoutSheetName")))
        .getChildAt(0)).layout;
    tabs.getChildAt(1).performClick();
    tabs.getChildAt(1).performLongClick(); // the selected tab's menu
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("delete_sheetname")).performClick();
    press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    assertEquals(1, sheets(a).getWorkSheetsNum());
    assertEquals(2, tabs.getChildCount()); // Data and the add tab
    // With the second sheet gone, the current position falls back to sheet 0.
    assertEquals(0, sheets(a).getCurrentPostion());
    // the formula keeps its text; the next recalculation finds no cell there (0)
    type(a, 3, 0, "=C1+1");
    assertEquals("=Other!A1*2", cell(a, 0, 2, 0).mFormulaString);
    assertEquals(1.0, cell(a, 0, 3, 0).mBValue, 0);
    menu(a, "OpenFile", "wordfile_save");
    waitIdle(a);
    try (Workbook wb = WorkbookFactory.create(f)) {
      // The saved file holds only Data, so the deletion reached the workbook and not only the
      // tabs.
      assertEquals(1, wb.getNumberOfSheets());
      assertEquals("Data", wb.getSheetName(0));
    }
  }

  static void deleteCells(ExcelEditActivity a, int item) {
    // Deletes at the current selection: the context menu's delete item, then the list position in
    // its dialog, then OK.
    contextMenu(a, 108);
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    d.getListView().performItemClick(null, item, item);
    press(d, DialogInterface.BUTTON_POSITIVE);
  }

  @Test
  public void cutPasteUndoRedoAndDeletingCellsShiftsAndRewritesFormulas() throws Exception {
    ExcelEditActivity a = open(makeBook("cut.xls"));
    type(a, 2, 0, "7");
    type(a, 3, 0, "=C1+A4"); // refers to the SUM total in A4
    tap(a, 131, 40); // B1
    contextMenu(a, 103); // cut
    tap(a, 332, 136); // D6
    contextMenu(a, 105); // paste
    // After the cut is pasted B1 has no cell at all, unlike a cleared cell.
    assertNull(cell(a, 0, 1, 0));
    assertEquals("item1", cell(a, 0, 3, 5).mcellString);
    menu(a, "OpenEdit", "exceledit_undo"); // undo
    assertEquals("item1", cell(a, 0, 1, 0).mcellString);
    assertEquals("", cell(a, 0, 3, 5).mcellString);
    menu(a, "OpenEdit", "exceledit_undo"); // the same item now redoes
    assertEquals("", cell(a, 0, 1, 0).mcellString);
    assertEquals("item1", cell(a, 0, 3, 5).mcellString);
    a.getSheetView().jumpToCell(new Point(1, 0));
    deleteCells(a, 0); // shift cells left
    // Shifting B1's cells left pulls C1's 7 into B1 and D1's formula into C1, its C1 reference
    // becoming B1.
    assertEquals(7.0, cell(a, 0, 1, 0).mBValue, 0);
    assertEquals("=B1+A4", cell(a, 0, 2, 0).mFormulaString);
    a.getSheetView().jumpToCell(new Point(0, 1));
    deleteCells(a, 1); // shift cells up
    // Shifting up from A2 moves A3's 3 into A2 and the SUM from A4 to A3 with its range shrunk to
    // A1:A2; C1's reference to A4 follows to A3.
    assertEquals(3.0, cell(a, 0, 0, 1).mBValue, 0);
    assertEquals("=SUM(A1:A2)", cell(a, 0, 0, 2).mFormulaString);
    assertEquals("=B1+A3", cell(a, 0, 2, 0).mFormulaString);
    type(a, 1, 0, "9"); // an entry recalculates the sheet
    assertEquals(4.0, cell(a, 0, 0, 2).mBValue, 0);
    // After B1 = 9 the sheet recalculates: A3 = 1 + 3 = 4 and C1 = B1 + A3 = 9 + 4 = 13.
    assertEquals(13.0, cell(a, 0, 2, 0).mBValue, 0);
  }

  @Test
  public void insertingARowMovesAbsoluteMixedAndTwoLetterReferences() throws Exception {
    ExcelEditActivity a = open(makeBook("absolute.xls"));
    type(a, 2, 1, "=$B$1&AB1&A$1&$A1");
    a.getSheetView().jumpToCell(new Point(0, 0));
    menu(a, "OpenInsert", "excel_insert_cell");
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(id("excel_cell_list"));
    list.performItemClick(null, 2, 2); // entire row
    ShadowLooper.idleMainLooper();
    // Inserting a row above row 1 turns every row-1 reference into row 2, $-fixed rows included,
    // and moves the formula from C2 to C3; the columns, AB among them, stay as written.
    assertEquals("=$B$2&AB2&A$2&$A2", cell(a, 0, 2, 2).mFormulaString);
  }

  @Test
  public void cancellingTheUnmergePromptLeavesTheFormulasAsTheyWere() throws Exception {
    File f = makeBook("merged.xls");
    // The book is read into memory and its stream closed before the same file is overwritten
    // below.
    Workbook wb;
    try (java.io.InputStream in = new java.io.FileInputStream(f)) {
      wb = WorkbookFactory.create(in);
    }
    wb.getSheet("Data").getRow(0).createCell(2).setCellValue("head");
    wb.getSheet("Data").addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(0, 1, 2, 2)); // C1:C2
    try (OutputStream out = new FileOutputStream(f)) {
      wb.write(out);
    }
    ExcelEditActivity a = open(f);
    type(a, 3, 4, "=D1");
    a.getSheetView().jumpToCell(new Point(1, 0));
    deleteCells(a, 0); // shift cells left, which would split C1:C2
    // Refusing to unmerge must cancel the whole delete, so no cell moves and D1's reference stays.
    press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
    assertEquals("item1", cell(a, 0, 1, 0).mcellString);
    assertEquals("head", cell(a, 0, 2, 0).mcellString);
    assertEquals("=D1", cell(a, 0, 3, 4).mFormulaString);
  }

  @Test
  public void findingBackwardFromColumnAOfTheFirstFilledRowWrapsAround() throws Exception {
    File f = new File(Environment.getExternalStorageDirectory(), "back.xls");
    try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
      // Only row 2 holds cells, so the single hit for "x" is column A of the first filled row.
      Row row = wb.createSheet("Data").createRow(1);
      row.createCell(0).setCellValue("x");
      row.createCell(1).setCellValue("y");
      wb.write(out);
    }
    ExcelEditActivity a = open(f);
    menu(a, "OpenEdit", "exceledit_find");
    ((EditText) ShadowDialog.getLatestDialog().findViewById(id("EditTextfind"))).setText("x");
    clickDialog("btn_ok", "btn_ok1");
    mouseImage m = a.getSheetView().getmouseChooseInfo();
    assertEquals(new Point(0, 1), m.getCellBeginIndex());
    a.findViewById(id("search_backward_btn")).performClick();
    // Searching backward from A2 wraps around the sheet and comes back to the same single hit.
    assertEquals(new Point(0, 1), m.getCellBeginIndex());
  }

  @Test
  public void withoutACardTheEditorTellsSoAndCloses() throws Exception {
    File f = makeBook("nocard.xls");
    Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    // The card is removed only after the home screen has started, so only the editor sees it
    // missing.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), ExcelEditActivity.class)
        .putExtra("filename", f.getAbsolutePath());
    // onCreate finishes at its start checks, so the device goes on to onDestroy without onStart
    ExcelEditActivity a = Robolectric.buildActivity(ExcelEditActivity.class, open).create().destroy().get();
    // Running the looper lets the toast posted during create be recorded.
    ShadowLooper.idleMainLooper();
    assertEquals(a.getString(MResource.getIdByName(a, "string", "viewer_alert_dialog_nosdcard")),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void openedFromAHandlerTheEditorWithoutItsTitleBarResumesAndSaves() throws Exception {
    File f = makeBook("handler.xls");
    Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    Intent open = new Intent().setClass(RuntimeEnvironment.getApplication(), ExcelEditActivity.class)
        .putExtra("filename", f.getAbsolutePath()).putExtra("isFromHandler", true);
    ExcelEditActivity a = Robolectric.buildActivity(ExcelEditActivity.class, open).setup().get();
    waitIdle(a);
    show(a);
    type(a, 2, 4, "kept");
    press(back(a), DialogInterface.BUTTON_POSITIVE); // Save
    waitIdle(a);
    // The text typed into C5 reached the file through the save chosen at the prompt.
    assertEquals("kept", stored(f));
  }
}
