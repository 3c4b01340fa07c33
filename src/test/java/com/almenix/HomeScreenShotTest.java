/*
 * Drives the screenshot activity under Robolectric with native graphics. It hands the activity a
 * known 40x30 bitmap through the application object, then checks touches, the back prompt and the
 * PNG written into the screenshot folder. shotScreen mounts storage and starts the home screen
 * before the activity is built; savedPng reads back the single PNG a test expects. The tests
 * compare the decoded file's size and pixels with the drag coordinates they sent.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.belralin.MyApplication;
import com.belralin.ScreenShot;
import com.belralin.docviewer.Constant;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screenshot screen: shows the viewer's picture, drag rectangle, back prompt, save as PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenShotTest extends HomeSupportTest {

  /**
   * Down time and event time are both the current uptime, and there is no meta state. The drag
   * tests rely on these view coordinates matching picture pixels: a drag from x=5 to x=25 gives a
   * cut 20 wide.
   */
  private static MotionEvent touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, action, x, y, 0);
  }

  /** The home screen, then the screenshot screen with a 40x30 blue picture, red at (5,5), as the viewer hands it over. */
  private ScreenShot shotScreen() {
    // The state is set before home() so the home screen starts with the card present, under which
    // the save folder lies.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    home();
    Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    // A blue fill with one red pixel at (5,5) lets a test tell whether a cut starts at the right
    // corner.
    shot.eraseColor(0xFF3366CC);
    shot.setPixel(5, 5, 0xFFFF0000);
    ((MyApplication) RuntimeEnvironment.getApplication()).setApbitmap(shot); // as the viewer does
    // setup() takes the activity through create, start and resume after the bitmap is already set
    // on the application.
    return Robolectric.buildActivity(ScreenShot.class).setup().get();
  }

  /** The one PNG in the screenshot folder. */
  private static Bitmap savedPng() throws Exception {
    // The folder is Constant.selectedPath joined directly with the resource text; no separator is
    // added here.
    File folder = new File(Constant.selectedPath + string("recent_camera_save_CutImage"));
    String[] saved = folder.list((d, n) -> n.endsWith(".png"));
    // Any second PNG in the folder fails this check, so each test produces only one file.
    assertEquals(1, saved.length);
    byte[] png = java.nio.file.Files.readAllBytes(new File(folder, saved[0]).toPath());
    return BitmapFactory.decodeByteArray(png, 0, png.length);
  }

  /**
   * Down at (5,5) and move to (25,20) are sent without an up, so no cut is written and the later
   * save still leaves a single PNG.
   */
  @Test
  public void showsTheShotAsksOnBackAndSavesItAsPng() throws Exception {
    ScreenShot screen = shotScreen();
    View image = screen.findViewById(id("id", "img_screenshot"));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 25, 20));

    // The key goes straight to onKeyDown; the screen is expected to show a prompt rather than
    // finish.
    screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse("back asks first", screen.isFinishing());
    clickDialog("btn_cancel"); // leave the prompt: exits without saving
    assertTrue(screen.isFinishing());

    // A second activity is built while the application still holds the same bitmap, so the save
    // writes the whole 40x30 picture.
    screen = Robolectric.buildActivity(ScreenShot.class).setup().get();
    screen.findViewById(id("id", "ll_shot_save")).performClick();
    clickDialog("btn_ok");
    assertTrue(screen.isFinishing());
    assertEquals(string("save_successed"), ShadowToast.getTextOfLatestToast());
    Bitmap back = savedPng();
    assertEquals(40, back.getWidth());
    // (10,10) lies away from the red pixel, so it must keep the blue fill.
    assertEquals(0xFF3366CC, back.getPixel(10, 10));
  }

  /**
   * A plain file sits at the screenshot folder's path, so the folder cannot be made and the write
   * fails.
   */
  @Test
  public void aSaveThatCannotWriteStaysOpenAndIsNotShownAsSaved() throws Exception {
    ScreenShot screen = shotScreen();
    File folder = new File(Constant.selectedPath + string("recent_camera_save_CutImage"));
    // The parents are made first so createNewFile can succeed.
    folder.getParentFile().mkdirs();
    assertTrue(folder.createNewFile()); // a file where the screenshot folder goes
    screen.findViewById(id("id", "ll_shot_save")).performClick();
    clickDialog("btn_ok");
    assertFalse(screen.isFinishing());
    assertFalse(string("save_successed").equals(ShadowToast.getTextOfLatestToast()));
  }

  /**
   * Down at (25,20), up at (5,5): the rectangle spans the two points whatever their order, width
   * 25-5=20, height 20-5=15. Its top-left corner is (5,5), the red pixel.
   */
  @Test
  public void aDragUpAndLeftWritesTheDraggedRectangle() throws Exception {
    View image = shotScreen().findViewById(id("id", "img_screenshot"));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 25, 20));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 10));
    // Lifting the finger writes the cut at once; no save dialog is clicked before savedPng.
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
    Bitmap cut = savedPng();
    assertEquals(20, cut.getWidth());
    assertEquals(15, cut.getHeight());
    assertEquals(0xFFFF0000, cut.getPixel(0, 0)); // the rectangle's corner (5,5)
  }

  /**
   * Down at (30,20), up at (60,50), past the 40x30 picture: only the part inside is kept, width
   * 40-30=10, height 30-20=10.
   */
  @Test
  public void aDragEndingOutsideThePictureWritesThePartInside() throws Exception {
    View image = shotScreen().findViewById(id("id", "img_screenshot"));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 20));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 50));
    Bitmap cut = savedPng();
    assertEquals(10, cut.getWidth());
    assertEquals(10, cut.getHeight());
  }
}
