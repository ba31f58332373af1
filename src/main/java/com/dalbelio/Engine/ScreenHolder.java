/*
 * Keeps the activity's screen awake until no user event has been reported for duration ms.
 * onResume sets the keep-screen-on flag and schedules a check, onUserEvent pushes the deadline
 * later, and the check either clears the flag or re-posts itself for the time left.
 */
package com.dalbelio.Engine;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;

public class ScreenHolder {
    private Activity activity;
    private long duration;
    private long disableKeepScreenAt;

    private Handler keepScreenHandler = new Handler();

    public ScreenHolder(Activity activity, long duration) {
        this.activity = activity;
        this.duration = duration;
        onResume();
    }

    public void onResume() {
        onUserEvent();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removing first keeps a single pending check when onResume runs repeatedly.
        keepScreenHandler.removeCallbacks(disableKeepScreenOn);
        keepScreenHandler.postDelayed(disableKeepScreenOn, duration);
    }

    public void onDestroy() {
        keepScreenHandler.removeCallbacks(disableKeepScreenOn);
    }

    // Clears the keep-screen-on flag once no user event happened for the whole duration
    private Runnable disableKeepScreenOn = new Runnable() {
        @Override
        public void run() {
            long delta = disableKeepScreenAt - System.currentTimeMillis();
            if (delta <= 0) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Example: with duration 5000 and a user event 2000 ms after onResume, the first
                // check finds delta 2000 and re-checks then.
                keepScreenHandler.postDelayed(disableKeepScreenOn, delta);
            }
        }
    };
    public void onUserEvent() {
        disableKeepScreenAt = System.currentTimeMillis() + duration;
    }
}
