// Stand-in for Google Play Billing's BillingClient (not served by any registry): connects at once to a
// process-wide in-memory store that answers unpaid; only a test's own call adds products or purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();

    /** Test only: makes a product known to the store. */
    public static void addTestProduct(String sku, String description, String price, String priceCurrencyCode) {
        PRODUCTS.put(sku, new SkuDetails(sku, SkuType.INAPP, description, price, priceCurrencyCode));
    }

    /** Test only: adds an owned (PURCHASED) purchase to the store. */
    public static void addTestPurchase(String sku, String purchaseToken, String signature, String originalJson) {
        PURCHASES.put(purchaseToken, new Purchase(sku, purchaseToken, signature, originalJson));
    }

    /** Test only: forgets every product and purchase. */
    public static void clearTestStore() {
        PRODUCTS.clear();
        PURCHASES.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Google Play Billing binds to the Play service and reports setup later, but this stub marks
     * the client ready and calls back at once on the calling thread.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = PRODUCTS.get(sku);
            if (details != null && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Google Play would show the purchase flow, but this stub ignores both arguments, returns OK
     * and posts USER_CANCELED with a null list to the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = SkuType.INAPP.equals(skuType) ? new ArrayList<>(PURCHASES.values()) : new ArrayList<>();
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
    }

    /**
     * Consumed purchases leave the store, so they vanish from this history, unlike Google Play's
     * history, which keeps them.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (Purchase purchase : PURCHASES.values()) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = PURCHASES.remove(params.purchaseToken) != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        listener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }
}
