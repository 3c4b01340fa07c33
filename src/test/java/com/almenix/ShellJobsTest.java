/*
 * Robolectric tests that drive the program's home screen, pay screens, usage-report service and
 * text-sharing helpers while a local vendor server object records the paths it is asked for. setUp
 * resets the shared static flag and preferences, starts the server object and the home activity,
 * then dismisses the dialog that start opens, so each test begins from the same screen. Tests
 * judge results by the latest alert's message, the next started intent and the recorded request
 * paths. tearDown closes whichever server object is current, including the one a test swaps in.
 */
package com.almenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;
import com.belralin.About;
import com.belralin.ComputerPay;
import com.belralin.CommunicationUtility;
import com.belralin.CountService;
import com.belralin.PayDialog;
import com.belralin.RecentFileActivity;
import com.belralin.Select_Pay;
import com.belralin.VendorServerStandIn;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The pay dialog's activation, paying from a PC, the usage report and the text-sharing intents. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
  /**
   * Replaced in the update test, so the field, not a local copy, must be closed in tearDown.
   */
  private VendorServerStandIn vendor;
  private RecentFileActivity home;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Constant's flags are static and outlive a test in the same JVM, so the demo flag is set
    // again before every start.
    Constant.isDemoVirsion = true;
    // The second argument is the version string the server object offers; the update test swaps in
    // a higher one.
    vendor = new VendorServerStandIn(System.getProperty("almenix.server"), "Version 1.0 (1)");
    // clear drops keys written by earlier tests before the current time in milliseconds is stored
    // under setupdate.
    RuntimeEnvironment.getApplication().getSharedPreferences("psw_info", 0).edit().clear()
        .putString("setupdate", String.valueOf(System.currentTimeMillis())).commit();
    home = Robolectric.buildActivity(RecentFileActivity.class).setup().get();
    // Runs the work the start posted to the main looper before the latest dialog is taken and
    // dismissed.
    ShadowLooper.idleMainLooper();
    ShadowDialog.getLatestDialog().dismiss(); // the register prompt of an unregistered start
  }

  @After
  public void tearDown() {
    vendor.close();
  }

  /**
   * Resolves strings by name through MResource, so assertions compare against the program's own
   * text.
   */
  private String string(String name) {
    return home.getString(MResource.getIdByName(home, "string", name));
  }

  /** whether the vendor stand-in was asked for a path holding part (the home start also checks for updates) */
  private boolean asked(String part) {
    // Locks the list because it is polled while requests may still be arriving during the test.
    synchronized (vendor.requests) {
      return vendor.requests.stream().anyMatch(r -> r.contains(part));
    }
  }

  /**
   * Casts to AlertDialog, so passing any other dialog throws ClassCastException.
   */
  private static String message(Dialog d) {
    return Shadows.shadowOf((AlertDialog) d).getMessage().toString();
  }

  @Test
  public void thePayDialogsActivationIsRefusedAndABadAddressNeverLeaves() throws Exception {
    PayDialog pay = new PayDialog(home, 3);
    pay.show();
    ((EditText) pay.findViewById(MResource.getIdByName(home, "id", "pay_email_edit"))).setText("someone@");
    pay.findViewById(MResource.getIdByName(home, "id", "reg_check")).performClick();
    pay.findViewById(MResource.getIdByName(home, "id", "reg_btn")).performClick();
    assertEquals(string("mail_address_error"), message(ShadowAlertDialog.getLatestAlertDialog()));
    assertFalse(asked("xyw_cliant_notes"));

    // Kept so the loop below can tell when a newer alert has replaced it.
    AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
    pay.findViewById(MResource.getIdByName(home, "id", "activation_btn")).performClick();
    // Polls up to 100 times at 50 ms, about 5 s, idling the looper each pass so replies posted
    // back to the UI thread run.
    for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(string("activation_no_pay"), message(ShadowAlertDialog.getLatestAlertDialog()));
    assertTrue(asked("ActivationNotes"));
    // A refused activation must leave every feature flag off.
    assertFalse(Constant.isEditor || Constant.isPrint || Constant.isTranslate);
  }

  @Test
  public void moreApkUpdateAsksAgainAndMarksTheOfferedVersion() throws Exception {
    // Waits for the start's own update request first, so that the swap below is not answered by
    // the old version.
    for (int i = 0; i < 100 && !asked("update.action"); i++) Thread.sleep(50); // the start's own check
    vendor.close();
    // Version 2.0 (2) is higher than the 1.0 (1) offered at start, so the menu's update check
    // finds a newer version.
    vendor = new VendorServerStandIn(System.getProperty("almenix.server"), "Version 2.0 (2)");
    home.findViewById(MResource.getIdByName(home, "id", "title_more")).performClick();
    PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    View update = more.getContentView().findViewById(MResource.getIdByName(home, "id", "apk_update"));
    assertEquals(View.VISIBLE, update.getVisibility());
    update.performClick();
    View icon = home.findViewById(MResource.getIdByName(home, "id", "more_icon_image"));
    // Same 5 s poll; the icon shown marks that a newer version was offered.
    for (int i = 0; i < 100 && icon.getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(asked("update.action"));
    assertEquals(View.VISIBLE, icon.getVisibility());
    assertFalse(more.isShowing());
  }

  @Test
  public void moreAboutOpensTheAboutPage() {
    home.findViewById(MResource.getIdByName(home, "id", "title_more")).performClick();
    PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    more.getContentView().findViewById(MResource.getIdByName(home, "id", "about")).performClick();
    Intent next = Shadows.shadowOf(home).getNextStartedActivity();
    assertEquals(About.class.getName(), next.getComponent().getClassName());
    assertFalse(more.isShowing());
    About about = Robolectric.buildActivity(About.class, next).setup().get();
    ViewGroup page = (ViewGroup) about.findViewById(android.R.id.content);
    // Reads the second child of the content view's first child, so a change to the About layout
    // order breaks this lookup.
    assertEquals(string("about_version"), ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(1)).getText().toString());
  }

  @Test
  public void payingFromAComputerShowsTheSteps() {
    Select_Pay select = Robolectric.buildActivity(Select_Pay.class).setup().get();
    select.findViewById(MResource.getIdByName(select, "id", "select_pay_computer")).performClick();
    Intent next = Shadows.shadowOf(select).getNextStartedActivity();
    assertEquals(ComputerPay.class.getName(), next.getComponent().getClassName());
    ComputerPay steps = Robolectric.buildActivity(ComputerPay.class, next).setup().get();
    String shown = ((TextView) steps.findViewById(MResource.getIdByName(steps, "id", "showthecomputerway")))
        .getText().toString();
    assertTrue(shown.contains(string("pay_no1")) && shown.contains(string("pay_no7")));
  }

  @Test
  public void aRefusedUsageReportLeavesTheDemo() throws Exception {
    // Set again right before the service is created, since the report runs only in the demo state.
    Constant.isDemoVirsion = true; // as a new process starts the report service
    Robolectric.buildService(CountService.class).create().startCommand(0, 1);
    // After the TradeUnicom request arrives, a further 200 ms and an idle let the refusal's
    // handling finish before the preferences are read.
    for (int i = 0; i < 100 && !asked("TradeUnicom"); i++) Thread.sleep(50);
    Thread.sleep(200);
    ShadowLooper.idleMainLooper();
    assertTrue(asked("TradeUnicom"));
    // A refused report must not record isSended or clear the demo flag.
    assertFalse(home.getSharedPreferences("ftp_loginfo", 0).getBoolean("isSended", false));
    assertTrue(Constant.isDemoVirsion);
  }

  @Test
  public void selectedTextGoesToSmsAndToTheSearches() {
    // The trailing \r is expected to come out as \n in sms_body.
    CommunicationUtility.sendSMS(home, "meet at 9\r");
    Intent sms = Shadows.shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("smsto", sms.getData().getScheme());
    assertEquals("meet at 9\n", sms.getStringExtra("sms_body"));

    CommunicationUtility.localSearch(home, "budget");
    Intent local = Shadows.shadowOf(home).getNextStartedActivity();
    assertEquals("content://search/", local.getDataString());
    assertEquals("budget", local.getStringExtra("SEARCH"));

    CommunicationUtility.internetSearch(home, "budget");
    Intent web = Shadows.shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
    assertEquals("budget", web.getStringExtra(SearchManager.QUERY));

    // Text made only of line breaks starts no activity, so the next started intent is null.
    CommunicationUtility.sendSMS(home, "\r\n");
    assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
  }
}
