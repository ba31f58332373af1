/*
 * Checks that the attribution statistic goes to the engine through send_internal_statistic only
 * after all three inputs are in, with a different input arriving last in each test. The JSON it
 * sends maps campaign_group_name, adgroup_name and network from the attribution data to campaign,
 * creative and network.
 */
package com.dalbelio.woe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

// The Kochava statistic reaches the engine once user id, attribution and terms of use have all come.
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void sentOnceTheUserIdComesLast() throws Exception {
        GameHarness.startGame();
        GoogleGameApplication app = (GoogleGameApplication) RuntimeEnvironment.getApplication();
        app.OnTermsOfUseAccepted();
        // Attribution arrives asynchronously here, so the flag is polled until it is set. The
        // check below then runs with only the user id still missing.
        GameHarness.waitFor(() -> app.hasKochavaAttribution);
        assertTrue(statistics().isEmpty());

        Utils.userIdReceived("u42", new HashMap<>());
        GameHarness.waitFor(() -> !statistics().isEmpty());
        // The test gave no attribution of its own, so campaign, creative and network hold the
        // value "test" that the attribution carries in this run.
        assertEquals("{\"name\":\"kochava\",\"campaign\":\"test\",\"creative\":\"test\",\"network\":\"test\"}", statistics().get(0).args[0]);
    }

    @Test
    public void sentOnceTheTermsOfUseComeLast() throws Exception {
        GameHarness.startGame();
        GoogleGameApplication app = (GoogleGameApplication) RuntimeEnvironment.getApplication();
        app.onAttributionUpdated("{\"attribution\":\"true\",\"campaign_group_name\":\"spring\",\"adgroup_name\":\"banner\",\"network\":\"ads\"}");
        Utils.userIdReceived("u42", new HashMap<>());
        GameHarness.waitFor(() -> app.hasUserID);
        assertTrue(statistics().isEmpty());

        app.OnTermsOfUseAccepted();
        // No wait is needed, because accepting the terms sends the statistic in the same call when
        // the other two inputs are already in. For example, "spring" from campaign_group_name
        // becomes campaign.
        assertEquals("{\"name\":\"kochava\",\"campaign\":\"spring\",\"creative\":\"banner\",\"network\":\"ads\"}", statistics().get(0).args[0]);
    }

    /**
     * Returns every statistic the engine received, in order; both tests expect the attribution
     * statistic to be the first.
     */
    private static List<LibWoe.Call> statistics() {
        return LibWoe.calls("Utils.send_internal_statistic");
    }
}
