/*
 * Requests agreement by calling the listener's onAccepted at once on the caller's thread, without
 * showing anything first.
 */
package com.dalbelio.woe;

import android.content.Context;

public class TermsOfUseHelper {
    public interface ResultListener {
        public void onAccepted();
    }

    private final static String PREFS_TERMS_OF_USE_KEY = "terms_of_use_accepted";

    public static void requestUserAgreement(final Context context, final ResultListener listener) {
        listener.onAccepted();

    }
}
