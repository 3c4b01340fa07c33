package com.belralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Trial, registration, purchase and update check, from the program's start, against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
  /**
   * The long literal keeps the products long: 40 * DAY is 3,456,000,000 ms, which would overflow
   * an int.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  private VendorServerStandIn vendor;

  @Before
  public void setUp() throws Exception {
    // Puts external storage in the mounted state, so code that checks that state sees it as
    // available.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // a new process: the licence state starts as the program declares it
    Constant.timeError = false;
    Constant.overdue = false;
    Constant.outTime = false;
    Constant.notOutTime = true;
    Constant.isDemoVirsion = true;
    // This version string makes the update server answer "-1" (nothing newer), as
    // theUpdateCheckOffersANewerVersionOnly relies on for its first start.
    vendor = new VendorServerStandIn(System.getProperty("almenix.server"), "Version 1.0 (1)");
  }

  @After
  public void tearDown() {
    vendor.close();
    // The PayTask stub keeps its answer in a static field, so it is reset to unpaid after every
    // test.
    PayTask.setPaid(false);
  }

  /**
   * Clears all saved preferences and stores the install time as a millisecond string. commit()
   * writes synchronously, so the activity built next reads the new value; idling the looper then
   * runs the work the start posts, such as the register prompt.
   */
  private RecentFileActivity startHome(long installedAt) {
    RuntimeEnvironment.getApplication().getSharedPreferences("psw_info", 0).edit().clear()
        .putString("setupdate", String.valueOf(installedAt)).commit();
    RecentFileActivity home = Robolectric.buildActivity(RecentFileActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    return home;
  }

  /** the register prompt of an unregistered start, then its Register button: the registration dialog */
  private Dialog openRegistration(RecentFileActivity home) {
    // Expects the newest dialog to be the register prompt; any other dialog type fails the cast
    // here.
    OfficeDialog prompt = (OfficeDialog) ShadowDialog.getLatestDialog();
    assertEquals(home.getString(MResource.getIdByName(home, "string", "main_register")), text(prompt, "tv_message"));
    prompt.findViewById(MResource.getIdByName(home, "id", "btn_ok")).performClick();
    ShadowLooper.idleMainLooper();
    return ShadowDialog.getLatestDialog();
  }

  /**
   * Finds a TextView in the dialog by its resource name and returns its current text.
   */
  private static String text(Dialog d, String id) {
    return ((TextView) d.findViewById(MResource.getIdByName(d.getContext(), "id", id))).getText().toString();
  }

  @Test
  public void trialEndsAfter31DaysAndRefusesAClockBeforeTheInstallDate() {
    // 40 days after install is past the 31-day trial, so the registration dialog shows out_date
    // and the overdue flag is set.
    RecentFileActivity home = startHome(System.currentTimeMillis() - 40 * DAY);
    assertEquals(home.getString(MResource.getIdByName(home, "string", "out_date")), text(openRegistration(home), "userdate"));
    assertTrue(Constant.overdue);

    // The flag stays true after the first start; clearing it makes the second start's result
    // depend only on the dates.
    Constant.overdue = false;
    // An install date 5 days in the future means the clock reads earlier than the install, giving
    // version_time_error and timeError.
    home = startHome(System.currentTimeMillis() + 5 * DAY);
    assertEquals(home.getString(MResource.getIdByName(home, "string", "version_time_error")),
        text(openRegistration(home), "userdate"));
    assertTrue(Constant.timeError);
  }

  @Test
  public void registrationChecksTheAddressAndTheLicenceServerRefuses() throws Exception {
    // Two days into the trial the date text starts with probation_surplus, the trial-remaining
    // message.
    RecentFileActivity home = startHome(System.currentTimeMillis() - 2 * DAY);
    Dialog reg = openRegistration(home);
    assertTrue(text(reg, "userdate").startsWith(home.getString(MResource.getIdByName(home, "string", "probation_surplus"))));
    View register = reg.findViewById(MResource.getIdByName(home, "id", "reg_btn"));
    // With the mail field still empty the click is refused locally with input_empty_mail, before
    // any request is made.
    register.performClick();
    assertEquals(home.getString(MResource.getIdByName(home, "string", "input_empty_mail")),
        text(ShadowDialog.getLatestDialog(), "tv_message"));

    ((EditText) reg.findViewById(MResource.getIdByName(home, "id", "email_edit"))).setText("someone@example.com");
    register.performClick();
    // The dialog passed in is the one showing right after the click; the loop waits until a newer
    // one appears, which happens only once the licence server's "fail" answer has come back.
    Dialog answer = waitForDialogAfter(ShadowDialog.getLatestDialog());
    assertEquals(home.getString(MResource.getIdByName(home, "string", "link_server_failure")), text(answer, "tv_message"));
    synchronized (vendor.requests) { // the start's update check may come after it
      assertTrue(vendor.requests.stream().anyMatch(r -> r.contains("register")));
    }
    assertFalse(home.getSharedPreferences("psw_info", 0).getBoolean("isRegisterVersion", false));
  }

  @Test
  public void anOrderThePurchaseServiceLeavesUnpaidUnlocksNothing() throws Exception {
    // Registers a package named MobileSecurePayHelper.ALIPAY_PACKAGE in the shadow package
    // manager, so a lookup of that package succeeds.
    PackageInfo alipay = new PackageInfo();
    alipay.packageName = MobileSecurePayHelper.ALIPAY_PACKAGE;
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    Select_Pay pay = Robolectric.buildActivity(Select_Pay.class).setup().get();
    pay.findViewById(MResource.getIdByName(pay, "id", "select_pay_alipay")).performClick();
    String failed = pay.getString(MResource.getIdByName(pay, "string", "payfail"));
    // PayTask answers resultStatus 4000 because this test never calls setPaid(true); the loop
    // waits up to about 5 seconds for the payfail toast.
    for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(failed, ShadowToast.getTextOfLatestToast());
    assertFalse(Constant.isPayNote || Constant.isPayTTS || Constant.isPayRemote);
    assertFalse(pay.getSharedPreferences("psw_info", 0).getBoolean("isRegisterVersion", false));
  }

  @Test
  public void theUpdateCheckOffersANewerVersionOnly() throws Exception {
    startHome(System.currentTimeMillis()); // the first start leaves the demo mode
    // The server started in setUp reports the same version, so after the check returns the update
    // icon stays hidden.
    RecentFileActivity home = startHome(System.currentTimeMillis());
    waitForRequests(1);
    assertEquals(View.GONE, home.moreIconImage.getVisibility());

    vendor.close();
    // A new server on the same address holds an empty request list, so waitForRequests(2) counts
    // only requests made to it. Its version differs from the posted one, so update.action answers
    // with the address of /update.apk.
    vendor = new VendorServerStandIn(System.getProperty("almenix.server"), "Version 2.0 (2)");
    home = startHome(System.currentTimeMillis());
    waitForRequests(2);
    for (int i = 0; i < 100 && home.moreIconImage.getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(View.VISIBLE, home.moreIconImage.getVisibility());
    OfficeDialog offer = (OfficeDialog) ShadowDialog.getLatestDialog();
    assertEquals(home.getString(MResource.getIdByName(home, "string", "has_new_version"), 1L), text(offer, "tv_message"));
    offer.findViewById(MResource.getIdByName(home, "id", "btn_ok")).performClick();
    Intent install = null;
    for (int i = 0; i < 100 && install == null; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
      install = Shadows.shadowOf(home).getNextStartedActivity();
    }
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(1024, new java.io.File(install.getData().getPath()).length());
  }

  @Test
  public void aboutLinksOpenTheProductPagesAndHelpCloses() {
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    about.findViewById(MResource.getIdByName(about, "id", "epub_imgbtn")).performClick();
    Intent view = Shadows.shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(about.getString(MResource.getIdByName(about, "string", "epub_website")), view.getDataString());

    HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
    help.findViewById(MResource.getIdByName(help, "id", "btn_ok")).performClick();
    assertTrue(help.isFinishing());
  }

  @Test
  public void backOnHomeAsksBeforeExiting() {
    RecentFileActivity home = startHome(System.currentTimeMillis());
    // An unregistered start still raises the register prompt; it is dismissed so the exit dialog
    // becomes the newest one.
    ShadowDialog.getLatestDialog().dismiss(); // the register prompt
    home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    OfficeDialog exit = (OfficeDialog) ShadowDialog.getLatestDialog();
    assertEquals(home.getString(MResource.getIdByName(home, "string", "exit_message")), text(exit, "tv_message"));
    // The button under the btn_cancel id carries the exit_cancel label, and clicking it finishes
    // the activity.
    Button leave = (Button) exit.findViewById(MResource.getIdByName(home, "id", "btn_cancel"));
    assertEquals(home.getString(MResource.getIdByName(home, "string", "exit_cancel")), leave.getText().toString());
    leave.performClick();
    assertTrue(home.isFinishing());
  }

  @Test
  public void sharingAFileOffersTheShareTargetsByItsType() {
    RecentFileActivity home = startHome(System.currentTimeMillis());
    // No activity accepts ACTION_SEND yet, so the share call shows the no_share_tools_hint dialog.
    CommunicationUtility.sendFile(home, "/sdcard/report.pdf");
    assertEquals(home.getString(MResource.getIdByName(home, "string", "no_share_tools_hint")),
        text(ShadowDialog.getLatestDialog(), "tv_message"));

    Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf");
    ResolveInfo target = new ResolveInfo();
    target.activityInfo = new ActivityInfo();
    target.activityInfo.packageName = "org.example.mail";
    target.activityInfo.name = "org.example.mail.Send";
    // The shadow package manager now resolves a send intent of type application/pdf to this
    // target, so the second call opens a chooser wrapping a send intent whose type comes from the
    // .pdf name.
    Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(send, target);
    CommunicationUtility.sendFile(home, "/sdcard/report.pdf");
    Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
  }

  /**
   * Waits up to about 5 seconds for n requests, then 200 ms more so the answer can reach the app,
   * then idles the main looper. It does not fail on timeout; the following assertions do.
   */
  private void waitForRequests(int n) throws InterruptedException {
    for (int i = 0; i < 100 && vendor.requests.size() < n; i++) Thread.sleep(50);
    Thread.sleep(200);
    ShadowLooper.idleMainLooper();
  }

  /**
   * If no newer dialog appears within about 5 seconds, the unchanged dialog is returned and the
   * caller's text assertion fails.
   */
  private static Dialog waitForDialogAfter(Dialog before) throws InterruptedException {
    for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    return ShadowDialog.getLatestDialog();
  }
}
