/*
 * Checks that NoOpService is exported in the manifest, and that once started it stops itself after
 * its work has run on its worker thread.
 */
package com.google.android.apps.hangoutsdialer.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoOpServiceTest {
  @Test
  public void stopsItselfOnceStarted() throws Exception {
    // Registered and exported, so that another app can start it.
    assertTrue(getApplication().getPackageManager()
        .getServiceInfo(new ComponentName(getApplication(), NoOpService.class), 0).exported);
    // startCommand passes flags 0 and startId 1, the first start request.
    NoOpService service = Robolectric.buildService(NoOpService.class, new Intent())
        .create().startCommand(0, 1).get();
    // onHandleIntent runs on the service's worker thread: let every looper finish its work.
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      shadowOf(looper).idle();
    }
    // isStoppedBySelf is true only after the service has called stopSelf itself.
    assertTrue(shadowOf(service).isStoppedBySelf());
  }
}
