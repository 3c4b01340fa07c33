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

  private static MotionEvent touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, action, x, y, 0);
  }

  @Test
  public void showsTheShotAsksOnBackAndSavesItAsPng() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    home();
    Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    shot.eraseColor(0xFF3366CC);
    ((MyApplication) RuntimeEnvironment.getApplication()).setApbitmap(shot); // as the viewer does
    ScreenShot screen = Robolectric.buildActivity(ScreenShot.class).setup().get();
    View image = screen.findViewById(id("id", "img_screenshot"));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 25, 20));

    screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse("back asks first", screen.isFinishing());
    clickDialog("btn_cancel"); // leave the prompt: exits without saving
    assertTrue(screen.isFinishing());

    screen = Robolectric.buildActivity(ScreenShot.class).setup().get();
    screen.findViewById(id("id", "ll_shot_save")).performClick();
    clickDialog("btn_ok");
    assertTrue(screen.isFinishing());
    assertEquals(string("save_successed"), ShadowToast.getTextOfLatestToast());
    File folder = new File(Constant.selectedPath + string("recent_camera_save_CutImage"));
    String[] saved = folder.list((d, n) -> n.endsWith(".png"));
    assertEquals(1, saved.length);
    byte[] png = java.nio.file.Files.readAllBytes(new File(folder, saved[0]).toPath());
    Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
    assertEquals(40, back.getWidth());
    assertEquals(0xFF3366CC, back.getPixel(10, 10));
  }
}
