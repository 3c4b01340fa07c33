package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import android.net.Uri;
import android.os.Environment;

import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The document viewer's jobs, each started the way the program starts the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
  ActivityController<HYFDocviewer> controller;
  ActivityController<RecentFileActivity> home;
  boolean started;

  @Before
  public void mountStorage() {
    // the host's card: mounted, with room to spare
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    // and no network (the viewer's jobs need none)
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    Shadows.shadowOf(cm).setActiveNetworkInfo(null);
  }

  @After
  public void close() {
    if (controller != null && started) {
      controller.pause().stop().destroy();
    } else if (controller != null) {
      controller.destroy();
    }
    if (home != null) {
      home.pause().stop().destroy();
    }
  }

  static File dir() {
    File d = new File(Environment.getExternalStorageDirectory(), "docs");
    d.mkdirs();
    return d;
  }

  static File text(String name, String content) throws IOException {
    File f = new File(dir(), name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(content.getBytes(StandardCharsets.UTF_8));
    }
    return f;
  }

  /** A PDF with one page per text, each text on its own line near the top. */
  static File pdf(String name, String... pages) throws IOException {
    File f = new File(dir(), name);
    try (PDDocument doc = new PDDocument()) {
      for (String t : pages) {
        PDPage page = new PDPage();
        doc.addPage(page);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
          cs.beginText();
          cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
          cs.newLineAtOffset(72, 700);
          cs.showText(t);
          cs.endText();
        }
      }
      doc.save(f);
    }
    return f;
  }

  /** Starts the program as the launcher does: its home screen. */
  RecentFileActivity home() {
    home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    ShadowLooper.idleMainLooper();
    return home.get();
  }

  /** From the home screen, opens the file as the recent-file list does (RecentFileItemClickListener's intent). */
  HYFDocviewer openFromRecents(File f) {
    home();
    Intent it = new Intent();
    it.putExtra("filename", f.getAbsolutePath());
    it.putExtra("FromOffReader", true);
    return start(it);
  }

  HYFDocviewer start(Intent it) {
    controller = Robolectric.buildActivity(HYFDocviewer.class, it).create();
    HYFDocviewer v = controller.get();
    assertFalse("viewer refused to start: " + ShadowToast.getTextOfLatestToast() + " " + Constant.selectedPath + " " + Environment.getExternalStorageDirectory(), v.isFinishing());
    controller.start().postCreate(null).resume().visible();
    started = true;
    waitLoaded(v);
    return v;
  }

  static void waitLoaded(HYFDocviewer v) {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      if (v.mscreenView != null && v.mscreenView.isLoadFileFinish) {
        break;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    ShadowLooper.idleMainLooper();
    assertTrue("document loaded", v.mscreenView.isLoadFileFinish);
  }

  static String pageText(HYFDocviewer v) {
    return v.mscreenView.mContent.getAllTextInThePageForPDF(v.mscreenView.mcurPageNumber);
  }

  @Test
  public void opensTextFileOnPageOne() throws Exception {
    File f = text("notes.txt", "First line of the notes\nSecond line\n");
    HYFDocviewer v = openFromRecents(f);
    assertEquals(5, Constant.docType);
    assertEquals(1, v.mscreenView.mcurPageNumber);
    String shown = pageText(v);
    assertTrue(shown, shown.contains("First line of the notes"));
  }

  @Test
  public void opensPdfOnPageOne() throws Exception {
    File f = pdf("report.pdf", "Quarterly report", "Second page");
    HYFDocviewer v = openFromRecents(f);
    assertEquals(4, Constant.docType);
    assertEquals(1, v.mscreenView.mcurPageNumber);
    assertNotNull(v.mscreenView.mContent);
    String shown = pageText(v);
    assertTrue(shown, shown.contains("Quarterly report"));
  }

  /** Clicks a title-bar button, then the item of the popup menu it opens. */
  static void menu(HYFDocviewer v, int titleButton, int item) {
    v.findViewById(titleButton).performClick();
    ShadowLooper.idleMainLooper();
    PopupWindow pop = ReflectionHelpers.getField(v, "pop");
    View entry = pop.getContentView().findViewById(item);
    assertNotNull("menu item", entry);
    entry.performClick();
    ShadowLooper.idleMainLooper();
  }

  static void waitFor(java.util.function.BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    ShadowLooper.idleMainLooper();
  }

  static Dialog latestDialog() {
    Dialog d = ShadowDialog.getLatestDialog();
    assertNotNull("a dialog is shown", d);
    return d;
  }

  @Test
  public void pagesThroughWithToolbar() throws Exception {
    File f = pdf("pages.pdf", "Page one text", "Page two text", "Page three text");
    HYFDocviewer v = openFromRecents(f);
    EditText counter = v.findViewById(R.id.pdfpage_edit);
    assertEquals("1/3", counter.getText().toString());
    v.findViewById(R.id.pdftoolbar_go_right).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(2, v.mscreenView.mcurPageNumber);
    assertEquals("2/3", counter.getText().toString());
    assertTrue(pageText(v).contains("Page two text"));
    counter.setText("3");
    v.findViewById(R.id.pdftoolbar_go_left).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(3, v.mscreenView.mcurPageNumber);
    assertEquals("3/3", counter.getText().toString());
    v.findViewById(R.id.pdftoolbar_go_left).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(2, v.mscreenView.mcurPageNumber);
  }

  @Test
  public void searchFindsTextAndSaysNotFound() throws Exception {
    File f = pdf("find.pdf", "alpha beta alpha", "gamma alpha");
    HYFDocviewer v = openFromRecents(f);
    menu(v, R.id.OpenInsert, R.id.view_tool_search);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(R.id.EditTextfind)).setText("alpha");
    d.findViewById(R.id.btn_ok).performClick();
    waitFor(() -> v.mscreenView.dataNotNull());
    assertTrue("hits found", v.mscreenView.dataNotNull());
    menu(v, R.id.OpenInsert, R.id.view_tool_search);
    d = latestDialog();
    ((EditText) d.findViewById(R.id.EditTextfind)).setText("omega");
    d.findViewById(R.id.btn_ok).performClick();
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertFalse(v.mscreenView.dataNotNull());
  }

  @Test
  public void passwordPdfRefusesWrongAndOpensWithRight() throws Exception {
    File f = new File(dir(), "locked.pdf");
    try (PDDocument doc = Loader.loadPDF(pdf("plain.pdf", "Secret minutes"))) {
      StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "secret", new AccessPermission());
      policy.setEncryptionKeyLength(128);
      doc.protect(policy);
      doc.save(f);
    }
    home();
    Intent it = new Intent();
    it.putExtra("filename", f.getAbsolutePath());
    it.putExtra("FromOffReader", true);
    controller = Robolectric.buildActivity(HYFDocviewer.class, it).setup();
    started = true;
    HYFDocviewer v = controller.get();
    Dialog d = latestDialog();
    EditText pwd = d.findViewById(R.id.rename_content);
    pwd.setText("wrong");
    d.findViewById(R.id.btn_ok).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(v.getString(R.string.viewer_warn_password_error), ShadowToast.getTextOfLatestToast());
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
    list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
    ShadowLooper.idleMainLooper();
    assertEquals(3, v.mscreenView.mcurPageNumber);
  }

  @Test
  public void opensWordAndHtml() throws Exception {
    File docx = new File(dir(), "letter.docx");
    try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
      doc.createParagraph().createRun().setText("Dear reader of the letter");
      doc.write(out);
    }
    HYFDocviewer v = openFromRecents(docx);
    assertEquals(1, Constant.docType);
    assertTrue(pageText(v).contains("Dear reader of the letter"));
    close();
    controller = null;
    home = null;
    File html = text("page.html", "<html><head><title>t</title></head><body><p>Hello &amp; welcome</p></body></html>");
    v = openFromRecents(html);
    assertTrue(pageText(v).contains("Hello & welcome"));
  }
}
