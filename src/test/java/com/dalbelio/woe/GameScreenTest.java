/*
 * Drives GameActivity through its lifecycle, GL frames and input, and checks what reaches the
 * engine as LibWoe records it. Frames are run by calling the view's renderer directly, so engine
 * calls tied to a frame appear only when frame() is called. A second test checks the
 * keep-screen-on flag against the main looper's clock.
 */
package com.dalbelio.woe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dalbelio.Engine.Alarms.AlarmManager;
import com.dalbelio.Engine.GameWrapper;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    // Engine init with stat type and store; pause, resume on the next frame, back and destroy reach the engine.
    @Test
    public void gameScreenDrivesTheEngine() throws Exception {
        // The alarm id set before start becomes the stat type passed to init as args[1].
        AlarmManager.OnNewIntent(new Intent().putExtra("launch_from_alarm", "alarm_a"));
        ActivityController<GameActivity> game = GameHarness.startGame();
        LibWoe.Call init = LibWoe.calls("GameWrapper.init").get(0);
        assertSame(game.get(), init.args[0]);
        assertEquals("alarm_a", init.args[1]);
        assertEquals("google_play", init.args[3]);

        // mWrapper and its view are read by reflection so the test can run the renderer itself.
        GLSurfaceView view = (GLSurfaceView) ((GameWrapper) ReflectionHelpers.getField(game.get(), "mWrapper")).getView();
        // Clearing here leaves only the calls made after startup for the ordered comparison below.
        LibWoe.clear();
        frame(view);
        // The new alarm id is set while the game runs, and it is the one resume carries.
        AlarmManager.OnNewIntent(new Intent().putExtra("launch_from_alarm", "alarm_b"));
        game.pause().resume();
        frame(view);
        frame(view);
        // The first frame gives surfaceCreated and then render. After pause and resume,
        // resume[alarm_b] is recorded ahead of the renders of the two following frames.
        assertEquals("[surfaceCreated[], render[], pause[], resume[alarm_b], render[], render[]]", engineCalls());

        // The back key is consumed (true) and forwarded to the engine instead of finishing the
        // activity.
        assertTrue(game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.get().isFinishing());
        assertEquals(1, LibWoe.calls("GameWrapper.back").size());
        game.pause().stop().destroy();
        assertEquals(1, LibWoe.calls("GameWrapper.destroy").size());
    }

    // The screen stays on until 60 s pass without user input.
    @Test
    public void screenStaysOnUntilSixtySecondsPassWithoutInput() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        assertTrue(keepsScreenOn(game));
        // Worked times: input comes at 40 s, and 40 s later the screen is still on. After 21 s
        // more, 61 s have passed since input, which is over 60, so the flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(keepsScreenOn(game));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(keepsScreenOn(game));
    }

    /**
     * Tests the FLAG_KEEP_SCREEN_ON bit in the window's current layout flags.
     */
    private static boolean keepsScreenOn(GameActivity game) {
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void frame(GLSurfaceView view) throws InterruptedException {
        // mRenderer is read by reflection, and onDrawFrame is given null for the GL object.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        CountDownLatch done = new CountDownLatch(1);
        // The draw runs from the view's event queue, and the latch makes the test wait for it. If
        // 10 s pass, await returns false and the assertion fails.
        view.queueEvent(() -> {
            renderer.onDrawFrame(null);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Keeps only GameWrapper calls, drops their prefix and joins them as a list, giving text such
     * as "[render[], pause[]]".
     */
    private static String engineCalls() {
        List<String> res = new ArrayList<>();
        for (LibWoe.Call call : LibWoe.calls()) {
            if (call.method.startsWith("GameWrapper.")) {
                res.add(call.toString().substring("GameWrapper.".length()));
            }
        }
        return res.toString();
    }
}
