/*
 * Application class that sends an internal attribution statistic once three conditions hold: a
 * game user id has arrived, Kochava attribution has been received, and the terms of use were
 * accepted. Each of those events sets its flag and calls SendAttributionStatistic, which does
 * nothing until all three are true. The Kochava tracker is configured only on acceptance, and from
 * then on in-app purchases reported by the engine are forwarded to it.
 */
package com.dalbelio.woe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.dalbelio.Engine.GameApplication;
import com.dalbelio.Engine.GameResource;
import com.dalbelio.Engine.IGameUserIDListener;
import com.dalbelio.Engine.IStatisticsEventListener;
import com.dalbelio.Engine.ServicesImpl.ServicesImpl;
import com.dalbelio.Engine.Utils;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGameApplication extends GameApplication implements IGameUserIDListener, AttributionUpdateListener {

    boolean hasUserID = false;
    boolean hasKochavaAttribution = false;
    boolean hasTermsOfUseAgreement = false;
    String attributionOriginalRequest = null;
    /**
     * The campaign fields keep "test" unless an attribution result other than "false" overwrites
     * them.
     */
    String campaign = "test";
    String creative = "test";
    String network = "test";


    @Override
    public void onCreate() {

        ServicesImpl.RegisterGameUserIDListener(this);

        super.onCreate();
        GameResource res = GameResource.instance();

        // A missing "game_is_start" setting reads as 0, so a fresh install counts as the first
        // game start.
        firstGameStart = (res.getSetting("game_is_start", 0) == 0);
        Map<String, String> data = new HashMap<String, String>() {{
            put("a", "b");

            put("tutor_start", "nhtsqf");

            put("get_level_2", "w4fbk3");
            put("get_level_3", "1ssb0d");
            put("get_level_4", "ai34gq");
            put("get_level_5", "adeak5");

            put("ret_1", "kif6ou");
            put("ret_3", "4iaase");
            put("ret_5", "kifk99");
            put("ret_7", "ls6ph4");

            put("video_5", "51asqo");
            put("video_10", "ei92wz");
        }};
    }

    @Override
    public void OnGameUserIDReceived(String id, Map<String, String> data) {

        // Posting to the main looper moves the flag update and the check onto the main thread,
        // whichever thread delivered the id.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                hasUserID = true;
                SendAttributionStatistic();
            }
        });
    }

    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Decided in onCreate; it controls whether the attribution's original_request is captured.
     */
    boolean firstGameStart = false;

    @Override
    public void onAttributionUpdated(String attributionJSON) {
        // An empty result returns without setting hasKochavaAttribution, so the statistic keeps
        // waiting for a later update. A null argument would throw on isEmpty.
        if (attributionJSON.isEmpty())
            return;

        try {
            JSONObject attributionData = new JSONObject(attributionJSON);
            String attribution = attributionData.optString("attribution", "");

            // For example, {"attribution":"false"} leaves campaign, creative and network at
            // "test". Any other value, including a missing one, replaces all three, and absent
            // keys become empty strings.
            if (!"false".equals(attribution)) {
                campaign = attributionData.optString("campaign_group_name");
                creative   = attributionData.optString("adgroup_name");
                network    = attributionData.optString("network");

                if (firstGameStart) {
                    attributionOriginalRequest = attributionData.optString("original_request");
                }
            }

        } catch (JSONException e) {

        }

        // Set even when the JSON failed to parse, so a malformed result still unblocks the
        // statistic.
        hasKochavaAttribution = true;
        SendAttributionStatistic();

    }

    private void SendAttributionStatistic() {
        // All three flags are required: with attribution received but terms not yet accepted,
        // nothing is sent. Every later call with all flags set sends again.
        if (hasUserID && hasKochavaAttribution && hasTermsOfUseAgreement) {
            if (attributionOriginalRequest != null){
                attributionOriginalRequest = null;
            }
            try {
                // With no attribution override this produces
                // {"name":"kochava","campaign":"test","creative":"test","network":"test"}.
                JSONObject params = new JSONObject();
                params.put("name", "kochava");
                params.put("campaign", campaign);
                params.put("creative", creative);
                params.put("network", network);

                Utils.sendInternalStatistic(params.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnTermsOfUseAccepted() {
        // Repeated acceptance returns here, so the tracker is configured and the event listener
        // registered only once.
        if (hasTermsOfUseAgreement)
        {
            return;
        }
        // Set before the attribution read below, so the immediate onAttributionUpdated call can
        // already meet the terms condition.
        hasTermsOfUseAgreement = true;

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
            .setAppGuid("YOUR_KOCHAVA_APP_GUID")
            .setAttributionUpdateListener(this));

        // Reads whatever attribution the tracker already holds instead of waiting for the
        // listener. An empty result leaves the flag unset until the listener reports one.
        onAttributionUpdated(Tracker.getAttribution());

        ServicesImpl.SetKochavaDeviceID(Tracker.getDeviceId());

        // Only in-app purchases are forwarded to Kochava; the other statistic callbacks are empty.
        ServicesImpl.RegisterEventListener(new IStatisticsEventListener() {
            @Override
            public void OnEvent(String category, String action) {

            }

            @Override
            public void OnSubscriptionPurchased(String sku, String price, String currency, boolean isPurchased) {

            }

            @Override
            public void OnAdRevenue(String source, String network, String adFormat, String adUnitId, String currency, double revenue) {

            }

            @Override
            public void OnInAppPurchased(String productId, String originalJson, String signature, String currency, int price) {
                // 6 is Kochava's purchase event type
                Tracker.sendEvent(new Tracker.Event(6)
                        .setName(productId)
                        .setPrice(price)
                        .setCurrency(currency)
                        .setGooglePlayReceipt(originalJson, signature));
            }
        });
    }
}
