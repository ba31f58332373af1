/*
 * Splash screen that waits for terms-of-use acceptance, tells the GameApplication about it, and
 * only then runs the base class's game-launch step.
 */
package com.dalbelio.woe;

import com.dalbelio.Engine.GameApplication;
import com.dalbelio.Engine.SplashScreenActivity;

public class GameSplashScreenActivity extends SplashScreenActivity {

    @Override
    protected void ProcessRunGameActivity() {
        TermsOfUseHelper.requestUserAgreement(this, new TermsOfUseHelper.ResultListener() {
            @Override
            public void onAccepted() {
                GameApplication application = (GameApplication)getApplicationContext();
                if(application != null) {
                    application.OnTermsOfUseAccepted();
                }

                // The qualified super call reaches the base implementation from inside the
                // anonymous listener, instead of re-entering this override.
                GameSplashScreenActivity.super.ProcessRunGameActivity();
            }

        });
    }
}
