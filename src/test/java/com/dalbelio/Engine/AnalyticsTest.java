/*
 * Runs the engine's analytics entry points in Utils and checks what the Facebook, AppsFlyer,
 * devtodev and Kochava SDK classes recorded. Facebook events are read straight from the SDK's
 * static queue through reflection, and log lines through Robolectric's log shadow. The test also
 * covers user ID fan-out, purchase receipts whose signature fails validation, subscriptions, ad
 * revenue by mediation network and raw events passed to a registered listener.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerLib.LoggedEvent;
import com.appsflyer.MediationNetwork;
import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.GameHarness;
import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.dalbelio.woe.GameActivity;
import com.dalbelio.woe.GoogleGameApplication;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventCollection;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.SessionEventsState;
import com.kochava.base.Tracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The engine's analytics calls reach Facebook, AppsFlyer, devtodev and the listeners.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void analyticsCallsReachEachSdkAndTheListeners() throws Exception {
        // Explicit-only flushing keeps logged Facebook events in the in-memory queue that fbEvent
        // reads.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        ActivityController<GameActivity> game = GameHarness.startGame();
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // Utils answers the same AppsFlyer ID that the SDK gives for the running activity.
        assertEquals(af.getAppsFlyerUID(game.get()), Utils.getAppsFlyerUID());

        // Counting first lets the check cover only the events logged by the calls below.
        int from = af.getLoggedEvents().size();
        Utils.trackStat(IExtendLibs.EVENT_TRACK_LEVEL, "7");
        Utils.trackStat(IExtendLibs.EVENT_TRACK_ACHIVEMENT, "first_win");
        Utils.trackStat(IExtendLibs.EVENT_TRACK_TUTORIAL, "intro");
        Utils.trackStat(IExtendLibs.EVENT_TRACK_LOGINTO, "facebook");
        Utils.trackStat(IExtendLibs.EVENT_TRACK_INAPP, "gems100_4.99_EUR");
        Utils.trackStat(IExtendLibs.EVENT_TRACK_CUSTOM, "share");
        // Six calls give five AppsFlyer events here: the in-app call adds none to this list, and
        // the custom "share" becomes af_share with no parameters.
        assertEquals(List.of(new LoggedEvent("af_level_achieved", Map.of("af_level", "7")),
                new LoggedEvent("af_achievement_unlocked", Map.of("af_achievement_id", "first_win")),
                new LoggedEvent("af_tutorial_completion", Map.of("af_tutorial_id", "intro")),
                new LoggedEvent("af_login", Map.of("af_registration_method", "facebook")),
                new LoggedEvent("af_share", Map.of())), af.getLoggedEvents().subList(from, af.getLoggedEvents().size()));
        // Waits until the last call's event shows up in the Facebook queue before reading the
        // others.
        GameHarness.waitFor(() -> fbEvent("fb_share") != null);
        assertEquals("7", fbEvent("fb_mobile_level_achieved").getString("fb_level"));
        assertEquals("first_win", fbEvent("fb_mobile_achievement_unlocked").getString("fb_description"));
        assertEquals("intro", fbEvent("fb_mobile_tutorial_completion").getString("fb_description"));
        assertEquals("facebook", fbEvent("fb_mobile_complete_registration").getString("fb_registration_method"));
        // The in-app value "gems100_4.99_EUR" is split on underscores into content ID, value to
        // sum and currency.
        JSONObject purchase = fbEvent("fb_mobile_purchase");
        assertEquals("gems100 4.99 EUR", purchase.getString("fb_content_id") + " "
                + purchase.getDouble("_valueToSum") + " " + purchase.getString("fb_currency"));

        List<String> heard = new ArrayList<>();
        // One user ID goes to AppsFlyer, to devtodev and to each registered listener.
        ServicesImpl.RegisterGameUserIDListener((id, attributes) -> heard.add(id));
        Utils.userIdReceived("u42", new HashMap<>());
        assertEquals("u42", af.getCustomerUserId());
        assertEquals("u42", DTDAnalytics.INSTANCE.getUserId());
        assertEquals(List.of("u42"), heard);

        ((GoogleGameApplication) RuntimeEnvironment.getApplication()).OnTermsOfUseAccepted();
        // A store purchase record with its price in micros: 4990000 micros is 4.99.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gems100\",\"priceAmountMicros\":4990000}";
        int purchases = af.getLoggedPurchases().size();
        // Kochava still gets the product, receipt and signature, but the signature fails both
        // AppsFlyer and devtodev validation, so neither records a purchase or payment.
        Utils.trackInApp("EUR", "gems100", json, "c2lnbmF0dXJl", 499);
        Tracker.Event kochava = Tracker.getSentEvents().get(Tracker.getSentEvents().size() - 1);
        assertEquals("gems100 " + json + " c2lnbmF0dXJl", kochava.getName() + " " + kochava.getReceiptData() + " " + kochava.getReceiptSignature());
        assertTrue(logged("AppsFlyerImpl", "onValidateInAppFailure called: Purchase signature is not valid"));
        assertTrue(logged("Dev2DevImpl", "DTDReceiptStatus: ReceiptNotValid"));
        assertEquals(purchases, af.getLoggedPurchases().size());
        assertTrue(DTDAnalytics.INSTANCE.getPayments().isEmpty());
        // the store's own purchase record has no price field: devtodev takes the amount passed
        Utils.trackInApp("EUR", "gems100", "{\"orderId\":\"GPA.2\",\"productId\":\"gems100\",\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl", 499);
        // The log line shows the int 499 carried over as the double 499.0.
        assertTrue(logged("Dev2DevImpl", "EventInApp: sku: gems100  currency: EUR  price: 499.0   orderId: GPA.2"));

        // The renewal flag true travels as the boolean renewal parameter next to revenue, currency
        // and product.
        Utils.trackSubscription("vip", "4.99", "USD", true);
        assertEquals(new LoggedEvent("af_subscribe", Map.of("af_revenue", "4.99", "af_currency", "USD", "af_content_id", "vip", "renewal", true)),
                af.getLoggedEvents().get(af.getLoggedEvents().size() - 1));

        // "applovin" maps to the APPLOVIN_MAX network with ad unit and ad type as extra
        // parameters, while "admob" maps to CUSTOM_MEDIATION.
        Utils.trackAdRevenue("applovin", "AppLovin", "REWARDED", "main_menu", "USD", 0.02);
        Utils.trackAdRevenue("admob", "AdMob", "INTER", "shop", "USD", 0.01);
        List<AppsFlyerLib.AdRevenue> revenues = af.getAdRevenues();
        // The second to last entry is the applovin call, since the admob call came after it.
        AppsFlyerLib.AdRevenue max = revenues.get(revenues.size() - 2);
        assertEquals(MediationNetwork.APPLOVIN_MAX, max.data().getMediationNetwork());
        assertEquals("AppLovin USD 0.02", max.data().getMonetizationNetwork() + " " + max.data().getCurrencyIso4217Code() + " " + max.data().getRevenue());
        assertEquals(Map.of("ad_unit", "main_menu", "ad_type", "REWARDED"), max.additionalParameters());
        assertEquals(MediationNetwork.CUSTOM_MEDIATION, revenues.get(revenues.size() - 1).data().getMediationNetwork());

        List<String> events = new ArrayList<>();
        // Only OnEvent records anything; the other callbacks are left empty.
        ServicesImpl.RegisterEventListener(new IStatisticsEventListener() {
            @Override public void OnEvent(String name, String params) { events.add(name + "=" + params); }
            @Override public void OnAdRevenue(String s, String u, String t, String p, String c, double r) {}
            @Override public void OnInAppPurchased(String p, String t, String r, String c, int id) {}
            @Override public void OnSubscriptionPurchased(String s, String r, String c, boolean t) {}
        });
        // The event name and its JSON parameters reach the listener unchanged.
        Utils.reportEvent("level_up", "{\"level\":8}");
        assertEquals(List.of("level_up={\"level\":8}"), events);
    }

    /**
     * Walks every session's accumulated events under that session's lock and keeps the JSON of the
     * last event with the given name, or null when none matches.
     */
    private static JSONObject fbEvent(String name) {
        AppEventCollection queue = ReflectionHelpers.getStaticField(AppEventQueue.class, "appEventCollection");
        JSONObject found = null;
        for (AccessTokenAppIdPair key : queue.keySet()) {
            SessionEventsState state = queue.get(key);
            synchronized (state) {
                for (AppEvent event : ReflectionHelpers.<List<AppEvent>>getField(state, "accumulatedEvents")) {
                    found = event.getName().equals(name) ? event.getJSONObject() : found;
                }
            }
        }
        return found;
    }

    /**
     * True when any captured log line under the tag has exactly this message.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
