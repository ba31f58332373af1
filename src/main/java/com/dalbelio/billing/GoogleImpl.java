/*
 * Connects the Play Billing client to the callbacks inherited from IBillingLibs and reports every
 * result as a JSON string. createImpl builds the client and starts connecting. Once setup
 * succeeds, or whenever retrievePriceList supplies product ids, processQuerySkuDetails fetches SKU
 * details and sends them to retrieve_callback as an "inapps" array. It then queries owned
 * purchases and reports each purchased one through buy_callback. buyInApp picks from the details
 * cached by that query, so it has to run after a price list has come back. Purchase results and
 * failures both reach buy_callback with an "error" field, which is zero on success.
 */
package com.dalbelio.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalbelio.extendsupportlibs.IBillingLibs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleImpl extends IBillingLibs {

    private BillingClient billingClient;
    /**
     * Product ids from the last retrievePriceList call; while this is null, processQuerySkuDetails
     * skips the query.
     */
    private List<String> skuList;
    /**
     * Details from the last query response, cleared by retrievePriceList. buyInApp iterates it, so
     * it has to be filled by a response first.
     */
    private List<SkuDetails> skuDetails;

	@Override
	public void createImpl(Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Connecting is asynchronous; the setup callback runs the first SKU query, which also
        // serves a price list that was requested before the client was ready.
        billingClient.startConnection(billingClientStateListener);
	}


    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                // Sends the query for any skuList set while the client was connecting; if no list
                // has been set yet, nothing happens.
                processQuerySkuDetails();
            }
        }
        @Override
        public void onBillingServiceDisconnected() {
            // Only logs; no reconnection is started here.
            Log.d("GoogleImpl", "onBillingServiceDisconnected");
        }
    };


    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                && purchases != null) {
                if(purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
                else {
                    // an OK result without any purchase is reported as error code 5
                    handlePurchaseError(5);
                }
            } else {
                // Any non-OK code, such as a user cancellation, is passed to buy_callback
                // unchanged.
                handlePurchaseError(billingResult.getResponseCode());
            }
        }
    };


    /**
     * Builds {"error": code}, for example {"error":1}, and always calls buy_callback, even if the
     * put fails.
     */
    void handlePurchaseError(int errorCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("error", errorCode);
        } catch (Exception e) {

        }

        buy_callback.call(object.toString());
    }


    /**
     * Only PURCHASED purchases are reported. A purchase covering several products gives one
     * callback per product, and all of them share the same token and signature.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            for (String sku : purchase.getProducts()) {
                onPurchase(sku, purchase.getPurchaseToken(), purchase.getSignature(), purchase.getOriginalJson());
            }
        }
    }


    /**
     * "error" 0 marks success, and the original JSON and signature go along so the receiver can
     * check the receipt. Because the callback is called inside the try, an exception it throws is
     * swallowed too.
     */
    private void onPurchase(String sku, String purchaseToken, String signature, String original_json) {
        JSONObject object = new JSONObject();

        try {
            object.put("error", 0);
            object.put("productId", sku);
            object.put("purchaseToken", purchaseToken);
            object.put("original_json", original_json);
            object.put("signature", signature);
            buy_callback.call(object.toString());
        } catch (Exception e) {

        }
    }


    @Override
    public void retrievePriceList(String skus) {
        // Splits on single spaces, so "a b" gives ["a","b"], while two spaces in a row produce an
        // empty id.
        skuList = Arrays.asList(skus.split(" "));
        // Clearing the details keeps buyInApp from matching entries left from the previous list
        // until the new response arrives.
        skuDetails = null;
        processQuerySkuDetails();
    }



    private void processQuerySkuDetails() {
        // Both checks are needed. Before setup finishes, the setup callback runs the query later.
        // Before any list exists, there is nothing to ask for.
        if (billingClient.isReady() && skuList != null) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Stored even when the result is an error, so the cache may become null or
                        // stale.
                        GoogleImpl.this.skuDetails = skuDetailsList;
                        //sending info
                        JSONObject object = new JSONObject();
                        JSONArray array = new JSONArray();

                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                for (SkuDetails details : skuDetailsList) {
                                    // Keeps only in-app items. The query already asks for INAPP,
                                    // so this acts as a filter on the returned entries.
                                    if (details.getType().compareTo(BillingClient.SkuType.INAPP) == 0) {
                                           try {
                                                JSONObject inapp = new JSONObject();
                                                inapp.put("productId", details.getSku());
                                                inapp.put("description", details.getDescription());
                                                inapp.put("price", details.getPrice());
                                                inapp.put("price_currency_code", details.getPriceCurrencyCode());
                                                array.put(inapp);
                                           } catch (Exception e) {}
                                    }
                                }
                            }
                        }
                        try {
                            // retrieve_callback always gets a string, for example
                            // {"inapps":[{"productId":..,"description":..,"price":..,"price_currency_code":..}]}.
                            // On failure the array is empty.
                            object.put("inapps", array);
                        } catch (JSONException e) {
                        }
                        retrieve_callback.call(object.toString());
                        // After each price response, owned purchases are fetched again, so
                        // purchases that are still owned are delivered to buy_callback once more.
                        GoogleImpl.this.query();
                    }
                });
        }
    }


	@Override
	public void buyInApp(Activity parent, String productId) {
        // If no cached entry matches productId, nothing is launched and no callback fires. A
        // successful launch reports its outcome later through purchasesUpdatedListener.
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(productId)) {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                BillingResult responseCode = billingClient.launchBillingFlow(parent, params);
                if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK){
                    // A launch that fails immediately is reported right away with the client's
                    // response code.
                    handlePurchaseError(responseCode.getResponseCode());
                }
            }
        }
	}


    /**
     * Reports owned in-app purchases through handlePurchase, which applies the purchased-state
     * filter.
     */
    private void query() {
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.INAPP,
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (list != null) {
                            for (Purchase purchase : list) {
                                GoogleImpl.this.handlePurchase(purchase);
                            }
                        }
                    } else {
                        // If the query of owned purchases fails, the code falls back to the
                        // purchase history.
                        GoogleImpl.this.queryCache();
                    }
                }
            }
        );
    }

    /**
     * History records go straight to onPurchase without the purchase-state check that
     * handlePurchase applies; each product of each record produces a success callback.
     */
    void queryCache() {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.INAPP,
            new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                      List<PurchaseHistoryRecord> purchasesHistoryList) {
                    if (
                        billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                        && purchasesHistoryList != null
                    ) {
                        for (PurchaseHistoryRecord purchase : purchasesHistoryList) {
                            for (String sku : purchase.getProducts()) {
                                onPurchase(sku, purchase.getPurchaseToken(), purchase.getSignature(), purchase.getOriginalJson()) ;
                            }
                        }
                    }
                }
            });
    }

    /**
     * consume_callback gets the consumed token on success and an empty string on failure, so the
     * receiver tells them apart by emptiness.
     */
    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                consume_callback.call(outToken);
            }
            else {
                consume_callback.call("");
            }
        }
    };


	@Override
	public void consume(String purchaseToken) {
        // The token is the purchaseToken that buy_callback delivered for the purchase.
        ConsumeParams params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        billingClient.consumeAsync(params, consumeResponseListener);
	}

}
