/*
 * Shows a splash layout and works out which activity to launch next and after what delay. It asks
 * for missing requested permissions on early launches, then starts that activity once a UDID is
 * available. The class and delay come from getNextClass() and getSplashDelay(), replaced by
 * manifest meta-data when that read succeeds. Both the permission result and the no-request path
 * go through ProcessRunGameActivity, which posts a WaitUDIDTask after the delay. The task polls
 * until Utils.getUDID() is non-null, then RunGameActivity starts the target and finishes the
 * splash, which happens at once if a game activity is already running.
 */
package com.dalbelio.Engine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalbelio.Engine.Alarms.AlarmManager;
import com.dalbelio.engine.R;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends HideUIActivity {
    private static final String TAG = "SplashScreenActivity";

    private static final int PERMISSION_REQUEST_CODE = 10001;

    public static final String GAME_IS_START = "game_is_start";

    private Class<?> gameActivityClass = null;
    Handler splashDelayHandler = new Handler();
    AsyncTask<Void, Void, Void> waitUDIDTask;
    private long delay = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and every later step, so the splash does nothing
        // further.
        if (!GameResource.isAvailable()) return;
        gameActivityClass = getNextClass();
        delay = getSplashDelay();
        try {
            // Any failure here is only logged, leaving the getNextClass() and getSplashDelay()
            // values.
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            String gameActivity = metaData.getString("com.dalbelio.game_activity");
            // Missing meta-data value falls back to getSplashDelay().
            delay = metaData.getInt("com.dalbelio.splash_delay", getSplashDelay());
            // A null metaData or name, or an unknown class, throws. Any meta-data delay read
            // before the failure is kept, so only the class falls back.
            gameActivityClass = Class.forName(gameActivity);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        setContentView(R.layout.splashscreen);
        AlarmManager.OnNewIntent(getIntent());
        // An already running game activity skips both the permission request and the UDID wait.
        if (GameActivity.IsRunning()) {
            RunGameActivity();
        } else {
            List<String> access_denied = new ArrayList<>();
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                for (String s : pi.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                        access_denied.add(s);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.toString());
            }
            // Permissions are only asked on the first two launches
            int game_is_start = GameResource.instance().getSetting(GAME_IS_START, 1);
            GameResource.instance().setSetting(GAME_IS_START, game_is_start + 1);
            if (game_is_start <= 2 && !access_denied.isEmpty()) {
                ActivityCompat.requestPermissions(this, access_denied.toArray(new String[access_denied.size()]), PERMISSION_REQUEST_CODE);
            } else {
                ProcessRunGameActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the pending delayed post and cancelling the task stop a destroyed splash from
        // starting the next activity.
        splashDelayHandler.removeCallbacksAndMessages(null);
        if (waitUDIDTask != null) {
            waitUDIDTask.cancel(true);
            waitUDIDTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Proceeds whether the user granted or denied the permissions.
            ProcessRunGameActivity();
        }
    }

    class WaitUDIDTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Polls every 100 ms. cancel(true) interrupts the sleep, the exception is swallowed,
            // and isCancelled() then ends the loop.
            while (Utils.getUDID() == null && !isCancelled()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            waitUDIDTask = null;
            RunGameActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AlarmManager.OnNewIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
            // Records whether the window reports a display cutout; getDisplayCutout exists only
            // from API 28.
            Utils.setHasDisplayCutouts(windowInsets != null && windowInsets.getDisplayCutout() != null);
        }
    }

    // Splash delay in ms, where the manifest's meta-data gives none
    protected int getSplashDelay() {
        return 1000;
    }

    // Activity the splash hands over to, where the manifest's meta-data names none
    protected Class<?> getNextClass() {
        return null;
    }

    protected void ProcessRunGameActivity() {
        if (GameActivity.IsRunning()) {
            RunGameActivity();
        } else {
            // The null check keeps a second delayed wait from being scheduled if this runs again
            // before the first wait finishes.
            if (waitUDIDTask == null) {
                waitUDIDTask = new WaitUDIDTask();
                splashDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked because the task field may have been cleared before the delay
                        // elapsed.
                        if (waitUDIDTask != null) {
                            waitUDIDTask.execute();
                        }
                    }
                }, delay);
            }
        }
    }

    private void RunGameActivity() {
        // gameActivityClass is null when neither the meta-data nor getNextClass() supplies a
        // class.
        Intent intent = new Intent(this, gameActivityClass);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

}
