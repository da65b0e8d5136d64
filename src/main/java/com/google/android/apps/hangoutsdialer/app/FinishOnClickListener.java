/*
 * Closes LaunchActivity when its error dialog's negative button is pressed, by finishing the
 * activity given at construction.
 */
package com.google.android.apps.hangoutsdialer.app;

import android.content.DialogInterface;

/**
 * Implementation of {@link DialogInterface.OnClickListener} for just finishing
 * the LaunchActivity.
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener {
  final LaunchActivity activity;

  public FinishOnClickListener(LaunchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Both the dialog and button index are ignored.
    activity.finish();
  }
}
