/*
 * Checks that BufferAppender adds the value and separator to the builder, then copies the
 * builder's whole text into the buffer.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// BufferAppender copies the whole, never cleared builder each time.
@RunWith(RobolectricTestRunner.class)
public class BufferAppenderTest {

    @Test
    public void eachCallCopiesTheWholeBuilder() {
        StringBuffer buffer = new StringBuffer();
        StringBuilder builder = new StringBuilder();
        BufferAppender.appendTo(builder, "x", ';', buffer);
        BufferAppender.appendTo(builder, "y", ';', buffer);
        assertEquals("x;y;", builder.toString());
        // The first call copies "x;" and the second copies "x;y;", so the buffer repeats the
        // earlier segment.
        assertEquals("x;x;y;", buffer.toString());
    }
}
