package com.dalbelio.Engine;

/**
 * Listener for statistics events
 */

public interface IStatisticsEventListener {

    public void OnEvent(String name, String params);

    public void OnAdRevenue(String source,
                            String adunit_id,
                            String adType,
                            String adPlacement,
                            String currency,
                            double revenue);

    /**
     * Prices arrive as raw strings with a separate currency code. Nothing here parses them.
     */
    public void OnInAppPurchased(String product, String purchaseToken, String rawPrice,
            String currencyCode, int transactionId);

    public void OnSubscriptionPurchased(String sku, String rawPrice, String currencyCode,
            boolean isTrial);
}
