package com.dalbelio.Engine;

/**
 * Listener for statistics events
 */

public interface IStatisticsEventListener {

    public void OnEvent(String name, String params);

    public void OnAdRevenue(String source,
                            String network,
                            String adFormat,
                            String adUnitId,
                            String currency,
                            double revenue);

    /**
     * The store's purchase record and signature arrive as it gave them, with a separate currency
     * code. Nothing here parses them.
     */
    public void OnInAppPurchased(String product, String originalJson, String signature,
            String currencyCode, int price);

    public void OnSubscriptionPurchased(String sku, String rawPrice, String currencyCode,
            boolean isTrial);
}
