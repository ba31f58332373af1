/*
 * Callback base whose two call overloads throw NullPointerException, so a subclass must override
 * whichever form its caller invokes.
 */
package com.dalbelio.extendsupportlibs;

import java.util.HashMap;

public class IExtendLibsCallback {
	
	// definition bind method that we need to use
	public void call(final HashMap<String,Object> fieldValues ) {
		throw new NullPointerException("not overloaded used callback \"call(final HashMap<String, Object> args)\"");
	}
	public void call(final String message ) {
		throw new NullPointerException("not overloaded used callback \"call(final String data)\"");
	}
	
}
