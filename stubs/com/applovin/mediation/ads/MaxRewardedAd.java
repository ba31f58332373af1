// Stand-in for AppLovin MAX's MaxRewardedAd (not served by any registry): a load completes at once;
// a show calls onAdDisplayed, the revenue listener (0 USD), onUserRewarded, then onAdHidden, on the calling thread.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Each call makes a new ad, where AppLovin MAX hands back one shared instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.REWARDED, null));
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED, placement);
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError());
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
        listener.onUserRewarded(ad, new MaxReward());
        listener.onAdHidden(ad);
    }
}
