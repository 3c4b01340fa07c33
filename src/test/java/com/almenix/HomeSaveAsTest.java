/*
 * Tests the save-as name dialog against a recording listener, and the folder-picker activity it
 * can lead to. The dialog is shown over the home screen with a folder, an offered name and the
 * .doc extension. Its OK button checks the typed name and the full path length before telling the
 * listener, while its other-folder button hands the choice back to the listener instead. The
 * picker is started with a folder and a typed name, creates a numbered folder and returns both.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import com.belralin.RecentFileActivity;
import com.belralin.SaveAsFile;
import com.belralin.SaveAsFileDlg;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Save as: the file-name dialog (name rules, path length, other folder) and the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeSaveAsTest extends HomeSupportTest {

  /** the viewer's or the spreadsheet's side of the dialog */
  static class Caller implements SaveAsFileDlg.OnFileSaveAsListener {
    /**
     * Each callback appends one tagged string, so a test can check which callbacks ran and in what
     * order. An unchanged size shows that a refused save called nothing.
     */
    final List<String> calls = new ArrayList<>();

    public void startSaveAsActivity(String dir, String filename) {
      calls.add("other:" + dir + "|" + filename);
    }

    public void saveAsed(String src) {
      calls.add("save:" + src);
    }

    public void saveAsCanceled() {
      calls.add("cancel");
    }
  }

  private static EditText name() {
    // Reads the name field of whichever dialog is newest, so it keeps working after another dialog
    // is shown.
    return (EditText) latestDialog().findViewById(id("id", "saveasfilename"));
  }

  @Test
  public void nameDialogChecksTheNameAndThePathLength() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    RecentFileActivity home = home();
    File dir = new File(storage(), "save");
    dir.mkdirs();
    Caller caller = new Caller();
    new SaveAsFileDlg(home, caller, ".doc").showSaveAsDlg(dir.getPath(), "draft", 0);
    name().setText("bad*name");
    // The preview updates as the text changes and joins folder, name and extension, even for a
    // name that will be refused.
    assertEquals(dir.getPath() + "/bad*name.doc",
        ((TextView) latestDialog().findViewById(id("id", "filelist"))).getText().toString());
    clickDialog("btn_ok");
    // A rejected symbol shows an error inside the dialog and calls nothing.
    assertEquals(string("Alert_Dialog_illegal_symbol"),
        ((TextView) latestDialog().findViewById(id("id", "showMsgTip"))).getText().toString());
    name().setText("report");
    clickDialog("btn_ok");
    // The listener gets the folder and the name without the extension.
    assertEquals("save:" + dir.getPath() + "/report", caller.calls.get(0));

    // Deep enough that the full path passes the length limit, so OK shows a toast and calls
    // nothing.
    File deep = new File(dir, "a_folder_with_a_very_long_name_that_goes_on_and_on_and_on_and_on_for_ever_and_ever_more");
    new SaveAsFileDlg(home, caller, ".doc").showSaveAsDlg(deep.getPath(), null, 0);
    name().setText("x");
    clickDialog("btn_ok");
    assertEquals(string("file_path_too_long"), ShadowToast.getTextOfLatestToast());
    assertEquals(1, caller.calls.size());

    new SaveAsFileDlg(home, caller, ".doc").showSaveAsDlg(dir.getPath(), "report", 0);
    latestDialog().findViewById(id("id", "otherdir")).performClick();
    // The listener gets the storage root, not the folder the dialog showed, together with the
    // offered name.
    assertEquals("other:" + storage().getPath() + "|report", caller.calls.get(1));
  }

  @Test
  public void nameDialogSavesIntoAFolderWithADotInItsName() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    RecentFileActivity home = home();
    // The dot in the folder name must not be taken for the start of an extension, so the saved
    // path keeps v1.2 whole.
    File dir = new File(storage(), "v1.2");
    dir.mkdirs();
    Caller caller = new Caller();
    new SaveAsFileDlg(home, caller, ".doc").showSaveAsDlg(dir.getPath(), "report", 0);
    clickDialog("btn_ok"); // the offered name, untouched
    assertEquals("save:" + dir.getPath() + "/report", caller.calls.get(0));
  }

  @Test
  public void folderPickerMakesANumberedFolderAndReturnsTheFolder() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    home();
    File dir = new File(storage(), "save");
    // A folder already holds the default new-folder name, so the create dialog offers that name
    // with "(1)" added.
    new File(dir, string("saveas_createdir")).mkdirs();
    SaveAsFile picker = Robolectric.buildActivity(SaveAsFile.class, new Intent()
        .putExtra("LastPathName", dir.getPath()).putExtra("typedSaveAsFileName", "report")).setup().get();
    picker.findViewById(id("id", "title_createfolder")).performClick();
    EditText folder = (EditText) latestDialog().findViewById(id("id", "EditTextPos"));
    assertEquals(string("saveas_createdir") + "(1)", folder.getText().toString());
    clickDialog("btn_ok");
    assertTrue(new File(dir, string("saveas_createdir") + "(1)").isDirectory());
    // The list now shows the existing folder and the new one.
    assertEquals(2, picker.getListAdapter().getCount());

    // Selecting returns the current folder rather than the new one, echoes the typed name back and
    // shows no toast.
    picker.findViewById(id("id", "title_select")).performClick();
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertEquals(dir.getPath(), shadowOf(picker).getResultIntent().getStringExtra("SaveAsFileName"));
    assertEquals("report", shadowOf(picker).getResultIntent().getStringExtra("typedSaveAsFileName"));
    assertNull(ShadowToast.getTextOfLatestToast());
  }
}
