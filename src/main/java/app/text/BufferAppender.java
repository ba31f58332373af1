/*
 * Copies the builder, after adding value and separator, into the buffer without resetting it.
 */
package app.text;

public final class BufferAppender {

	public static void appendTo(final StringBuilder builder,
			final String value, final char separator, final StringBuffer buffer) {
		builder.append(value);
		builder.append(separator);
		buffer.append(builder.toString());
	}

}
