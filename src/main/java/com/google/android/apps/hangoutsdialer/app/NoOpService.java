package com.google.android.apps.hangoutsdialer.app;

import android.app.IntentService;
import android.content.Intent;

/**
 * No-op background service that stops itself as soon as it is started.
 */
public class NoOpService extends IntentService {

  private static final String className = NoOpService.class.getSimpleName();

  public NoOpService() {
    // The name labels the IntentService worker thread.
    super(className);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // The service stops at once, whatever the intent holds.
    stopSelf();
  }
}
