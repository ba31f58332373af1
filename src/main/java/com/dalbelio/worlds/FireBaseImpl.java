package com.dalbelio.worlds;

import android.util.Log;

import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.dalbelio.extendsupportlibs.IExtendLibsCallback;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push service for every store but amazon: answers the Firebase Messaging registration token,
 * or "" when it can't be had.
 */
public class FireBaseImpl extends IExtendLibs {

    private static final String TAG = "FireBaseImpl";

    static void Log(String log) {
        Log.i(TAG, log);
    }

    public FireBaseImpl() {
    }

    @Override
    public void getData(final IExtendLibsCallback callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log("token received");
                callback.call(task.getResult());
            } else {
                Log("token failed: " + task.getException());
                callback.call("");
            }
        });
    }
}
