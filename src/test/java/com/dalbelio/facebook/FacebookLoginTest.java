/*
 * Drives FacebookImpl, taken from ServicesImpl after the game starts, through a canceled login and
 * then through reading and clearing the SDK's current access token. The login's outcome reaches
 * the engine asynchronously through on_login_result, which carries the token and the caller's
 * extra value.
 */
package com.dalbelio.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;
import com.dalbelio.woe.GameActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

// Facebook login (backed out), current access token and logout.
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void backedOutLoginAnswersNoTokenAndTheTokenFollowsLogout() throws Exception {
        ActivityController<GameActivity> game = GameHarness.startGame();
        FacebookImpl facebook = (FacebookImpl) ServicesImpl.GetFacebook();
        // Clears any token left over from earlier, so the login really starts and its result
        // reports no token.
        AccessToken.setCurrentAccessToken(null);

        // 77L is an arbitrary extra value that must come back unchanged as the second callback
        // argument.
        facebook.login(List.of("public_profile"), 77L);
        ShadowActivity.IntentForResult login = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Answering RESULT_CANCELED with no data is what makes this a backed-out login.
        shadowOf(game.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        GameHarness.waitFor(() -> !LibWoe.calls("FacebookImpl.on_login_result").isEmpty());
        LibWoe.Call result = LibWoe.calls("FacebookImpl.on_login_result").get(0);
        assertNull(result.args[0]);
        assertEquals(77L, result.args[1]);

        AccessToken.setCurrentAccessToken(new AccessToken("token-1", FacebookSdk.getApplicationId(), "user-1",
                List.of("public_profile"), null, null, null, null, null, null));
        // getCurrentAccessToken returns the token string of the SDK's current token, and null
        // after logout.
        assertEquals("token-1", facebook.getCurrentAccessToken());
        facebook.logout();
        assertNull(facebook.getCurrentAccessToken());
    }
}
