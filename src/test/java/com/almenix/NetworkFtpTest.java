/*
 * Runs the FTP share flow end to end against an embedded Apache FtpServer on the loopback address.
 * The home screen's login dialog builds the intent, FTPActivity connects, and two grids show the
 * server folder and the local cache folder. Dragging an item across the divider downloads or
 * uploads it. Each test gets a fresh server on a free port with its own temporary home folder,
 * started in @Before and stopped in @After. The static helpers start the home screen with mounted,
 * roomy storage and Wi-Fi, pump the main looper while the client's background threads work, and
 * find views, strings, dialogs and toasts by resource name.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belralin.RecentFileActivity;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.network.FTPActivity;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * FTP share: home -> sharing popup -> "file_share" -> FTP login dialog -> FTPActivity, against an
 * Apache FtpServer on the loopback address with a temporary home folder (anonymous may only read,
 * alice/secret may write).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkFtpTest {
  /**
   * The numeric loopback address is used both to bind the server and as the address typed into the
   * login dialog, so both sides name the same host.
   */
  static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

  /**
   * The rule deletes the folder after each test, so server files and the users file do not carry
   * over.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private FtpServer server;
  /**
   * The port is known only after start, when the listener has bound.
   */
  private int port;
  private File home;

  @Before
  public void startServer() throws Exception {
    // Server tree: report.txt at the top, and docs holding a 20000-byte a.doc plus inner/b.txt.
    // The top level therefore lists two entries, which the tests wait for.
    home = tmp.newFolder("ftphome");
    Files.write(new File(home, "report.txt").toPath(), "quarterly report".getBytes(StandardCharsets.UTF_8));
    File docs = new File(home, "docs");
    new File(docs, "inner").mkdirs();
    Files.write(new File(docs, "a.doc").toPath(), new byte[20000]);
    Files.write(new File(docs, "inner/b.txt").toPath(), "bee".getBytes(StandardCharsets.UTF_8));

    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress(LOOPBACK);
    // Port 0 lets the system pick a free port; it is read back once the server has started.
    listener.setPort(0);
    factory.addListener("default", listener.createListener());
    PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
    users.setFile(tmp.newFile("users.properties"));
    UserManager manager = users.createUserManager();
    // Only the named user gets this write permission; anonymous has none, so its uploads are
    // refused.
    List<Authority> write = new ArrayList<>();
    write.add(new WritePermission());
    BaseUser anonymous = new BaseUser();
    anonymous.setName("anonymous");
    anonymous.setHomeDirectory(home.getAbsolutePath());
    manager.save(anonymous);
    BaseUser alice = new BaseUser();
    alice.setName("alice");
    alice.setPassword("secret");
    alice.setHomeDirectory(home.getAbsolutePath());
    alice.setAuthorities(write);
    manager.save(alice);
    factory.setUserManager(manager);
    server = factory.createServer();
    server.start();
    // The cast reaches the bound listener to learn the chosen port.
    port = ((DefaultFtpServer) server).getListener("default").getPort();
  }

  @After
  public void stopServer() {
    // server stays null if setup threw before it was assigned.
    if (server != null) server.stop();
  }

  // ---- helpers (also used by NetworkLanTest) ----

  /** The launcher start, on a device with a mounted card that has room, and then joins Wi-Fi. */
  static RecentFileActivity startHome() {
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    // 1<<20 blocks in total with 1<<19 free and available, so the card reports free room.
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    // The home screen starts without network; Wi-Fi is connected only after it is up, so the FTP
    // screen finds a connection.
    shadowOf(cm).setActiveNetworkInfo(null);
    RecentFileActivity home = Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    ShadowLooper.idleMainLooper();
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    return home;
  }

  /** Runs the main looper until the condition holds, at most the given seconds. */
  static void waitFor(String what, int seconds, BooleanSupplier condition) {
    // The deadline is in milliseconds; multiplying by 1000L keeps the product in long arithmetic.
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (true) {
      // The looper is idled before each check so results posted by background threads reach the
      // views. A condition that already holds returns even if the deadline has passed. The 50 ms
      // sleep gives those threads time to run.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /**
   * Resolves the id under the running application's package name.
   */
  static int id(String name) {
    android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
    return c.getResources().getIdentifier(name, "id", c.getPackageName());
  }

  static String text(String name) {
    android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
    return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
  }

  static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  static Dialog latestDialog() {
    return ShadowDialog.getLatestDialog();
  }

  static boolean dialogSays(String text) {
    Dialog d = latestDialog();
    // True only if the latest dialog is showing and some TextView in its window has exactly this
    // text.
    return d != null && d.isShowing() && textIn(d.getWindow().getDecorView(), text);
  }

  static boolean textIn(View v, String text) {
    // Depth-first search through the view tree; only a whole-text match counts.
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
        if (textIn(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
    return false;
  }

  static void clickDialogButton(int id) {
    Dialog d = latestDialog();
    d.findViewById(id).performClick();
    // Idling after the click runs whatever the click posted before the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The popup entry under "title_sharing" of the home screen. */
  static View sharingEntry(RecentFileActivity home, int id) throws Exception {
    home.findViewById(id("title_sharing")).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The field is read from RecentFileActivity itself, not from a superclass.
    java.lang.reflect.Field f = RecentFileActivity.class.getDeclaredField("popupWindow");
    f.setAccessible(true);
    android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(home);
    assertNotNull("sharing popup", popup);
    return popup.getContentView().findViewById(id);
  }

  /** Fills the FTP login dialog as a user would and presses OK; returns the started intent. */
  private Intent loginDialog(RecentFileActivity home, String user, String password, boolean anonymous) throws Exception {
    // behind the licence gate of the popup entry (ShareFileClickListener): the dialog it opens
    Method show = RecentFileActivity.class.getDeclaredMethod("showFtpSettingDialog");
    // Calling the private method reaches the login dialog without the unlock;
    // fileShareEntryIsBehindTheLicence covers the gated entry.
    show.setAccessible(true);
    show.invoke(home);
    Dialog d = latestDialog();
    ((EditText) d.findViewById(id("et_ftp_address"))).setText(LOOPBACK);
    ((EditText) d.findViewById(id("et_ftp_port"))).setText(String.valueOf(port));
    ((CheckBox) d.findViewById(id("cb_anony"))).setChecked(anonymous);
    // The user name and password are typed only for a named login; anonymous leaves those fields
    // as they are.
    if (!anonymous) {
      ((EditText) d.findViewById(id("et_ftp_username"))).setText(user);
      ((EditText) d.findViewById(id("et_ftp_userpwd"))).setText(password);
    }
    clickDialogButton(id("btn_ok"));
    Intent started = shadowOf(home).getNextStartedActivity();
    assertNotNull("OK starts the FTP screen", started);
    assertEquals(FTPActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(port, started.getIntExtra("ftp_port", 0));
    // The default is the opposite of the expected value, so a missing extra fails.
    assertEquals(anonymous, started.getBooleanExtra("ftp_anony", !anonymous));
    // Mode 0 is private mode; the address and port saved here are expected to prefill the next
    // login.
    android.content.SharedPreferences prefs = home.getSharedPreferences("ftp_loginfo", 0);
    assertEquals("kept for the next time", LOOPBACK, prefs.getString("ftp_address", null));
    assertEquals(port, prefs.getInt("ftp_port", 0));
    return started;
  }

  private FTPActivity openShare(boolean anonymous, String user, String password) throws Exception {
    RecentFileActivity home = startHome();
    Intent intent = loginDialog(home, user, password, anonymous);
    return Robolectric.buildActivity(FTPActivity.class, intent).setup().get();
  }

  private static int positionOf(GridView grid, String name) {
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      Object item = grid.getAdapter().getItem(i);
      // The server grid holds FTPFile items and the local grid holds File items, so the name is
      // taken from the matching type.
      String n = item instanceof FTPFile ? ((FTPFile) item).getName() : ((File) item).getName();
      if (n.equals(name)) return i;
    }
    return -1;
  }

  /** Long press on an item of one grid, then lift the finger at x on that grid. */
  private static void drag(GridView from, String name, int x) {
    int pos = positionOf(from, name);
    assertTrue(name + " listed", pos >= 0);
    View item = from.getAdapter().getView(pos, null, from);
    // The long press goes straight to the listener with a freshly built item view. The up event at
    // y=10 then drops it at x. Tests use 5 pixels right of the divider's left edge to download and
    // 5 pixels left of it to upload.
    from.getOnItemLongClickListener().onItemLongClick(from, item, pos, pos);
    long now = SystemClock.uptimeMillis();
    from.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void click(GridView grid, String name) {
    int pos = positionOf(grid, name);
    assertTrue(name + " listed", pos >= 0);
    // The click passes the adapter's view for the row, with both position and id set to its
    // position.
    grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static GridView grid(Activity a, int id) {
    return (GridView) a.findViewById(id);
  }

  private static int dividerLeft(Activity a) {
    // The divider's left edge in its parent's coordinates is the reference for drop points.
    return a.findViewById(id("server_diliver")).getLeft();
  }

  private File cacheDir() {
    // Downloads land in this local folder, which the client grid lists.
    return new File(Constant.selectedPath + "/hyfcaches");
  }

  // ---- tests ----

  @Test
  public void fileShareEntryIsBehindTheLicence() throws Exception {
    // The flag is static and shared across tests, so it is cleared to force the locked path.
    Constant.isCanShareFile = false; // as on a fresh, unregistered start
    RecentFileActivity home = startHome();
    Dialog before = latestDialog();
    sharingEntry(home, id("file_share")).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull("no FTP dialog or screen without the unlock", shadowOf(home).getNextStartedActivity());
    // A different, showing dialog with no started screen means the unlock prompt took the place of
    // the FTP login.
    assertTrue("the unlock prompt opens instead", latestDialog() != before && latestDialog().isShowing());
  }

  @Test
  public void anonymousLoginListsDownloadsAndOpensAFile() throws Exception {
    FTPActivity ftp = openShare(true, null, null);
    GridView server = grid(ftp, id("server_gv"));
    waitFor("remote listing", 20, () -> server.getAdapter().getCount() == 2);
    // Folders sort before files, so docs is at position 0 of the two top entries.
    assertEquals("folders first", "docs", ((FTPFile) server.getAdapter().getItem(0)).getName());
    click(server, "docs");
    waitFor("folder listing", 20, () -> positionOf(server, "inner") >= 0 && positionOf(server, "a.doc") >= 0);
    // Checked without waiting: going back to the top listing is expected right after the click.
    ftp.findViewById(id("server_back")).performClick();
    assertTrue("back at the top", positionOf(server, "report.txt") >= 0);

    // A single file downloads without confirmation; a folder drag asks first.
    drag(server, "report.txt", dividerLeft(ftp) + 5);
    File local = new File(cacheDir(), "report.txt");
    // The finish toast marks the end of the download before the cached bytes are read.
    waitFor("download", 20, () -> text("ftp_down_finish").equals(toast()));
    assertEquals("quarterly report", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

    GridView client = grid(ftp, id("client_gv"));
    // Tapping the downloaded file opens the viewer with the file's absolute path.
    click(client, "report.txt");
    Intent open = shadowOf(ftp).getNextStartedActivity();
    assertEquals(HYFDocviewer.class.getName(), open.getComponent().getClassName());
    assertEquals(local.getAbsolutePath(), open.getStringExtra("filename"));
    HYFDocviewer viewer = Robolectric.buildActivity(HYFDocviewer.class, open).setup().get();
    // Waits for the viewer's load flag, then reads the text of the current page.
    waitFor("document shown", 20, () -> viewer.mscreenView != null && viewer.mscreenView.isLoadFileFinish);
    assertTrue(viewer.mscreenView.mContent.getAllTextInThePageForPDF(viewer.mscreenView.mcurPageNumber).contains("quarterly report"));
  }

  @Test
  public void folderDownloadAndUploadsReachTheOtherSide() throws Exception {
    // A named login with write permission, so uploads are allowed.
    FTPActivity ftp = openShare(false, "alice", "secret");
    GridView server = grid(ftp, id("server_gv"));
    GridView client = grid(ftp, id("client_gv"));
    waitFor("remote listing", 20, () -> server.getAdapter().getCount() == 2);

    // whole folder, after the confirmation
    drag(server, "docs", dividerLeft(ftp) + 5);
    clickDialogButton(id("btn_ok"));
    waitFor("folder download", 20, () -> text("ftp_down_finish").equals(toast()));
    // The folder comes down with its structure: the 20000-byte file and the nested inner/b.txt.
    assertEquals(20000, new File(cacheDir(), "docs/a.doc").length());
    assertEquals("bee", new String(Files.readAllBytes(new File(cacheDir(), "docs/inner/b.txt").toPath()), StandardCharsets.UTF_8));

    // one local file up into the remote root
    File mine = new File(cacheDir(), "notes.txt");
    Files.write(mine.toPath(), "from the device".getBytes(StandardCharsets.UTF_8));
    // The client grid is reloaded and its listeners are set again, so the new local file can be
    // dragged.
    ftp.initClientData(cacheDir().getAbsolutePath());
    ftp.setListeners();
    // Clearing toasts keeps the earlier download finish toast from hiding whether the upload
    // finished.
    ShadowToast.reset();
    drag(client, "notes.txt", dividerLeft(ftp) - 5);
    waitFor("upload", 20, () -> text("ftp_up_finish").equals(toast()));
    assertEquals("from the device", new String(Files.readAllBytes(new File(home, "notes.txt").toPath()), StandardCharsets.UTF_8));
    // After an upload the server grid is expected to refresh and list the new file.
    waitFor("remote list refreshed", 20, () -> positionOf(server, "notes.txt") >= 0);

    // a local folder whose name exists remotely: emptied there, then filled again
    Files.write(new File(home, "docs/old.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
    ftp.initClientData(cacheDir().getAbsolutePath());
    ftp.setListeners();
    ShadowToast.reset();
    drag(client, "docs", dividerLeft(ftp) - 5);
    // Uploading onto an existing remote name asks for confirmation first.
    assertTrue(dialogSays(text("ftp_copy_files_exist")));
    clickDialogButton(id("btn_ok"));
    waitFor("folder upload", 20, () -> text("ftp_up_finish").equals(toast()));
    assertFalse("emptied first", new File(home, "docs/old.txt").exists());
    assertEquals(20000, new File(home, "docs/a.doc").length());
    assertTrue(new File(home, "docs/inner/b.txt").exists());
  }

  @Test
  public void emptyFolderDownloadEndsWithTheFinishMessage() throws Exception {
    // Made before login, so the top level lists three entries.
    new File(home, "empty").mkdirs();
    FTPActivity ftp = openShare(true, null, null);
    GridView server = grid(ftp, id("server_gv"));
    waitFor("remote listing", 20, () -> server.getAdapter().getCount() == 3);
    drag(server, "empty", dividerLeft(ftp) + 5);
    clickDialogButton(id("btn_ok"));
    waitFor("folder download", 20, () -> text("ftp_down_finish").equals(toast()));
    // Even with nothing inside, the folder is created locally and the finish toast appears.
    assertTrue(new File(cacheDir(), "empty").isDirectory());
  }

  @Test
  public void uploadRefusedByTheServerSaysSo() throws Exception {
    FTPActivity ftp = openShare(true, null, null);
    GridView server = grid(ftp, id("server_gv"));
    waitFor("remote listing", 20, () -> server.getAdapter().getCount() == 2);
    File mine = new File(cacheDir(), "mine.txt");
    // A 10-byte local file is uploaded as anonymous, which lacks write permission: the refusal
    // toast appears and nothing reaches the server.
    Files.write(mine.toPath(), new byte[10]);
    ftp.initClientData(cacheDir().getAbsolutePath());
    ftp.setListeners();
    drag(grid(ftp, id("client_gv")), "mine.txt", dividerLeft(ftp) - 5);
    waitFor("refusal", 20, () -> text("ftp_permission").equals(toast()));
    assertFalse(new File(home, "mine.txt").exists());
  }

  @Test
  public void deleteModeRemovesALocalFolder() throws Exception {
    FTPActivity ftp = openShare(true, null, null);
    GridView server = grid(ftp, id("server_gv"));
    waitFor("remote listing", 20, () -> server.getAdapter().getCount() == 2);
    File folder = new File(cacheDir(), "old");
    new File(folder, "deep").mkdirs();
    Files.write(new File(folder, "deep/x.txt").toPath(), new byte[3]);
    ftp.initClientData(cacheDir().getAbsolutePath());
    ftp.setListeners();
    // Delete mode makes a tap on a local item ask for confirmation. OK removes the folder with its
    // nested file; this is checked right after the click, without waiting.
    ftp.findViewById(id("title_delete")).performClick();
    GridView client = grid(ftp, id("client_gv"));
    click(client, "old");
    clickDialogButton(id("btn_ok"));
    assertFalse(folder.exists());
    assertEquals(text("delete_success"), toast());
  }

  @Test
  public void withoutNetworkTheLoginWaitEnds() throws Exception {
    RecentFileActivity home = startHome();
    Intent intent = loginDialog(home, null, null, true);
    ConnectivityManager cm = (ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    // Network is dropped after the intent is made but before FTPActivity starts. The screen should
    // show ftp_no_wifi, close its logging-in dialog and show the no-connect layout.
    shadowOf(cm).setActiveNetworkInfo(null);
    FTPActivity ftp = Robolectric.buildActivity(FTPActivity.class, intent).setup().get();
    waitFor("no network message", 10, () -> text("ftp_no_wifi").equals(toast()));
    assertFalse("the logging-in dialog is closed", latestDialog().isShowing());
    assertEquals(View.VISIBLE, ftp.findViewById(id("layout_no_connect")).getVisibility());
  }

  @Test
  public void wrongPasswordGivesTheRetryDialog() throws Exception {
    // A wrong password first gives the retry dialog, the loginfailed toast and the no-connect
    // layout. Pressing OK retries, fails again and gives only the ftp_connect_error toast.
    FTPActivity ftp = openShare(false, "alice", "wrong");
    waitFor("retry dialog", 20, () -> dialogSays(text("ftp_connect_dialog_warnning")));
    assertEquals(text("loginfailed"), toast());
    assertEquals(View.VISIBLE, ftp.findViewById(id("layout_no_connect")).getVisibility());
    // retrying fails again: now only the toasts, no second dialog
    clickDialogButton(id("btn_ok"));
    waitFor("second failure", 20, () -> text("ftp_connect_error").equals(toast()));
  }
}
