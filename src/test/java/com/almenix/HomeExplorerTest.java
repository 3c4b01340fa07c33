/*
 * Drives the file explorer activity through its real views. Each test starts from the home
 * screen's open button, which hands the storage folder to the explorer, then steps into a "docs"
 * folder holding a .doc, a .txt, a hidden .doc and a subfolder with an .xls. Assertions read the
 * explorer's private current folder and row list, so listing checks follow the explorer's own
 * order: folders before files, with hidden files left out. Later tests cover the view toggle, the
 * filter and sort popups, the long-press menu, delete mode, climbing back up, and a file type it
 * lists but does not open.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.belralin.HYFFileExploreGridList;
import com.belralin.RecentFileManager;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.ImportantFile;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The file explorer: browse, filter and sort, open, the long-press menu and delete mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeExplorerTest extends HomeSupportTest {
  private File docs;
  private File doc;
  /**
   * Built fresh for every test from the intent the home screen starts.
   */
  private HYFFileExploreGridList explorer;

  @Before
  public void files() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    docs = new File(storage(), "docs");
    doc = write(docs, "a.doc", "words");
    write(docs, "b.txt", "text");
    // Written so the listings can show that names starting with a dot are left out.
    write(docs, ".hidden.doc", "hidden");
    write(new File(docs, "sub"), "c.xls", "cells");
    com.belralin.RecentFileActivity home = home();
    home.findViewById(id("id", "title_open")).performClick();
    // Robolectric only records started activities, so the explorer is built by hand from the
    // recorded intent after checking that it points at the storage root.
    Intent open = nextStarted(home);
    assertEquals(storage().getPath(), open.getStringExtra("current_dir"));
    explorer = Robolectric.buildActivity(HYFFileExploreGridList.class, open).setup().get();
    idle();
    // Clicks whichever row holds "docs"; every test then starts in that folder.
    grid().performItemClick(null, names(rows()).indexOf("docs"), 0);
    assertEquals(docs.getPath(), get(explorer, "currentDir"));
  }

  private GridView grid() {
    return (GridView) explorer.findViewById(id("id", "fileexplore_grid"));
  }

  private Object rows() {
    // Reads the explorer's own row list from its private field, so order and contents can be
    // checked without going through the adapter's views.
    return get(explorer, "fileList");
  }

  private void longPress(int position) {
    AdapterView<?> grid = grid();
    // Calls the listener directly with no view; the position doubles as the row id.
    grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
  }

  @Test
  public void browsesFoldersAndOpensADocumentAddingItToRecents() {
    // The folder comes first, then the files by name, and the hidden file is absent. The adapter
    // shows the same three rows.
    assertEquals(Arrays.asList("sub", "a.doc", "b.txt"), names(rows()));
    assertEquals(3, grid().getAdapter().getCount());

    // Row 0 is "sub". The back key then climbs one level to "docs" instead of closing the
    // explorer.
    grid().performItemClick(null, 0, 0);
    assertEquals(Arrays.asList("c.xls"), names(rows()));
    explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(docs.getPath(), get(explorer, "currentDir"));

    // Row 1 is a.doc, which starts the viewer with its path and records it among the recent files.
    grid().performItemClick(null, 1, 1);
    Intent open = nextStarted(explorer);
    assertEquals(HYFDocviewer.class.getName(), open.getComponent().getClassName());
    assertEquals(doc.getPath(), open.getStringExtra("filename"));
    assertTrue(new RecentFileManager().getFiles(0).contains(doc));
  }

  @Test
  public void gridListToggleFilterAndSortPopups() throws Exception {
    explorer.findViewById(id("id", "title_grid_list")).performClick();
    assertEquals(View.VISIBLE, explorer.findViewById(id("id", "LinearLayoutListView")).getVisibility());
    assertEquals(View.GONE, explorer.findViewById(id("id", "LinearLayoutGridView")).getVisibility());
    // The layout choice is a static flag, so it outlives this explorer; the last step turns it
    // back on.
    assertFalse(Constant.isGridList);

    explorer.findViewById(id("id", "title_filter_doc")).performClick();
    popupView(explorer).findViewById(id("id", "filter_word_layout")).performClick();
    // The word filter keeps folders and .doc files, so b.txt drops out. The "all" filter below
    // restores the full list.
    assertEquals(Arrays.asList("sub", "a.doc"), names(rows()));
    explorer.findViewById(id("id", "title_filter_doc")).performClick();
    popupView(explorer).findViewById(id("id", "filter_all_layout")).performClick();

    // Written after the listing was read, so the sort must reread the folder. The sizes are 4
    // bytes for b.txt, 5 for a.doc and 34 for z.txt, and the folder still leads.
    write(docs, "z.txt", "a much longer text than the others");
    explorer.findViewById(id("id", "title_sort_doc")).performClick();
    popupView(explorer).findViewById(id("id", "sort_by_size_layout")).performClick();
    assertEquals(Arrays.asList("sub", "b.txt", "a.doc", "z.txt"), names(rows()));

    explorer.findViewById(id("id", "title_grid_list")).performClick();
    assertTrue("back to the grid (the choice is kept for the next explorer)", Constant.isGridList);
  }

  @Test
  public void longPressMenuDetailsRenameStarShareAndDelete() {
    longPress(1); // a.doc
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    // The menu has five entries, used by position below: 0 details, 1 delete, 2 rename, 3 share, 4
    // star.
    assertEquals(5, menu.getListView().getAdapter().getCount());

    shadowOf(menu).clickOnItem(0);
    assertEquals("a.doc", ((TextView) latestDialog().findViewById(id("id", "attrvalue_filename"))).getText().toString());

    longPress(1);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    EditText name = (EditText) latestDialog().findViewById(id("id", "leirename_content"));
    // The rename field offers the name without its extension.
    assertEquals("a", name.getText().toString());
    name.setText("bad?name");
    clickDialog("btn_ok");
    TextView message = (TextView) latestDialog().findViewById(id("id", "tv_message"));
    // A name with a rejected symbol keeps the dialog open with an error message, and the file is
    // not renamed.
    assertEquals(string("Alert_Dialog_illegal_symbol"), message.getText().toString());
    ((EditText) latestDialog().findViewById(id("id", "leirename_content"))).setText("b");
    // A file already called b.doc makes "b" clash, because the extension is added back before the
    // check.
    write2(new File(docs, "b.doc"));
    clickDialog("btn_ok");
    assertEquals(string("wordeditor_file_exists"),
        ((TextView) latestDialog().findViewById(id("id", "tv_message"))).getText().toString());
    ((EditText) latestDialog().findViewById(id("id", "leirename_content"))).setText("report");
    clickDialog("btn_ok");
    // The .doc extension is kept, so "report" becomes report.doc and the old file no longer
    // exists.
    File renamed = new File(docs, "report.doc");
    assertTrue(renamed.exists());
    assertFalse(doc.exists());

    // The row list is reread after the rename, so the new position is looked up by name.
    int at = names(rows()).indexOf("report.doc");
    longPress(at);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
    assertTrue(new ImportantFile().strImportantFile.contains(renamed.getPath()));

    ResolveInfo sender = new ResolveInfo();
    sender.activityInfo = new ActivityInfo();
    sender.activityInfo.packageName = "mail.example";
    sender.activityInfo.name = "mail.example.Send";
    // Registers one activity that accepts application/msword sends, so the share has a target. The
    // explorer then starts a chooser wrapping a send intent of that type.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/msword"), sender);
    longPress(at);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
    Intent chooser = nextStarted(explorer);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("application/msword", send.getType());

    longPress(at);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    // Delete asks for confirmation. After it, the file, its row and its star are all gone.
    clickDialog("btn_ok");
    assertFalse(renamed.exists());
    assertFalse(names(rows()).contains("report.doc"));
    assertFalse("no longer starred", new ImportantFile().strImportantFile.contains(renamed.getPath()));
  }

  @Test
  public void renameRefusesALeadingSpaceAndCapsTheNameAt32() {
    longPress(1); // a.doc
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    EditText name = (EditText) latestDialog().findViewById(id("id", "leirename_content"));
    // A leading space is refused with the invalid-name message.
    name.setText(" spaced");
    clickDialog("btn_ok");
    assertEquals(string("invalidatefilename"),
        ((TextView) latestDialog().findViewById(id("id", "tv_message"))).getText().toString());
    name = (EditText) latestDialog().findViewById(id("id", "leirename_content"));
    // 36 characters go in, but the field keeps only the first 32. The saved name is therefore the
    // alphabet plus 012345, with .doc added.
    name.setText("abcdefghijklmnopqrstuvwxyz0123456789");
    assertEquals(32, name.getText().length());
    clickDialog("btn_ok");
    assertTrue(new File(docs, "abcdefghijklmnopqrstuvwxyz012345.doc").exists());
  }

  @Test
  public void deleteSelectModeDeletesAFolderRecursively() {
    // Delete mode swaps the delete button for a cancel button and makes a row click ask to delete
    // the row instead of opening it.
    explorer.findViewById(id("id", "title_delete")).performClick();
    assertEquals(View.VISIBLE, explorer.findViewById(id("id", "title_cancel_delete")).getVisibility());
    assertTrue((Boolean) get(explorer, "isSelectMode"));
    grid().performItemClick(null, 0, 0); // "sub" asks to be deleted
    clickDialog("btn_ok");
    // The folder held c.xls, so the delete has to remove its contents too.
    assertFalse(new File(docs, "sub").exists());
    assertEquals(Arrays.asList("a.doc", "b.txt"), names(rows()));
    explorer.findViewById(id("id", "title_cancel_delete")).performClick();
    assertFalse((Boolean) get(explorer, "isSelectMode"));
    assertEquals(View.VISIBLE, explorer.findViewById(id("id", "title_delete")).getVisibility());
  }

  @Test
  public void backFromAStartOutsideTheRootsClimbsToTheFilesystemRootAndCloses() {
    // Each back press climbs one folder, and the loop stops as soon as the explorer finishes. The
    // bound of 50 only matters if it never does.
    for (int i = 0; i < 50 && !explorer.isFinishing(); i++) {
      explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
    assertTrue(explorer.isFinishing());
  }

  /**
   * Wraps the checked exception from write, so the calling test can do without a throws clause.
   */
  private static void write2(File f) {
    try {
      write(f.getParentFile(), f.getName(), "taken");
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void aListedFileOfATypeNotReadOpensNothingButShowsItsDetails() throws Exception {
    write(docs, "book.hyf", "pages");
    // The new file only shows after the explorer rereads its folder, which onResume triggers.
    call(explorer, "onResume");
    idle();
    grid().performItemClick(null, names(rows()).indexOf("book.hyf"), 0);
    // Clicking a listed .hyf file starts no activity, yet its details still open from the
    // long-press menu.
    assertNull(nextStarted(explorer));

    longPress(names(rows()).indexOf("book.hyf"));
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // its details
    assertEquals("book.hyf", ((TextView) latestDialog().findViewById(id("id", "attrvalue_filename"))).getText().toString());
  }
}
