/*
 * Gives SplashScreenActivity a splash delay of 1000 and names GameActivity as the activity that
 * follows it.
 */
package com.dalbelio.woe;

import com.dalbelio.Engine.SplashScreenActivity;

public class SplashScreen extends SplashScreenActivity {

    @Override
    protected int getSplashDelay() {
        return 1000;
    }

    @Override
    protected Class<?> getNextClass() {
        return GameActivity.class;
    }
}
