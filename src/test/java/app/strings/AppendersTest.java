/*
 * Checks two helpers that finish a segment on a builder with a value and a separator, copy that
 * segment into a shared StringBuffer, and hand back a new builder for the next segment.
 */
package app.strings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// String helpers.
@RunWith(RobolectricTestRunner.class)
public class AppendersTest {

    @Test
    public void appendersCopyTheSegmentAndStartANewOne() {
        StringBuffer buffer = new StringBuffer();
        StringBuilder first = new StringBuilder("a");
        StringBuilder next = LongAppender.appendLong(first, -12L, ',', buffer);
        assertEquals("a-12,", first.toString());
        assertEquals("", next.toString());

        next = SegmentAppender.appendAndStart(next.append("b"), "c", ';', buffer, "lead");
        assertEquals("lead", next.toString());
        // A null lead starts the new builder as the text "null", while "lead;" from the previous
        // builder still reaches the buffer.
        assertEquals("null", SegmentAppender.appendAndStart(next, "", ';', buffer, null).toString());
        assertEquals("a-12,bc;lead;", buffer.toString());
    }
}
