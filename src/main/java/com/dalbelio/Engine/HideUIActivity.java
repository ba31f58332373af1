/*
 * Keeps the activity in sticky immersive full-screen mode, hiding the status and navigation bars
 * on creation, on restart and each time the window regains focus.
 */
package com.dalbelio.Engine;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class HideUIActivity extends AppCompatActivity {

    public void hideSystemUI() {
        getWindow().getDecorView().getRootView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only when focus is gained; losing focus, for example to a dialog, leaves the flags
        // unchanged.
        if (hasFocus)
            hideSystemUI();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hideSystemUI();
    }
}
