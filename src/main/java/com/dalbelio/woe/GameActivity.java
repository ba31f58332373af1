/*
 * Game activity that loads the native "woe" library when the class is first used and logs every
 * intent extra at creation. It forwards resume, destroy and user-interaction events to a
 * ScreenHolder before the base class handles them.
 */
package com.dalbelio.woe;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.dalbelio.Engine.ScreenHolder;

public class GameActivity extends com.dalbelio.Engine.GameActivity {

    private final static String TAG = "GameActivity";
    static {
        System.loadLibrary("woe");
    }

    ScreenHolder screenHolder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created right after super.onCreate with one minute in milliseconds (60000). The later
        // callbacks dereference it, so it must exist by then.
        screenHolder = new ScreenHolder(this, DateUtils.MINUTE_IN_MILLIS);
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }
    }
    @Override
    public void onResume() {

        screenHolder.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {

        screenHolder.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onUserInteraction() {
        screenHolder.onUserEvent();
        super.onUserInteraction();
    }
}
