/*
 * Exercises printing from the document viewer under Robolectric with native graphics. Real jobs go
 * over TCP to a StandInPrinter, and the nested Raster parser decodes what it received. Each test
 * opens a generated PDF, or a spreadsheet, after launching the home screen, and then opens the
 * print dialog through OpenPrintSetting. It reaches the PrintSetting by reflection and calls
 * StartPrint directly, bypassing the payment dialog that the Print button raises. Jobs finish
 * asynchronously, so waitFor drives the main looper in 50 ms slices until a probe returns
 * non-null, and the before and after hooks reset static state and close what each test opened.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.belralin.PayDialog;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.print.MyImageView;
import com.belralin.print.PrintSetting;
import com.belralin.print.PrinterDbAdapter;
import com.belralin.print.StandInPrinter;
import com.belralin.print.vSeekBar;
import com.eg.android.sketch.DrawingView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Printing, started from a document open in the viewer: the print dialog (behind the menu's
 * register check), discovery, printer settings, preview and the print job to a stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {
  /**
   * Controllers kept so close can tear down whatever a test started; they stay null when a test
   * never opens them.
   */
  private ActivityController<RecentFileActivity> home;
  private ActivityController<HYFDocviewer> controller;
  /**
   * Printer for the tests that send jobs; it is closed after each test.
   */
  private StandInPrinter printer;

  @Before
  public void clean() {
    // Mounted storage with reported free space, for writing documents and cached pages.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats("/", 100000, 100000, 100000); // room on the card
    // a new process starts with no viewer open; a viewer another test left undestroyed in this JVM is gone
    Constant.g_isviewerrunning = false;
    // printToAddress sets snmp.port, so each test starts with no SNMP properties left over from an
    // earlier one.
    System.clearProperty("snmp.search");
    System.clearProperty("snmp.port");
  }

  @After
  public void close() throws IOException {
    // Closes the printer first, then the viewer before home, the reverse of the order they were
    // opened.
    if (printer != null) {
      printer.close();
    }
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    if (home != null) {
      home.pause().stop().destroy();
    }
  }

  // ---------------------------------------------------------------- jobs

  @Test
  public void printDialogWithoutPrinterAsksForAnAddressAndRefusesAnEmptyOne() throws Exception {
    // With no discovered printer, the dialog's spinner is empty and disabled.
    HYFDocviewer v = openPdf("a.pdf", "Page one", "Page two");
    Dialog main = openPrintDialog(v);
    Spinner printers = (Spinner) find(main, "printer_spinner");
    assertEquals(0, printers.getCount());
    assertFalse(printers.isEnabled());
    // the Print button stays behind the payment check
    click(main, "print_start");
    assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    // behind it: the same job as the code path StartPrint takes
    assertTrue(printSetting(v).StartPrint());
    // Without a stored printer, StartPrint asks for an address with the port prefilled as 9100.
    // Confirming with an empty address shows the ip_empty_prompt_print text.
    idle();
    Dialog ip = ShadowDialog.getLatestDialog();
    assertEquals("9100", text(ip, "input_port_editbox"));
    click(ip, "ip_ok");
    Dialog refused = ShadowDialog.getLatestDialog();
    assertEquals(v.getString(id(v, "string", "ip_empty_prompt_print")), text(refused, "ok_dlg_text"));
  }

  @Test
  public void discoveryStoresTheStandInPrinterWithItsRawPort() throws Exception {
    // Listens on a JetDirect-style raw port so discovery can find it. The replace prompt must be
    // confirmed before the printer is stored and shown in the spinner.
    printer = StandInPrinter.onJetDirectPort();
    HYFDocviewer v = openPdf("b.pdf", "Only page");
    Dialog main = openPrintDialog(v);
    click(main, "printer_discovery");
    Dialog replace = waitForDialogWith(v, "rpd_ok");
    click(replace, "rpd_ok");
    Spinner printers = (Spinner) find(main, "printer_spinner");
    assertEquals(1, printers.getCount());
    assertTrue(printers.getItemAtPosition(0).toString().startsWith("standin-printer"));
    assertEquals("127.0.0.1", text(main, "printer_ip_textview"));
    assertEquals("LaserJet(PCL6)", text(main, "printer_language_textview"));
    PrinterDbAdapter db = new PrinterDbAdapter(v);
    db.open();
    try (Cursor c = db.getAllPrinterData()) {
      assertTrue(c.moveToFirst());
      assertEquals(printer.rawPort, c.getInt(c.getColumnIndexOrThrow("port")));
      assertEquals("127.0.0.1", c.getString(c.getColumnIndexOrThrow("ip")));
    }
    db.close();
    // the next print goes to the stored printer and port, without asking for an address
    assertTrue(printSetting(v).StartPrint());
    // Takes the first job received; a one-page document gives one PAGE block.
    byte[] job = waitFor(() -> printer.jobs.isEmpty() ? null : printer.jobs.get(0));
    assertEquals(1, Raster.parse(job).pages.size());
  }

  @Test
  public void aMalformedAddressIsRefused() throws Exception {
    // The printer listens on a free port. The typed address carries that port after a colon, and
    // the toast shows the whole string as the IP it could not connect to.
    printer = StandInPrinter.onAnyPort();
    HYFDocviewer v = openPdf("f.pdf", "Page");
    openPrintDialog(v);
    assertTrue(printSetting(v).StartPrint());
    idle();
    Dialog ipDialog = ShadowDialog.getLatestDialog();
    ((EditText) find(ipDialog, "input_ip_editbox")).setText("127.0.0.1:" + printer.rawPort);
    click(ipDialog, "ip_ok");
    View toast = ShadowToast.getLatestToast().getView();
    // the address can't be connected to, so the job ends at the connection check
    assertEquals("Connect IP 127.0.0.1:" + printer.rawPort + " Error. Please Discover Printers in Current Network.",
        ((TextView) toast.findViewById(id(v, "id", "toast_text"))).getText().toString());
    // A short wait, so a job would have had time to arrive before the check that none did.
    Thread.sleep(300);
    assertTrue(printer.jobs.isEmpty());
  }

  @Test
  public void collatedCopiesOnAnInkjetRepeatTheWholeJob() throws Exception {
    printer = StandInPrinter.onAnyPort();
    printer.setMarker(12); // inkjetAqueous: PCL3GUI, whose copies PrtManage replays itself
    HYFDocviewer v = openPdf("g.pdf", "One", "Two");
    Dialog main = openPrintDialog(v);
    ((EditText) find(main, "copies_edit")).setText("2");
    click(main, "collate_checkbox");
    // open is false because the dialog, with copies and collate already set, is still showing.
    // printToAddress only starts the job on it.
    byte[] job = printToAddress(v, "127.0.0.1", printer.rawPort, false);
    // The inkjet path replays the job for each copy, so the stream holds two complete raster jobs,
    // each with both pages.
    List<Raster> copies = Raster.parseAll(job);
    assertEquals(2, copies.size());
    for (Raster r : copies) {
      assertTrue(r.header, r.header.contains("emulator=0") && r.header.contains("copies=2"));
      assertEquals(2, r.pages.size());
    }
  }

  @Test
  public void aPageRangePrintsOnlyThosePages() throws Exception {
    printer = StandInPrinter.onAnyPort();
    HYFDocviewer v = openPdf("h.pdf", "One", "Two", "Three", "Four");
    Dialog main = openPrintDialog(v);
    // A range of 2 to 3 in a four-page document yields a job with exactly two PAGE blocks.
    click(main, "print_range_page");
    ((EditText) find(main, "pages_edit_start")).setText("2");
    ((EditText) find(main, "pages_edit_end")).setText("3");
    byte[] job = printToAddress(v, "127.0.0.1", printer.rawPort, false);
    assertEquals(2, Raster.parse(job).pages.size());
  }

  @Test
  public void printerSettingsAreSavedAndUsedByTheNextJob() throws Exception {
    printer = StandInPrinter.onAnyPort();
    // A solid red 40x40 PNG under external storage, to be picked as the background image.
    File red = new File(new File(Environment.getExternalStorageDirectory(), "pictures"), "red.png");
    red.getParentFile().mkdirs();
    Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(red)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    HYFDocviewer v = openPdf("c.pdf", "First", "Second");
    Dialog main = openPrintDialog(v);
    click(main, "printer_setting_btn");
    Dialog settings = ShadowDialog.getLatestDialog();
    // Tab1: landscape, draft quality
    ((RadioGroup) find(settings, "ps_orient_radiogroup")).check(id(v, "id", "ps_landscape_radio"));
    ((RadioGroup) find(settings, "ps_quality_radiogroup")).check(id(v, "id", "ps_quality_low_radio"));
    // Tab2: two pages a sheet, a background picture chosen in the file list from "/"
    ((Spinner) find(settings, "effect_n_up_spinner")).setSelection(1);
    click(settings, "effect_bg_select_btn");
    Dialog files = ShadowDialog.getLatestDialog();
    ListView list = (ListView) find(files, "pic_listView");
    // Walks the picker down from / by clicking each path component in turn, ending on red.png. row
    // matches the lower-case names the list shows.
    for (String part : red.getAbsolutePath().substring(1).split("/")) {
      int pos = row(v, list, part);
      list.performItemClick(null, pos, pos);
      idle();
    }
    assertEquals("red.png", text(settings, "effect_bg_textview"));
    click(settings, "effect_bg_enable_checkbox");
    click(settings, "effect_ok");
    click(main, "print_cancel");
    // Cancelling the main dialog keeps what the settings dialog saved: orientation 1, quality 0,
    // two pages a sheet and the background's full path.
    SharedPreferences prefs = v.getSharedPreferences("Printer_Share_Setting", Context.MODE_PRIVATE);
    assertEquals(1, prefs.getInt("n_up_orientation", -1));
    assertEquals(0, prefs.getInt("quality", -1));
    assertEquals(2, prefs.getInt("n_up", -1));
    assertEquals(red.getAbsolutePath(), prefs.getString("background_fullpath", null));

    // the next job: draft quality, both pages on one sheet over the (grey on this mono printer) background
    byte[] job = printToAddress(v, "127.0.0.1", printer.rawPort);
    Raster r = Raster.parse(job);
    assertTrue(r.header, r.header.contains("quality=0"));
    assertEquals(1, r.pages.size());
    int[] sheet = r.pages.get(0);
    // Landscape means the PAGE width is larger than its height.
    assertTrue("landscape sheet", sheet[0] > sheet[1]);
    int corner = r.firstSheet[2 * sheet[0] + sheet[0] / 4] & 0xff; // row 2, in the margin above a page
    // The red background prints as mid grey on the mono printer, so the sampled byte must lie
    // strictly between 50 and 110.
    assertTrue("background " + corner, corner > 50 && corner < 110);
  }

  @Test
  public void aPictureChangedAtHalfPastTwelveIsListedWithThePmMarker() throws Exception {
    File noon = new File(new File(Environment.getExternalStorageDirectory(), "pictures"), "noon.png");
    noon.getParentFile().mkdirs();
    assertTrue(noon.createNewFile());
    Calendar at = Calendar.getInstance();
    at.set(2024, Calendar.MARCH, 5, 12, 30);
    // The modification time is set to 12:30, so the listing must use the pm_print marker for the
    // noon hour.
    assertTrue(noon.setLastModified(at.getTimeInMillis()));
    HYFDocviewer v = openPdf("n.pdf", "Page");
    click(openPrintDialog(v), "printer_setting_btn");
    click(ShadowDialog.getLatestDialog(), "effect_bg_select_btn");
    ListView list = (ListView) find(ShadowDialog.getLatestDialog(), "pic_listView");
    String[] parts = noon.getParent().substring(1).split("/");
    for (String part : parts) {
      int pos = row(v, list, part);
      list.performItemClick(null, pos, pos);
      idle();
    }
    View row = list.getAdapter().getView(row(v, list, "noon.png"), null, list);
    String description = ((TextView) row.findViewById(id(v, "id", "description_print"))).getText().toString();
    // The row shows the size, the date, the pm_print string and the time; an empty file shows 0B.
    assertEquals("0B, 2024-3-5" + v.getString(id(v, "string", "pm_print")) + "12:30", description);
  }

  @Test
  public void aWatermarkDrawnOnTheSketchIsPrintedOverThePages() throws Exception {
    printer = StandInPrinter.onAnyPort();
    HYFDocviewer v = openPdf("w.pdf", "Page");
    Dialog main = openPrintDialog(v);
    click(main, "printer_setting_btn");
    Dialog settings = ShadowDialog.getLatestDialog();
    ((TabHost) find(settings, "tabhost_print")).setCurrentTab(2);
    DrawingView sketch = (DrawingView) find(settings, "wm_sketchView");
    waitFor(() -> sketch.mBitmap != null ? true : null); // the sketch is made once the tab is laid out
    // A diagonal stroke of 20 moves in 10-pixel steps from (10,10) to (210,210) on the sketch.
    long t = SystemClock.uptimeMillis();
    sketch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    for (int i = 1; i <= 20; i++) {
      sketch.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + 10 * i, 10 + 10 * i, 0));
    }
    sketch.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 210, 210, 0));
    // Confirming saves the drawing to a file whose path is stored as wm_fullname.
    click(settings, "wm_ok");
    click(main, "print_cancel");
    String wm = v.getSharedPreferences("Printer_Share_Setting", Context.MODE_PRIVATE).getString("wm_fullname", "");
    assertTrue(wm, new File(wm).isFile());

    byte[] job = printToAddress(v, "127.0.0.1", printer.rawPort);
    Raster r = Raster.parse(job);
    // Counts pixels darker than 200 in the top-left tenth of the first sheet; any such pixel
    // counts as the watermark stroke.
    int w = r.pages.get(0)[0];
    int h = r.pages.get(0)[1];
    int dark = 0;
    for (int y = 0; y < h / 10; y++) { // the stroke runs down from the top left corner, above the text
      for (int x = 0; x < w / 10; x++) {
        if ((r.firstSheet[y * w + x] & 0xff) < 200) {
          dark++;
        }
      }
    }
    assertTrue("watermark pixels " + dark, dark > 0);
  }

  @Test
  public void previewShowsThePagesWithPrevNextAndTheSeekBar() throws Exception {
    HYFDocviewer v = openPdf("d.pdf", "Alpha", "Beta", "Gamma");
    Dialog main = openPrintDialog(v);
    click(main, "print_preview");
    Dialog preview = waitForDialogWith(v, "preview_image");
    vSeekBar bar = (vSeekBar) find(preview, "vSeekBar_widget");
    // Three pages give a seek bar from 0 to 2. GetCurrentPageNum is 1-based, so the expected
    // progress is the page number minus one.
    assertEquals(2, bar.getMax());
    Bitmap first = shown(preview);
    assertNotNull(first);
    click(preview, "preview_next");
    // Waits for both the page counter and a different bitmap, so the check does not pass on the
    // old image.
    waitFor(() -> PrintSetting.prtManage.GetCurrentPageNum() == 2 && shown(preview) != first ? true : null);
    assertEquals(1, bar.getProgress());
    click(preview, "preview_previous");
    waitFor(() -> PrintSetting.prtManage.GetCurrentPageNum() == 1 ? true : null);
    assertEquals(0, bar.getProgress());
    // dragging the vertical bar to its end and letting go turns to the last page
    long t = SystemClock.uptimeMillis();
    // A y far beyond the bar's height puts the touch at the bar's end.
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100000, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 100000, 0));
    assertEquals(2, bar.getProgress());
    waitFor(() -> PrintSetting.prtManage.GetCurrentPageNum() == 3 ? true : null);
  }

  @Test
  public void aSecondPreviewStartsOnTheFirstPageAndItsSeekBarTurnsPages() throws Exception {
    HYFDocviewer v = openPdf("p.pdf", "Alpha", "Beta", "Gamma");
    Dialog main = openPrintDialog(v);
    click(main, "print_preview");
    Dialog preview = waitForDialogWith(v, "preview_image");
    vSeekBar bar = (vSeekBar) find(preview, "vSeekBar_widget");
    long t = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100000, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 100000, 0));
    waitFor(() -> PrintSetting.prtManage.GetCurrentPageNum() == 3 ? true : null);
    click(preview, "preview_close");
    // Waits for the dialog to hide and drains the looper before asking for a new preview.
    waitFor(() -> preview.isShowing() ? null : true);
    idle();
    // the same preview dialog, for a new job that starts on page 1
    click(main, "print_preview");
    waitFor(() -> preview.isShowing() && shown(preview) != null ? true : null);
    assertEquals(0, bar.getProgress());
    t = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100000, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 100000, 0));
    waitFor(() -> PrintSetting.prtManage.GetCurrentPageNum() == 3 ? true : null);
  }

  @Test
  public void aNewFastSettingCanBeAppliedFromTheList() throws Exception {
    HYFDocviewer v = openPdf("s.pdf", "Page");
    Dialog main = openPrintDialog(v);
    // Creating a fast setting named Mine closes the naming dialog, and the setting is then
    // expected as the last row of the list.
    click(main, "new_fast_setting_btn");
    Dialog name = waitForDialogWith(v, "fast_setting_new_editbox");
    ((EditText) find(name, "fast_setting_new_editbox")).setText("Mine");
    click(name, "fs_ok");
    assertFalse(name.isShowing());
    click(main, "select_fast_setting_btn");
    Dialog fast = waitForDialogWith(v, "fastSetting_listView");
    ListView list = (ListView) find(fast, "fastSetting_listView");
    int pos = list.getAdapter().getCount() - 1; // the newest row is the last
    TextView row = (TextView) list.getAdapter().getView(pos, null, list);
    assertEquals("Mine", row.getText().toString());
    // Clicking the row opens an item menu whose first item applies the setting; the main dialog
    // then shows it as selected.
    list.performItemClick(row, pos, pos);
    idle();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Apply
    idle();
    assertEquals("Mine", text(main, "selected_fast_setting"));
  }

  @Test
  public void printSendsEveryPageToThePrinter() throws Exception {
    printer = StandInPrinter.onAnyPort();
    HYFDocviewer v = openPdf("e.pdf", "One", "Two", "Three");
    // With default settings, three pages give a header, three PAGE blocks and END 3. The first
    // page's third PAGE number is 1.
    byte[] job = printToAddress(v, "127.0.0.1", printer.rawPort);
    Raster r = Raster.parse(job);
    assertTrue(r.header, r.header.startsWith("%!RASTER 1.0"));
    // the stand-in printer is a mono laser: PCL6 (emulator 2), colour off
    assertTrue(r.header, r.header.contains("emulator=2") && r.header.contains("color=0"));
    assertEquals(3, r.pages.size());
    assertEquals(1, r.pages.get(0)[2]);
    assertEquals(3, r.end);
  }

  @Test
  public void workbookPagesPrintFromTheSpreadsheet() throws Exception {
    printer = StandInPrinter.onAnyPort();
    // A five-row workbook written with Apache POI to external storage.
    File f = new File(Environment.getExternalStorageDirectory(), "book.xls");
    try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
      Sheet sheet = wb.createSheet("Data");
      for (int r = 0; r < 5; r++) {
        Row row = sheet.createRow(r);
        row.createCell(0).setCellValue(r + 1);
        row.createCell(1).setCellValue("item " + (r + 1));
      }
      wb.write(out);
    }
    home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    idle();
    ActivityController<ExcelEditActivity> book = Robolectric.buildActivity(ExcelEditActivity.class,
        new Intent().putExtra("filename", f.getAbsolutePath())).setup();
    ExcelEditActivity a = book.get();
    // Constant.isOpenCompleted is polled as the sign that the editor has loaded the file.
    waitFor(() -> Constant.isOpenCompleted ? true : null);
    // what the menu's Print entry does once its register check is passed
    PrintSetting ps = new PrintSetting(a, f.getAbsolutePath(), a.mRequireCallback, null);
    // Injected into the private mprintsetting field, so OpenPrintSetting and the test work on the
    // same PrintSetting.
    Field field = ExcelEditActivity.class.getDeclaredField("mprintsetting");
    field.setAccessible(true);
    field.set(a, ps);
    a.OpenPrintSetting();
    idle();
    assertTrue(ps.StartPrint());
    idle();
    Dialog ipDialog = ShadowDialog.getLatestDialog();
    ((EditText) find(ipDialog, "input_ip_editbox")).setText("127.0.0.1");
    ((EditText) find(ipDialog, "input_port_editbox")).setText(String.valueOf(printer.rawPort));
    click(ipDialog, "ip_ok");
    byte[] job = waitFor(() -> printer.jobs.isEmpty() ? null : printer.jobs.get(0));
    Raster r = Raster.parse(job);
    assertTrue(r.pages.size() >= 1);
    // END carries the page count, so it must equal the number of PAGE blocks parsed.
    assertEquals(r.pages.size(), r.end);
    book.pause().stop().destroy();
  }

  // ---------------------------------------------------------------- helpers

  private HYFDocviewer openPdf(String name, String... pages) throws IOException {
    // Writes a PDF with one page per given string, so the tests' page counts match the argument
    // count.
    File f = ViewerSupport.pdf(name, pages);
    // from the home screen the launcher starts, as its recent-file list opens a file
    home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    idle();
    Intent it = new Intent();
    it.putExtra("filename", f.getAbsolutePath());
    it.putExtra("FromOffReader", true);
    // The controller is kept so close destroys the viewer. The loop below polls until the screen
    // view reports the file loaded.
    controller = Robolectric.buildActivity(HYFDocviewer.class, it).setup();
    HYFDocviewer v = controller.get();
    waitFor(() -> v.mscreenView != null && v.mscreenView.isLoadFileFinish ? true : null);
    return v;
  }

  /** What the menu's Print entry does once its register check is passed. */
  private Dialog openPrintDialog(HYFDocviewer v) {
    v.OpenPrintSetting();
    idle();
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    return d;
  }

  /**
   * Reflection, because the PrintSetting that OpenPrintSetting uses lives in a private field.
   */
  private PrintSetting printSetting(HYFDocviewer v) throws Exception {
    Field f = HYFDocviewer.class.getDeclaredField("mprintsetting");
    f.setAccessible(true);
    return (PrintSetting) f.get(v);
  }

  /** Print dialog, then StartPrint (behind the payment check) to an address typed in the IP dialog; the job the printer got. */
  private byte[] printToAddress(HYFDocviewer v, String ip, int port) throws Exception {
    return printToAddress(v, ip, port, true);
  }

  private byte[] printToAddress(HYFDocviewer v, String ip, int port, boolean open) throws Exception {
    if (open) {
      openPrintDialog(v);
    }
    int before = printer.jobs.size();
    assertTrue(printSetting(v).StartPrint());
    idle();
    Dialog ipDialog = ShadowDialog.getLatestDialog();
    ((EditText) find(ipDialog, "input_ip_editbox")).setText(ip);
    ((EditText) find(ipDialog, "input_port_editbox")).setText(String.valueOf(port));
    System.setProperty("snmp.port", String.valueOf(printer.snmpPort));
    click(ipDialog, "ip_ok");
    return waitFor(() -> printer.jobs.size() > before ? printer.jobs.get(before) : null);
  }

  /** The position of the background list's row for a file or folder, named as the list shows it (lower case). */
  private static int row(Context c, ListView list, String name) {
    // Collects the names seen so a miss reports the whole list. Folders match with a trailing
    // slash.
    StringBuilder seen = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      String shown = ((TextView) row.findViewById(id(c, "id", "name_print"))).getText().toString();
      if (shown.equals(name.toLowerCase()) || shown.equals(name.toLowerCase() + "/")) {
        return i;
      }
      seen.append(shown).append(' ');
    }
    throw new AssertionError(name + " not in " + seen);
  }

  /**
   * Returns the latest dialog once it is showing and contains the named view, waiting up to 30 s.
   */
  private static Dialog waitForDialogWith(Context c, String view) {
    return waitFor(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      return d != null && d.isShowing() && d.findViewById(id(c, "id", view)) != null ? d : null;
    });
  }

  /**
   * Poll condition for waitFor: null means not yet, and any other value ends the wait and is
   * returned.
   */
  interface Probe<T> {
    T get();
  }

  /**
   * Each round runs the main-looper tasks due within the next 50 ms, delayed ones included, then
   * tests the probe. It sleeps 20 ms between rounds so background threads can progress, and fails
   * after 30 s.
   */
  private static <T> T waitFor(Probe<T> p) {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // delayed messages too
      T t = p.get();
      if (t != null) {
        return t;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("timed out");
  }

  private static void idle() {
    ShadowLooper.idleMainLooper();
  }

  /**
   * Resource id by name in the app's package. It is 0 when no such resource exists, which find
   * then reports as a null view.
   */
  private static int id(Context c, String type, String name) {
    return c.getResources().getIdentifier(name, type, c.getPackageName());
  }

  private static View find(Dialog d, String name) {
    View v = d.findViewById(id(d.getContext(), "id", name));
    assertNotNull(name, v);
    return v;
  }

  private static String text(Dialog d, String name) {
    return ((TextView) find(d, name)).getText().toString();
  }

  /**
   * Idles after the click, so dialogs and posted work started by the click are in place before the
   * next lookup.
   */
  private static void click(Dialog d, String name) {
    find(d, name).performClick();
    idle();
  }

  /**
   * Null until the preview holds a BitmapDrawable; the waits treat that as not yet rendered.
   */
  private static Bitmap shown(Dialog preview) {
    MyImageView img = (MyImageView) find(preview, "preview_image");
    return img.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) img.getDrawable()).getBitmap() : null;
  }

  /** The stand-in raster print file: header lines, then PAGE blocks, then END. */
  static class Raster {
    /**
     * The header is the first two lines joined by a newline. firstSheet is the inflated pixel data
     * of the first PAGE only, indexed as y times width plus x with one byte per pixel.
     */
    String header;
    byte[] firstSheet;
    /**
     * Each entry holds the width, height and third number of a PAGE line. end is the END count, or
     * -1 if no END line was read.
     */
    final List<int[]> pages = new ArrayList<>();
    int end = -1;

    static Raster parse(byte[] b) {
      return parseAll(b).get(0);
    }

    /** One Raster a job in the stream (a replayed copy follows the first). */
    static List<Raster> parseAll(byte[] b) {
      List<Raster> all = new ArrayList<>();
      // pos is a one-element array so the nested parse can advance a shared cursor. Parsing
      // repeats until the buffer is used up, one Raster per job.
      int[] pos = {0};
      while (pos[0] < b.length) {
        all.add(parse(b, pos));
      }
      return all;
    }

    private static Raster parse(byte[] b, int[] pos) {
      Raster r = new Raster();
      r.header = line(b, pos) + "\n" + line(b, pos);
      while (pos[0] < b.length) {
        // A PAGE line has fields 2 to 4 as width, height and a third number. Field 6 is n, the
        // byte length of the deflate-compressed data that follows the line.
        String[] l = line(b, pos).split(" ");
        if (l[0].equals("END")) {
          r.end = Integer.parseInt(l[1]);
          break;
        }
        assertEquals("PAGE", l[0]);
        r.pages.add(new int[] {Integer.parseInt(l[2]), Integer.parseInt(l[3]), Integer.parseInt(l[4])});
        int n = Integer.parseInt(l[6]);
        if (r.firstSheet == null) {
          try {
            r.firstSheet = new InflaterInputStream(new ByteArrayInputStream(b, pos[0], n)).readAllBytes();
          } catch (IOException e) {
            throw new AssertionError(e);
          }
        }
        // Skips the n data bytes plus the one byte after them.
        pos[0] += n + 1;
      }
      return r;
    }

    private static String line(byte[] b, int[] pos) {
      int s = pos[0];
      // Scans to the next newline, returns the text before it as ASCII and leaves pos just past
      // the newline.
      while (b[pos[0]] != '\n') {
        pos[0]++;
      }
      return new String(b, s, pos[0]++ - s, StandardCharsets.US_ASCII);
    }
  }
}
