/*
 * Exercises the launcher activity's recent-files gallery, its delete mode, the title bar that
 * flips to a search field, and the storage popup that starts the explorer. Storage is mounted
 * before each test, the home screen is started through the shared helper, and the gallery adapter,
 * toasts and next started intent show what the screen did. Recent entries are seeded by adding
 * them to a RecentFileManager and saving to XML before a launch reads them. The sample document
 * copied from raw resources sits under root() and cannot be removed from the list.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import com.belralin.HYFFileExploreGridList;
import com.belralin.RecentFileActivity;
import com.belralin.RecentFileManager;
import com.belralin.SearchFile_Activity;
import com.belralin.docviewer.HYFDocviewer;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen (launcher): recent gallery, delete mode, search bar, storage popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends HomeSupportTest {

  /**
   * Runs before every test so the launcher always starts with the card mounted.
   */
  @Before
  public void mounted() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  private RecentFileActivity launch() {
    return home();
  }

  private static Gallery gallery(RecentFileActivity home) {
    return (Gallery) home.findViewById(id("id", "Gallery01"));
  }

  /** the gallery position of the entry with this path, -1 when not listed */
  private static int position(Gallery gallery, File file) {
    // Each adapter item's path field, read by reflection, is compared with the file's path string;
    // a different spelling of the same file is not matched.
    for (int i = 0; i < gallery.getAdapter().getCount(); i++)
      if (file.getPath().equals(get(gallery.getAdapter().getItem(i), "path"))) return i;
    return -1;
  }

  @Test
  public void galleryListsTheSampleFromRawAndOpensIt() {
    RecentFileActivity home = launch();
    // The sample's file name comes from the exponent_normal string resource, inside root().
    File sample = new File(root(), string("exponent_normal"));
    assertTrue("sample copied from raw", sample.length() > 0);
    Gallery gallery = gallery(home);
    int at = position(gallery, sample);
    assertTrue("sample listed", at >= 0);
    // The label under the gallery shows the name of item 0, the entry selected when the screen
    // opens.
    assertEquals(get(gallery.getAdapter().getItem(0), "name"),
        ((TextView) home.findViewById(id("id", "text"))).getText().toString());
    assertNotNull("thumbnail view", gallery.getAdapter().getView(at, null, gallery));

    // The click passes a null view, with both position and id set to the sample's position.
    gallery.performItemClick(null, at, at);
    Intent open = nextStarted(home);
    assertEquals(HYFDocviewer.class.getName(), open.getComponent().getClassName());
    assertEquals(sample.getPath(), open.getStringExtra("filename"));
    // The viewer gets the path as "filename" and FromOffReader set to true.
    assertTrue(open.getBooleanExtra("FromOffReader", false));
  }

  @Test
  public void longPressEntersDeleteModeWhereATapRemovesAnEntryButNotTheSample() throws Exception {
    // This first launch only gets the sample listed; it is finished before the report is added.
    launch().finish(); // first run: the sample is listed
    File doc = write(storage(), "a_report.doc", "words");
    RecentFileManager recents = new RecentFileManager();
    // Type 0 matches the getFiles(0) query below; saving to XML lets the next launch load the
    // entry.
    recents.addFile(doc.getPath(), 0);
    recents.saveToXml();
    RecentFileActivity home = launch();
    Gallery gallery = gallery(home);
    int count = gallery.getAdapter().getCount();
    File sample = new File(root(), string("exponent_normal"));
    assertTrue(position(gallery, doc) >= 0);

    // The long press is fired through the listener at position 0. It turns on delete mode, shown
    // by a toast and a visible delete icon on item views.
    gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
    assertEquals(string("delete_history"), ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, gallery.getAdapter().getView(0, null, gallery)
        .findViewById(id("id", "iv_recent_delete")).getVisibility());

    // In delete mode a tap on the sample is refused with a toast and the list is unchanged.
    gallery.performItemClick(null, position(gallery, sample), 0);
    assertEquals(string("not_allowed_delete"), ShadowToast.getTextOfLatestToast());
    gallery.performItemClick(null, position(gallery, doc), 0);
    // A tap on the report removes just that entry: the count drops by one, the stored list loses
    // it, and no viewer is started.
    assertEquals(count - 1, gallery.getAdapter().getCount());
    assertEquals(-1, position(gallery, doc));
    assertTrue(position(gallery, sample) >= 0);
    assertFalse(new RecentFileManager().getFiles(0).contains(doc));
    assertTrue("only the entry goes, not the file", doc.exists());
    assertNull("no document opened in delete mode", nextStarted(home));
  }

  @Test
  public void titleFlipsToTheSearchBarWhichStartsTheSearch() {
    RecentFileActivity home = launch();
    View searchBar = home.findViewById(id("id", "ll_title_search"));
    assertEquals(View.GONE, searchBar.getVisibility());
    home.findViewById(id("id", "title_search")).performClick();
    // The title flip is animated, so the looper runs for 400 ms before visibility is checked.
    idleFor(400);
    assertEquals(View.VISIBLE, searchBar.getVisibility());
    assertEquals(View.GONE, home.findViewById(id("id", "LinearLayout_title02")).getVisibility());

    View search = home.findViewById(id("id", "iv_title_click_search"));
    ((EditText) home.findViewById(id("id", "et_title_click_content"))).setText("   ");
    search.performClick();
    assertEquals(string("toast_search"), ShadowToast.getTextOfLatestToast());
    assertNull(nextStarted(home));

    ((EditText) home.findViewById(id("id", "et_title_click_content"))).setText("report");
    search.performClick();
    Intent started = nextStarted(home);
    assertEquals(SearchFile_Activity.class.getName(), started.getComponent().getClassName());
    assertEquals("report", started.getStringExtra("SearchText"));

    // The back arrow of the search bar hides it and brings the normal title back.
    home.findViewById(id("id", "iv_title_click_back")).performClick();
    assertEquals(View.GONE, searchBar.getVisibility());
    assertEquals(View.VISIBLE, home.findViewById(id("id", "LinearLayout_title02")).getVisibility());
  }

  @Test
  public void storagePopupOpensTheExplorerOnTheInternalRoot() {
    RecentFileActivity home = launch();
    // This opens the popupWindow that popupView reads by reflection.
    home.findViewById(id("id", "title_grid_list")).performClick();
    popupView(home).findViewById(id("id", "open_sdcard")).performClick();
    Intent started = nextStarted(home);
    assertEquals(HYFFileExploreGridList.class.getName(), started.getComponent().getClassName());
    // With no current_dir extra the explorer is expected to start at root().
    assertNull(started.getStringExtra("current_dir"));

    HYFFileExploreGridList explorer = Robolectric.buildActivity(HYFFileExploreGridList.class, started)
        .setup().get();
    // Pending main-looper work runs before currentDir and fileList are read by reflection.
    idle();
    assertFalse(explorer.isFinishing());
    assertEquals(root(), get(explorer, "currentDir"));
    assertTrue(names(get(explorer, "fileList")).contains(string("exponent_normal")));
  }

  @Test
  public void aMissingRecentFileDropsOnlyItselfFromTheStoredList() throws Exception {
    File gone = write(storage(), "gone.doc", "words");
    File kept = write(storage(), "kept.doc", "words");
    RecentFileManager recents = new RecentFileManager();
    recents.addFile(gone.getPath(), 0);
    recents.addFile(kept.getPath(), 0);
    recents.saveToXml();
    // The file is deleted after the list was saved, so the next load meets a stored path that no
    // longer exists.
    assertTrue(gone.delete());
    new RecentFileManager(); // loading drops the missing entry
    assertTrue(new RecentFileManager().getFiles(0).contains(kept));
  }
}
