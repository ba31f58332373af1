/*
 * Asks for the push token twice and checks that both replies reach the engine through
 * push_token_callback. Each reply must carry the "fcm" type and the same non-empty token.
 */
package com.dalbelio.worlds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// The engine gets the same Firebase push token on each request.
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void pushTokenReachesTheEngineTheSameEachTime() throws Exception {
        GameHarness.startGame();
        Utils.getPushToken();
        // Waiting for the first callback before the second request keeps the two replies in
        // request order.
        GameHarness.waitFor(() -> LibWoe.calls("Utils.push_token_callback").size() == 1);
        Utils.getPushToken();
        GameHarness.waitFor(() -> LibWoe.calls("Utils.push_token_callback").size() == 2);
        List<LibWoe.Call> calls = LibWoe.calls("Utils.push_token_callback");
        assertEquals("fcm", calls.get(0).args[0]);
        assertFalse(((String) calls.get(0).args[1]).isEmpty());
        // Compares both arguments of the two replies, the type and the token.
        assertArrayEquals(calls.get(0).args, calls.get(1).args);
    }
}
