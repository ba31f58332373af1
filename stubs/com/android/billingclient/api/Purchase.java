// Stand-in for Google Play Billing's Purchase (not served by any registry): an owned product as a test added it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private final String signature;
    private final String originalJson;

    Purchase(String sku, String purchaseToken, String signature, String originalJson) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.originalJson = originalJson;
    }

    /**
     * This is always PURCHASED here, while Google Play can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
