/*
 * Goes from a fresh process through the splash screen, its permission request and the handover to
 * GameActivity. It then builds that activity from the handed-over intent and waits for the engine
 * init. The checks cover the intent's target, the splash finishing, a UDID being set, and the init
 * arguments.
 */
package com.dalbelio.woe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


// The launcher splash hands over to the game activity, which inits the engine.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashHandsOverToGameActivityWhichInitsTheEngine() throws Exception {
        GameHarness.freshProcess();
        GoogleGameApplication app = (GoogleGameApplication) RuntimeEnvironment.getApplication();
        ActivityController<GameSplashScreenActivity> splash =
                Robolectric.buildActivity(GameSplashScreenActivity.class).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());

        // first launch: the missing runtime permissions are asked; the user grants them
        ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
        // On a first launch the splash must ask for permissions, so a null request fails here.
        assertNotNull(request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The array is all zeros, which means PERMISSION_GRANTED for each permission.
        int[] granted = new int[request.requestedPermissions.length];
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // waitForStartedActivity returns the intent the splash started, and the game activity is
        // built from it below.
        Intent next = GameHarness.waitForStartedActivity(app);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The UDID is already set by the time the splash has handed over.
        assertNotNull(Utils.getUDID());

        Robolectric.buildActivity(GameActivity.class, next).setup();
        GameHarness.waitFor(() -> !LibWoe.calls("GameWrapper.init").isEmpty());
        LibWoe.Call init = LibWoe.calls("GameWrapper.init").get(0);
        // No launch_from_alarm extra is set before this launch, and the stat type comes out empty,
        // unlike the "alarm_a" in GameScreenTest.
        assertEquals("", init.args[1]);
        assertEquals("google_play", init.args[3]);
    }
}
