package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.belralin.HYFFileExploreGridList;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocScreenView;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.effect.AnimView;
import com.belralin.effect.PPTAnimDirection;
import com.belralin.effect.PPTAnimation;
import com.belralin.effect.PPTElemAnimSelector;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Slide shows and books in the document viewer, each opened the way the file list opens it
 * (FileItemClickListener's intent to HYFDocviewer) after the program has started.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {

  private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

  @Before
  public void mountStorage() {
    // the host's card: mounted, with room to spare
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
  }

  @After
  public void closeAll() {
    screen = null;
    for (int i = started.size() - 1; i >= 0; i--) {
      Activity a = started.get(i).get();
      if (a instanceof HYFDocviewer && ((HYFDocviewer) a).mscreenView != null
          && ((HYFDocviewer) a).mscreenView.msumPageCount == 0) {
        continue; // a document that never opened: closing would wait for it for ever
      }
      try {
        started.get(i).pause().stop().destroy();
      } catch (RuntimeException e) {
        e.printStackTrace(); // already closed by the program
      }
    }
  }

  /** Starts the program, then opens the file in the viewer and waits until it has pages. */
  HYFDocviewer open(File file) {
    HYFDocviewer viewer = start(file);
    waitFor("document loaded", () -> viewer.mscreenView.msumPageCount > 0 && viewer.mscreenView.isLoadFileFinish);
    return viewer;
  }

  /** Starts the program, then starts the viewer on the file. */
  HYFDocviewer start(File file) {
    Activity home = startProgram();
    step();
    Intent intent = new Intent().setClass(home, HYFDocviewer.class)
        .putExtra("filename", file.getAbsolutePath()).putExtra("FromOffReader", true);
    ActivityController<HYFDocviewer> c = Robolectric.buildActivity(HYFDocviewer.class, intent).setup();
    started.add(c);
    HYFDocviewer viewer = c.get();
    screen = viewer.getWindow().getDecorView();
    return viewer;
  }

  /** Leaves the viewer (the program lets only one run at a time). */
  void close(Activity activity) {
    for (ActivityController<? extends Activity> c : started) {
      if (c.get() == activity) {
        c.pause().stop().destroy();
        started.remove(c);
        return;
      }
    }
  }

  Activity startProgram() {
    ActivityController<RecentFileActivity> c = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    started.add(c);
    return c.get();
  }

  /** A new file in the card's folder for documents. */
  static File file(String name) {
    File d = new File(Environment.getExternalStorageDirectory(), "docs");
    d.mkdirs();
    return new File(d, name);
  }

  /** Drawn each step as the screen would (the host draws no frames by itself). */
  static View screen;

  /** Runs what is due on the UI thread, lets 20 ms of the UI clock pass and gives threads time. */
  static void step() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    if (screen != null && screen.getWidth() > 0 && screen.getHeight() > 0) {
      screen.draw(new android.graphics.Canvas(
          android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }
    try {
      Thread.sleep(5);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out: " + what + " (last message: " + ShadowToast.getTextOfLatestToast() + ")");
      }
      step();
    }
  }

  /** Opens a title-bar menu (OpenFile, OpenView, OpenPlay, ...) and clicks one of its items. */
  static void menu(HYFDocviewer viewer, String button, String item) {
    View entry = openMenu(viewer, button).findViewById(MResource.getIdByName(viewer, "id", item));
    assertNotNull(item, entry);
    entry.performClick();
    step();
  }

  /** The text of a page as the viewer renders it. */
  /** Opens a title-bar menu; gives its content. */
  static View openMenu(HYFDocviewer viewer, String button) {
    viewer.findViewById(MResource.getIdByName(viewer, "id", button)).performClick();
    step();
    PopupWindow pop = ReflectionHelpers.getField(viewer, "pop");
    assertTrue(pop.isShowing());
    return pop.getContentView();
  }

  static String pageText(DocScreenView view, int page) {
    List<String> texts = view.mContent.getAllTextInThePageForPPT(page);
    return texts == null ? "" : String.join(" ", texts);
  }

  // ---- job 1: a PowerPoint file opens with one page per slide, thumbnails, go to a slide

  @Test
  public void pptOpensOnePagePerSlideWithThumbnailsAndGoTo() throws Exception {
    File ppt = SlidesTestFiles.ppt(file("deck.ppt"), 6, 0, 1000, "Alpha slide", "Beta slide", "Gamma slide");
    HYFDocviewer viewer = open(ppt);
    DocScreenView view = viewer.mscreenView;
    waitFor("3 slides", () -> view.msumPageCount == 3);
    assertTrue(pageText(view, 1).contains("Alpha slide"));
    assertTrue(pageText(view, 3).contains("Gamma slide"));

    menu(viewer, "OpenInsert", "view_thumbnail");
    assertEquals(View.VISIBLE, view.getThumbListViewVisibility());
    android.widget.ListView strip = ReflectionHelpers.getField(view, "mThumbListView");
    assertEquals(3, strip.getAdapter().getCount());
    strip.performItemClick(null, 1, 1); // the second slide's thumbnail
    waitFor("slide 2 shown", () -> view.mcurPageNumber == 2);
    assertTrue(pageText(view, view.mcurPageNumber).contains("Beta slide"));
  }

  // ---- job 2: slide show; its settings persist and take effect

  @Test
  public void slideShowSettingsPersistAndRepeatWrapsToFirstSlide() throws Exception {
    File ppt = SlidesTestFiles.ppt(file("show.ppt"), 6, 0, 1000, "First", "Second");
    HYFDocviewer viewer = open(ppt);
    DocScreenView view = viewer.mscreenView;
    waitFor("2 slides", () -> view.msumPageCount == 2);
    menu(viewer, "OpenView", "viewer_setting_slide");
    ((android.widget.ListView) ReflectionHelpers.getField(viewer, "meffectview")).performItemClick(null, 1, 1); // horizontal
    menu(viewer, "OpenView", "viewer_setting_time");
    ((android.widget.ListView) ReflectionHelpers.getField(viewer, "mlistview")).performItemClick(null, 1, 1); // 10 seconds
    menu(viewer, "OpenView", "viewer_setting_repeat");
    assertTrue(view.mpptSlideRepeat);

    close(viewer);
    HYFDocviewer again = open(ppt);
    View settings = openMenu(again, "OpenView"); // it reads the settings back
    assertEquals(10000, again.mscreenView.mpptIntervalSeconds);
    assertTrue(again.mscreenView.mpptSlideRepeat);
    assertEquals(DocScreenView.PPT_SLIDE_HORZ, again.mscreenView.mslideEffect);
    assertEquals(again.getString(MResource.getIdByName(again, "string", "viewer_repeat_slide_close")),
        ((android.widget.TextView) settings.findViewById(MResource.getIdByName(again, "id", "viewer_setting_repeat_text"))).getText().toString());
    settings.findViewById(MResource.getIdByName(again, "id", "viewer_setting_time")).performClick();
    step();
    ((android.widget.ListView) ReflectionHelpers.getField(again, "mlistview")).performItemClick(null, 0, 0); // 5 seconds
    again.mscreenView.goPage(2);
    waitFor("on the last slide", () -> again.mscreenView.mcurPageNumber == 2);
    menu(again, "OpenView", "viewer_outline_slide");
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(MResource.getIdByName(again, "id", "btn_ok")).performClick(); // auto play (the default choice)
    step();
    assertTrue(again.mscreenView.misPptslide);
    // after one interval the show, being on the last slide with repeat on, goes back to the first
    long start = System.currentTimeMillis();
    waitFor("wrapped to slide 1", () -> again.mscreenView.mcurPageNumber == 1);
    assertTrue(System.currentTimeMillis() - start > 4000);
    assertTrue(again.mscreenView.misPptslide);
  }

  @Test
  public void slideShowByHandStepsWithTheSlideBarAndStops() throws Exception {
    File ppt = SlidesTestFiles.ppt(file("hand.ppt"), 6, 0, 1000, "Page one", "Page two");
    HYFDocviewer viewer = open(ppt);
    DocScreenView view = viewer.mscreenView;
    waitFor("2 slides", () -> view.msumPageCount == 2);
    menu(viewer, "OpenView", "viewer_outline_slide");
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(MResource.getIdByName(viewer, "id", "btn_handle_paly_ppt_click")).performClick();
    dialog.findViewById(MResource.getIdByName(viewer, "id", "btn_ok")).performClick();
    step();
    assertTrue(view.misPptslide);
    View bar = ReflectionHelpers.getField(viewer, "mpptslidebar");
    assertEquals(View.VISIBLE, bar.getVisibility());
    bar.findViewById(MResource.getIdByName(viewer, "id", "viewer_ppt_slide_right")).performClick();
    waitFor("slide 2", () -> view.mcurPageNumber == 2);
    bar.findViewById(MResource.getIdByName(viewer, "id", "viewer_ppt_slide_exit")).performClick();
    waitFor("show stopped", () -> !view.misPptslide);
    assertEquals(2, view.mcurPageNumber);
  }

  @Test
  public void transitionEffectOffIsKeptWithTheOtherSettings() throws Exception {
    File ppt = SlidesTestFiles.ppt(file("plain.ppt"), 6, 0, 1000, "Only");
    HYFDocviewer viewer = open(ppt);
    menu(viewer, "OpenView", "viewer_setting_time");
    ((android.widget.ListView) ReflectionHelpers.getField(viewer, "mlistview")).performItemClick(null, 2, 2); // 15 s
    menu(viewer, "OpenView", "viewer_setting_effect"); // transitions off
    assertFalse(viewer.mscreenView.misPpteffect);
    close(viewer);

    HYFDocviewer again = open(ppt);
    openMenu(again, "OpenView");
    assertFalse(again.mscreenView.misPpteffect);
    assertEquals(15000, again.mscreenView.mpptIntervalSeconds);
  }

  // ---- job 3: slide transitions (effect/ over nineoldandroids) from the file's slide show data

  @Test
  public void animatedShowPlaysEachTransitionAndEnds() throws Exception {
    // each slide covers the one before from the right and advances by itself; on the first the
    // text fades in on a click
    File ppt = SlidesTestFiles.pptxShow(file("anim.pptx"),
        "<p:transition spd=\"fast\" advTm=\"1000\"><p:cover dir=\"l\"/></p:transition>", "One", "Two", "Three");
    HYFDocviewer viewer = open(ppt);
    waitFor("3 slides", () -> viewer.mscreenView.msumPageCount == 3);
    assertNotNull("slide show data from the file", viewer.mscreenView.animData);
    AnimView anim = play(viewer, "viewer_play_auto");
    waitFor("show started", () -> anim.getVisibility() == View.VISIBLE && anim.animPages != null);
    assertEquals(3, anim.animPages.size());
    assertEquals(720, AnimView.pptWidth);
    assertEquals(1, anim.animPages.get(0).getAnims().size());
    assertNull(anim.animPages.get(1).getAnims());
    waitFor("the text's fade-in played", () -> anim.currentElemEffect != null || anim.pageIndex > 0);
    waitFor("third slide reached", () -> anim.pageIndex == 2);
    // the show closes itself after the last slide
    waitFor("show ended", () -> anim.getVisibility() != View.VISIBLE);
    assertEquals(View.VISIBLE, viewer.mscreenView.getVisibility());
    assertFalse(anim.misPptslideAnim);
  }

  @Test
  public void pptShowPlaysTheBuildOfItsShapeThenEnds() throws Exception {
    // .ppt: the slides cover from the right and advance by themselves; the first slide's text
    // flies in from the left (PowerPoint 97 build: effect fly 12, direction 0)
    File ppt = SlidesTestFiles.pptBuild(SlidesTestFiles.ppt(file("build.ppt"), 4, 2, 1000, "One", "Two"), 12, 0);
    HYFDocviewer viewer = open(ppt);
    waitFor("2 slides", () -> viewer.mscreenView.msumPageCount == 2);
    AnimView anim = play(viewer, "viewer_play_auto");
    waitFor("show started", () -> anim.getVisibility() == View.VISIBLE && anim.animPages != null);
    PPTAnimation fly = anim.animPages.get(0).getAnims().get(0);
    assertEquals(PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLY, fly.animType);
    assertEquals(PPTAnimDirection.DIRECTION_LEFT, fly.direction);
    assertNull(anim.animPages.get(1).getAnims());
    flyInThenSecondSlideThenEnd(anim);
  }

  @Test
  public void animatedShowByHandStepsOnTapsAndBack() throws Exception {
    // no auto advance: each step waits for a tap; the first slide's text fades in on a tap
    File ppt = SlidesTestFiles.pptxShow(file("taps.pptx"), "<p:transition><p:fade/></p:transition>", "One", "Two");
    HYFDocviewer viewer = open(ppt);
    waitFor("2 slides", () -> viewer.mscreenView.msumPageCount == 2);
    AnimView anim = play(viewer, "viewer_play_handle");
    waitFor("show started", () -> anim.getVisibility() == View.VISIBLE && anim.isMaked);
    for (int i = 0; i < 100; i++) step(); // the first slide's transition
    assertEquals(-1, anim.animIndex);

    tap(viewer, anim, true);
    waitFor("the fade-in step", () -> anim.animIndex == 0);
    for (int i = 0; i < 100; i++) step();
    tap(viewer, anim, true);
    waitFor("second slide", () -> anim.pageIndex == 1);
    for (int i = 0; i < 100; i++) step();
    tap(viewer, anim, false); // back
    waitFor("back on the first slide", () -> anim.pageIndex == 0);
    assertEquals(View.VISIBLE, anim.getVisibility());
  }

  @Test
  public void autoShowPausedFromItsMenuHoldsThenPlaysOn() throws Exception {
    File ppt = SlidesTestFiles.pptxShow(file("hold.pptx"),
        "<p:transition spd=\"fast\" advTm=\"1000\"><p:cover dir=\"l\"/></p:transition>", "One", "Two", "Three");
    HYFDocviewer viewer = open(ppt);
    waitFor("3 slides", () -> viewer.mscreenView.msumPageCount == 3);
    AnimView anim = play(viewer, "viewer_play_auto");
    waitFor("second slide", () -> anim.animPages != null && anim.pageIndex == 1);
    View pause = playMenu(viewer, anim).findViewById(MResource.getIdByName(viewer, "id", "pop_layout_pause_text"));
    pause.performClick();
    for (int i = 0; i < 300; i++) step(); // 6 s of the UI clock: three times the show's 2 s interval
    assertEquals("held on the second slide", 1, anim.pageIndex);
    assertEquals(View.VISIBLE, anim.getVisibility());
    android.widget.TextView play = playMenu(viewer, anim).findViewById(MResource.getIdByName(viewer, "id", "pop_layout_pause_text"));
    assertEquals(viewer.getString(MResource.getIdByName(viewer, "string", "flash_play")), play.getText().toString());
    play.performClick();
    waitFor("third slide", () -> anim.pageIndex == 2);
  }

  @Test
  public void pptxFlyInWithNoDirectionPlaysAndTheShowGoesOn() throws Exception {
    // the first slide's text flies in (entrance preset 2) on a click; the file names no direction
    File ppt = SlidesTestFiles.pptxShow(file("fly.pptx"), 2,
        "<p:transition spd=\"fast\" advTm=\"1000\"><p:cover dir=\"l\"/></p:transition>", "One", "Two");
    HYFDocviewer viewer = open(ppt);
    waitFor("2 slides", () -> viewer.mscreenView.msumPageCount == 2);
    AnimView anim = play(viewer, "viewer_play_auto");
    waitFor("show started", () -> anim.getVisibility() == View.VISIBLE && anim.animPages != null);
    assertEquals(PPTElemAnimSelector.PPT_ELEMANIM_EFFECT_FLY, anim.animPages.get(0).getAnims().get(0).animType);
    flyInThenSecondSlideThenEnd(anim);
  }

  /** Puts the first slide on screen and starts the show from the play menu. */
  static AnimView play(HYFDocviewer viewer, String how) {
    viewer.mscreenView.goPage(1);
    waitFor("slide 1 shown", () -> ReflectionHelpers.getField(viewer.mscreenView.mContent.mpagePicture, "m_pagepic") != null);
    menu(viewer, "OpenPlay", how);
    return ReflectionHelpers.getField(viewer, "mAnimView");
  }

  static void flyInThenSecondSlideThenEnd(AnimView anim) {
    waitFor("the fly-in step", () -> anim.animIndex == 0 && anim.currentElemEffect != null);
    waitFor("second slide", () -> anim.pageIndex == 1);
    waitFor("show ended", () -> anim.getVisibility() != View.VISIBLE);
  }

  /** A double tap on the show opens its play menu (pause/play, stop, interval); gives its content. */
  static View playMenu(HYFDocviewer viewer, View anim) {
    float x = anim.getWidth() / 2f, y = anim.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    int[] at = {0, 50, 120, 170};
    for (int i = 0; i < 4; i++) {
      viewer.onTouchEvent(android.view.MotionEvent.obtain(t + at[i & 2], t + at[i],
          i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP, x, y, 0));
    }
    step();
    PopupWindow window = ReflectionHelpers.getField(anim, "window");
    assertTrue("play menu shown", window.isShowing());
    return window.getContentView();
  }

  /** A tap on the right (on) or left (back) half of the show. */
  static void tap(HYFDocviewer viewer, View anim, boolean right) {
    float x = right ? anim.getWidth() * 3 / 4f : anim.getWidth() / 4f, y = anim.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    viewer.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    viewer.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    for (int i = 0; i < 20; i++) step(); // past the double-tap time
  }

  // ---- job 4: EPUB book

  @Test
  public void epubListsChaptersShowsTextAndGoesToNextChapter() throws Exception {
    File book = SlidesTestFiles.epub(file("book.epub"), "Sea Tales", "Ann Reed",
        new String[] {"Harbour", "Open water", "Reef"}, new String[] {"Boats rest here.", "Waves rise high.", "Coral grows."});
    HYFDocviewer viewer = open(book);
    DocScreenView view = viewer.mscreenView;
    assertEquals(java.util.Arrays.asList("Harbour", "Open water", "Reef"), view.chapters);
    assertTrue(pageText(view, 1).contains("Boats rest here."));
    waitFor("page drawn", () -> !view.mpagePictures.isRendering()); // the bar refuses while a page is drawn
    viewer.chapterBar.next.performClick();
    waitFor("chapter 2 loaded", () -> view.chapterIndex == 1 && !view.isPress);
    view.mContent.readScreenContent(); // what is on screen now
    assertTrue(pageText(view, 1).contains("Waves rise high."));
    // previous goes back to chapter 1
    waitFor("page drawn", () -> !view.mpagePictures.isRendering());
    viewer.chapterBar.last.performClick();
    waitFor("chapter 1 loaded", () -> view.chapterIndex == 0 && !view.isPress);
    view.mContent.readScreenContent();
    assertTrue(pageText(view, 1).contains("Boats rest here."));
    // the chapter list (the bar's middle button): picking chapter 3 shows it
    viewer.chapterBar.chapter.performClick();
    step();
    android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(viewer, "id", "lv_outline"));
    assertEquals(3, list.getAdapter().getCount());
    list.performItemClick(null, 2, 2);
    waitFor("chapter 3 loaded", () -> view.chapterIndex == 2 && !view.isPress);
    view.mContent.readScreenContent();
    assertTrue(pageText(view, 1).contains("Coral grows."));
  }

  @Test
  public void booksStayLockedInTheFileListUntilTheProgramIsUnlocked() throws Exception {
    File book = SlidesTestFiles.epub(file("locked.epub"), "Locked", "Nobody", new String[] {"One"}, new String[] {"Text."});
    Constant.isCanReadCHMEpub = false; // as in a new process of a program never unlocked
    Activity home = startProgram();
    home.findViewById(MResource.getIdByName(home, "id", "title_open")).performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    ActivityController<HYFFileExploreGridList> c = Robolectric.buildActivity(HYFFileExploreGridList.class, open).setup();
    started.add(c);
    HYFFileExploreGridList explorer = c.get();
    step();
    android.widget.GridView grid = explorer.findViewById(MResource.getIdByName(explorer, "id", "fileexplore_grid"));
    grid.performItemClick(null, row(explorer, "docs"), 0);
    step();
    grid.performItemClick(null, row(explorer, "locked.epub"), 0);
    step();
    assertNull("no viewer", shadowOf(explorer).getNextStartedActivity());
    assertTrue("the unlock offer", ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void epubWithoutContainerShowsTheOpenErrorAndCloses() throws Exception {
    File book = file("broken.epub");
    try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(book))) {
      zip.putNextEntry(new java.util.zip.ZipEntry("mimetype")); // no META-INF/container.xml
      zip.write("application/epub+zip".getBytes("US-ASCII"));
    }
    HYFDocviewer viewer = start(book);
    waitFor("viewer closed", viewer::isFinishing);
    assertEquals(viewer.getString(MResource.getIdByName(viewer, "string", "open_error")),
        ShadowToast.getTextOfLatestToast());
  }

  private static int row(HYFFileExploreGridList explorer, String name) {
    List<?> rows = ReflectionHelpers.getField(explorer, "fileList");
    for (int i = 0; i < rows.size(); i++) {
      if (name.equals(ReflectionHelpers.getField(rows.get(i), "name"))) return i;
    }
    throw new AssertionError(name + " not listed");
  }

  // ---- job 5: CHM book

  @Test
  public void chmListsContentsAndShowsATopic() throws Exception {
    File book = SlidesTestFiles.chm(file("help.chm"), new String[] {"Welcome", "Setup", "Usage"},
        new int[] {1, 2, 1}, new String[] {"Hello reader.", "Install it first.", "Then use it."});
    HYFDocviewer viewer = open(book);
    DocScreenView view = viewer.mscreenView;
    // the top level of the contents (Setup sits under Welcome)
    assertEquals(java.util.Arrays.asList("Welcome", "Usage"), view.chapters);
    assertEquals(3, view.mFileList.size());
    assertTrue(pageText(view, 1).contains("Hello reader."));
    waitFor("page drawn", () -> !view.mpagePictures.isRendering()); // the bar refuses while a page is drawn
    viewer.chapterBar.next.performClick();
    waitFor("topic 2 shown", () -> view.chapterIndex == 1 && !view.isPress);
    view.mContent.readScreenContent(); // what is on screen now
    assertTrue(pageText(view, 1).contains("Install it first."));
  }

  @Test
  public void chmContentsWithASkippedLevelKeepTheTopicsUnderTheirEntry() throws Exception {
    // Install and Configure sit two levels under Welcome (a level is skipped), Usage one level
    File book = SlidesTestFiles.chm(file("skip.chm"), new String[] {"Welcome", "Install", "Configure", "Usage"},
        new int[] {1, 3, 3, 2}, new String[] {"Hello reader.", "Install it first.", "Then set it up.", "Then use it."});
    HYFDocviewer viewer = open(book);
    assertEquals(java.util.Arrays.asList("Welcome"), viewer.mscreenView.chapters);
    com.belralin.docviewer.xml.TocTree toc = ReflectionHelpers.getField(
        ((com.belralin.chm.ChmDocument) ReflectionHelpers.getField(viewer.mscreenView, "mDoc")).chm, "mtocs");
    ArrayList<com.belralin.idocviewer.IOutLineElement> list = new ArrayList<>();
    toc.loadtocs(list);
    toc.select(list.get(0).id, list); // Welcome's topics
    List<String> titles = new ArrayList<>();
    for (com.belralin.idocviewer.IOutLineElement e : list) titles.add(e.mtitle);
    assertEquals(java.util.Arrays.asList("Install", "Configure", "Usage"), titles);
  }
}
