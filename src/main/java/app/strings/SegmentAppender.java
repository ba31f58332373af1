/*
 * Closes a segment with the separator and copies the builder's whole text into the buffer.
 */
package app.strings;

public final class SegmentAppender {

	public static StringBuilder appendAndStart(final StringBuilder builder,
			final String value, final char separator, final StringBuffer buffer,
			final String nextLeading) {
		builder.append(value);
		builder.append(separator);
		buffer.append(builder.toString());
		// Callers continue on this new builder, which starts with nextLeading.
		return new StringBuilder().append(nextLeading);
	}

}
