/*
 * Tests ad handling from the Utils entry points through AdManager's providers. States sent to the
 * engine are read as the first arguments of recorded Utils.ads_callback calls. states collects
 * them and clears the recorder, so each read sees only states that came after the previous one.
 * startWithAds sets IAdsManager.WAIT_TIME to 0 so the providers are created straight after
 * startup, and defaultWait sets the static back to 30000 after every test. The test names give 3
 * as Cancelled, 1 as ShowError and 4 as NotAvailable.
 */
package com.dalbelio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.libwoe.LibWoe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void defaultWait() {
        // WAIT_TIME is static and outlives a test, so it is set back to 30000 for the next one.
        IAdsManager.WAIT_TIME = 30000;
    }

    private static List<Object> states() {
        List<Object> res = new ArrayList<>();
        for (LibWoe.Call call : LibWoe.calls("Utils.ads_callback")) {
            res.add(call.args[0]);
        }
        // Clearing also drops every other recorded call, so later counts start from zero.
        LibWoe.clear();
        return res;
    }

    private static void startWithAds() throws InterruptedException {
        IAdsManager.WAIT_TIME = 0;
        GameHarness.startGame();
        // Once ADMOB reports kind 0 as supported, the providers exist.
        GameHarness.waitFor(() -> Utils.ads_is_supported(AdManager.ADMOB, 0));
    }

    // admob and AppLovin show their ads to the engine; AppLovin's revenue reaches AppsFlyer as MAX.
    @Test
    public void providersShowAdsAndReportRevenue() throws Exception {
        startWithAds();
        for (String provider : new String[] {AdManager.ADMOB, AdManager.APPLOVIN}) {
            assertTrue(Utils.ads_is_supported(provider, 0));
            assertTrue(Utils.ads_is_supported(provider, 1));
        }
        assertTrue(Utils.ads_is_avail(AdManager.ADMOB, 0));

        Utils.ads_show(AdManager.ADMOB, 0, "level_end");
        assertEquals(Arrays.asList(0, 2), states());

        // Revenue entries from earlier tests stay in the AppsFlyer instance, so only the growth is
        // checked.
        int revenues = AppsFlyerLib.getInstance().getAdRevenues().size();
        assertTrue(Utils.ads_is_avail(AdManager.APPLOVIN, 1));
        Utils.ads_show(AdManager.APPLOVIN, 1, "level_end");
        assertEquals(Arrays.asList(0, 2), states());
        List<AppsFlyerLib.AdRevenue> paid = AppsFlyerLib.getInstance().getAdRevenues();
        assertEquals(revenues + 1, paid.size());
        AppsFlyerLib.AdRevenue revenue = paid.get(revenues);
        assertEquals(MediationNetwork.APPLOVIN_MAX, revenue.data().getMediationNetwork());
        assertEquals("AppLovin", revenue.data().getMonetizationNetwork());
        assertEquals("USD", revenue.data().getCurrencyIso4217Code());
        // AppLovin kind 1 is reported with ad_type INTER.
        assertEquals("INTER", revenue.additionalParameters().get("ad_type"));
    }

    // AppLovin: a rewarded ad closed before its reward answers Cancelled, an ad that fails to display ShowError.
    @Test
    public void appLovinReportsAnEarlyCloseAndAFailedDisplay() throws Exception {
        startWithAds();
        // Reaches the AppLovin provider through ServicesImpl's static AdManager and its map keyed
        // by provider name.
        AppLovinImpl appLovin = (AppLovinImpl) ((AdManager) ReflectionHelpers.getStaticField(ServicesImpl.class, "mAds")).m_ads.get(AdManager.APPLOVIN);
        Utils.ads_show(AdManager.APPLOVIN, 0, "shop");
        assertEquals(Arrays.asList(0, 2), states());
        // The listeners are called directly with a hand-made ad, as the SDK would call them.
        MaxAd ad = new MaxAd("unit", MaxAdFormat.REWARDED, "shop");
        appLovin.rewardedAdListener.onAdDisplayed(ad);
        appLovin.rewardedAdListener.onAdHidden(ad);
        appLovin.interstitialAdListener.onAdDisplayFailed(ad, new MaxError());
        // Displaying adds 0, hiding before any reward adds 3, and the failed interstitial display
        // adds 1.
        assertEquals(Arrays.asList(0, 3, 1), states());
    }

    // showTypes picks a ready kind; no ready kind or an unknown provider answers NotAvailable.
    @Test
    public void showTypesPicksAReadyKindElseNotAvailable() throws Exception {
        startWithAds();
        int revenues = AppsFlyerLib.getInstance().getAdRevenues().size();
        // "0_1" lists kinds 0 and 1 joined by an underscore; one ready kind is shown, which adds
        // one revenue entry.
        Utils.ads_show_types(AdManager.APPLOVIN, "0_1", "shop");
        assertEquals(Arrays.asList(0, 2), states());
        assertEquals(revenues + 1, AppsFlyerLib.getInstance().getAdRevenues().size());

        // No ready ad of kind 3, so the only state sent is 4.
        Utils.ads_show_types(AdManager.APPLOVIN, "3", "shop");
        assertEquals(Arrays.asList(4), states());
        assertFalse(Utils.ads_is_supported("unknown", 0));
        assertFalse(Utils.ads_is_avail("unknown", 0));
        Utils.ads_show("unknown", 0, "shop");
        Utils.ads_show_types("unknown", "0_1", "shop");
        // An unknown provider answers 4 once for each of the two show calls.
        assertEquals(Arrays.asList(4, 4), states());
    }

    // Before the providers are created nothing is available and a show answers NotAvailable at once.
    @Test
    public void beforeProvidersAreCreatedShowIsNotAvailable() throws Exception {
        // With the full wait, the providers are not yet created while this test runs.
        IAdsManager.WAIT_TIME = 30000;
        GameHarness.startGame();
        assertFalse(Utils.ads_is_avail(AdManager.ADMOB, 0));
        assertFalse(Utils.ads_is_supported(AdManager.APPLOVIN, 1));
        Utils.ads_show(AdManager.ADMOB, 0, "level_end");
        // An empty provider name also answers 4.
        Utils.ads_show_types("", "0_1", "level_end");
        assertEquals(Arrays.asList(4, 4), states());
    }
}
