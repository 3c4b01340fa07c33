/*
 * Exercises the picture pickers that another screen starts for a result with a folder path. Both
 * pickers list only pictures, return the chosen path in their result and can reach a details
 * screen. The details screen is also run directly on a folder and on a file. The fixture folder
 * holds a real 20 by 10 PNG next to a text file, so the listing counts show that non-pictures are
 * skipped.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.belralin.DetailsActivity;
import com.belralin.GridViewPictureBrowser;
import com.belralin.PictureBrowser;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

/** The insert-picture pickers (list and thumbnail grid) and the details screen they open. */
@RunWith(RobolectricTestRunner.class)
public class HomePickerTest extends HomeSupportTest {
  private File pictures;
  private File photo;

  @Before
  public void pictures() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    home(); // the program's start sets the storage the pickers browse
    pictures = new File(storage(), "pictures");
    pictures.mkdirs();
    photo = new File(pictures, "photo.png");
    // A valid encoded image, unlike the text file beside it, which must not be listed.
    Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    write(pictures, "readme.txt", "not a picture");
  }

  /**
   * The folder arrives in LastPathName, the same extra the list picker passes on to the grid.
   */
  private Intent caller() {
    // as the spreadsheet editor starts it (insert picture)
    return new Intent().putExtra("LastPathName", pictures.getPath());
  }

  @Test
  public void listPickerReturnsTheChosenPictureAndReachesTheGrid() {
    PictureBrowser list = Robolectric.buildActivity(PictureBrowser.class, caller()).setup().get();
    ListView rows = list.getListView();
    // Only photo.png is listed; readme.txt is skipped.
    assertEquals(1, rows.getAdapter().getCount());
    shadowOf(list).clickMenuItem(7); // options menu: show thumbnails
    // The grid picker is started for a result with the same folder, so its choice can come back
    // through the list picker.
    Intent grid = shadowOf(list).getNextStartedActivityForResult().intent;
    assertEquals(GridViewPictureBrowser.class.getName(), grid.getComponent().getClassName());
    assertEquals(pictures.getPath(), grid.getStringExtra("LastPathName"));

    // The long-press sets which row the context menu acts on before the details item is chosen.
    rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
    list.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(8)); // context menu: details
    // Details open as a separate activity, so the recorded intent is built into the details screen
    // here.
    DetailsActivity shown = Robolectric.buildActivity(DetailsActivity.class, nextStarted(list)).setup().get();
    assertEquals("photo.png", ((TextView) shown.findViewById(id("id", "attrvalue_filename"))).getText().toString());

    // A plain click picks the picture: the picker finishes with RESULT_OK and puts the path under
    // GetInsertPictureName.
    rows.performItemClick(null, 0, 0);
    assertTrue(list.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    assertEquals(photo.getPath(), shadowOf(list).getResultIntent().getStringExtra("GetInsertPictureName"));
  }

  @Test
  public void gridPickerSortsShowsDetailsAndReturnsThePicture() throws Exception {
    GridViewPictureBrowser grid = Robolectric.buildActivity(GridViewPictureBrowser.class, caller()).setup().get();
    GridView cells = (GridView) grid.findViewById(id("id", "fileGrid"));
    assertEquals(1, cells.getAdapter().getCount());

    DetailsActivity folder = Robolectric.buildActivity(DetailsActivity.class,
        new Intent(grid, DetailsActivity.class).putExtra("filename", pictures.getPath())).setup().get();
    // The folder details count both files, including the text file, even though the grid shows
    // only the picture.
    assertEquals("2", ((TextView) folder.findViewById(id("id", "attrvalue_containsfile"))).getText().toString());

    cells.performItemClick(null, 0, 0);
    assertTrue(grid.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
    assertEquals(photo.getPath(), shadowOf(grid).getResultIntent().getStringExtra("GetInsertPictureName"));
    // Picking must leave the picture file intact, not emptied.
    assertFalse(new File(pictures, "photo.png").length() == 0);
  }

  @Test
  public void bothPickersOpenAFolderThatIsGoneAsAnEmptyList() {
    // A folder that does not exist must open as an empty list in either picker rather than fail.
    Intent gone = new Intent().putExtra("LastPathName", new File(pictures, "gone").getPath());
    PictureBrowser list = Robolectric.buildActivity(PictureBrowser.class, gone).setup().get();
    assertEquals(0, list.getListView().getAdapter().getCount());
    GridViewPictureBrowser grid = Robolectric.buildActivity(GridViewPictureBrowser.class, gone).setup().get();
    assertEquals(0, ((GridView) grid.findViewById(id("id", "fileGrid"))).getAdapter().getCount());
  }

  @Test
  public void detailsShowTheParentFolderOfAFileNamedLikeIt() throws Exception {
    // The file and its folder share the name "notes".
    File dir = new File(storage(), "notes");
    File f = write(dir, "notes", "plain words");
    DetailsActivity shown = Robolectric.buildActivity(DetailsActivity.class,
        new Intent().putExtra("filename", f.getPath())).setup().get();
    // The expected path is the parent folder with a trailing slash. Cutting the path at the first
    // "notes" would give the storage path instead, so this case tells the two apart.
    assertEquals(dir.getPath() + "/",
        ((TextView) shown.findViewById(id("id", "attrvalue_filepath"))).getText().toString());
  }
}
