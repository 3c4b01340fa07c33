package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belralin.HYFFileExploreGridList;
import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.transfer.Constants;
import com.belralin.transfer.MultiThreadClient;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.ShowImage;
import com.belralin.transfer.ShowImageService;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.TransferMain;
import com.belralin.transfer.UtilTransfer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * LAN transfer and remote assistance: servers on TCP 8000/8888, device search on the own /24, sending
 * a picture, receiving it. The own address is a loopback one, so every peer is this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferLanTest {
  static final String OWN_IP = "127.0.0.77";

  private Application app;
  private Activity home;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The host's network: Wi-Fi connected, with a loopback address as its own.
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    // newInstance leaves the type name unset, so WIFI is written by reflection.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    WifiManager wm = app.getSystemService(WifiManager.class);
    wm.setWifiEnabled(true);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // The app takes its own address from this WifiInfo.
    shadowOf(info).setInetAddress(InetAddress.getByName(OWN_IP));
    shadowOf(wm).setConnectionInfo(info);
    // the storage the user picked: the primary one
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Static storage root; received pictures are saved under its CutImage folder.
    Constant.selectedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
  }

  @After
  public void tearDown() {
    // The client keeps these flags in static fields; they are cleared so no loop carries into the
    // next test.
    MultiThreadClient.keepSending = false;
    MultiThreadClient.isrun = false;
    UtilTransfer.closeServer();
    Constants.send_bmp = null;
    Constants.receive_bmp = null;
    Constants.RECEIVER_BMP_COUNT = 0;
  }

  /** What the remote-assistance switch does once it is unlocked: both servers on. */
  private void serversOn(Activity screen) {
    // The server reports to the screen's private handler field, read here by reflection.
    RecentFileActivity.multiThreadServer = new MultiThreadServer(screen, (Handler) ReflectionHelpers.getField(screen, "handler"));
    RecentFileActivity.multiThreadServer.service();
    RecentFileActivity.tcpServer = new TcpServer(screen);
    RecentFileActivity.tcpServer.service();
    RecentFileActivity.isRemoteAssistOn = true;
  }

  @Test
  public void remoteAssistanceAnswersProbesAndAPeerStopsIt() throws Exception {
    // Home, sharing popup, "open remote assistance": locked in an unregistered app.
    home.findViewById(id("title_sharing")).performClick();
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    popup.getContentView().findViewById(id("open_remote_assistance")).performClick();
    idle();
    assertNotNull("the locked-feature dialog", ShadowDialog.getLatestDialog());
    assertNull(RecentFileActivity.multiThreadServer);
    assertFalse(RecentFileActivity.isRemoteAssistOn);

    serversOn(home);
    // a device searching the LAN gets this device's address back
    try (Socket probe = new Socket("127.0.0.1", 8888)) {
      probe.setSoTimeout(3000);
      new PrintWriter(probe.getOutputStream(), true).println("127.0.0.1");
      assertEquals(OWN_IP, new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine());
    }
    // the peer that shared its screen stops: every server here closes
    TransferMain.transferFlag = 0;
    MultiThreadClient.list_ip = new java.util.ArrayList<>(Arrays.asList(OWN_IP));
    MultiThreadClient.sendCloseStatusCode();
    waitFor("servers closed", () -> RecentFileActivity.multiThreadServer == null && RecentFileActivity.tcpServer == null);
    assertFalse(RecentFileActivity.isRemoteAssistOn);
    // Only a ConnectException counts as refused, meaning nothing listens on 8000 any more.
    waitFor("port 8000 refuses", () -> refuses(8000));
    // Checks each live thread's own class, so only Thread subclasses declared in
    // com.belralin.transfer are counted.
    waitFor("no accept loop left running", () -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.getClass().getName().startsWith("com.belralin.transfer.")));
  }

  @Test
  public void screenshotGoesToTheCheckedDeviceAndIsSavedThere() throws Exception {
    serversOn(home);
    Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    shot.eraseColor(Color.RED);
    // as ScreenShot hands its picture over
    Constants.send_bmp = shot;
    TransferMain.transferFlag = 1;
    TransferMain tm = Robolectric.buildActivity(TransferMain.class).setup().get();
    GridView grid = tm.findViewById(id("gv_host"));
    // Waits for one adapter item and one laid-out child, so getChildAt(0) below is not null.
    waitFor("this machine answers the search", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
    assertEquals(OWN_IP, grid.getAdapter().getItem(0));
    View cell = grid.getChildAt(0);
    // Clicking the cell ticks its checkbox, which marks the device as the target.
    grid.performItemClick(cell, 0, 0);
    assertTrue(((CheckBox) cell.findViewById(id("cb_ip"))).isChecked());
    tm.findViewById(id("screen_ensure")).performClick();

    File dir = new File(Constant.selectedPath, "CutImage");
    // Passes once CutImage holds exactly one Net_*.png that decodes to 64 by 48.
    waitFor("picture saved", () -> {
      File[] saved = dir.listFiles((d, n) -> n.startsWith("Net_") && n.endsWith(".png"));
      if (saved == null || saved.length != 1) return false;
      byte[] png = java.nio.file.Files.readAllBytes(saved[0].toPath());
      Bitmap got = BitmapFactory.decodeByteArray(png, 0, png.length);
      return got != null && got.getWidth() == 64 && got.getHeight() == 48;
    });
    waitFor("sender told", () -> "Picture sent".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void aPictureCutOffMidwayLeavesTheNextConnectionAlone() throws Exception {
    serversOn(home);
    // a device sends a picture as cutPhoto does and drops off halfway: the connection is reset
    try (Socket s = new Socket("127.0.0.1", 8000)) {
      assertEquals("6", ask(s, "1"));
      s.getOutputStream().write(new byte[512]);
      s.setSoLinger(true, 0);
    }
    // then, as after every picture, the end code on a new connection
    try (Socket s = new Socket("127.0.0.1", 8000)) {
      s.setSoTimeout(5000);
      // The end code 9 on its own connection must get the single byte 8 back.
      s.getOutputStream().write("9\r\n".getBytes());
      assertEquals('8', s.getInputStream().read());
    }
    // it sends the picture again; the answer comes once the end code has been dealt with
    try (Socket s = new Socket("127.0.0.1", 8000)) {
      assertEquals("6", ask(s, "1"));
      // No broadcast yet: the end code must not be counted as a picture.
      assertEquals("the end code taken for a picture", 0, picturesReceived());
      // The PNG goes straight onto the stream; closing the socket marks its end.
      Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, s.getOutputStream());
    }
    waitFor("the picture received", () -> picturesReceived() == 1);
  }

  @Test
  public void liveSharedPageIsOfferedAndShown() throws Exception {
    // home, "open": the file explorer; its server switch (behind the lock) turned the servers on
    home.findViewById(id("title_open")).performClick();
    HYFFileExploreGridList explorer = Robolectric.buildActivity(HYFFileExploreGridList.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // Here the explorer's messageHandler receives the server's messages, in place of the home
    // screen's handler.
    HYFFileExploreGridList.transferServer = new MultiThreadServer(explorer, (Handler) ReflectionHelpers.getField(explorer, "messageHandler"));
    HYFFileExploreGridList.transferServer.service();
    RecentFileActivity.tcpServer = new TcpServer(explorer);
    RecentFileActivity.tcpServer.service();

    Bitmap page = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
    page.eraseColor(Color.BLUE);
    Constants.send_bmp = page;
    // remote help from the viewer: live page mode
    TransferMain.transferFlag = 0;
    TransferMain tm = Robolectric.buildActivity(TransferMain.class).setup().get();
    GridView grid = tm.findViewById(id("gv_host"));
    waitFor("device found", () -> grid.getChildCount() == 1);
    grid.performItemClick(grid.getChildAt(0), 0, 0);
    tm.findViewById(id("screen_ensure")).performClick();
    // the viewer has drawn a page
    MultiThreadClient.isrun = true;

    // The one-slot array lets the lambda keep the intent, since getNextStartedService removes it
    // from the queue.
    Intent[] service = new Intent[1];
    waitFor("page received", () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
    assertEquals(80, Constants.receive_bmp.getWidth());
    Intent started = service[0];
    assertEquals(ShowImageService.class.getName(), started.getComponent().getClassName());
    // Runs ShowImageService with flags 0 and startId 1.
    Robolectric.buildService(ShowImageService.class, started).create().startCommand(0, 1);
    waitFor("the explorer asks", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(id("btn_ok")) != null);
    ShadowDialog.getLatestDialog().findViewById(id("btn_ok")).performClick();
    Intent show;
    // Skips started intents without a component or for other activities, until ShowImage or none
    // is left.
    do {
      show = shadowOf(explorer).getNextStartedActivity();
    } while (show != null && (show.getComponent() == null || !ShowImage.class.getName().equals(show.getComponent().getClassName())));
    assertNotNull("ShowImage started", show);
    ShowImage shown = Robolectric.buildActivity(ShowImage.class, show).setup().get();
    View view = shown.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new android.graphics.Canvas(screen));
    // Reads the centre pixel; a blue channel over 200 and a red one under 60 allow for scaling and
    // blending.
    int mid = screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    assertTrue("blue page in the middle", Color.blue(mid) > 200 && Color.red(mid) < 60);

    // the helper stops sharing: this side closes its servers and the picture
    MultiThreadClient.sendCloseStatusCode();
    waitFor("servers closed", () -> HYFFileExploreGridList.transferServer == null && RecentFileActivity.tcpServer == null);
    waitFor("picture closed", shown::isFinishing);
  }

  @Test
  public void backOnTheSharedPageAsksBeforeLeaving() throws Exception {
    serversOn(home);
    // the helper's page comes in as sendBmpMethod sends it
    Bitmap page = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
    try (Socket s = new Socket("127.0.0.1", 8000)) {
      assertEquals("6", ask(s, "5"));
      page.compress(Bitmap.CompressFormat.PNG, 100, s.getOutputStream());
    }
    waitFor("page received", () -> Constants.receive_bmp != null);
    ShowImage shown = Robolectric.buildActivity(ShowImage.class).setup().get();
    pressBack(shown);
    Dialog asked = ShadowDialog.getLatestDialog();
    assertTrue("asked whether to leave", asked.isShowing());
    assertFalse("the page stays while asking", shown.isFinishing());
    // Cancel closes the dialog and keeps the page open.
    asked.findViewById(id("btn_cancel")).performClick();
    assertFalse("cancel keeps the page", shown.isFinishing());

    pressBack(shown);
    // Confirming closes both servers and finishes the page.
    ShadowDialog.getLatestDialog().findViewById(id("btn_ok")).performClick();
    waitFor("servers closed", () -> RecentFileActivity.multiThreadServer == null && RecentFileActivity.tcpServer == null);
    waitFor("page closed", shown::isFinishing);
  }

  /** A view id by its resource name. */
  static int id(String name) {
    // getIdentifier returns 0 for an unknown name, and findViewById(0) then gives null.
    android.content.Context c = RuntimeEnvironment.getApplication();
    return c.getResources().getIdentifier(name, "id", c.getPackageName());
  }

  /** A sending device's status line on port 8000, and the one-line answer. */
  private static String ask(Socket s, String code) throws Exception {
    // Every reply must arrive within 5 s. The code ends with CRLF, and only the first reply line
    // is read.
    s.setSoTimeout(5000);
    s.getOutputStream().write((code + "\r\n").getBytes());
    return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
  }

  /** How often the "picture received" notice went out. */
  private long picturesReceived() {
    // Counts the recorded broadcasts with this action, streaming over a copy of the list.
    return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
        .filter(i -> "com.belralin.tranfer.RECEIVE_PHOTO".equals(i.getAction())).count();
  }

  private static void pressBack(Activity screen) {
    // Sends both key-down and key-up, as a real back press does, then idles so the dialog gets
    // shown.
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
  }

  /**
   * Other failures, such as a timeout, return false, so waitFor keeps polling.
   */
  private static boolean refuses(int port) {
    try (Socket s = new Socket("127.0.0.1", port)) {
      return false;
    } catch (ConnectException e) {
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private static void idle() {
    // Advances the main looper by 20 ms, running tasks that fall due in that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Runs the main looper until the condition holds (at most 20 s). */
  static void waitFor(String what, Callable<Boolean> cond) throws Exception {
    // The deadline is 20,000 ms. A condition that already holds returns at once. Each failed poll
    // idles the looper and sleeps 20 ms so background threads can move on.
    long end = System.currentTimeMillis() + 20000;
    while (!cond.call()) {
      assertTrue("timed out: " + what, System.currentTimeMillis() < end);
      idle();
      Thread.sleep(20);
    }
  }
}
