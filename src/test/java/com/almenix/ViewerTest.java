/*
 * Robolectric tests that drive the document viewer activity through its own controls (toolbar
 * buttons, menu commands, dialogs, list rows) and then check its page state, rendered text,
 * toasts, clipboard, started intents and written files. Each test first builds its input on the
 * spot with PDFBox, POI, Android Bitmap or AWT ImageIO. It opens that input through the inherited
 * ViewerSupport helpers and waits out the viewer's deferred work with waitFor or by idling the
 * main looper before asserting. Several checks read private fields of the screen view by
 * reflection. Tests that open a second file in one method call close() and null controller and
 * home first.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import com.belralin.PayDialog;
import com.belralin.ThDialog;
import android.app.Dialog;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import android.net.Uri;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The document viewer's jobs, each started the way the program starts the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest extends ViewerSupport {
  /**
   * Opens a two-line text file and checks that the viewer starts on page one with the first line
   * rendered.
   */
  @Test
  public void opensTextFileOnPageOne() throws Exception {
    File f = text("notes.txt", "First line of the notes\nSecond line\n");
    HYFDocviewer v = openFromRecents(f);
    // Constant.docType is static, so it holds the code of the most recently opened file; this test
    // expects 5 after opening a .txt file.
    assertEquals(5, Constant.docType);
    assertEquals(1, v.mscreenView.mcurPageNumber);
    String shown = pageText(v);
    // The rendered text is passed as the assertion message, so a failure prints what the page
    // actually held.
    assertTrue(shown, shown.contains("First line of the notes"));
  }

  /**
   * The pdf helper writes one page per text argument, as the 1/3 counter in
   * pagesThroughWithToolbar bears out.
   */
  @Test
  public void opensPdfOnPageOne() throws Exception {
    File f = pdf("report.pdf", "Quarterly report", "Second page");
    HYFDocviewer v = openFromRecents(f);
    assertEquals(4, Constant.docType);
    assertEquals(1, v.mscreenView.mcurPageNumber);
    // A non-null mContent shows that the page content object was built, not only that the page
    // number was set.
    assertNotNull(v.mscreenView.mContent);
    String shown = pageText(v);
    assertTrue(shown, shown.contains("Quarterly report"));
  }

  /**
   * Steps pages with the toolbar arrows and with a number typed into the page counter, checking
   * the current/total text after each move.
   */
  @Test
  public void pagesThroughWithToolbar() throws Exception {
    File f = pdf("pages.pdf", "Page one text", "Page two text", "Page three text");
    HYFDocviewer v = openFromRecents(f);
    EditText counter = v.findViewById(R.id.pdfpage_edit);
    assertEquals("1/3", counter.getText().toString());
    v.findViewById(R.id.pdftoolbar_go_right).performClick();
    // The page change is posted to the main looper, so it must be idled before mcurPageNumber and
    // the counter text are read.
    ShadowLooper.idleMainLooper();
    assertEquals(2, v.mscreenView.mcurPageNumber);
    assertEquals("2/3", counter.getText().toString());
    assertTrue(pageText(v).contains("Page two text"));
    // With "3" typed into the counter, the left button lands on page 3 rather than page 1, so a
    // typed number wins over a step back. Once the counter reads "3/3" again, the next left click
    // steps back by one to page 2.
    counter.setText("3");
    v.findViewById(R.id.pdftoolbar_go_left).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(3, v.mscreenView.mcurPageNumber);
    assertEquals("3/3", counter.getText().toString());
    v.findViewById(R.id.pdftoolbar_go_left).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(2, v.mscreenView.mcurPageNumber);
  }

  /**
   * Runs one search with hits and one with none, through the search dialog opened from the
   * OpenInsert menu.
   */
  @Test
  public void searchFindsTextAndSaysNotFound() throws Exception {
    File f = pdf("find.pdf", "alpha beta alpha", "gamma alpha");
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenInsert, R.id.view_tool_search);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.EditTextfind)).setText("alpha");
    d.findViewById(R.id.btn_ok).performClick();
    // The hits are not there the moment OK is clicked, so the test polls dataNotNull instead of
    // asserting straight away.
    waitFor(() -> v.mscreenView.dataNotNull());
    assertTrue("hits found", v.mscreenView.dataNotNull());
    menu(v, R.id.OpenInsert, R.id.view_tool_search);
    d = latestDialog();
    ((EditText) d.findViewById(R.id.EditTextfind)).setText("omega");
    d.findViewById(R.id.btn_ok).performClick();
    // A search with no hits reports through a toast. The following assertFalse shows that the new
    // search also dropped the earlier "alpha" results.
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertFalse(v.mscreenView.dataNotNull());
  }

  /**
   * Walks the search bar's next and previous buttons across two hits on page 1 and one on page 2,
   * checking page, hit position and scroll.
   */
  @Test
  public void searchBarNextGoesToTheHitOnPageTwoAndPreviousBack() throws Exception {
    File f = pdf("next.pdf", "alpha beta", "gamma", "delta");
    try (PDDocument doc = Loader.loadPDF(f)) { // a second hit low on pages 1 and 2
      // p is PDFBox's zero-based page index, so pages 1 and 2 get the extra word. Page 1 ends with
      // two "alpha" hits, page 2 with one, and page 3 with none.
      for (int p = 0; p < 2; p++) {
        // APPEND keeps the text already on the page, and the last argument turns off compression
        // of the added stream.
        try (PDPageContentStream cs = new PDPageContentStream(doc, doc.getPage(p), PDPageContentStream.AppendMode.APPEND, false)) {
          cs.beginText();
          cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
          // PDF user space has its origin at the bottom left, so 100 points up places this word
          // near the page bottom, below the page's first line.
          cs.newLineAtOffset(72, 100);
          cs.showText("alpha");
          cs.endText();
        }
      }
      doc.save(f);
    }
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenInsert, R.id.view_tool_search);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.EditTextfind)).setText("alpha");
    d.findViewById(R.id.btn_ok).performClick();
    waitFor(() -> v.mscreenView.dataNotNull());
    View next = v.findViewById(R.id.search_forward_btn), prev = v.findViewById(R.id.search_backward_btn);
    assertTrue("search bar shown", next.isShown());
    // The search starts on page 1, whose title line holds the first hit.
    assertEquals(1, v.mscreenView.mfindedPageNumber);
    // The page's drawn top for the first hit is kept as the reference for the scroll checks below.
    int firstHitY = shownAt(v);
    next.performClick(); // the second hit of page 1: the page scrolls to it
    ShadowLooper.idleMainLooper();
    // Hit positions count from 1 within a page, so one click of next moves from position 1 to 2.
    assertEquals(2, searchData(v).getCurrentPos());
    // Showing the lower hit scrolls the page up, so its drawn top y gets smaller than at the first
    // hit.
    assertTrue(shownAt(v) < firstHitY);
    next.performClick(); // no more hits on page 1: the search goes on to page 2
    // Moving past the last hit on a page starts a new find on the next page, so the test waits
    // until that find is over as well.
    waitFor(() -> v.mscreenView.mfindedPageNumber == 2 && !v.mscreenView.isFindingText());
    assertEquals(2, v.mscreenView.mcurPageNumber);
    assertTrue(next.isEnabled());
    assertEquals("page 2's first hit highlighted", 1, searchData(v).getCurrentPos());
    prev.performClick(); // back on page 1, at its last hit
    waitFor(() -> v.mscreenView.mfindedPageNumber == 1 && !v.mscreenView.isFindingText());
    assertEquals(1, v.mscreenView.mcurPageNumber);
    assertTrue(prev.isEnabled());
    // Previous from a page's first hit goes to the preceding page's last hit, here position 2 on
    // page 1.
    assertEquals(2, searchData(v).getCurrentPos());
    prev.performClick(); // and to its first hit, shown where the search showed it
    ShadowLooper.idleMainLooper();
    assertEquals(1, searchData(v).getCurrentPos());
    // Coming back to the first hit restores exactly the scroll the search first used.
    assertEquals(firstHitY, shownAt(v));
  }

  /** Where the current page is drawn (its top on the screen). */
  static int shownAt(HYFDocviewer v) {
    return ((android.graphics.Point) ReflectionHelpers.getField(v.mscreenView.mContent, "mPicturePos")).y;
  }

  /**
   * Reflection into the screen view's private search results. getField infers the return type from
   * the method's declared type.
   */
  static com.belralin.docviewer.SearchTextResult searchData(HYFDocviewer v) {
    return ReflectionHelpers.getField(v.mscreenView, "mSearchData");
  }

  /**
   * Encrypts a one-page PDF with the user password "secret" and checks the password dialog's
   * reaction to a wrong and a right entry.
   */
  @Test
  public void passwordPdfRefusesWrongAndOpensWithRight() throws Exception {
    File f = new File(dir(), "locked.pdf");
    try (PDDocument doc = Loader.loadPDF(pdf("plain.pdf", "Secret minutes"))) {
      // The first argument is the owner password and the second the user password, which is the
      // one typed into the dialog below.
      StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "secret", new AccessPermission());
      policy.setEncryptionKeyLength(128);
      doc.protect(policy);
      doc.save(f);
    }
    HYFDocviewer v = launchFromRecents(f);
    Dialog d = latestDialog();
    // The password is typed into the dialog's rename_content field.
    EditText pwd = d.findViewById(R.id.rename_content);
    pwd.setText("wrong");
    d.findViewById(R.id.btn_ok).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(v.getString(R.string.viewer_warn_password_error), ShadowToast.getTextOfLatestToast());
    // After a wrong password the file stays unloaded, and the same dialog d is used again below,
    // so it stays open for another try.
    assertFalse(v.mscreenView.isLoadFileFinish);
    pwd.setText("secret");
    d.findViewById(R.id.btn_ok).performClick();
    waitLoaded(v);
    assertTrue(pageText(v).contains("Secret minutes"));
  }

  @Test
  public void outlineJumpsToPage() throws Exception {
    File f = pdf("book.pdf", "Cover", "Chapter one", "Chapter two");
    try (PDDocument doc = Loader.loadPDF(f)) {
      PDDocumentOutline outline = new PDDocumentOutline();
      String[] titles = {"Cover", "One", "Two"};
      // The titles follow page order, so row i of the list should lead to page i + 1.
      for (int i = 0; i < 3; i++) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(titles[i]);
        PDPageFitDestination dest = new PDPageFitDestination();
        dest.setPage(doc.getPage(i));
        item.setDestination(dest);
        outline.addLast(item);
      }
      doc.getDocumentCatalog().setDocumentOutline(outline);
      doc.save(f);
    }
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenInsert, R.id.view_tool_outline);
    ListView list = latestDialog().findViewById(R.id.lv_outline);
    assertEquals(3, list.getAdapter().getCount());
    // Row 2 is the third entry, "Two", whose destination is the third page. The viewer numbers
    // pages from 1, hence the 3 expected below.
    list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
    ShadowLooper.idleMainLooper();
    assertEquals(3, v.mscreenView.mcurPageNumber);
  }

  @Test
  public void opensWordAndHtml() throws Exception {
    File docx = new File(dir(), "letter.docx");
    // POI builds a one-paragraph document and writes it to the .docx file before the viewer opens
    // it.
    try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
      doc.createParagraph().createRun().setText("Dear reader of the letter");
      doc.write(out);
    }
    HYFDocviewer v = openFromRecents(docx);
    assertEquals(1, Constant.docType);
    assertTrue(pageText(v).contains("Dear reader of the letter"));
    // The first activity is closed and controller and home are cleared before the second file is
    // opened, the same steps showsPngAndGifImages takes.
    close();
    controller = null;
    home = null;
    // The body holds the entity &amp;, so finding "Hello & welcome" below shows the markup was
    // rendered rather than printed as raw text.
    File html = text("page.html", "<html><head><title>t</title></head><body><p>Hello &amp; welcome</p></body></html>");
    v = openFromRecents(html);
    assertTrue(pageText(v).contains("Hello & welcome"));
  }

  @Test
  public void zoomsInAndGoesFullScreen() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("zoom.pdf", "Zoom me"));
    // The initial fit is applied after opening, so the test waits for misLoadZoom to clear and for
    // the zoom to equal Constant.mzoomContinue before taking its baseline.
    waitFor(() -> !v.mscreenView.misLoadZoom && v.mscreenView.getZoomValue() == Constant.mzoomContinue); // fitted
    int before = v.mscreenView.getZoomValue();
    v.findViewById(R.id.zoomin).performClick();
    waitFor(() -> v.mscreenView.getZoomValue() > before);
    // For example, a fitted value z becomes z + 50 after one click.
    assertEquals(before + 50, v.mscreenView.getZoomValue());
    menu(v, R.id.OpenView, R.id.viewer_fullscreen);
    // The fullscreen flag is checked right after the menu call, with no waiting.
    assertTrue(v.mscreenView.misFullscreen);
  }

  @Test
  public void showsDetailsSharesAndCloses() throws Exception {
    File f = pdf("share.pdf", "Share me");
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenFile, R.id.wordfile_properties);
    TextView name = latestDialog().findViewById(R.id.attrvalue_filename);
    assertNotNull(name);
    assertTrue(name.getText().toString(), name.getText().toString().contains("share.pdf"));
    latestDialog().dismiss();
    // a mail app on the device takes the file
    ResolveInfo mail = new ResolveInfo();
    mail.activityInfo = new ActivityInfo();
    mail.activityInfo.packageName = "org.example.mail";
    mail.activityInfo.name = "org.example.mail.Compose";
    // Robolectric's package manager matches this entry by the SEND action and the PDF type, so the
    // share has a target to resolve to.
    Shadows.shadowOf(v.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_SEND).setType("application/pdf"), mail);
    // The OpenFormat button starts the share.
    v.findViewById(R.id.OpenFormat).performClick();
    Intent chooser = Shadows.shadowOf(v).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the real SEND intent in EXTRA_INTENT, and that intent's stream extra
    // must be the file Uri of the opened PDF.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    // The close command from the OpenFile menu finishes the activity.
    menu(v, R.id.OpenFile, R.id.wordfile_close);
    assertTrue(v.isFinishing());
  }

  @Test
  public void gatedJobsShowTheRegisterPrompt() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("gate.pdf", "Gated"));
    menu(v, R.id.OpenInsert, R.id.view_tool_read);
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertNotNull(prompt);
    assertTrue(prompt.isShowing());
    // ISREAD stays false while the prompt is up.
    assertFalse(v.mscreenView.ISREAD);
    prompt.dismiss();
    v.findViewById(R.id.cer_btn_edit).performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // ISSAVEBLOCK likewise stays false behind the second prompt.
    assertFalse(v.mscreenView.ISSAVEBLOCK);
  }

  /** Convert to PDF (shown for Word files) stays behind the register prompt; behind it, the pages as a PDF. */
  @Test
  public void convertOfWordFileAsksToRegisterAndBehindItWritesThePages() throws Exception {
    File docx = new File(dir(), "convert.docx");
    try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
      for (int i = 0; i < 120; i++) { // more lines than a page holds
        doc.createParagraph().createRun().setText("Convert me, line " + i);
      }
      doc.write(out);
    }
    HYFDocviewer v = openFromRecents(docx);
    menu(v, R.id.OpenFile, R.id.viewer_convert);
    Dialog prompt = latestDialog();
    // The prompt is an OfficeDialog, and isConverting staying false below shows that no conversion
    // started behind it.
    assertTrue(prompt instanceof com.belralin.OfficeDialog);
    assertTrue(prompt.isShowing());
    assertFalse(v.mscreenView.isConverting);
    prompt.dismiss();
    ThDialog d = new ThDialog(v, 4, 0); // what the convert command does once its register check has passed
    d.show();
    File out = new File(dir(), "convert.pdf");
    d.<EditText>findViewById(R.id.convert_target_path).setText(out.getAbsolutePath());
    d.<android.widget.SeekBar>findViewById(R.id.convert_seekBar_resolution).setProgress(0); // 72 dpi
    d.findViewById(R.id.convert_ok).performClick();
    // The dialog closes as soon as OK is clicked, before the PDF has been written.
    assertFalse(d.isShowing());
    // A non-empty file alone is not enough, since the file can have bytes before the job ends, so
    // the converting flag must also be clear.
    waitFor(() -> out.length() > 0 && !v.mscreenView.isConverting);
    try (PDDocument doc = Loader.loadPDF(out)) {
      assertTrue(v.mscreenView.msumPageCount > 1);
      // The written PDF has one page per viewer page, and the 120 lines make that more than one.
      assertEquals(v.mscreenView.msumPageCount, doc.getNumberOfPages());
    }
    ShadowToast.reset(); // a target whose folder is missing is not reported done
    // excConvert is called directly with a target inside a folder that does not exist, skipping
    // the dialog.
    v.excConvert(new File(dir(), "missing/convert.pdf").getAbsolutePath(), R.string.converting, 72, 80, 8);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !v.mscreenView.isConverting);
    assertEquals(v.getString(R.string.convert_error), ShadowToast.getTextOfLatestToast());
  }

  /** Opens an image as the recent-file list does for pictures (imagePath). */
  HYFDocviewer openImage(File f) {
    // Opens the image with extras that carry the same path as both filename and imagePath, plus
    // FromOffReader.
    home();
    Intent it = new Intent();
    it.putExtra("filename", f.getAbsolutePath());
    it.putExtra("imagePath", f.getAbsolutePath());
    it.putExtra("FromOffReader", true);
    // setup() takes the activity through create, start and resume.
    controller = Robolectric.buildActivity(HYFDocviewer.class, it).setup();
    started = true;
    HYFDocviewer v = controller.get();
    // The private m_Bitmap of the screen view is set once the image has been decoded, so the test
    // waits for it before returning.
    waitFor(() -> ReflectionHelpers.getField(v.mscreenView, "m_Bitmap") != null);
    return v;
  }

  @Test
  public void showsPngAndGifImages() throws Exception {
    File png = new File(dir(), "photo.png");
    Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the exact Color.RED can be asserted for the pixel below.
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    HYFDocviewer v = openImage(png);
    assertTrue(Constant.isImageFile);
    Bitmap shown = ReflectionHelpers.getField(v.mscreenView, "m_Bitmap");
    assertEquals(40, shown.getWidth());
    assertEquals(Color.RED, shown.getPixel(5, 5));
    close();
    controller = null;
    home = null;
    File gif = new File(dir(), "anim.gif");
    // Android's Bitmap.CompressFormat has no GIF value, so the GIF is drawn and written with AWT
    // and ImageIO.
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = img.createGraphics();
    g.setColor(java.awt.Color.BLUE);
    g.fillRect(0, 0, 16, 8);
    g.dispose();
    javax.imageio.ImageIO.write(img, "gif", gif);
    v = openImage(gif);
    shown = ReflectionHelpers.getField(v.mscreenView, "m_Bitmap");
    assertEquals(16, shown.getWidth());
    // A solid blue image is stored exactly in the GIF palette, so the pixel matches Color.BLUE.
    assertEquals(Color.BLUE, shown.getPixel(3, 3));
  }

  /** A 40x20 picture, left half red, right half blue. */
  static File picture(String name, Bitmap.CompressFormat format) throws IOException {
    Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.BLUE);
    // Columns 0 to 19 of the 40-pixel width are painted red, over every row of the 20-pixel
    // height.
    for (int x = 0; x < 20; x++) {
      for (int y = 0; y < 20; y++) {
        b.setPixel(x, y, Color.RED);
      }
    }
    File f = new File(dir(), name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      b.compress(format, 100, out);
    }
    return f;
  }

  /**
   * JPEG compression shifts colours, so "red" is tested with thresholds (red above 200, blue below
   * 60) rather than by equality.
   */
  static boolean reddish(int c) {
    return Color.red(c) > 200 && Color.blue(c) < 60;
  }

  @Test
  public void cameraTurnedPhotoShownTurnedAndSavedTurned() throws Exception {
    // a camera photo stored sideways: Exif orientation 6 (turn 90 degrees clockwise to show)
    File jpg = picture("camera.jpg", Bitmap.CompressFormat.JPEG);
    android.media.ExifInterface exif = new android.media.ExifInterface(jpg.getAbsolutePath());
    exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
    exif.saveAttributes();
    HYFDocviewer v = openImage(jpg);
    Bitmap shown = ReflectionHelpers.getField(v.mscreenView, "m_Bitmap");
    // Turning 90 degrees clockwise sends pixel (x, y) of the 40x20 picture to (19 - y, x), so the
    // width becomes 20 and the height 40. The red columns x < 20 become rows y < 20, the top half,
    // which (10, 5) samples.
    assertEquals(20, shown.getWidth());
    assertEquals(40, shown.getHeight());
    assertTrue(reddish(shown.getPixel(10, 5))); // the red left half is now on top
    // The save command writes the shown bitmap back into the same JPEG file.
    menu(v, R.id.OpenFile, R.id.viewer_save);
    waitFor(() -> v.getString(R.string.saveas_success).equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(v.getString(R.string.saveas_success), ShadowToast.getTextOfLatestToast());
    // BitmapFactory.decodeFile does not apply Exif orientation, so a 20x40 result shows that the
    // turn was written into the pixels themselves.
    Bitmap saved = android.graphics.BitmapFactory.decodeFile(jpg.getAbsolutePath());
    assertEquals(20, saved.getWidth());
    assertEquals(40, saved.getHeight());
    assertTrue(reddish(saved.getPixel(10, 5)));
    // (10, 35) lies in the bottom half, which should hold the blue side.
    assertFalse(reddish(saved.getPixel(10, 35)));
  }

  @Test
  public void imageSavedAsNewFileOfItsOwnFormat() throws Exception {
    File png = picture("drawing.png", Bitmap.CompressFormat.PNG);
    HYFDocviewer v = openImage(png);
    menu(v, R.id.OpenFile, R.id.viewer_saveas);
    ThDialog d = (ThDialog) latestDialog();
    EditText target = d.findViewById(R.id.convert_target_path);
    // The target field starts out holding the source file's own path.
    assertEquals(png.getAbsolutePath(), target.getText().toString());
    File copy = new File(dir(), "copy.jpg");
    target.setText(copy.getAbsolutePath());
    d.findViewById(R.id.convert_ok).performClick();
    // A .jpg target for a PNG source only raises a toast, and copy.jpg is never written, as the
    // check below confirms.
    assertEquals(v.getString(R.string.original_picture_format_different), ShadowToast.getTextOfLatestToast());
    File png2 = new File(dir(), "copy.png");
    target.setText(png2.getAbsolutePath());
    d.findViewById(R.id.convert_ok).performClick();
    waitFor(() -> v.getString(R.string.saveas_success).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(copy.exists());
    Bitmap saved = android.graphics.BitmapFactory.decodeFile(png2.getAbsolutePath());
    assertEquals(40, saved.getWidth());
    // The left sample (5, 10) is red and the right sample (35, 10) is not, so the copy keeps the
    // source's layout.
    assertTrue(reddish(saved.getPixel(5, 10)));
    assertFalse(reddish(saved.getPixel(35, 10)));
  }

  @Test
  public void bookmarkAddedAndReopenedAtItsPage() throws Exception {
    File f = pdf("marks.pdf", "First page", "Marked page", "Last page");
    HYFDocviewer v = openFromRecents(f);
    v.findViewById(R.id.pdftoolbar_go_right).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(2, v.mscreenView.mcurPageNumber);
    menu(v, R.id.OpenInsert, R.id.view_tool_amark);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.rename_content)).setText("Results");
    d.findViewById(R.id.btn_ok).performClick();
    ShadowLooper.idleMainLooper();
    // Leaving the marked page means that only the bookmark can bring the viewer back to page 2.
    v.findViewById(R.id.pdftoolbar_go_left).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(1, v.mscreenView.mcurPageNumber);
    menu(v, R.id.OpenInsert, R.id.view_tool_rmark);
    ExpandableListView list = latestDialog().findViewById(R.id.elv_bookmark);
    int group = list.getExpandableListAdapter().getGroupCount() - 1; // this file's group
    list.expandGroup(group);
    ShadowLooper.idleMainLooper();
    // performItemClick takes a flat list position, so the packed group and child pair is converted
    // with getFlatListPosition.
    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
    TextView row = (TextView) list.getExpandableListAdapter().getChildView(group, 0, false, null, list).findViewById(R.id.tv_mark_c);
    // The row shows more than the name before it, so the check is endsWith rather than equality.
    assertTrue(row.getText().toString(), row.getText().toString().endsWith("Results"));
    list.performItemClick(list.getExpandableListAdapter().getChildView(group, 0, false, null, list), flat, 0);
    // Opening a bookmark reloads the file, so the test waits for both the page number and the
    // loaded flag.
    waitFor(() -> v.mscreenView.mcurPageNumber == 2 && v.mscreenView.isLoadFileFinish);
    assertEquals(2, v.mscreenView.mcurPageNumber);
  }

  @Test
  public void bookmarkRenamedAndDeletedFromTheList() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("twomarks.pdf", "One", "Two"));
    // "Alpha" is added on page 1, then the viewer moves right, so "Beta" is added on page 2.
    for (String name : new String[] {"Alpha", "Beta"}) {
      menu(v, R.id.OpenInsert, R.id.view_tool_amark);
      Dialog d = latestDialog();
      ((EditText) d.findViewById(R.id.rename_content)).setText(name);
      d.findViewById(R.id.btn_ok).performClick();
      ShadowLooper.idleMainLooper();
      v.findViewById(R.id.pdftoolbar_go_right).performClick();
      ShadowLooper.idleMainLooper();
    }
    menu(v, R.id.OpenInsert, R.id.view_tool_rmark);
    ExpandableListView list = latestDialog().findViewById(R.id.elv_bookmark);
    int group = list.getExpandableListAdapter().getGroupCount() - 1; // this file's group
    list.expandGroup(group);
    ShadowLooper.idleMainLooper();
    // long-press "Alpha", choose rename (the first item), type the new name
    longPressChild(list, group, 0, 0);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.rename_content)).setText("Summary");
    d.findViewById(R.id.btn_ok).performClick();
    ShadowLooper.idleMainLooper();
    TextView row = (TextView) list.getExpandableListAdapter().getChildView(group, 0, false, null, list).findViewById(R.id.tv_mark_c);
    assertTrue(row.getText().toString(), row.getText().toString().endsWith("Summary"));
    // The static bookmark store must agree with the list row, both for the rename here and for the
    // delete below.
    assertEquals("Summary", HYFDocviewer.mbookmark.GetBookmarkName(group, 0));
    // long-press "Beta", choose delete (the second item), confirm
    longPressChild(list, group, 1, 1);
    // Deleting asks for confirmation, which is given with the dialog's OK button.
    latestDialog().findViewById(R.id.btn_ok).performClick();
    ShadowLooper.idleMainLooper();
    // Only the renamed "Summary" bookmark is left, in both the adapter and the store.
    assertEquals(1, list.getExpandableListAdapter().getChildrenCount(group));
    assertEquals(1, HYFDocviewer.mbookmark.GetBookmarkCount(group));
    assertEquals("Summary", HYFDocviewer.mbookmark.GetBookmarkName(group, 0));
  }

  /** Long-presses a child row of the bookmark list and chooses an item of its context menu. */
  static void longPressChild(ExpandableListView list, int group, int child, int menuItem) {
    // Without a measure and layout pass the list has no child views and getChildAt would return
    // null. 480x800 is simply a size large enough to hold the rows.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    // getChildAt counts from the first visible row, so the flat position is shifted by
    // getFirstVisiblePosition.
    assertTrue(list.showContextMenuForChild(list.getChildAt(flat - list.getFirstVisiblePosition())));
    ShadowLooper.idleMainLooper();
    // The context menu appears as an AlertDialog, and clickOnItem picks its entry by index.
    Shadows.shadowOf((android.app.AlertDialog) latestDialog()).clickOnItem(menuItem);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void listsAndOpensPdfAttachment() throws Exception {
    File f = pdf("withfile.pdf", "Report with a note attached");
    try (PDDocument doc = Loader.loadPDF(f)) {
      PDComplexFileSpecification spec = new PDComplexFileSpecification();
      spec.setFile("note.txt");
      PDEmbeddedFile ef = new PDEmbeddedFile(doc,
          new java.io.ByteArrayInputStream("Attached note text\n".getBytes(StandardCharsets.UTF_8)));
      spec.setEmbeddedFile(ef);
      PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
      // The name tree gets a single entry, so the list below should have exactly one row.
      tree.setNames(java.util.Collections.singletonMap("note.txt", spec));
      PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
      names.setEmbeddedFiles(tree);
      doc.getDocumentCatalog().setNames(names);
      doc.save(f);
    }
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenInsert, R.id.view_tool_attachment);
    ListView list = latestDialog().findViewById(R.id.lv_outline);
    assertEquals(1, list.getAdapter().getCount());
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    // Opening the attachment switches the viewer to the embedded text file, so docType becomes 5,
    // the value opensTextFileOnPageOne expects for text.
    waitFor(() -> Constant.docType == 5 && v.mscreenView.isLoadFileFinish
        && v.mscreenView.mContent.getPageHeight(true) > 0);
    assertTrue(pageText(v).contains("Attached note text"));
  }

  @Test
  public void reflowLaysTextOutAgain() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("reflow.pdf", "Reflow this page of text", "And the next page"));
    menu(v, R.id.OpenView, R.id.wordview_aps);
    waitFor(() -> Constant.reflowMode == 1 && v.mscreenView.isLoadFileFinish
        && v.mscreenView.mContent.getPageHeight(true) > 0);
    assertEquals(1, Constant.reflowMode);
    assertTrue(pageText(v).contains("Reflow this page of text"));
    menu(v, R.id.OpenView, R.id.wordview_aps);
    waitFor(() -> Constant.reflowMode == 0 && v.mscreenView.isLoadFileFinish);
    assertEquals(0, Constant.reflowMode);
  }

  @Test
  public void translateInSelectModeAsksToPay() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("words.pdf", "hello world"));
    menu(v, R.id.OpenInsert, R.id.view_tool_select);
    assertTrue(v.mscreenView.misSelectMode);
    menu(v, R.id.OpenInsert, R.id.viewer_translate_text);
    assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
  }

  @Test
  public void selectsAndCopiesText() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("copy.pdf", "Copy this line of text"));
    dragSelect(v);
    // "Copy" chosen in the selection's context menu
    v.onContextItemSelected(new RoboMenuItem(0));
    // The legacy android.text ClipboardManager is the one whose getText returns the copied text
    // here.
    ClipboardManager clip = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
    assertTrue(String.valueOf(clip.getText()), String.valueOf(clip.getText()).contains("Copy this line of text"));
  }

  @Test
  public void bookmarkOfMissingFileGivesNotExistsMessage() throws Exception {
    File f = pdf("gone.pdf", "Soon gone");
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenInsert, R.id.view_tool_amark);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.rename_content)).setText("Gone mark");
    d.findViewById(R.id.btn_ok).performClick();
    ShadowLooper.idleMainLooper();
    // The delete is asserted so that the test fails at once if the file could not be removed.
    assertTrue(f.delete());
    menu(v, R.id.OpenInsert, R.id.view_tool_rmark);
    ExpandableListView list = latestDialog().findViewById(R.id.elv_bookmark);
    int group = list.getExpandableListAdapter().getGroupCount() - 1;
    list.expandGroup(group);
    ShadowLooper.idleMainLooper();
    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
    list.performItemClick(list.getExpandableListAdapter().getChildView(group, 0, false, null, list), flat, 0);
    ShadowLooper.idleMainLooper();
    assertTrue(ShadowToast.showedToast(v.getString(R.string.wordeditor_alert_dialog_file_not_exists)));
    assertTrue(v.isFinishing());
  }

  @Test
  public void viewOfContentStreamOpensPdf() throws Exception {
    // another app hands over a PDF it holds as a content:// stream
    File f = pdf("mail.pdf", "Sent as attachment");
    Uri uri = Uri.parse("content://com.example.mail/attachment/7");
    // Robolectric's content resolver returns this registered stream when the Uri is opened.
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .registerInputStream(uri, new java.io.FileInputStream(f));
    ShadowStatFs.registerStats("/sdcard", 100000, 50000, 50000); // a VIEW selects the "/sdcard" root
    home();
    Intent it = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
    // Resolving the implicit intent checks that the viewer activity itself declares a matching
    // VIEW filter.
    ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0).activityInfo;
    assertEquals(HYFDocviewer.class.getName(), target.name);
    HYFDocviewer v = start(it.setClassName(target.packageName, target.name));
    assertEquals(1, v.mscreenView.mcurPageNumber);
    assertTrue(pageText(v), pageText(v).contains("Sent as attachment"));
  }

  @Test
  public void unreadableFileGivesOpenErrorAndCloses() throws Exception {
    File f = text("broken.pdf", "not a PDF at all");
    HYFDocviewer v = launchFromRecents(f);
    waitFor(v::isFinishing);
    assertTrue(v.isFinishing());
    assertEquals(v.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void searchBarNextOnTextAfterPagingAwaySearchesFromTheShownPage() throws Exception {
    StringBuilder b = new StringBuilder();
    for (int i = 1; i <= 200; i++) {
      b.append(i == 2 || i == 5 || i == 200 ? "alpha line " + i : "plain line " + i).append('\n');
    }
    HYFDocviewer v = openFromRecents(text("find.txt", b.toString()));
    menu(v, R.id.OpenInsert, R.id.view_tool_search);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.EditTextfind)).setText("alpha");
    d.findViewById(R.id.btn_ok).performClick();
    waitFor(() -> v.mscreenView.dataNotNull());
    assertEquals(1, v.mscreenView.mfindedPageNumber);
    // The loop swipes at most eight times, so it cannot run forever if paging stalls before page
    // 3.
    for (int i = 0; i < 8 && v.mscreenView.mcurPageNumber < 3; i++) { // away from the page of the hits
      ViewerNavigationTest.swipe(v.mscreenView, 400, 50);
      ViewerNavigationTest.waitPaged(v);
    }
    assertTrue(v.mscreenView.mcurPageNumber >= 3);
    v.findViewById(R.id.search_forward_btn).performClick(); // the next hit after the shown page
    waitFor(() -> v.mscreenView.mfindedPageNumber > 1 && !v.mscreenView.isFindingText());
    assertEquals(v.mscreenView.msumPageCount, v.mscreenView.mfindedPageNumber);
    assertTrue(pageText(v), pageText(v).contains("alpha line 200"));
  }

  @Test
  public void convertAfterReflowOnAndOffConvertsThePagesItHas() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("reflowed.pdf", "First page", "Second page"));
    menu(v, R.id.OpenView, R.id.wordview_aps);
    waitFor(() -> Constant.reflowMode == 1 && v.mscreenView.isLoadFileFinish);
    menu(v, R.id.OpenView, R.id.wordview_aps);
    waitFor(() -> Constant.reflowMode == 0 && v.mscreenView.isLoadFileFinish
        && v.mscreenView.mContent.getPageHeight(true) > 0);
    ThDialog d = new ThDialog(v, 4, 0); // what the convert command does once its register check has passed
    d.show();
    File out = new File(dir(), "reflowed-images.pdf");
    d.<EditText>findViewById(R.id.convert_target_path).setText(out.getAbsolutePath());
    d.<android.widget.SeekBar>findViewById(R.id.convert_seekBar_resolution).setProgress(0);
    d.findViewById(R.id.convert_ok).performClick();
    waitFor(() -> out.length() > 0 && !v.mscreenView.isConverting);
    // The success toast is posted, so the looper is idled before it is read.
    ShadowLooper.idleMainLooper();
    assertEquals(v.getString(R.string.convert_success), ShadowToast.getTextOfLatestToast());
    try (PDDocument doc = Loader.loadPDF(out)) {
      assertEquals(2, doc.getNumberOfPages());
    }
  }
}
