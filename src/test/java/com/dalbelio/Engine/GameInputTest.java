/*
 * Feeds synthetic touch and soft-keyboard input into a running game activity and checks the calls
 * that LibWoe recorded. The touch helper builds multi-pointer MotionEvents from coordinate pairs,
 * and the test unpacks each recorded touch call into action, per-slot states and coordinates. The
 * keyboard test reaches the hidden EditText held in a static field of KeyboardUtils, types through
 * its input connection and shrinks the display to trigger a keyboard height report.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameInputTest {

    // Pointer action codes, states and coordinates reach the engine; a third finger keeps both slots.
    @Test
    public void multiTouchReachesTheEngine() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        View view = game.mWrapper.getView();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40, 50, 60));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40, 50, 60));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        List<String> sent = new ArrayList<>();
        // Each touch call carries the action, the state, x and y arrays, and a count in args[4];
        // the arrays are cut to that count before printing.
        for (LibWoe.Call c : LibWoe.calls("GameWrapper.touch")) {
            int len = (int) c.args[4];
            sent.add(c.args[0] + " " + Arrays.toString(Arrays.copyOf((int[]) c.args[1], len))
                    + Arrays.toString(Arrays.copyOf((int[]) c.args[2], len)) + Arrays.toString(Arrays.copyOf((int[]) c.args[3], len)));
        }
        // Trace: one finger down sends action 0 with state 0; a second finger shows states 1 and
        // 0; a third sends the same two slots, both at 1; lifting the third leaves them unchanged
        // with action 2; lifting the second turns its slot to 2.
        assertEquals(Arrays.asList("0 [0][10][20]", "0 [1, 0][10, 30][20, 40]", "0 [1, 1][10, 30][20, 40]",
                "2 [1, 1][10, 30][20, 40]", "2 [1, 2][10, 30][20, 40]"), sent);
    }

    // The hidden field shows; typed text, delete and keyboard height reach the engine; a recreated activity gets its own field.
    @Test
    public void softKeyboardInputReachesTheEngine() throws Exception {
        ActivityController<com.dalbelio.woe.GameActivity> first = GameHarness.startGame();
        GameActivity game = first.get();
        // Idling the main looper lets any work posted there run before the focus and visibility
        // checks.
        Utils.showKeyboard(game, true);
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = ReflectionHelpers.getStaticField(KeyboardUtils.class, "editText");
        assertTrue(field.isFocused());
        assertTrue(shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // Clearing the recorded calls makes the first three entries come from this input.
        LibWoe.clear();
        InputConnection ic = field.onCreateInputConnection(new EditorInfo());
        ic.commitText("ab", 1);
        // Deleting one character before the cursor reaches the engine as key code 67, the delete
        // key, down then up.
        ic.deleteSurroundingText(1, 0);
        View content = game.findViewById(android.R.id.content);
        // Shrinking the display to 3/5 of the root height leaves 1 - 3/5 = 0.4 as the keyboard
        // share reported after the layout pass.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(content.getRootView().getHeight() * 3 / 5);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("[GameWrapper.textInput[ab], GameWrapper.keyDown[67], GameWrapper.keyUp[67]]",
                LibWoe.calls().subList(0, 3).toString());
        List<LibWoe.Call> height = LibWoe.calls("Utils.signalKeyboardStateChanged");
        assertEquals(0.4f, (float) height.get(height.size() - 1).args[0], 0.01f);

        // Once the first activity is destroyed, the static field has to end up inside the new
        // activity's content view.
        first.pause().stop().destroy();
        GameActivity again = Robolectric.buildActivity(com.dalbelio.woe.GameActivity.class).setup().get();
        Utils.showKeyboard(again, true);
        shadowOf(Looper.getMainLooper()).idle();
        field = ReflectionHelpers.getStaticField(KeyboardUtils.class, "editText");
        assertSame(again.findViewById(android.R.id.content), field.getParent());
        assertTrue(field.isFocused());
    }

    /**
     * Builds one finger pointer per x, y pair, with pointer ids 0 to n - 1 in order.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
