package com.google.android.apps.hangoutsdialer.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Implementation of {@link DialogInterface.OnClickListener} for opening the
 * Talk package in the market.
 */
public final class LaunchTalkOnClickListener implements DialogInterface.OnClickListener {
  final LaunchActivity activity;

  public LaunchTalkOnClickListener(LaunchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    final Intent intent = LaunchActivity.createTalkMarketIntent();
    // This goes through the static bridge because startAndFinish is private. It also finishes the
    // activity with no transition animation.
    LaunchActivity.launchIntentFor(activity, intent);
  }
}
