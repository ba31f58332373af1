// Stand-in for Google Play Billing's ConsumeResponseListener (not served by any registry).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
