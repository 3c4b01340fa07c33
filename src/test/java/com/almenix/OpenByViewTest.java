/*
 * Checks that an .xls document reaches the spreadsheet editor through a VIEW intent, both as a
 * file URI and as a content stream. For each URI the test first resolves the intent through the
 * package manager to prove ExcelEditActivity is the handler the app declares. It then starts that
 * component with the intent. It reads sheets and cells through the ExcelEditorTest helpers, on a
 * workbook made by ExcelEditorTest.makeBook.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import com.belralin.RecentFileActivity;
import com.belralin.excel.ExcelEditActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Documents handed over by another app with a VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class OpenByViewTest {

  @Test
  public void viewOfXlsFileOrStreamOpensItsCells() throws Exception {
    // The editor runs with mounted external storage, and StatFs reports free space for both the
    // storage directory and /sdcard.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    ShadowStatFs.registerStats("/sdcard", 100000, 50000, 50000); // a VIEW selects the "/sdcard" root
    File f = ExcelEditorTest.makeBook("viewed.xls");
    // Starts the home screen first, as the launcher would, before any VIEW arrives.
    Robolectric.buildActivity(RecentFileActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    Uri stream = Uri.parse("content://com.example.mail/attachment/8"); // a mail app's attachment
    // The shadow content resolver serves the file's bytes for the content URI, so the stream case
    // reads the same workbook as the file case.
    org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .registerInputStream(stream, new java.io.FileInputStream(f));
    // The same checks run for both URIs: two sheets, a text cell and a numeric cell at the indexes
    // given to ExcelEditorTest.cell. Each editor is finished before the next one starts.
    for (Uri uri : new Uri[] {Uri.fromFile(f), stream}) {
      Intent it = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.ms-excel");
      ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0).activityInfo;
      assertEquals(ExcelEditActivity.class.getName(), target.name);
      ExcelEditActivity a = Robolectric.buildActivity(ExcelEditActivity.class,
          it.setClassName(target.packageName, target.name)).setup().get();
      ExcelEditorTest.waitIdle(a);
      assertEquals(uri.toString(), 2, ExcelEditorTest.sheets(a).getWorkSheetsNum());
      assertEquals("item2", ExcelEditorTest.cell(a, 0, 1, 1).mcellString);
      assertEquals(6.0, ExcelEditorTest.cell(a, 0, 0, 3).mBValue, 0);
      a.finish();
    }
  }
}
