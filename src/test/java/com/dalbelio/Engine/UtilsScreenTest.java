/*
 * Tests Utils's screen helpers on a game activity started through GameHarness.startGame. It covers
 * the waiting overlay, dialogs built from JSON whose taps go back to the engine as
 * Utils.message_box_callback with the button value and the opaque, the exit dialog, and VIEW
 * intents for links and the store page. The overlay's end animation is stepped by calling
 * getTransformation at times past its start, so visibility can be checked both during and after
 * it.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;

import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsScreenTest {

    // showWaiting(true) shows the overlay; false hides it once its end animation is over.
    @Test
    public void waitingOverlayShowsAndHides() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        // The waiting screen is a static in Utils, filled in when the game starts.
        View panel = Utils.mWaitingScreen.mWaitingPanel;
        assertEquals(View.GONE, panel.getVisibility());
        Utils.showWaiting(game, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Utils.showWaiting(game, false);
        List<Animation> animations = shadowOf(panel).getAnimations();
        // The last animation on the panel is the one the hide started.
        Animation end = animations.get(animations.size() - 1);
        // At 150 ms the end animation is still running and the panel stays visible; 300 ms is past
        // its end, when the panel becomes GONE.
        end.getTransformation(end.getStartTime() + 150, new Transformation());
        assertEquals(View.VISIBLE, panel.getVisibility());
        end.getTransformation(end.getStartTime() + 300, new Transformation());
        assertEquals(View.GONE, panel.getVisibility());
        // shown again while the end animation still runs: it stays shown
        Utils.showWaiting(game, true);
        Utils.showWaiting(game, false);
        end.getTransformation(end.getStartTime() + 150, new Transformation());
        Utils.showWaiting(game, true);
        end.getTransformation(end.getStartTime() + 300, new Transformation());
        // Idling runs any posted work, so a late hide from the earlier end animation would have
        // shown by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    // A two-button dialog shows title, message and buttons; each tap sends its value and the opaque.
    @Test
    public void twoButtonDialogSendsTheTappedValue() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        Utils.showDialog(game, "{\"title\":\"Quit?\",\"message\":\"Progress is saved\",\"buttons\":{\"Yes\":7,\"No\":3}}", 77L);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Progress is saved", shadowOf(dialog).getMessage().toString());
        // JSON object key order is not fixed, so the test reads each button's label and looks up
        // its value instead of assuming which label is positive.
        Map<String, Integer> values = Map.of("Yes", 7, "No", 3);
        List<String> labels = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            labels.add(button.getText().toString());
            // Expected entries take the recorder's form: call name, then value and opaque in
            // brackets.
            expected.add("Utils.message_box_callback[" + values.get(labels.get(labels.size() - 1)) + ", 77]");
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both labels appear on the two buttons, each once.
        assertEquals(values.keySet(), new HashSet<>(labels));
        assertEquals(expected.toString(), LibWoe.calls("Utils.message_box_callback").toString());
    }

    // Three buttons become a list whose taps send the right values; JSON without "buttons" shows nothing.
    @Test
    public void listDialogAndMalformedDialog() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        Utils.showDialog(game, "{\"title\":\"T\",\"message\":\"M\"}", 5L);
        // Without "buttons" no dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Utils.showDialog(game, "{\"title\":\"T\",\"message\":\"Pick one\",\"buttons\":{\"red\":10,\"green\":20,\"blue\":30}}", 6L);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In list form, the message text is what the dialog shows as its title.
        assertEquals("Pick one", shadowOf(dialog).getTitle().toString());
        Map<String, Integer> values = Map.of("red", 10, "green", 20, "blue", 30);
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals(3, items.length);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // Item order is read from the dialog, and each tap must send the value mapped to that
            // item's label.
            expected.add("Utils.message_box_callback[" + values.get(items[i].toString()) + ", 6]");
            shadowOf(dialog).clickOnItem(i);
        }
        assertEquals(expected.toString(), LibWoe.calls("Utils.message_box_callback").toString());
    }

    // The exit dialog's OK finishes the activity.
    @Test
    public void exitDialogOkFinishes() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        Utils.showExitDialog(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exit message comes from the engine's string resource.
        assertEquals(game.getString(com.dalbelio.engine.R.string.exit_confirm_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    // openURL and openApplicationPage start VIEW intents (the store page for google_play); no store app is harmless.
    @Test
    public void urlsOpenInViewIntents() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        ShadowActivity shadow = shadowOf(game);
        // Drains intents started during startup, so the next reads see only this test's intents.
        while (shadow.getNextStartedActivity() != null) { }
        Utils.openURL(game, "https://example.org/news?id=4");
        Intent url = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.org/news?id=4", url.getDataString());
        Utils.openApplicationPage(game);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The store page opens as a market details link for the game's package.
        assertEquals("market://details?id=com.dalbelio.worlds", page.getDataString());
        // with no app for the store link, nothing opens and nothing throws
        shadowOf(game.getApplication()).checkActivities(true);
        Utils.openApplicationPage(game);
        assertNull(shadow.getNextStartedActivity());
    }
}
