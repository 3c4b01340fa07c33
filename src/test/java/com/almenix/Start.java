/*
 * Launches RecentFileActivity with a launcher intent. When the system property open is set, it
 * copies that file onto the emulated external storage and starts the activity that resolves a VIEW
 * intent for its MIME type. If none does, it starts HYFDocviewer with the extras the recent-file
 * list passes. After letting the app's threads run for about four seconds, it prints every visible
 * non-empty text of the top activity and checks the home screen's sample entry when nothing was
 * opened. Last, it draws the window into start.png under the buildDir property, default target.
 */
package com.almenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import com.belralin.RecentFileActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: starts the program as a launcher would (optionally opening -Dopen=PATH with a
 * VIEW intent, or as the recent-file list does where no screen takes its type by VIEW), prints the
 * texts on screen and saves a picture of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    // Storage must report mounted before the activity is built, or the app sees no card.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its card in,
    // Registers 1 << 20 blocks in all, with 1 << 19 free and 1 << 19 available. The next line
    // repeats the figures for the literal /sdcard path, so a StatFs on either path finds them.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // with room
    ShadowStatFs.registerStats("/sdcard", 1 << 20, 1 << 19, 1 << 19);
    Activity home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    // Runs tasks that setup posted to the main looper, so the home screen has settled before it is
    // checked.
    ShadowLooper.idleMainLooper();
    assertFalse("home screen stays open", home.isFinishing());
    Activity shown = home;
    String open = System.getProperty("open");
    if (open != null && !open.isEmpty()) {
      // the file is put on the device's card first, as a device would hold it
      File file = new File(Environment.getExternalStorageDirectory(), new File(open).getName());
      Files.copy(new File(open).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      // The extension is lowercased before lookup, so REPORT.PDF gives pdf and then
      // application/pdf. An unknown extension leaves mime null.
      String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
          MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase());
      Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mime);
      // With flags 0, resolveActivity returns null when no manifest entry matches the action, data
      // and type.
      ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
      if (target == null) { // a type no screen takes by VIEW (text, Word, images, books): open it as the recent-file list does
        // The fresh intent drops the VIEW action and data; the file reaches the screen only as a
        // path in extras.
        view = new Intent().putExtra("filename", file.getPath()).putExtra("FromOffReader", true);
        if (mime != null && mime.startsWith("image/")) view.putExtra("imagePath", file.getPath());
      }
      String screen = target == null ? "com.belralin.docviewer.HYFDocviewer" : target.activityInfo.name;
      // The explicit component makes the intent name the same class that is built from screen just
      // below.
      view.setClassName(home, screen);
      ActivityController<? extends Activity> opened =
          Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), view).create();
      shown = opened.get();
      if (!shown.isFinishing()) opened.start().postCreate(null).resume().visible();
      // 40 rounds of 100 ms give about 4 s of wall time, idling the main looper each round so
      // callbacks posted from background threads run.
      for (int i = 0; i < 40; i++) { // the document loads on the program's own threads
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
      }
      System.out.println("== opened " + file + (shown.isFinishing() ? " (refused: " + ShadowToast.getTextOfLatestToast() + ")" : ""));
    }
    Activity top = shown;
    List<String> texts = new ArrayList<>();
    collect(top.getWindow().getDecorView(), texts);
    System.out.println("== " + top.getClass().getName() + " shows:");
    for (String t : texts) System.out.println("  " + t);
    if (top == home) {
      // The sample's name is a string resource in com.almenix. It must appear among the gallery
      // texts, and the file of that name under HYFOffice must be non-empty.
      String sample = home.getString(home.getResources().getIdentifier("exponent_normal", "string", "com.almenix"));
      assertTrue("the recent gallery lists the sample copied from raw", texts.contains(sample));
      assertTrue(new File(Environment.getExternalStorageDirectory(), "HYFOffice/" + sample).length() > 0);
    }
    View decor = top.getWindow().getDecorView();
    // A decor that was never laid out has width or height 0, which createBitmap rejects; Math.max
    // raises both to at least 1.
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), "start.png"))) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * Pre-order walk: a view that is not VISIBLE is skipped together with its whole subtree. Buttons
   * and edit fields count, since they are TextViews.
   */
  private static void collect(View v, List<String> texts) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
  }
}
