// Stand-in for the Zendesk SDK's Logger (not served by any registry): keeps the loggable switch.
package com.zendesk.logger;

public class Logger {

	private static boolean loggable;

	public static void setLoggable(boolean value) {
		loggable = value;
	}

	public static boolean isLoggable() {
		return loggable;
	}
}
