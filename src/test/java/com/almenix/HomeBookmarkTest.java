/*
 * Tests the bookmark list against the shared bookmark store. The first test fills the store that
 * the list activity reads, deletes one entry through its context menu and opens the other,
 * checking that the stored fields come back in the result. The second test writes the store out
 * and reads it back with a fresh instance. Groups are files and children are bookmarks, so two
 * bookmarks on one path form a single group.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Window;
import android.widget.ExpandableListView;
import com.belralin.BookmarkActivity;
import com.belralin.BookmarkUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The bookmark list the viewer's bookmark menu opens: open one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class HomeBookmarkTest extends HomeSupportTest {

  /**
   * Stands in for a long-press on a child row. The menu info carries the packed position of that
   * child in its group, which the list's context-menu handling reads to find the bookmark, so no
   * target view is needed.
   */
  private static RoboMenuItem contextItem(int id, int group, int child) {
    final ExpandableListView.ExpandableListContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(
        null, ExpandableListView.getPackedPositionForChild(group, child), 0);
    return new RoboMenuItem(id) {
      @Override
      public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
        return info;
      }
    };
  }

  @Test
  public void opensABookmarkWithItsPlaceAndDeletesAnother() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    home();
    File doc = write(storage(), "novel.txt", "once upon a time");
    // The list activity reads this static instance, so the bookmarks added here are the ones it
    // shows once it is built below.
    BookmarkUtil bookmarks = BookmarkActivity.mbookmark;
    bookmarks.selectFileType(5);
    bookmarks.AddBookmark(doc.getPath(), "chapter one", 0, 3, false, 100, 10, 20, 16);
    bookmarks.AddBookmark(doc.getPath(), "chapter two", 0, 9, true, 150, 0, 40, 18);

    BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class, new Intent()).setup().get();
    assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

    list.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(3, 0, 0)); // delete "chapter one"
    // The delete waits for this confirmation. After the positive button and the idle loop, group 0
    // holds one bookmark.
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(1, bookmarks.GetBookmarkCount(0));

    // With "chapter one" gone, child 0 of group 0 is now "chapter two". Its values come back as
    // page 9, reflow on, zoom 150 and vertical offset 40, matching the arguments it was added
    // with.
    list.onChildClick(list.getExpandableListView(), null, 0, 0, 0);
    assertTrue(list.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    Intent result = shadowOf(list).getResultIntent();
    assertEquals(doc.getPath(), result.getStringExtra("bk_fileName"));
    assertEquals(9, result.getIntExtra("bk_pagenumber", -1));
    assertEquals("chapter two", result.getStringExtra("bookmarkname"));
    assertEquals(40, result.getIntExtra("bk_txtoffsety", -1));
    assertTrue(result.getBooleanExtra("bk_isreflow", false));
    assertEquals(150, result.getIntExtra("bk_reflowzoom", -1));
  }

  @Test
  public void aBookmarkWithAnEmptyNameIsReadBackOnTheNextStart() throws Exception {
    File doc = write(storage(), "notes.txt", "plain words");
    BookmarkUtil bookmarks = new BookmarkUtil();
    bookmarks.selectFileType(5);
    bookmarks.AddBookmark(doc.getPath(), "", 0, 2, false, 100, 0, 0, 16);
    bookmarks.WriteAllBookmark();

    BookmarkUtil reloaded = new BookmarkUtil(); // as the next start reads the store
    reloaded.selectFileType(5);
    // The file just added is expected to be the last group, whatever files the store already held.
    int group = reloaded.GetFileBookmarkCount() - 1;
    assertEquals(doc.getPath(), reloaded.GetFileBookmarkName(group));
    // An empty name must survive the write and read back as an empty string, without dropping the
    // bookmark or shifting its page.
    assertEquals("", reloaded.GetBookmarkName(group, 0));
    assertEquals(2, reloaded.GetBookmarkPagenumber(group, 0));
  }
}
