/*
 * Drives the LAN browsing flow under Robolectric against two real smbd processes on the loopback
 * address. The class starts both servers once before all tests and tears them down after them.
 * startSamba builds a temporary tree with its own config, share and log directories for each
 * server, and smbd returns only once a server accepts TCP connections. Tests reach the host list
 * and the file browser either through the home screen or by building RemoteHostList and
 * ListAllFiles directly with the intent the app would send. They then poll with the shared waitFor
 * helper while the network work finishes. The GridView helpers read each entry as an SmbFile, so
 * they depend on the browser's adapter holding those.
 */
package com.almenix;

import static com.almenix.NetworkFtpTest.clickDialogButton;
import static com.almenix.NetworkFtpTest.dialogSays;
import static com.almenix.NetworkFtpTest.id;
import static com.almenix.NetworkFtpTest.text;
import static com.almenix.NetworkFtpTest.latestDialog;
import static com.almenix.NetworkFtpTest.sharingEntry;
import static com.almenix.NetworkFtpTest.startHome;
import static com.almenix.NetworkFtpTest.toast;
import static com.almenix.NetworkFtpTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belralin.RecentFileActivity;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.network.ListAllFiles;
import com.belralin.network.RemoteHostList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * LAN hosts and the SMB browser: home -> sharing popup -> "access_local_area_network" ->
 * RemoteHostList -> ListAllFiles (jcifs 1.3.17, SMB1), against Debian's samba (smbd) on the
 * loopback address: port 445 lets guests in, port 4445 wants a user.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLanTest {
  static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
  /**
   * Port of the second server, which refuses guests. The guest server uses the standard SMB port
   * 445, which the scanning test expects this machine to answer on.
   */
  static final int USER_PORT = 4445;

  /**
   * Temporary directory holding both servers' trees; set by startSamba and removed by stopSamba.
   */
  private static File root;
  /**
   * Started smbd processes, kept so stopSamba can destroy and reap each one.
   */
  private static final List<Process> servers = new ArrayList<>();

  @BeforeClass
  public static void startSamba() throws Exception {
    root = Files.createTempDirectory("smb").toFile();
    // The guest server is started first. Each call blocks until its port accepts connections, or
    // it fails the whole class.
    servers.add(smbd("guest", 445, true));
    servers.add(smbd("user", USER_PORT, false));
  }

  @AfterClass
  public static void stopSamba() throws Exception {
    // Destroys and then waits for each process, so no server is still writing when its directory
    // is deleted.
    for (Process p : servers) {
      p.destroy();
      p.waitFor();
    }
    // rm -rf removes the whole tree in one call, including files smbd created under its state and
    // cache directories. Its exit status is not checked.
    run("rm", "-rf", root.getAbsolutePath());
  }

  /** One smbd speaking SMB1 on the loopback address, sharing "pub" (hello.txt, sub/a.txt, sub/b.bin). */
  private static Process smbd(String name, int port, boolean guest) throws Exception {
    // Each server gets its own subdirectory under root, named by name, so the two instances never
    // share state, locks or logs.
    File dir = new File(root, name);
    File share = new File(dir, "share");
    new File(share, "sub").mkdirs();
    Files.write(new File(share, "hello.txt").toPath(), ("hello from " + name).getBytes(StandardCharsets.UTF_8));
    Files.write(new File(share, "sub/a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(share, "sub/b.bin").toPath(), "b".getBytes(StandardCharsets.UTF_8));
    // Gives read and execute to everyone on every directory from root down to sub, so the path to
    // the shared files can be traversed by other users too.
    for (File f : new File[] {root, dir, share, new File(share, "sub")})
      Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
    String d = dir.getAbsolutePath();
    // NT1 as the minimum protocol lets the SMB1 client connect. Binding only the loopback
    // interface, with NetBIOS off, keeps the server on the one TCP port given. Every state, lock,
    // cache and private path points under dir. "Bad User" turns unknown users into guests on the
    // guest server, while "Never" together with guest ok = no makes the other server refuse them.
    String conf = "[global]\n"
        + "  server min protocol = NT1\n  server role = standalone server\n"
        + "  interfaces = " + LOOPBACK + "\n  bind interfaces only = yes\n  smb ports = " + port + "\n"
        + "  disable netbios = yes\n  ntlm auth = yes\n"
        + "  map to guest = " + (guest ? "Bad User" : "Never") + "\n"
        + "  state directory = " + d + "/state\n  cache directory = " + d + "/cache\n"
        + "  lock directory = " + d + "/lock\n  pid directory = " + d + "/pid\n"
        + "  private dir = " + d + "/private\n  ncalrpc dir = " + d + "/ncalrpc\n"
        + "  passdb backend = tdbsam:" + d + "/private/passdb.tdb\n  log file = " + d + "/log.%m\n"
        + "  load printers = no\n  printing = bsd\n  printcap name = /dev/null\n  disable spoolss = yes\n"
        + "[pub]\n  path = " + share.getAbsolutePath() + "\n  read only = yes\n  guest ok = " + (guest ? "yes" : "no") + "\n";
    File confFile = new File(dir, "smb.conf");
    Files.write(confFile.toPath(), conf.getBytes(StandardCharsets.UTF_8));
    // These directories are created before smbpasswd or smbd runs, since the config points at
    // them.
    for (String sub : new String[] {"state", "cache", "lock", "pid", "private", "ncalrpc"}) new File(dir, sub).mkdirs();
    // Only the user server needs an account. smbpasswd -a -s adds it to the tdbsam database named
    // in the config, reading the password twice from stdin, and a nonzero exit fails the setup.
    if (!guest) {
      Process pw = new ProcessBuilder("/usr/bin/smbpasswd", "-c", confFile.getAbsolutePath(), "-a", "-s", "root")
          .redirectErrorStream(true).redirectOutput(new File(dir, "smbpasswd.log")).start();
      // Closing stdin after the two lines ends smbpasswd's input, so waitFor below can return.
      try (OutputStream in = pw.getOutputStream()) {
        in.write("secret1\nsecret1\n".getBytes(StandardCharsets.UTF_8));
      }
      assertEquals("smbpasswd", 0, pw.waitFor());
    }
    // -F keeps smbd in the foreground, so the Process is the server itself and destroy stops it.
    // Its output goes to smbd.out, which the failure message below names.
    Process p = new ProcessBuilder("/usr/sbin/smbd", "-F", "-s", confFile.getAbsolutePath(), "--debug-stdout", "-d0")
        .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
    // Polls for up to 20 s, trying a connection every 100 ms with a 500 ms connect timeout. It
    // fails early if smbd has already exited.
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      try (Socket s = new Socket()) {
        s.connect(new InetSocketAddress(LOOPBACK, port), 500);
        return p;
      } catch (IOException e) {
        if (!p.isAlive() || System.currentTimeMillis() > end)
          throw new AssertionError("smbd did not start, see " + dir + "/smbd.out", e);
        Thread.sleep(100);
      }
    }
  }

  /**
   * Runs a command with the test's console streams and waits for it to end; the exit status is
   * ignored.
   */
  private static void run(String... cmd) throws Exception {
    new ProcessBuilder(cmd).inheritIO().start().waitFor();
  }

  /**
   * Makes the shadowed WifiManager report a connection with the given IP. The scanning test sets
   * LOOPBACK here so the host list can find the local server, while the test that never calls it
   * gets the no-Wi-Fi prompt.
   */
  private static void wifiAddress(String address) throws Exception {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setInetAddress(InetAddress.getByName(address));
    shadowOf(wifi).setConnectionInfo(info);
  }

  /**
   * Linear search by SmbFile name that returns -1 when the name is absent, which the waitFor
   * conditions use while a listing loads. Directory names end in a slash, as in "sub/".
   */
  private static int positionOf(GridView grid, String name) {
    for (int i = 0; i < grid.getAdapter().getCount(); i++)
      if (((SmbFile) grid.getAdapter().getItem(i)).getName().equals(name)) return i;
    return -1;
  }

  /**
   * Builds the row view and fires the item click as a tap would, then drains the main looper so
   * the work the click posts runs. It fails at once if the name is not listed.
   */
  private static void click(GridView grid, String name) {
    int pos = positionOf(grid, name);
    assertTrue(name + " listed", pos >= 0);
    grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Space-separated names in adapter order, for comparing a whole listing exactly, e.g. "hello.txt
   * sub/".
   */
  private static String names(GridView grid) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < grid.getAdapter().getCount(); i++)
      b.append(((SmbFile) grid.getAdapter().getItem(i)).getName()).append(' ');
    return b.toString().trim();
  }

  // ---- tests ----

  @Test
  public void lanEntryIsBehindTheLicence() throws Exception {
    com.belralin.docviewer.Constant.isCanVisitLan = false; // as on a fresh, unregistered start
    RecentFileActivity home = startHome();
    // Captured first so the check below can tell a newly shown dialog from one left over by
    // startHome.
    Dialog before = latestDialog();
    sharingEntry(home, id("access_local_area_network")).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull("no host list without the unlock", shadowOf(home).getNextStartedActivity());
    assertTrue("the unlock prompt opens instead", latestDialog() != before && latestDialog().isShowing());
  }

  @Test
  public void withoutWifiTheHostListSaysSoAndCloses() throws Exception {
    RecentFileActivity home = startHome();
    // behind the licence gate of LanHostClickListener: the intent it starts
    RemoteHostList hosts = Robolectric.buildActivity(RemoteHostList.class, new Intent(home, RemoteHostList.class)).setup().get();
    // With no connection info set, the host list shows the no-Wi-Fi message, and its OK button
    // finishes the activity.
    waitFor("no Wi-Fi prompt", 5, () -> dialogSays(text("netmessage_no_wifi")));
    clickDialogButton(id("btn_ok"));
    assertTrue(hosts.isFinishing());
  }

  @Test
  public void scanFindsTheSambaHostAndGuestOpensAFile() throws Exception {
    // Set before the host list is built, so its scan sees a Wi-Fi address.
    wifiAddress(LOOPBACK);
    RecentFileActivity home = startHome();
    RemoteHostList hosts = Robolectric.buildActivity(RemoteHostList.class, new Intent(home, RemoteHostList.class)).setup().get();
    ListView list = hosts.getListView();
    // Scanning is asynchronous, so the test polls up to 30 s for a first host and then looks for
    // the loopback entry by its string form.
    waitFor("host found", 30, () -> list.getAdapter().getCount() > 0);
    int pos = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) if (LOOPBACK.equals(list.getAdapter().getItem(i))) pos = i;
    assertTrue("this machine answers on 445", pos >= 0);
    list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    Intent open = shadowOf(hosts).getNextStartedActivity();
    assertEquals("smb://guest:@" + LOOPBACK + "/", open.getStringExtra("smb"));

    ListAllFiles files = Robolectric.buildActivity(ListAllFiles.class, open).setup().get();
    GridView grid = (GridView) files.findViewById(id("gv_file"));
    waitFor("shares listed", 20, () -> grid.getAdapter().getCount() > 0);
    // The host's root lists shares. IPC$ is filtered out of the listing, leaving only pub/.
    assertEquals("IPC$ is left out", "pub/", names(grid));
    click(grid, "pub/");
    waitFor("share listed", 20, () -> positionOf(grid, "hello.txt") >= 0);
    assertEquals("hello.txt sub/", names(grid));
    click(grid, "sub/");
    waitFor("folder listed", 20, () -> positionOf(grid, "a.txt") >= 0);
    // The Back key returns from sub/ to the share's listing rather than closing the browser.
    files.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    waitFor("back in the share", 20, () -> positionOf(grid, "hello.txt") >= 0);
    click(grid, "hello.txt");
    // The viewer intent appears only after the file has been fetched. Its filename extra points
    // into a hyfcaches directory and holds the server's bytes for the guest instance.
    waitFor("file opened", 20, () -> shadowOf(files).peekNextStartedActivity() != null);
    Intent viewer = shadowOf(files).getNextStartedActivity();
    assertEquals(HYFDocviewer.class.getName(), viewer.getComponent().getClassName());
    File cached = new File(viewer.getStringExtra("filename"));
    assertEquals("hyfcaches", cached.getParentFile().getName());
    assertEquals("hello from guest", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void refusedGuestFallsBackToTheLoginAndRemembersIt() throws Exception {
    RecentFileActivity home = startHome();
    // host includes the port, and the saved login below is keyed by host plus a trailing slash.
    String host = LOOPBACK + ":" + USER_PORT;
    Intent intent = new Intent(home, ListAllFiles.class).putExtra("smb", "smb://guest:@" + host + "/");
    ListAllFiles files = Robolectric.buildActivity(ListAllFiles.class, intent).setup().get();
    // guest is refused; after the 10 s guest check the logon-failed prompt offers the login
    waitFor("logon failed prompt", 20, () -> dialogSays(text("noti_logon")));
    // The refusal also shows the permission-error toast.
    assertEquals(text("ftp_permission_error"), toast());
    clickDialogButton(id("btn_ok"));
    Dialog login = latestDialog();
    ((EditText) login.findViewById(id("et_name"))).setText("root");
    ((EditText) login.findViewById(id("et_passwd"))).setText("secret1");
    ((CheckBox) login.findViewById(id("login_cb2"))).setChecked(true);
    // login_cb2 is ticked before OK, so after a successful login the browser stores name, password
    // and the flag as name/password/true in loninInfo1 under the host key.
    clickDialogButton(id("btn_ok"));
    GridView grid = (GridView) files.findViewById(id("gv_file"));
    waitFor("shares listed", 20, () -> grid.getAdapter().getCount() > 0);
    assertEquals("pub/", names(grid));
    assertEquals("root/secret1/true", files.getSharedPreferences("loninInfo1", 0).getString(host + "/", null));

    // next time the remembered login is offered at once, filled in
    ListAllFiles again = Robolectric.buildActivity(ListAllFiles.class, intent).setup().get();
    // A second browser for the same guest URL shows the stored login dialog straight away,
    // prefilled. It is finished here because the test never logs it in.
    Dialog offered = latestDialog();
    assertNotNull(offered);
    assertEquals("root", ((EditText) offered.findViewById(id("et_name"))).getText().toString());
    assertEquals("secret1", ((EditText) offered.findViewById(id("et_passwd"))).getText().toString());
    again.finish();
  }

  @Test
  public void aFileOfNoOpenedTypeOpensNothing() throws Exception {
    RecentFileActivity home = startHome();
    // Opens the sub folder directly by URL, skipping the host list and the share root.
    Intent intent = new Intent(home, ListAllFiles.class).putExtra("smb", "smb://guest:@" + LOOPBACK + "/pub/sub/");
    ListAllFiles files = Robolectric.buildActivity(ListAllFiles.class, intent).setup().get();
    GridView grid = (GridView) files.findViewById(id("gv_file"));
    waitFor("folder listed", 20, () -> positionOf(grid, "b.bin") >= 0);
    click(grid, "b.bin");
    // Idles the looper for up to 3 s, long enough for a fetch and a viewer start to happen. For
    // b.bin, no activity may start in that time.
    long end = System.currentTimeMillis() + 3000;
    while (System.currentTimeMillis() < end && shadowOf(files).peekNextStartedActivity() == null) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertNull(shadowOf(files).peekNextStartedActivity());
  }
}
