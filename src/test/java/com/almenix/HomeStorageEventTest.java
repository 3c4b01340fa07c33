/*
 * Sets the storage state and sends media broadcasts while the file explorer is open or starting.
 * The tests check that the explorer finishes with a toast and that the home screen stays. Before
 * each broadcast, the shadow state is set to match the event the broadcast names.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import com.belralin.HYFFileExploreGridList;
import com.belralin.RecentFileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Storage events: a removed card closes the explorer and leaves the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeStorageEventTest extends HomeSupportTest {

  @Test
  public void removedCardReturnsToTheHomeScreen() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    RecentFileActivity home = home();
    // title_open starts the explorer. Its controller is kept so the finished screen can be driven
    // through pause, stop and destroy later.
    home.findViewById(id("id", "title_open")).performClick();
    org.robolectric.android.controller.ActivityController<HYFFileExploreGridList> controller =
        Robolectric.buildActivity(HYFFileExploreGridList.class, nextStarted(home)).setup();
    HYFFileExploreGridList explorer = controller.get();

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // The removal intent carries a file URI of the storage directory, as a system media event
    // does.
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(storage())));
    idle();
    assertEquals(string("sd_removed"), ShadowToast.getTextOfLatestToast());
    assertTrue(explorer.isFinishing());
    assertFalse(home.isFinishing());
    controller.pause().stop().destroy(); // the finished explorer goes away


    // After the explorer is torn down, a mount broadcast is expected to give the sd_mount toast.
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage())));
    idle();
    assertEquals(string("sd_mount"), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aBusyCardClosesTheExplorerAsItStarts() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    RecentFileActivity home = home();
    home.findViewById(id("id", "title_open")).performClick();
    Intent open = nextStarted(home);
    // The state changes after the intent is taken but before the explorer is built, so the
    // explorer meets a busy card at start and finishes with the busy toast.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED); // the card is lent to a PC
    HYFFileExploreGridList explorer = Robolectric.buildActivity(HYFFileExploreGridList.class, open).setup().get();
    idle();
    assertTrue(explorer.isFinishing());
    assertEquals(string("viewer_alert_dialog_sdcardbusy"), ShadowToast.getTextOfLatestToast());
  }
}
