// Stand-in for Kochava's Tracker (not served by any registry): issues a per-install device id, keeps the
// events it is sent, and reports an install with no campaign as its attribution.
package com.kochava.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Tracker {
    private static final String NO_CAMPAIGN = "{\"attribution\":\"false\"}";

    private static final List<Event> sentEvents = new ArrayList<>();
    private static boolean configured;
    private static String deviceId = "";

    private Tracker() {}

    public static synchronized void configure(Configuration configuration) {
        SharedPreferences prefs = configuration.context.getSharedPreferences("KochavaTracker", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = "KA" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).commit();
        }
        deviceId = id;
        configured = true;
        AttributionUpdateListener listener = configuration.attributionUpdateListener;
        // Here the listener always gets the fixed no-campaign value, posted to the main looper,
        // instead of attribution that the Kochava SDK gets from its servers.
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionUpdated(NO_CAMPAIGN));
    }

    /**
     * Once configured, the same fixed value is always returned; nothing is looked up.
     */
    public static synchronized String getAttribution() { return configured ? NO_CAMPAIGN : ""; }

    public static synchronized String getDeviceId() { return deviceId; }

    /**
     * This stub only keeps events in memory for getSentEvents; the Kochava SDK sends them to its
     * servers.
     */
    public static synchronized void sendEvent(Event event) { sentEvents.add(event); }

    public static synchronized List<Event> getSentEvents() { return List.copyOf(sentEvents); }

    // For tests: back to not configured, with no events sent (the stored device id stays).
    public static synchronized void reset() {
        sentEvents.clear();
        configured = false;
        deviceId = "";
    }

    public static final class Configuration {
        final Context context;
        String appGuid;
        AttributionUpdateListener attributionUpdateListener;

        public Configuration(Context context) { this.context = context; }

        public Configuration setAppGuid(String appGuid) { this.appGuid = appGuid; return this; }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            attributionUpdateListener = listener;
            return this;
        }
    }

    public static final class Event {
        private final int type;
        private String name;
        private double price;
        private String currency;
        private String receiptData;
        private String receiptSignature;

        public Event(int type) { this.type = type; }

        public Event setName(String name) { this.name = name; return this; }
        public Event setPrice(double price) { this.price = price; return this; }
        public Event setCurrency(String currency) { this.currency = currency; return this; }
        public Event setGooglePlayReceipt(String data, String signature) {
            receiptData = data;
            receiptSignature = signature;
            return this;
        }

        public int getType() { return type; }
        public String getName() { return name; }
        public double getPrice() { return price; }
        public String getCurrency() { return currency; }
        public String getReceiptData() { return receiptData; }
        public String getReceiptSignature() { return receiptSignature; }
    }
}
