// Stand-in for devtodev's DTDAnalytics (not served by any registry): keeps the app id, user id,
// payments and ad impressions it is sent.
package com.devtodev.analytics.external.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class DTDAnalytics {
    public record Payment(String orderId, double price, String productId, String currency) {}
    public record AdImpression(String network, double revenue, String placement, String unit) {}

    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    private final List<Payment> payments = new ArrayList<>();
    private final List<AdImpression> adImpressions = new ArrayList<>();
    private String appId;
    private String userId;

    private DTDAnalytics() {}

    /**
     * Only the app id is kept; the configuration and context are ignored and nothing is sent to
     * devtodev.
     */
    public synchronized void initialize(String appId, DTDAnalyticsConfiguration configuration, Context context) {
        this.appId = appId;
    }

    public synchronized void setUserId(String userId) { this.userId = userId; }

    public synchronized void realCurrencyPayment(String orderId, double price, String productId, String currency) {
        payments.add(new Payment(orderId, price, productId, currency));
    }

    public synchronized void adImpression(String network, double revenue, String placement, String unit) {
        adImpressions.add(new AdImpression(network, revenue, placement, unit));
    }

    // Nothing is buffered: every call above is recorded at once.
    public void sendBufferedEvents() {}

    public synchronized String getAppId() { return appId; }
    public synchronized String getUserId() { return userId; }
    public synchronized List<Payment> getPayments() { return List.copyOf(payments); }
    public synchronized List<AdImpression> getAdImpressions() { return List.copyOf(adImpressions); }
}
