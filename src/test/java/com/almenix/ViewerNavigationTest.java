/*
 * Drives the document viewer, opened from the home screen through ViewerSupport, with synthetic
 * touches and key events, then checks paging, zoom, full screen, rotation, the document map and
 * the screenshot hand-off. Small helpers build the gestures: swipe makes a fast one-finger drag,
 * tap a single touch at a time the caller picks, pinch a two-pointer spread built by fingers, and
 * key a down/up pair. After each gesture, waitPaged polls until the viewer has settled, so the
 * assertions read finished state rather than a page still in motion. Zoom values are read both
 * from the screen view and from the static fields of Constant.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belralin.MyApplication;
import com.belralin.ScreenShot;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocumentMapView;
import com.belralin.docviewer.HYFDocviewer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Viewer paging by fling and keys, double tap, rotation, document map, screenshot: from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerNavigationTest extends ViewerSupport {
  /**
   * The page box reads "current/total", for example "2/3", and the tests compare that whole
   * string.
   */
  static String counter(HYFDocviewer v) {
    return v.<EditText>findViewById(R.id.pdfpage_edit).getText().toString();
  }

  /**
   * Settled means no fling is running, the page pictures are not rendering and the counter starts
   * with the current page plus a slash; the slash keeps page 1 from matching a counter that reads
   * "12/20". waitFor gives up silently after 20 s, so a stuck wait shows up as the next assertion
   * failing.
   */
  static void waitPaged(HYFDocviewer v) throws InterruptedException {
    waitFor(() -> !v.isFlingView() && !v.mscreenView.mpagePictures.isRendering()
        && counter(v).startsWith(v.mscreenView.mcurPageNumber + "/"));
  }

  /** A finger drawn along the page from y0 to y1 in 100 ms: a fling. */
  static void swipe(View screen, float y0, float y1) {
    // All three events share down time t, and the finger covers the whole span in 100 ms at x 160;
    // from 400 to 50 that is 350 px upward, fast enough to count as a fling.
    long t = SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y0, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, (y0 + y1) / 2, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, y1, 0));
  }

  /**
   * The caller passes the down time so it controls the gap between taps: 150 ms apart reads as a
   * double tap, while 1000 ms apart keeps two taps from pairing.
   */
  static void tap(View view, float x, float y, long t) {
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  /**
   * The page may turn on the up event, so waitPaged follows both events before any assertion.
   */
  static void key(HYFDocviewer v, int code) throws InterruptedException {
    v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    waitPaged(v);
  }

  /** Two fingers about (160, 200), d0 apart, drawn to d1 apart in four steps, then lifted. */
  static void pinch(View screen, float d0, float d1) {
    // For d0 100 and d1 200, the moves give spans of 125, 150, 175 and 200 at t+30 through t+90;
    // the second finger lifts at t+100 and the first at t+110.
    long t = SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, d0));
    // The pointer index 1, shifted into the action's index bits, marks the second finger as the
    // one going down; without the shift the view would take it as pointer 0.
    screen.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, d0));
    for (int i = 1; i <= 4; i++)
      screen.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, d0 + (d1 - d0) * i / 4));
    screen.dispatchTouchEvent(fingers(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, d1));
    screen.dispatchTouchEvent(fingers(t, t + 110, MotionEvent.ACTION_UP, 1, d1));
  }

  /**
   * Pointers get ids 0 to n-1 and lie at y 200, spread evenly about x 160: pointer 0 at 160 - d/2
   * and pointer 1 at 160 + d/2, so d 100 puts them at 110 and 210. With n 1, only the left pointer
   * exists.
   */
  static MotionEvent fingers(long down, long t, int action, int n, float d) {
    MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
    MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      pp[i] = new MotionEvent.PointerProperties();
      pp[i].id = i;
      pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      pc[i] = new MotionEvent.PointerCoords();
      pc[i].x = 160 + (i == 0 ? -d : d) / 2;
      pc[i].y = 200;
    }
    // Meta state, button state, device, edge flags, source and flags are all 0, and the x and y
    // precision are both 1.
    return MotionEvent.obtain(down, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void flingAndEdgeTapsTurnPages() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("fling.pdf", "One", "Two", "Three"));
    // A single fling may skip more than one page, so the test only requires that it leaves page 1,
    // then checks that the counter agrees with the page.
    swipe(v.mscreenView, 400, 50);
    waitPaged(v);
    assertTrue(v.mscreenView.mcurPageNumber > 1);
    assertEquals(v.mscreenView.mcurPageNumber + "/3", counter(v));
    // A downward fling goes back, and the counter must read page 1 again.
    swipe(v.mscreenView, 50, 400);
    waitPaged(v);
    assertEquals("1/3", counter(v));
    // a tap at the right edge turns a page on, at the left edge back
    tap(v.mscreenView, 310, 100, SystemClock.uptimeMillis());
    waitPaged(v);
    assertEquals("2/3", counter(v));
    // Starting 1000 ms later keeps this tap from being paired with the right-edge tap as a double
    // tap.
    tap(v.mscreenView, 5, 100, SystemClock.uptimeMillis() + 1000);
    waitPaged(v);
    assertEquals("1/3", counter(v));
  }

  @Test
  public void keysPageThrough() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("keys.pdf", "One", "Two", "Three", "Four", "Five"));
    key(v, KeyEvent.KEYCODE_CHANNEL_DOWN); // the remote's keys move focus until scroll mode is on
    assertEquals(v.getString(R.string.no_scroll_mode_pdf), ShadowToast.getTextOfLatestToast());
    assertEquals(1, v.mscreenView.mcurPageNumber);
    // Play/pause turns scroll mode on; from then on the same channel keys turn pages.
    key(v, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    assertEquals(v.getString(R.string.scroll_line_view_start), ShadowToast.getTextOfLatestToast());
    key(v, KeyEvent.KEYCODE_CHANNEL_DOWN);
    assertEquals("2/5", counter(v));
    key(v, KeyEvent.KEYCODE_CHANNEL_UP);
    assertEquals("1/5", counter(v));
    // One line down moves the page picture's top offset up by 30, for example from 0 to -30.
    int y = v.mscreenView.mContent.getPictureOff().y;
    key(v, KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals(y - 30, v.mscreenView.mContent.getPictureOff().y);
    // Enter turns one page forward, from 1 to 2.
    key(v, KeyEvent.KEYCODE_ENTER);
    assertEquals("2/5", counter(v));
  }

  @Test
  public void pinchApartZoomsInAndTogetherZoomsOutToTheMinimum() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("pinch.pdf", "Pinch me"));
    int min = Constant.ZOOM_MIN; // the fit-page zoom the load set
    assertEquals(min, v.mscreenView.getZoomValue());
    int w = v.mscreenView.mContent.getPageWidth();
    pinch(v.mscreenView, 100, 200); // fingers twice as far apart: twice the zoom
    waitPaged(v);
    assertEquals(2 * min, Constant.mzoomContinue);
    assertEquals(2 * min, v.mscreenView.getZoomValue());
    // The tolerance of 2 px covers rounding of the doubled width.
    assertEquals(2 * w, v.mscreenView.mContent.getPageWidth(), 2);
    pinch(v.mscreenView, 200, 40); // a fifth: below the minimum, held there
    waitPaged(v);
    assertEquals(min, Constant.mzoomContinue);
    assertEquals(min, v.mscreenView.getZoomValue());
    // After the pinch the width is back to the fit-page width within 1 px, and the page text can
    // still be read.
    assertEquals(w, v.mscreenView.mContent.getPageWidth(), 1);
    assertTrue(v.mscreenView.mContent.getAllTextInThePageForPDF(1).contains("Pinch me"));
  }

  @Test
  public void doubleTapTogglesFullScreen() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("dtap.pdf", "Tap me twice"));
    long t = SystemClock.uptimeMillis();
    // Two taps at the same point 150 ms apart make a double tap, which turns full screen on.
    tap(v.mscreenView, 160, 200, t);
    tap(v.mscreenView, 160, 200, t + 150);
    ShadowLooper.idleMainLooper();
    assertTrue(v.mscreenView.misFullscreen);
    // The second pair starts 1000 ms later so that it is not joined to the first pair's taps.
    t += 1000;
    tap(v.mscreenView, 160, 200, t);
    tap(v.mscreenView, 160, 200, t + 150);
    ShadowLooper.idleMainLooper();
    assertFalse(v.mscreenView.misFullscreen);
  }

  @Test
  public void gravityMenuLocksAndFreesRotation() throws Exception {
    // the device rotates by its sensor: the viewer starts in gravity mode
    Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    HYFDocviewer v = openFromRecents(pdf("turn.pdf", "Turn me", "Page two"));
    // The first click locks the current orientation, portrait; the second frees it again.
    menu(v, R.id.OpenView, R.id.viewer_gravity);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
    menu(v, R.id.OpenView, R.id.viewer_gravity);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, v.getRequestedOrientation());
    // The landscape qualifier plus the configuration change stand for turning the device; the wait
    // lasts until the view's own size has turned too.
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    waitFor(() -> v.mscreenView.getWidth() > v.mscreenView.getHeight());
    assertTrue(v.mscreenView.misRotate);
    assertTrue(v.mscreenView.mContent.getAllTextInThePageForPDF(1).contains("Turn me"));
    // Locking again now keeps the orientation in effect, landscape.
    menu(v, R.id.OpenView, R.id.viewer_gravity);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
  }

  @Test
  public void documentMapShowsAndMovesThePage() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("map.pdf", "Top of page one", "Two", "Three"));
    // The map view is taken by reflection from the screen view's mmapView field.
    DocumentMapView map = ReflectionHelpers.getField(v.mscreenView, "mmapView");
    waitFor(map::isExist); // the page is drawn
    v.findViewById(R.id.pdftoolbar_thumbnail).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, map.getVisibility());
    View inner = map.getChildAt(0);
    int y = v.mscreenView.mContent.getPictureOff().y;
    // A tap near the bottom of the map's inner view moves the reading position down the document,
    // so the page picture's top offset becomes smaller.
    tap(inner, inner.getWidth() / 2f, inner.getHeight() - 3, SystemClock.uptimeMillis());
    waitPaged(v);
    assertTrue(v.mscreenView.mContent.getPictureOff().y < y);
    // The same toolbar button hides the map again.
    v.findViewById(R.id.pdftoolbar_thumbnail).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(View.GONE, map.getVisibility());
  }

  @Test
  public void screenshotAsksToRegisterAndBehindItHandsThePagePictureToScreenShot() throws Exception {
    HYFDocviewer v = openFromRecents(pdf("shot.pdf", "Shot"));
    // While the register check stands, the item only shows a dialog and no screenshot activity
    // starts.
    menu(v, R.id.OpenInsert, R.id.view_tool_ScreenShot_add);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNull(Shadows.shadowOf(v).getNextStartedActivity());
    ShadowDialog.getLatestDialog().dismiss();
    // what the item does once its register check has passed
    ReflectionHelpers.<PopupWindow>getField(v, "pop").dismiss();
    // The delayed handler message is the item's own step, and the 10 ms idle below lets it run
    // before the bitmap is read.
    ReflectionHelpers.<Handler>getField(v, "myHandler").sendEmptyMessageDelayed(55, 10);
    v.startActivity(new Intent(v, ScreenShot.class));
    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    // The application holds the captured bitmap, which must have the size of the whole content
    // view.
    Bitmap shot = ((MyApplication) v.getApplication()).getApbitmap();
    View content = v.findViewById(android.R.id.content);
    assertEquals(content.getWidth(), shot.getWidth());
    assertEquals(content.getHeight(), shot.getHeight());
    assertEquals(Color.WHITE, shot.getPixel(160, 300)); // the page, with its word near the top left
    boolean word = false;
    // Any pixel with red below 128 in this 50 by 20 block counts as the dark text of the word.
    for (int x = 30; x < 80; x++) for (int y = 55; y < 75; y++) word |= Color.red(shot.getPixel(x, y)) < 128;
    assertTrue(word);
    // ScreenShot is built from the intent the viewer started and must show the very same bitmap
    // object.
    ScreenShot screen = Robolectric.buildActivity(ScreenShot.class, Shadows.shadowOf(v).getNextStartedActivity()).setup().get();
    assertSame(shot, ((BitmapDrawable) screen.<ImageView>findViewById(R.id.img_screenshot).getDrawable()).getBitmap());
  }
}
