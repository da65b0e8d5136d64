/*
 * Holds the string resource IDs that LaunchActivity passes to getString when building its error
 * dialog.
 */
package com.google.android.apps.hangoutsdialer.app;

/**
 * Resource IDs for the dialog.
 */
public final class DialogResourceIds {
  public static int defaultText = 0x7f040000;
  public static int messageText = 0x7f040002;
  public static int installText = 0x7f040004;
  public static int updateText = 0x7f040003;
  public static int titleText = 0x7f040001;
}
