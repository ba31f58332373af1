// Stand-in for AppsFlyer's AppsFlyerLib (not served by any registry): keeps what it is sent, issues a
// per-install UID, and checks purchases against the Google Play public key (SHA1withRSA).
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public record LoggedEvent(String name, Map<String, Object> values) {}
    public record AdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {}
    public record InAppPurchase(String purchaseData, String price, String currency, Map<String, String> additionalParameters) {}

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<LoggedEvent> events = new ArrayList<>();
    private final List<AdRevenue> adRevenues = new ArrayList<>();
    private final List<InAppPurchase> purchases = new ArrayList<>();
    private String customerUserId;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public void setDebugLog(boolean enabled) {}

    /**
     * In this stub, init and start do nothing and the conversion listener is never called, while
     * AppsFlyer's SDK starts reporting to its servers.
     */
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {}

    public void start(Context context) {}

    public synchronized void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {}

    public synchronized void setCustomerUserId(String id) { customerUserId = id; }

    /**
     * Events are kept in memory for tests to read through getLoggedEvents, not sent to AppsFlyer.
     */
    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(new LoggedEvent(name, values == null ? null : Collections.unmodifiableMap(new HashMap<>(values))));
    }

    /**
     * The signature is checked on the device and the listener is called on the calling thread,
     * where AppsFlyer validates through its servers; a purchase is kept only when its signature
     * verifies.
     */
    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        AppsFlyerInAppPurchaseValidatorListener listener;
        boolean valid = verify(publicKey, signature, purchaseData);
        synchronized (this) {
            if (valid) purchases.add(new InAppPurchase(purchaseData, price, currency,
                    additionalParameters == null ? null : Collections.unmodifiableMap(new HashMap<>(additionalParameters))));
            listener = validatorListener;
        }
        if (listener == null) return;
        if (valid) listener.onValidateInApp();
        else listener.onValidateInAppFailure("Purchase signature is not valid");
    }

    public synchronized void logAdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {
        adRevenues.add(new AdRevenue(data, additionalParameters == null ? null : Collections.unmodifiableMap(new HashMap<>(additionalParameters))));
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppsFlyerLib", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public synchronized List<LoggedEvent> getLoggedEvents() { return List.copyOf(events); }
    public synchronized String getCustomerUserId() { return customerUserId; }
    public synchronized List<AdRevenue> getAdRevenues() { return List.copyOf(adRevenues); }
    public synchronized List<InAppPurchase> getLoggedPurchases() { return List.copyOf(purchases); }

    private static boolean verify(String publicKey, String signature, String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
