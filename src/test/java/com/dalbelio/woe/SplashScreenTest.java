/*
 * Checks the timing of the plain SplashScreen handover. Permissions are granted and the UDID is
 * awaited before the clock is read, so the measured time covers only the span from building the
 * splash until GameActivity is started.
 */
package com.dalbelio.woe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    // woe.SplashScreen (no meta-data) starts woe.GameActivity after its getSplashDelay() delay, not before.
    @Test
    public void splashScreenStartsGameActivityAfterItsDelay() throws Exception {
        GameHarness.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests before the splash exists, so no permission
        // grant is left for this test to handle.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Waiting here keeps the UDID's setup out of the measured span.
        GameHarness.waitFor(() -> Utils.getUDID() != null);
        // The clock is read before the splash is built, so its whole delay lies inside the
        // measured span.
        long start = SystemClock.uptimeMillis();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = GameHarness.waitForStartedActivity(app);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The span must be at least 1000 ms, so a splash delay shorter than a second fails here.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertTrue(splash.get().isFinishing());
    }
}
