/*
 * Checks that GameResource keeps string, int, long, boolean and int array settings across
 * instances, and that reading a key as another type gives the caller's default.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Stored settings.
@RunWith(RobolectricTestRunner.class)
public class GameResourceTest {

    @Test
    public void typedSettingsAreKeptAndOtherTypesReadAsDefault() {
        GameResource res = GameResource.instance();
        res.setSetting("s", "text");
        res.setSetting("i", 42);
        res.setSetting("l", 1L << 40);
        res.setSetting("b", true);
        res.setSetting("a", new int[] {3, -1, 7});

        // A new instance over the same application reads the values, so they are stored and not
        // only held in memory.
        GameResource again = new GameResource(RuntimeEnvironment.getApplication());
        assertEquals("text", again.getSetting("s", "d"));
        assertEquals(42, again.getSetting("i", 0));
        assertEquals(1L << 40, again.getSetting("l", 0L));
        assertTrue(again.getSetting("b", false));
        assertArrayEquals(new int[] {3, -1, 7}, again.getSetting("a"));

        // Each read with a mismatched type answers its default, and an int read as an array
        // answers null.
        assertEquals(5, again.getSetting("s", 5));
        assertEquals("d", again.getSetting("i", "d"));
        assertEquals(9L, again.getSetting("b", 9L));
        assertTrue(again.getSetting("l", true));
        assertNull(again.getSetting("i"));
        // "3_x_7" reads as an array in which the part that isn't a number becomes 0.
        res.setSetting("s", "3_x_7");
        assertArrayEquals(new int[] {3, 0, 7}, res.getSetting("s"));

        // An empty string and an empty array both read back as absent, like the deleted key.
        res.setSetting("s", "");
        res.setSetting("a", new int[0]);
        res.delSetting("i");
        assertEquals("d", res.getSetting("s", "d"));
        assertNull(res.getSetting("a"));
        assertEquals(0, res.getSetting("i", 0));
    }
}
