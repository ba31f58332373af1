/*
 * Starts the game and calls the support entry points in Utils. It then checks which activity each
 * one started and the identity set on Zendesk's shared instance.
 */
package com.dalbelio.helpshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.woe.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;

// Customer support opens Zendesk's help center and request screens with the player's identity.
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void faqAndConversationOpenZendeskScreens() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        assertTrue(Utils.helpshiftSupported());

        Utils.helpshiftShowFAQ(game, "faq");
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next call below
        // sees only the request screen.
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The identity's name is the platform string, a colon and the second argument; here that
        // gives platform plus ":faq".
        assertEquals(Utils.getPlatform() + ":faq", ((AnonymousIdentity) Zendesk.INSTANCE.getIdentity()).getNameIdentifier());

        Utils.helpshiftShowConverstation(game, "faq");
        assertEquals(RequestActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
