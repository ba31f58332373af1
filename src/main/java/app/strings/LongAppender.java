/*
 * Appends the number and separator, then copies the builder's whole text into the buffer.
 */
package app.strings;

public final class LongAppender {

	public static StringBuilder appendLong(final StringBuilder value,
			final long number, final char separator, final StringBuffer buffer) {
		value.append(number);
		value.append(separator);
		buffer.append(value.toString());
		return new StringBuilder();
	}

}
