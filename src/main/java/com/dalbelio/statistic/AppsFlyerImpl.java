/*
 * Forwards the engine's statistics calls to the AppsFlyer SDK singleton. The application must
 * arrive through createImpl(Application) before createImpl(Activity), which reads it to initialise
 * and start the SDK, register this object as validation and conversion listener, and broadcast the
 * AppsFlyer UID. The tracking methods log through the stored activity, so they depend on
 * createImpl(Activity) having run. trackInApp also needs publicKey, which setUserId loads.
 */
package com.dalbelio.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.dalbelio.extendsupportlibs.IExtendLibs;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerImpl extends IExtendLibs implements AppsFlyerConversionListener, AppsFlyerInAppPurchaseValidatorListener {

    private static final String TAG = "AppsFlyerImpl";
    Application mApplication;
    Activity mParentActivity;

    String mUserId;

    /**
     * Key passed to purchase validation. It is loaded from resources on the UI thread inside
     * setUserId, so it stays null until that runnable has run.
     */
    String publicKey;

    static void Log(String log) {
        Log.i(TAG, log);
    }

    @Override
    public void setUserId(String uid, Map<String, String> params) {

        // Only the first non-null id is kept and later calls return at once. A null uid leaves the
        // field null, so a later call can still set it.
        if (mUserId != null) return;
        mUserId = uid;
        // The SDK calls and the resource read run on the activity's UI thread, so
        // createImpl(Activity) must already have set mParentActivity.
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerLib.getInstance().setCustomerUserId(mUserId);
                AppsFlyerLib.getInstance().logEvent(mParentActivity, "GameInited", null);
                publicKey = mApplication.getResources().getString(R.string.publicKey);
            }
        });

    }

    @Override
    public void createImpl(Application application) {
        mApplication = application;
    }

    @Override
    public void createImpl(Activity activity) {
        mParentActivity = activity;

        AppsFlyerLib.getInstance().setDebugLog(true);
        // Reads mApplication, so createImpl(Application) must have been called first or this
        // throws NullPointerException.
        AppsFlyerLib.getInstance().init(mApplication.getString(R.string.appsflyer_sdk_key), this, mApplication);
        AppsFlyerLib.getInstance().start(mApplication);
        AppsFlyerLib.getInstance().registerValidatorListener(mApplication, this);
        AppsFlyerLib.getInstance().registerConversionListener(mApplication, this);

        // sendBroadcastSync hands the UID to local receivers registered for
        // "AppsFlyerUIDAvailable" before returning, so receivers registered afterwards miss it.
        Intent intent = new Intent("AppsFlyerUIDAvailable").putExtra("UID", AppsFlyerLib.getInstance().getAppsFlyerUID(mParentActivity));
        LocalBroadcastManager.getInstance(mApplication).sendBroadcastSync(intent);

        Log("Inited");

    }
    //-- AppsFlyerInAppPurchaseValidatorListener -----------------------------------------------------------------------------
    @Override
    public void onValidateInApp() {
        Log("Purchase validated successfully");
    }

    @Override
    public void onValidateInAppFailure(String error) {
        Log("onValidateInAppFailure called: " + error);
    }

    @Override
    public void trackInApp(String currency, String productId, String originalJson, String signature, int price) {
        // The int price becomes both the revenue string and af_price; for example, 199 is sent as
        // "199".
        String revenue = String.valueOf(price);
        HashMap<String, String> additionalParameters = new HashMap<String, String>();
        additionalParameters.put("af_price", revenue);

        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(mParentActivity.getApplicationContext(), publicKey, signature, originalJson, revenue, currency, additionalParameters);
    }

    @Override
    public void trackInAppNoValidate(String currency, String productId, int price) {
        // Uses the same revenue conversion as trackInApp, but logs a plain af_purchase event with
        // no receipt validation.
        String revenue = String.valueOf(price);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency", currency);


        AppsFlyerLib.getInstance().logEvent(mParentActivity.getApplicationContext(), "af_purchase", eventValue);
    }

    @Override
    public void trackSubscription(String sku, String price, String currency, boolean isPurchased) {

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", price);
        eventValue.put("af_currency", currency);
        eventValue.put("af_content_id", sku);
        // isPurchased is stored as a Boolean under "renewal", unlike the string values next to it.
        eventValue.put("renewal", isPurchased);

        AppsFlyerLib.getInstance().logEvent(mParentActivity.getApplicationContext(), "af_subscribe", eventValue);
    }

    @Override
    public void trackAdRevenue(String source, String network, String adFormat, String adUnitId, String currency, double revenue) {

        try {
            HashMap<String, Object> events = new HashMap<String, Object>();
            MediationNetwork mediationNetwork = MediationNetwork.CUSTOM_MEDIATION;

            // Only the exact, case-sensitive source "applovin" maps to APPLOVIN_MAX, and any other
            // source is reported as custom mediation. A null source throws here and is caught
            // below.
            if (source.equals("applovin"))
                mediationNetwork = MediationNetwork.APPLOVIN_MAX;

            AFAdRevenueData adRevenueData =
                    new AFAdRevenueData(
                            network,
                            mediationNetwork,
                            currency,
                            revenue);

            Map<String, Object> additionalParams =
                    new HashMap<String, Object>();
            additionalParams.put("ad_unit", adUnitId);
            additionalParams.put("ad_type", adFormat);

            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData,additionalParams);

            Log("send event ad revenue:" + revenue + "  params: " + events.toString() );
        }
        catch (Exception ex) {
            // An exception from building or logging the revenue is written to the log rather than
            // thrown to the caller.
            Log(ex.toString());
        }
    }

    // event type codes are defined by the engine
    @Override
    public void track(int eventType, String params) {
        // The level, achievement, tutorial and login codes map to standard AppsFlyer events.
        // EVENT_TRACK_CUSTOM logs "af_" + params with no values, e.g. "share" becomes "af_share".
        // Any other code is ignored.
        switch (eventType) {
            // Each case builds a fresh one-entry map, with params under the AppsFlyer parameter
            // key for that event.
            case EVENT_TRACK_LOGINTO: {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_registration_method", params);
                AppsFlyerLib.getInstance().logEvent(mParentActivity, "af_login", eventValue);
            }
            break;
            case EVENT_TRACK_TUTORIAL: {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_tutorial_id", params);
                AppsFlyerLib.getInstance().logEvent(mParentActivity, "af_tutorial_completion", eventValue);
            }
            break;
            case EVENT_TRACK_ACHIVEMENT: {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_achievement_id", params);
                AppsFlyerLib.getInstance().logEvent(mParentActivity, "af_achievement_unlocked", eventValue);
            }
            break;

            case EVENT_TRACK_LEVEL: {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_level", params);
                AppsFlyerLib.getInstance().logEvent(mParentActivity, "af_level_achieved", eventValue);
            }
            break;
            case EVENT_TRACK_CUSTOM: {
                HashMap<String, Object> eventValue = new HashMap<>();
                AppsFlyerLib.getInstance().logEvent(mParentActivity, "af_" + params, eventValue);
            }
            break;
        }
    }

    /**
     * Conversion and attribution callbacks required by AppsFlyerConversionListener; the data they
     * receive is not used.
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {

    }

    @Override
    public void onConversionDataFail(String errorMessage) {

    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {

    }

    @Override
    public void onAttributionFailure(String errorMessage) {

    }
}
