package com.dalbelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalbelio.Engine.KeyboardUtils;
import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.Engine.Utils;
import com.dalbelio.libwoe.LibWoe;
import com.dalbelio.woe.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: Robolectric keeps one class loader for all tests, so the statics that the game's
 * Java side keeps for its process are reset here as a new process would have them.
 */
public final class GameHarness {
    private GameHarness() {}

    public static void freshProcess() {
        LibWoe.clear();
        ReflectionHelpers.setStaticField(com.dalbelio.Engine.GameActivity.class, "running", false);
        ReflectionHelpers.setStaticField(Utils.class, "mWaitingScreen", null);
        ReflectionHelpers.setStaticField(Utils.class, "hasDisabelNotifications", null);
        ReflectionHelpers.setStaticField(KeyboardUtils.class, "editText", null);
        ((List<?>) ReflectionHelpers.getStaticField(ServicesImpl.class, "miActivities")).retainAll(Arrays.asList(ServicesImpl.GetFacebook(),
                ReflectionHelpers.getStaticField(ServicesImpl.class, "mAppsFlyer"), ReflectionHelpers.getStaticField(ServicesImpl.class, "mDev2Dev")));
        ((List<?>) ReflectionHelpers.getStaticField(ServicesImpl.class, "mGameUserIDListeners")).retainAll(List.of(RuntimeEnvironment.getApplication()));
        ReflectionHelpers.setStaticField(android.os.AsyncTask.class, "sDefaultExecutor", ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(android.os.AsyncTask.class.getClassLoader(), "android.os.AsyncTask$SerialExecutor")));
        ReflectionHelpers.setStaticField(com.dalbelio.Engine.SoundFactory.SoundT.class, "mContext", null);
    }

    /** A new process, then the game activity as the splash starts it, once the engine has its init. */
    public static ActivityController<GameActivity> startGame() throws InterruptedException {
        freshProcess();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> !LibWoe.calls("GameWrapper.init").isEmpty());
        return game;
    }

    /** The next activity started with a component (the permission request has none). */
    public static Intent waitForStartedActivity(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            while ((next[0] = shadowOf(app).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Runs the main looper (background work goes on meanwhile) until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }
}
