/*
 * Prepares each viewer test: before it runs, a mounted card with free space and no active network;
 * then the home screen, started as the launcher starts it, and PDF or text files written under the
 * card's docs folder. openFromRecents starts the viewer with the recent-file list's intent and
 * waits until the document is loaded, while launchFromRecents starts it without waiting. Both
 * store the controller and the started flag, which close reads after the test to choose the
 * teardown. The waiting helpers idle the main looper and sleep in 20 ms steps for up to 20 seconds
 * so the viewer's background work can finish, and menu and dragSelect drive the title-bar popups
 * and text selection.
 */
package com.almenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The document viewer's jobs, each started the way the program starts the viewer. */
/** The viewer tests' common ground: the card, the program started from its home screen, files made at run time. */
abstract class ViewerSupport {
  /**
   * The viewer's controller is null when a test never opened the viewer.
   */
  ActivityController<HYFDocviewer> controller;
  ActivityController<RecentFileActivity> home;
  /**
   * Set only once the viewer has gone past resume; close uses it to choose between a full teardown
   * and destroy alone.
   */
  boolean started;

  @Before
  public void mountStorage() {
    // the host's card: mounted, with room to spare
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // 100000 blocks in all, 50000 of them free and available: half the card is empty.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    // and no network (the viewer's jobs need none)
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network means the viewer sees no connection at all.
    Shadows.shadowOf(cm).setActiveNetworkInfo(null);
  }

  @After
  public void close() {
    // If start failed its check after create, started stays false and the activity, which was
    // never started, is only destroyed.
    if (controller != null && started) {
      controller.pause().stop().destroy();
    } else if (controller != null) {
      controller.destroy();
    }
    if (home != null) {
      // The home screen is torn down after the viewer that was opened from it.
      home.pause().stop().destroy();
    }
  }

  static File dir() {
    File d = new File(Environment.getExternalStorageDirectory(), "docs");
    // The result of mkdirs is ignored: the folder may already exist from an earlier call.
    d.mkdirs();
    return d;
  }

  static File text(String name, String content) throws IOException {
    File f = new File(dir(), name);
    // A file of the same name is overwritten.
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
          // PDFBox places text from the lower left in points, and a default page is 792 high, so y
          // 700 puts the line near the top and x 72 gives an inch of margin.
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
    // setup runs create, start, resume and visible, and the idle runs the work they post.
    home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    ShadowLooper.idleMainLooper();
    return home.get();
  }

  /** From the home screen, opens the file as the recent-file list does (RecentFileItemClickListener's intent). */
  HYFDocviewer openFromRecents(File f) {
    home();
    return start(recentsIntent(f));
  }

  /** As openFromRecents, without waiting for pages (a password prompt, an open error). */
  HYFDocviewer launchFromRecents(File f) {
    home();
    // There is no wait for pages, so the test can check a password prompt or open error the viewer
    // shows instead.
    controller = Robolectric.buildActivity(HYFDocviewer.class, recentsIntent(f)).setup();
    started = true;
    return controller.get();
  }

  static Intent recentsIntent(File f) {
    // The viewer reads the file's absolute path from "filename"; "FromOffReader" is set as the
    // recent-file list sets it.
    Intent it = new Intent();
    it.putExtra("filename", f.getAbsolutePath());
    it.putExtra("FromOffReader", true);
    return it;
  }

  /** Select on the text tools menu, then a drag over the page's top left. */
  static void dragSelect(HYFDocviewer v) {
    menu(v, R.id.OpenInsert, R.id.view_tool_select);
    View screen = v.mscreenView;
    long t = SystemClock.uptimeMillis();
    // The drag runs from (2, 2) through (150, 100) to (318, 200) and covers the top left of the
    // page, where pdf puts the text.
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 318, 200, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 318, 200, 0));
    ShadowLooper.idleMainLooper();
  }

  HYFDocviewer start(Intent it) {
    // Only create runs first, so a viewer that finishes during create is caught here with the
    // toast, the path and the card in the message, before the rest of the lifecycle runs.
    controller = Robolectric.buildActivity(HYFDocviewer.class, it).create();
    HYFDocviewer v = controller.get();
    assertFalse("viewer refused to start: " + ShadowToast.getTextOfLatestToast() + " " + Constant.selectedPath + " " + Environment.getExternalStorageDirectory(), v.isFinishing());
    controller.start().postCreate(null).resume().visible();
    started = true;
    waitLoaded(v);
    return v;
  }

  static void waitLoaded(HYFDocviewer v) {
    // The loop stops as soon as loading has finished or after 20 s; the assertion below fails in
    // the second case.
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
    // Image files have no page height to wait for, so only documents wait until a page has been
    // laid out.
    if (!Constant.isImageFile) {
      waitFor(() -> v.mscreenView.mContent.getPageHeight(true) > 0);
    }
  }

  static String pageText(HYFDocviewer v) {
    // The text of the page currently shown, read from the content by its page number.
    return v.mscreenView.mContent.getAllTextInThePageForPDF(v.mscreenView.mcurPageNumber);
  }

  /** Clicks a title-bar button, then the item of the popup menu it opens. */
  static void menu(HYFDocviewer v, int titleButton, int item) {
    v.findViewById(titleButton).performClick();
    ShadowLooper.idleMainLooper();
    // "pop" holds the popup the title button has just built, so the item is looked up in that
    // popup's content.
    PopupWindow pop = ReflectionHelpers.getField(v, "pop");
    View entry = pop.getContentView().findViewById(item);
    assertNotNull("menu item", entry);
    entry.performClick();
    ShadowLooper.idleMainLooper();
  }

  static void waitFor(java.util.function.BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20000;
    // Ends when the condition holds or the deadline passes; a timeout does not fail here, and the
    // caller's next assertion reports it.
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
    // Fails the test when no dialog has been shown.
    Dialog d = ShadowDialog.getLatestDialog();
    assertNotNull("a dialog is shown", d);
    return d;
  }
}
