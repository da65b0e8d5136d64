package com.google.android.apps.hangoutsdialer.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.apps.common.proguard.UsedByReflection;

import java.util.List;

/**
 * Launches the Hangouts dialer with the relevant intent, or shows an error
 * dialog when Hangouts is missing or too old.
 */
@UsedByReflection
public class LaunchActivity extends Activity {
  // True if the error dialog is being or has been shown. Prevents showing two
  // dialogs.
  private boolean dialogShown = false;

  /**
   * @return the {@link Intent} for going to the Market activity for Talk app.
   */
  public static Intent createTalkMarketIntent() {
    // Clear-when-task-reset drops the market page from this task when it is relaunched from the
    // launcher, so a relaunch starts here again.
    Intent marketIntent =
        new Intent(Intent.ACTION_VIEW)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
            .setData(Uri.parse("market://details?id=com.google.android.talk"));
    return marketIntent;
  }

  /**
   * Start the given intent, and disable the activity transition animation for
   * starting the intent.
   *
   * @param launchActivity {@link LaunchActivity} to use for starting the Intent.
   * @param intent The {@link Intent} to launch.
   */
  public static void launchIntentFor(LaunchActivity launchActivity, Intent intent) {
    // Public static bridge so the dialog listeners can reach the private startAndFinish.
    launchActivity.startAndFinish(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();

    final Intent intent = getIntent();

    // If action is view, dial or call, parse the number out of the intent
    // data url.
    String phoneUri = null;
    if (Intent.ACTION_VIEW.equals(intent.getAction())
        || Intent.ACTION_DIAL.equals(intent.getAction())
        || Intent.ACTION_CALL.equals(intent.getAction())) {
      Uri uri = intent.getData();
      String scheme = uri == null ? null : uri.getScheme();
      // For tel:+15551234567 the scheme-specific part is +15551234567. Any other scheme leaves
      // phoneUri null, so recent calls open instead.
      if ("tel".equals(scheme) || "com-google-android-apps-hangoutsdialer-view".equals(scheme)) {
        phoneUri = uri.getSchemeSpecificPart();
      }
    }

    try {
      // Check Hangouts Version and if at least 22011185 use the exposed
      // activity, ShowDialerActivity.
      final PackageInfo packageInfo =
          getPackageManager().getPackageInfo("com.google.android.talk",
              0 /* flags */);
      if (packageInfo != null && packageInfo.versionCode >= 22011185) {
        PackageManager pm = getPackageManager();

        // Target ShowDialerActivity inside the Hangouts package.
        Intent ldpIntent = pm.getLaunchIntentForPackage("com.google.android.talk");
        ldpIntent.setClassName(
            "com.google.android.talk", "com.google.android.apps.hangouts.phone.ShowDialerActivity");
        List<ResolveInfo> acts = pm.queryIntentActivities(ldpIntent, 0);
        // An empty result means this Hangouts build doesn't expose that class. The fallback still
        // gets the action and extras below.
        if (acts == null || acts.size() <= 0) {
          // If it could not find the ShowDialerActivity, then use the plain
          // launch intent.
          ldpIntent = pm.getLaunchIntentForPackage("com.google.android.talk");
        }

        // Set the appropriate intent action and extras and start the activity.
        if (phoneUri == null) {
          ldpIntent.setAction("com.google.android.apps.hangouts.phone.recentcalls");
        } else {
          ldpIntent.setAction("com.google.android.apps.hangouts.phone.dialpad");
          ldpIntent.putExtra("number_to_call", phoneUri);
        }
        Intent startIntent = new Intent(ldpIntent);
        // CLEAR_TOP reuses a running instance of the target activity by clearing any activities
        // above it.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startAndFinish(startIntent);
      } else {
        // Hangouts not installed or not the right version, so show error dialog.
        showErrorDialog(packageInfo != null);
      }
    } catch (Exception ex) {
      // getPackageInfo throws NameNotFoundException when Hangouts isn't installed, which shows the
      // installText label. Any other failure means Hangouts is there but can't be opened, so the
      // updateText label is shown.
      showErrorDialog(!(ex instanceof PackageManager.NameNotFoundException));
    }
  }

  /**
   * Creates and shows an error dialog when Hangouts is missing or the wrong
   * version. Only presents the dialog if it hasn't already been shown for this
   * activity instance.
   */
  private void showErrorDialog(boolean invalidVersion) {
    // onResume runs each time the activity returns to the foreground, so this flag keeps it to one
    // dialog per instance.
    if (!dialogShown) {
      final FinishOnClickListener finishOnClick = new FinishOnClickListener(this);
      final LaunchTalkOnClickListener launchOnclick = new LaunchTalkOnClickListener(this);

      // Show a dialog informing the user why the app isn't working.
      dialogShown = true;
      // The dialog is not cancelable, so the user must pick a button, and each button leaves this
      // activity.
      new AlertDialog.Builder(this)
          .setTitle(getString(DialogResourceIds.titleText))
          .setMessage(getString(DialogResourceIds.messageText))
          .setPositiveButton(invalidVersion ? getString(DialogResourceIds.updateText)
              : getString(DialogResourceIds.installText), launchOnclick)
          .setNegativeButton(android.R.string.ok, finishOnClick)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setCancelable(false).show();
    }
  }

  /**
   * Starts an activity for the given {@link Intent} and finishes this activity
   * with no animation when the started activity is launched.
   */
  private void startAndFinish(Intent intent) {
    startActivity(intent);
    // This must follow startActivity to suppress the transition. Finishing right after keeps this
    // activity out of the back stack.
    overridePendingTransition(0, 0);
    finish();
  }
}
