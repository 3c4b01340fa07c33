/*
 * Checks the search activity that the home screen's title search starts. It walks storage for
 * names containing the text, fills a list, writes a count line and opens a picked result in the
 * viewer. Results arrive from background work, so the tests pump the main looper in short steps
 * until the count text or a list row appears.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.belralin.RecentFileActivity;
import com.belralin.SearchFile_Activity;
import com.belralin.docviewer.HYFDocviewer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search from the home screen: walks the storage for names holding the text, counts, opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest extends HomeSupportTest {

  @Test
  public void searchFindsMatchingDocumentsCountsAndOpensOne() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Four files: two documents whose names hold "report", one document without it, and
    // report.bin. The expected count of 2 shows that a .bin name match is not listed.
    File first = write(new File(storage(), "work"), "plan_report.doc", "a");
    File second = write(new File(storage(), "work/old"), "report_2020.txt", "b");
    write(new File(storage(), "work"), "notes.doc", "c");
    write(new File(storage(), "work"), "report.bin", "not a document");
    RecentFileActivity home = home();
    ((EditText) home.findViewById(id("id", "et_title_click_content"))).setText("report");
    home.findViewById(id("id", "iv_title_click_search")).performClick();

    SearchFile_Activity search = Robolectric.buildActivity(SearchFile_Activity.class, nextStarted(home))
        .setup().get();
    ListView results = (ListView) search.findViewById(id("id", "lv_searchFile"));
    // The loop runs at most 100 rounds of 50 ms, about five seconds, until the count line starts
    // with the search_to text that marks the end of the search.
    for (int i = 0; i < 100 && !((TextView) search.findViewById(id("id", "search_file_number")))
        .getText().toString().startsWith(string("search_to")); i++) {
      idleFor(50);
    }
    assertEquals(2, results.getAdapter().getCount());
    // The count line is search_to, the number and related_documents, joined with nothing between
    // them.
    assertEquals(string("search_to") + 2 + string("related_documents"),
        ((TextView) search.findViewById(id("id", "search_file_number"))).getText().toString());

    results.performItemClick(null, 0, 0);
    Intent open = nextStarted(search);
    assertEquals(HYFDocviewer.class.getName(), open.getComponent().getClassName());
    // Result order is not fixed, so either matching path is accepted.
    assertTrue(java.util.Arrays.asList(first.getPath(), second.getPath()).contains(open.getStringExtra("filename")));

    ((EditText) search.findViewById(id("id", "et_keyWord"))).setText("");
    search.findViewById(id("id", "imageBtn_searchFile")).performClick();
    assertEquals(string("toast_search"), ShadowToast.getTextOfLatestToast());
    assertTrue(results.getAdapter().getCount() == 2);
  }

  @Test
  public void aFoundFileOfNoOpenedTypeOpensNothing() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // A .docm name matches the search but is not a type the viewer opens, so tapping it starts
    // nothing.
    write(storage(), "macro.docm", "a");
    SearchFile_Activity search = Robolectric.buildActivity(SearchFile_Activity.class,
        new Intent().putExtra("SearchText", "macro")).setup().get();
    ListView results = (ListView) search.findViewById(id("id", "lv_searchFile"));
    // Waits until at least one row is listed, up to about five seconds.
    for (int i = 0; i < 100 && results.getAdapter().getCount() == 0; i++) {
      idleFor(50);
    }
    results.performItemClick(null, 0, 0);
    assertNull(nextStarted(search));
  }
}
