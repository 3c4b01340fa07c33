package com.almenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import com.belralin.docviewer.Constant;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Not a test: helpers of the home-part tests: files in emulated storage, package-private fields, dialogs. */
abstract class HomeSupportTest {
  HomeSupportTest() {}

  static File storage() {
    return Environment.getExternalStorageDirectory();
  }

  static File write(File dir, String name, String text) throws Exception {
    dir.mkdirs();
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(text.getBytes("UTF-8"));
    }
    return f;
  }

  static int id(String type, String name) {
    return RuntimeEnvironment.getApplication().getResources()
        .getIdentifier(name, type, "com.almenix");
  }

  static String string(String name) {
    return RuntimeEnvironment.getApplication().getString(id("string", name));
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** runs the main looper while background threads of the program post to it */
  static void idleFor(long millis) {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  static Object get(Object o, String name) {
    try {
      return field(o.getClass(), name).get(o);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object o, String name, Object value) {
    try {
      field(o.getClass(), name).set(o, value);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(Class<?> c, String name) throws NoSuchFieldException {
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
        // look in the super class
      }
    }
    throw new NoSuchFieldException(name);
  }

  static Object call(Object o, String name) {
    try {
      Method m = o.getClass().getDeclaredMethod(name);
      m.setAccessible(true);
      return m.invoke(o);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** the names (a public field of a package-private class) of the rows of a list */
  static List<String> names(Object list) {
    List<String> out = new ArrayList<>();
    for (Object item : (List<?>) list) out.add((String) get(item, "name"));
    return out;
  }

  static View popupView(Activity activity) {
    PopupWindow popup = (PopupWindow) get(activity, "popupWindow");
    return popup.getContentView();
  }

  static Dialog latestDialog() {
    return ShadowDialog.getLatestDialog();
  }

  /** clicks a button (by id name) of the latest program dialog (OfficeDialog) */
  static void clickDialog(String idName) {
    latestDialog().findViewById(id("id", idName)).performClick();
    idle();
  }

  /** the launcher screen, as a launcher starts it, on a device without network */
  static com.belralin.RecentFileActivity home() {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    // the emulated card has room (StatFs reports nothing free unless told)
    org.robolectric.shadows.ShadowStatFs.registerStats(storage(), 1 << 20, 1 << 19, 1 << 19);
    com.belralin.RecentFileActivity home = org.robolectric.Robolectric.buildActivity(com.belralin.RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    idle();
    return home;
  }

  static Intent nextStarted(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  static String root() {
    return Constant.getRootdir();
  }
}
