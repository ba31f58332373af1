// Stand-in for AppLovin MAX's MaxAdRevenueListener (not served by any registry).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
