/*
 * Dialog click handler that records acceptance by saving "terms_of_use_accepted" as true, then
 * notifies the result listener, so the setting is stored before the callback runs.
 */
package com.dalbelio.woe;

import android.content.DialogInterface;

import com.dalbelio.Engine.GameResource;

class TermsAcceptClickListener implements DialogInterface.OnClickListener {
    final TermsOfUseHelper.ResultListener listener;

    TermsAcceptClickListener(TermsOfUseHelper.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameResource.instance().setSetting("terms_of_use_accepted", true);
        listener.onAccepted();
    }
}
