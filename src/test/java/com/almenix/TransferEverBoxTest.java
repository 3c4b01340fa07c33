/*
 * Drives the app's cloud box screens against an EverBoxServer kept in a temporary folder. Each
 * test points UtilTools.URL at that server, and tearDown restores the default. Tests click real
 * views found by resource name, then wait through TransferLanTest.waitFor for the toasts, adapter
 * counts or started intents that the app's network threads produce. The scenarios are registration
 * and login, folder and file handling (share, delete, restore, move, search, open), back from the
 * recycle bin, search with a bracket, and a background download that pauses and resumes. Most file
 * actions go through onSelected, which uses list and position to tick one item in multi-select
 * mode and press a bottom-bar button.
 */
package com.almenix;

import static com.almenix.TransferLanTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belralin.docviewer.HYFDocviewer;
import com.belralin.everbox.EverBoxServer;
import com.belralin.everbox.LoginActivity;
import com.belralin.everbox.MainActivity;
import com.belralin.everbox.download.Beandownload;
import com.belralin.everbox.download.DownloadService;
import com.belralin.everbox.download.DownloadShow;
import com.belralin.everbox.entity.ListItemData;
import com.belralin.everbox.util.UtilTools;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The EverBox cloud box against its stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TransferEverBoxTest.PlainTabHost.class, TransferEverBoxTest.PlainTabSpec.class})
public class TransferEverBoxTest {
  /** Robolectric's own TabHost shadow adds no tab indicators; the cloud box screen needs the real ones. */
  @Implements(TabHost.class)
  public static class PlainTabHost extends ShadowViewGroup {}

  // Like PlainTabHost, this is a shadow with no methods, so TabSpec calls run the framework's own
  // code instead of Robolectric's default shadow.
  @Implements(TabHost.TabSpec.class)
  public static class PlainTabSpec {}

  // Holds the box and dl folders for one test; JUnit deletes them afterwards.
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private EverBoxServer server;
  private Application app;
  // Read when JUnit builds the instance, one per test, before setUp changes the URL; tearDown
  // writes it back.
  private final String defaultUrl = UtilTools.URL;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The active network is a connected Wi-Fi. Its type name is written by reflection, since
    // newInstance does not set it.
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    // Account alice with password secret is the one the MainActivity tests sign in with.
    server = new EverBoxServer(tmp.newFolder("box")).start();
    server.addUser("alice", "Alice", "secret");
    // the box's address setting points at the stand-in
    UtilTools.URL = server.url();
  }

  @After
  public void tearDown() {
    // Beandownload keeps its state in static fields, so this flag is cleared before the next test
    // in the same JVM.
    Beandownload.enable = false;
    server.stop();
    UtilTools.URL = defaultUrl;
  }

  private static int id(String name) {
    return TransferLanTest.id(name);
  }

  // Resolves a string resource by name, so toast checks compare against the app's own wording.
  private String text(String name) {
    return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
  }

  // Advances the main looper by 600 ms, running posted and delayed tasks due in that span.
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
  }

  @Test
  public void registerThenLoginOpensTheBoxAndAWrongPasswordIsRefused() throws Exception {
    // The address setting is back at the default, so login can only reach the server through the
    // typed URL. The last assertion checks that this URL was saved as everBox_url.
    UtilTools.URL = defaultUrl; // a new user: the address setting is still the default
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((EditText) login.findViewById(id("et_url"))).setText(server.url()); // types the server's address
    login.findViewById(id("register")).performClick();
    idle();
    assertEquals(View.VISIBLE, login.findViewById(id("layout_register")).getVisibility());
    ((EditText) login.findViewById(id("reg_name"))).setText("Bob");
    ((EditText) login.findViewById(id("reg_accout"))).setText("bob");
    ((EditText) login.findViewById(id("reg_password"))).setText("pw1");
    login.findViewById(id("submit")).performClick();
    // Registration runs on the app's threads; waitFor idles the looper until the latest toast has
    // the success text.
    waitFor("registered", () -> text("register_success").equals(ShadowToast.getTextOfLatestToast()));
    idle();
    assertEquals(View.VISIBLE, login.findViewById(id("layout_logon")).getVisibility());

    ((EditText) login.findViewById(id("username"))).setText("bob");
    ((EditText) login.findViewById(id("password"))).setText("wrong");
    login.findViewById(id("login1")).performClick();
    waitFor("refused", () -> text("accout_not_exist").equals(ShadowToast.getTextOfLatestToast()));

    ((EditText) login.findViewById(id("password"))).setText("pw1");
    login.findViewById(id("login1")).performClick();
    // Peeks, not gets, so the poll leaves the intent in place for getNextStartedActivity below.
    waitFor("box opened", () -> shadowOf(login).peekNextStartedActivity() != null);
    Intent box = shadowOf(login).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), box.getComponent().getClassName());
    assertEquals("bob", box.getStringExtra("userName"));
    assertEquals(server.url(), app.getSharedPreferences("ftp_loginfo", 0).getString("everBox_url", null));
  }

  // Depth-first search for an exact text match; unlike Start.collect, it ignores visibility.
  private static boolean shows(View v, String text) {
    if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
        if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
    return false;
  }

  /** The file grid, or the list once switched. */
  private AbsListView list(Activity a) {
    // A visible list view means list mode; otherwise the grid is returned without checking it.
    ListView lv = a.findViewById(id("listview"));
    return lv.getVisibility() == View.VISIBLE ? lv : a.findViewById(id("gridview"));
  }

  // Returns the first adapter position whose fileName matches, or -1. Every item is cast to
  // ListItemData.
  private int position(AbsListView lv, String name) {
    for (int i = 0; i < lv.getAdapter().getCount(); i++)
      if (name.equals(((ListItemData) lv.getAdapter().getItem(i)).fileName)) return i;
    return -1;
  }

  /** Multi-select, tick the named item, press the bottom-bar button. */
  private void onSelected(Activity a, String name, int button) {
    // The order matters: multi-select mode comes first, so the item click ticks the item instead
    // of opening it, and then the action button is pressed.
    a.findViewById(id("bottomlayout_selectmore")).performClick();
    AbsListView lv = list(a);
    lv.performItemClick(null, position(lv, name), 0);
    a.findViewById(button).performClick();
  }

  // Clearing the latest toast after a match keeps a later wait for the same toast from passing on
  // this old one.
  private void toast(String name) throws Exception {
    waitFor(name, () -> text(name).equals(ShadowToast.getTextOfLatestToast()));
    ShadowToast.reset();
  }

  @Test
  public void cloudFilesAreManagedAndOpened() throws Exception {
    // 3000 bytes from seed 1, compared byte for byte with the downloaded copy at the end.
    byte[] doc = new byte[3000];
    new Random(1).nextBytes(doc);
    server.putFile("alice", 0, "plan.doc", doc);
    Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "alice").putExtra("password", "secret")
        .putExtra("userType", 1);
    MainActivity box = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    AbsListView lv = list(box);
    waitFor("file listed", () -> lv.getAdapter().getCount() == 1 && position(lv, "plan.doc") == 0);

    box.findViewById(id("bottomlayout_new")).performClick();
    // The newest popup window is the one bottomlayout_new just opened.
    View pop = shadowOf(app).getLatestPopupWindow().getContentView();
    ((EditText) pop.findViewById(id("edit_newdir_name"))).setText("Reports");
    pop.findViewById(id("btn_newdir")).performClick();
    toast("create_folder_success");
    // Two entries: plan.doc and the new folder.
    waitFor("folder listed", () -> position(lv, "Reports") >= 0 && lv.getAdapter().getCount() == 2);

    onSelected(box, "plan.doc", id("bottomlayout_share"));
    toast("share_success");
    // The server keeps one record per change. The share and cancel-share checks expect records for
    // plan.doc that differ only in their last field.
    assertTrue(server.records().contains("file:plan.doc:0:0:1"));
    // Leaves multi-select mode before switching to another menu view.
    box.findViewById(id("bottomlayout_cancelselect")).performClick();
    box.findViewById(id("ll_cehua_menu_myshare")).performClick();
    waitFor("in my shares", () -> lv.getAdapter().getCount() == 1 && position(lv, "plan.doc") == 0);
    onSelected(box, "plan.doc", id("bottomlayout_cancelshare"));
    toast("cancel_share_success");
    assertTrue(server.records().contains("file:plan.doc:0:0:0"));
    box.findViewById(id("bottomlayout_cancelselect")).performClick();
    box.findViewById(id("ll_cehua_menu_myprivate")).performClick();

    onSelected(box, "plan.doc", id("bottomlayout_delete"));
    // Delete asks first; the positive button confirms.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    toast("delete_success");
    // One entry left: the Reports folder.
    waitFor("only the folder left", () -> lv.getAdapter().getCount() == 1);
    box.findViewById(id("bottomlayout_cancelselect")).performClick();

    box.findViewById(id("ll_cehua_menu_recycle")).performClick();
    waitFor("in the recycle bin", () -> position(lv, "plan.doc") >= 0);
    onSelected(box, "plan.doc", id("bottomlayout_reback"));
    toast("restore_success");
    box.findViewById(id("bottomlayout_cancelselect")).performClick();
    box.findViewById(id("ll_cehua_menu_myprivate")).performClick();
    // The restored file is back beside the folder, so the count is two again.
    waitFor("back in my files", () -> position(lv, "plan.doc") >= 0 && lv.getAdapter().getCount() == 2);

    // cut, open the folder, paste
    onSelected(box, "plan.doc", id("bottomlayout_move"));
    // With a cut pending, clicking the folder opens it, and paste then drops the file inside.
    lv.performItemClick(null, position(lv, "Reports"), 0);
    box.findViewById(id("bottomlayout_past")).performClick();
    toast("move_success");
    // After the move, the record's second field reads 2 where the earlier records read 0.
    assertTrue(server.records().contains("file:plan.doc:2:0:0"));
    waitFor("in the folder", () -> lv.getAdapter().getCount() == 1 && position(lv, "plan.doc") == 0);

    // search every folder
    box.findViewById(id("bottomlayout_tools")).performClick();
    // The tools popup opens the search popup, which then becomes the latest popup window.
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id("bottomlayout_search")).performClick();
    View search = shadowOf(app).getLatestPopupWindow().getContentView();
    ((EditText) search.findViewById(id("EitT_Search_SearchKey"))).setText("plan");
    search.findViewById(id("searchButton")).performClick();
    // Results show in the list view whatever mode the grid was in before.
    ListView found = box.findViewById(id("listview"));
    waitFor("found", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);

    // open: downloaded to the first storage, then shown in the viewer
    found.performItemClick(null, 0, 0);
    // The first dialog's ok starts the download; after the finish text appears, the next dialog's
    // ok opens the file.
    idle();
    ShadowDialog.getLatestDialog().findViewById(id("btn_ok")).performClick();
    waitFor("downloaded", () -> ShadowDialog.getLatestDialog() != null
        && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text("hyf_down_finish")));
    ShadowDialog.getLatestDialog().findViewById(id("btn_ok")).performClick();
    Intent view = shadowOf(box).getNextStartedActivity();
    assertEquals(HYFDocviewer.class.getName(), view.getComponent().getClassName());
    File local = new File(view.getStringExtra("filename"));
    // The download lands at the root of external storage under the file's own name.
    assertEquals(new File(Environment.getExternalStorageDirectory(), "plan.doc").getAbsolutePath(), local.getAbsolutePath());
    assertArrayEquals(doc, Files.readAllBytes(local.toPath()));
  }

  @Test
  public void backFromTheRecycleBinAfterOpeningAFolderDoesNotCrash() throws Exception {
    Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "alice").putExtra("password", "secret")
        .putExtra("userType", 1);
    MainActivity box = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    box.findViewById(id("bottomlayout_new")).performClick();
    View pop = shadowOf(app).getLatestPopupWindow().getContentView();
    ((EditText) pop.findViewById(id("edit_newdir_name"))).setText("Reports");
    pop.findViewById(id("btn_newdir")).performClick();
    toast("create_folder_success");
    AbsListView lv = list(box);
    waitFor("folder listed", () -> position(lv, "Reports") >= 0);
    // Opens Reports; once the list no longer contains Reports, the folder's empty contents are
    // showing.
    lv.performItemClick(null, position(lv, "Reports"), 0);
    waitFor("in the folder", () -> position(list(box), "Reports") < 0);
    box.findViewById(id("ll_cehua_menu_recycle")).performClick();
    idle();
    // Only the key-down event is sent, straight to onKeyDown. The screen must then finish as it
    // does at the top level.
    box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue("back from the bin closes the box as at the top", box.isFinishing());
  }

  @Test
  public void searchWordWithABracketFindsTheFileInItsOwnCase() throws Exception {
    // The stored name has capitals and a bracket. The lowercase term plan( must still match it,
    // and the row must show the name as stored.
    server.putFile("alice", 0, "Plan(1).doc", new byte[10]);
    Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "alice").putExtra("password", "secret")
        .putExtra("userType", 1);
    MainActivity box = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    AbsListView lv = list(box);
    waitFor("file listed", () -> position(lv, "Plan(1).doc") == 0);
    box.findViewById(id("bottomlayout_tools")).performClick();
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id("bottomlayout_search")).performClick();
    View search = shadowOf(app).getLatestPopupWindow().getContentView();
    ((EditText) search.findViewById(id("EitT_Search_SearchKey"))).setText("plan(");
    search.findViewById(id("searchButton")).performClick();
    ListView found = box.findViewById(id("listview"));
    waitFor("found", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
    // Builds the row view for position 0 with no view to reuse, then looks for the exact name in
    // it.
    assertTrue(shows(found.getAdapter().getView(0, null, found), "Plan(1).doc"));
  }

  @Test
  public void backgroundDownloadPausesAndResumesWithRange() throws Exception {
    // 1 << 20 = 1,048,576 bytes from seed 2.
    byte[] big = new byte[1 << 20];
    new Random(2).nextBytes(big);
    int id = server.putFile("alice", 0, "big.pdf", big);
    // Each chunk waits 200 ms, leaving time to press pause mid-transfer.
    server.chunkDelayMs = 200; // a slow line, so there is time to pause
    ListItemData item = new ListItemData();
    item.fileName = "big.pdf";
    // The path is built from the id putFile returned, for the user alice.
    item.fileAbolutelyPath = "/files/alice/" + id + "/big.pdf";
    ArrayList<ListItemData> files = new ArrayList<>();
    files.add(item);
    File dir = tmp.newFolder("dl");
    Intent start = new Intent(app, DownloadService.class).putExtra("selectFiles", files)
        .putExtra("Loadfile", dir.getAbsolutePath());
    ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create();
    // Any bindService call now receives this service's binder, so DownloadShow binds to the
    // running service.
    shadowOf(app).setComponentNameAndServiceForBindService(null, service.get().onBind(start));
    // Calls the service's onStart directly with startId 1, outside the controller's lifecycle.
    service.get().onStart(start, 1);
    idle();
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    // Exactly one notification is posted once the download starts.
    assertEquals(1, shadowOf(nm).size());

    // the notification opens the download screen; pause there
    ActivityController<DownloadShow> show = Robolectric.buildActivity(DownloadShow.class).setup();
    idle();
    View action = show.get().findViewById(id("btnAction"));
    // The test treats Beandownload.state == Pause, with bytes already loaded, as the running state
    // in which the button pauses.
    waitFor("running", () -> Beandownload.state == Beandownload.Pause && Beandownload.loadsize > 0);
    action.performClick();
    waitFor("paused", () -> Beandownload.state == Beandownload.continues);
    // A count strictly between 0 and the full size shows the pause stopped the transfer midway.
    long part = Beandownload.loadsize;
    assertTrue(part > 0 && part < big.length);
    // continue: the rest comes with a Range request
    server.chunkDelayMs = 0;
    action.performClick();
    waitFor("finished", () -> Beandownload.state == Beandownload.openPdf);
    // The whole file matches only if the resumed bytes were appended at the right offset.
    assertArrayEquals(big, Files.readAllBytes(new File(dir, "big.pdf").toPath()));
    idle();
    // the screen is turned (built again) after the end; it offers to open the file
    show.recreate();
    idle();
    show.get().findViewById(id("btnAction")).performClick();
    Intent open = shadowOf(show.get()).getNextStartedActivity();
    assertEquals(HYFDocviewer.class.getName(), open.getComponent().getClassName());
    assertEquals(new File(dir, "big.pdf").getPath(), open.getStringExtra("filename"));
  }
}
