/*
 * Robolectric tests for how LaunchActivity forwards a dial or launcher intent into the Hangouts
 * package held in TALK. Each test registers a fake TALK through installTalk, giving a version code
 * and its launcher activities, or registers nothing. It then starts LaunchActivity through start()
 * and inspects either the next started intent or the AlertDialog that was shown. Version 22011185
 * is accepted and one below it is not. ShowDialerActivity is preferred as the target when it
 * exists, with the main launch activity used otherwise.
 */
package com.google.android.apps.hangoutsdialer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
  private static final String TALK = "com.google.android.talk";
  private static final String TALK_MAIN = TALK + ".Main";
  private static final String SHOW_DIALER =
      "com.google.android.apps.hangouts.phone.ShowDialerActivity";

  /** Plays Hangouts at the given versionCode, with these activities behind MAIN / LAUNCHER. */
  private static void installTalk(int versionCode, String... activities) {
    PackageInfo info = new PackageInfo();
    info.packageName = TALK;
    info.versionCode = versionCode;
    ShadowPackageManager pm = shadowOf(getApplication().getPackageManager());
    pm.installPackage(info);
    // All listed activities share this one MAIN/LAUNCHER filter. With no names given, the package
    // is installed but has no launchable activity.
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    for (String name : activities) {
      ComponentName component = new ComponentName(TALK, name);
      pm.addActivityIfNotPresent(component);
      pm.addIntentFilterForActivity(component, launcher);
    }
  }

  /** Starts LaunchActivity as Android does, once the manifest is seen to route the intent to it. */
  private static ActivityController<LaunchActivity> start(Intent intent) {
    // Resolving first proves that the manifest routes the intent to LaunchActivity. Building the
    // activity directly would skip that check. A null result also fails the test, through a
    // NullPointerException.
    ResolveInfo resolved = getApplication().getPackageManager().resolveActivity(intent, 0);
    assertEquals(LaunchActivity.class.getName(), resolved.activityInfo.name);
    // setup() drives the activity through create, start and resume, so whatever LaunchActivity
    // does on resume has already run.
    return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
  }

  private static Intent dial() {
    return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15551234567"));
  }

  private static Intent launcher() {
    // setPackage limits resolution to this app, so TALK's launcher activities added by installTalk
    // can't take the intent.
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(getApplication().getPackageName());
  }

  @Test
  public void dialStartsShowDialerWithTheNumber() {
    // 22011185 is the lowest version these tests treat as current.
    // oldTalkOffersUpdateAndOkJustFinishes uses 22011184 and gets the update dialog.
    installTalk(22011185, TALK_MAIN, SHOW_DIALER);
    LaunchActivity activity = start(dial()).get();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(new ComponentName(TALK, SHOW_DIALER), started.getComponent());
    assertEquals("com.google.android.apps.hangouts.phone.dialpad", started.getAction());
    // The extra holds only the scheme-specific part of the tel: URI, so "tel:+15551234567" gives
    // "+15551234567".
    assertEquals("+15551234567", started.getStringExtra("number_to_call"));
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void launcherStartOpensRecentCalls() {
    installTalk(22011185, TALK_MAIN, SHOW_DIALER);
    Intent started = shadowOf(start(launcher()).get()).getNextStartedActivity();
    assertEquals("com.google.android.apps.hangouts.phone.recentcalls", started.getAction());
    // A launcher start carries no number, so no number_to_call extra is added at all.
    assertFalse(started.hasExtra("number_to_call"));
  }

  @Test
  public void withoutShowDialerTheLaunchIntentIsUsed() {
    // Without SHOW_DIALER, the component falls back to TALK_MAIN, while the action and number
    // extra stay the same as in the dial case.
    installTalk(22011185, TALK_MAIN);
    Intent started = shadowOf(start(dial()).get()).getNextStartedActivity();
    assertEquals(new ComponentName(TALK, TALK_MAIN), started.getComponent());
    assertEquals("com.google.android.apps.hangouts.phone.dialpad", started.getAction());
    assertEquals("+15551234567", started.getStringExtra("number_to_call"));
  }

  @Test
  public void missingTalkShowsDialogLeadingToTheMarket() {
    // No installTalk call here, so TALK is absent and the install dialog is expected.
    LaunchActivity activity = start(dial()).get();
    assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    // Because the dialog is not cancelable, the user can only leave it through one of its buttons.
    assertFalse(shadowOf(dialog).isCancelable());
    assertEquals(activity.getString(DialogResourceIds.titleText), shadowOf(dialog).getTitle());
    assertEquals(activity.getString(DialogResourceIds.messageText), shadowOf(dialog).getMessage());
    assertEquals(activity.getString(DialogResourceIds.installText),
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling the main looper lets any work posted by the click run before the started intent is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(Uri.parse("market://details?id=com.google.android.talk"), started.getData());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET) != 0);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void oldTalkOffersUpdateAndOkJustFinishes() {
    // 22011184 is one below the accepted version, so the positive button reads as update rather
    // than install.
    installTalk(22011184, TALK_MAIN, SHOW_DIALER);
    LaunchActivity activity = start(launcher()).get();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals(activity.getString(DialogResourceIds.updateText),
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

    // The negative button closes the activity and starts nothing, which the null next intent
    // confirms.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void secondResumeShowsNoSecondDialog() {
    // TALK is absent, so the dialog appears on the first resume. Pausing and resuming again must
    // not add a second dialog to the shown list.
    start(dial()).pause().resume();
    assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
  }
}
