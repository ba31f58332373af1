/*
 * Runs the real start sequence under Robolectric and prints each step instead of asserting. It
 * resolves the launcher activity from the manifest, builds it, grants its permission request, then
 * builds the activity it starts. After the engine's init call it prints the modules ServicesImpl
 * holds and every recorded engine call. GameHarness supplies the waits for the handover and for
 * the init.
 */
package com.dalbelio.woe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The start (README): runs the app under Robolectric as the device would - the application from
 * the manifest, then the manifest's launcher activity; grants the permission request, runs the
 * main looper until the splash hands over, brings up the started activity and prints what
 * happened. Run by name only: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());

        // Both the launch intent and the activity class come from the manifest's launcher entry,
        // so the run follows the manifest rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcherClass, launch).setup();
        System.out.println("[start] activity started: " + launcherClass.getName());
        ShadowActivity shadowSplash = shadowOf(splash.get());

        ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
        // When there is no pending request, as when every permission is already granted, the grant
        // step is skipped.
        if (request != null) {
            System.out.println("[start] permission request granted: " + String.join(", ", request.requestedPermissions));
            // Granting before delivering the result keeps the activity's own permission checks in
            // step with the result it is given.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // requested permission reads as granted.
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }

        Intent next = GameHarness.waitForStartedActivity(app);
        System.out.println("[start] splash handed over to " + next.getComponent().getClassName()
                + (splash.get().isFinishing() ? " and finished" : ""));
        Class<? extends Activity> nextClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(nextClass, next).setup();
        System.out.println("[start] activity started: " + nextClass.getName());
        GameHarness.waitFor(() -> !LibWoe.calls("GameWrapper.init").isEmpty());

        // Reads the private static list miActivities by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field modules = ServicesImpl.class.getDeclaredField("miActivities");
        modules.setAccessible(true);
        for (Object module : (List<?>) modules.get(null)) {
            System.out.println("[start] ServicesImpl loaded " + module.getClass().getName());
        }
        // Tearing the game down first puts its pause and destroy calls into the dump below.
        game.pause().stop().destroy();
        // Each Call prints as "Class.method[args]" through Arrays.deepToString, so array arguments
        // show their contents.
        for (LibWoe.Call call : LibWoe.calls()) {
            System.out.println("[start] engine <- " + call);
        }
    }
}
