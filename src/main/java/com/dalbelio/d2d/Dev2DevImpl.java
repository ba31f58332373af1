/*
 * Sends purchase and ad-revenue analytics to devtodev through the IExtendLibs hooks.
 * createImpl(Application) has to run before createImpl(Activity), which reads the public key and
 * app id from the application's resources and initializes the SDK with the activity. setUserId
 * keeps only the first id and applies it on the UI thread. trackInApp checks the store receipt
 * with the anti-cheat service and records a real-currency payment only when the receipt is valid.
 * trackAdRevenue reports an impression and flushes buffered events, and the remaining hooks and
 * remote-config callbacks do nothing.
 */
package com.dalbelio.d2d;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigChangeResult;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigListener;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigReceiveResult;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDAnalyticsConfiguration;
import com.devtodev.analytics.external.anticheat.DTDAntiCheat;
import com.devtodev.analytics.external.anticheat.DTDReceiptStatus;
import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.dalbelio.statistic.R;

import java.util.Map;

import org.json.JSONObject;

public class Dev2DevImpl extends IExtendLibs implements DTDRemoteConfigListener {

    private static final String TAG = "Dev2DevImpl";

    /**
     * Read from resources in createImpl(Activity) and passed to verifyPayment for receipt checks.
     */
    String publicKey;

    String mUserId;

    Application mApplication;
    Activity mParentActivity;

    static void Log(String text){ Log.i(TAG, text);}

    @Override
    public void setUserId(String userId, Map<String, String> user_datas) {

        // Only the first id is kept; later calls return early even if they pass a different id.
        if (mUserId != null) {
            return;
        }

        mUserId = userId;

        // Relies on createImpl(Activity) having already set mParentActivity.
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DTDAnalytics.INSTANCE.setUserId(mUserId);
            }
        });
    }

    @Override
    public void createImpl(Application application) {
        mApplication = application;
    }

    @Override
    public void createImpl(Activity parent) {
        mParentActivity = parent;
        // Needs mApplication, which createImpl(Application) sets, so the two createImpl calls have
        // to happen in that order.
        publicKey = mApplication.getResources().getString(R.string.publicKey);

        DTDAnalyticsConfiguration cfg = new DTDAnalyticsConfiguration();
        cfg.setLogLevel(DTDLogLevel.Debug);
        DTDAnalytics.INSTANCE.initialize(
            mApplication.getString(R.string.dev2dev_app_id),
            cfg, 
            parent
        );

        Log("Inited");
    }

    @Override
    public void trackInAppNoValidate(String currencyCode, String productId, int amount) {}

    @Override
    public void trackInApp(String currencyCode, String productId, String originalJson, String signature, int amount) {
        Log("EventInApp");

        try {
            JSONObject json = new JSONObject(originalJson);

            // The store's purchase record has no price field; then amount is the price, as the
            // other trackers take it.
            long microPrice = json.optLong("priceAmountMicros", amount * 1000000L);
            // Throws if the record has no "orderId"; the catch below logs the exception and
            // nothing is reported.
            String transactionIdentifier = json.getString("orderId");
            // Converts micros to units. For example, 1990000 gives 1.99, and with no micros field
            // an amount of 3 gives 3000000, which is 3.0.
            double nativePrice = microPrice / 1000000.0;

            Log("EventInApp: sku: " + productId + "  currency: " + currencyCode + "  price: " + nativePrice + "   orderId: " + transactionIdentifier);

            // Verification is asynchronous; the payment is recorded only when the receipt status
            // is ReceiptValid, and any other status is just logged.
            DTDAntiCheat.INSTANCE.verifyPayment(originalJson, signature, publicKey, response -> {
                if (response.getReceiptStatus() == DTDReceiptStatus.ReceiptValid) {
                    Log("DTDReceiptStatus.ReceiptValid");
                    DTDAnalytics.INSTANCE.realCurrencyPayment(transactionIdentifier, nativePrice, productId, currencyCode);
                } else {
                    Log("DTDReceiptStatus: " + response.getReceiptStatus());
                }
                return null;
            });
        } catch (Exception ex) {
            Log(ex.toString());
        }
    }

    @Override
    public void trackSubscription(String productId, String price, String currencyCode, boolean active) {}

    @Override
    public void trackAdRevenue(String source, String networkName, String adFormat, String adUnitId, String currencyCode, double revenue ) {
        try {
            DTDAnalytics.INSTANCE.adImpression(networkName, revenue, adFormat, adUnitId);
            // Sends the impression right away instead of leaving it in the SDK's buffer.
            DTDAnalytics.INSTANCE.sendBufferedEvents();

            Log("EventAdRevenue: " + revenue);

        } catch (Exception e) {
        Log(e.toString());
        }
    }

        @Override
    public void track(int eventType, String eventName) {
      
    }

    @Override
    public void onReceived(DTDRemoteConfigReceiveResult result) {}

    @Override
    public void onChanged(DTDRemoteConfigChangeResult result, Exception error) {}

    @Override
    public void onPrepareToChange() {}
}
