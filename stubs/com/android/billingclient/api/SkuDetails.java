// Stand-in for Google Play Billing's SkuDetails (not served by any registry): a product kept as its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final JSONObject json;

    /**
     * This is built from separate fields, where Google Play's SkuDetails parses the store's JSON
     * string.
     */
    SkuDetails(String sku, String type, String description, String price, String priceCurrencyCode) {
        try {
            json = new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("description", description)
                    .put("price", price)
                    .put("price_currency_code", priceCurrencyCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
