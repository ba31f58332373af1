package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.dalbelio.Engine.BuildConfigUtils;
import com.dalbelio.Engine.Utils;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

/**
 * Wraps AppLovin MAX. The rewarded ad serves InterstitialVideo, and MaxInterstitialAd serves
 * InterstitialStatic and Banner. Both ad objects stay null until the SDK init callback runs, so
 * until then avail returns false and show does nothing.
 */
public class AppLovinImpl extends AdBase {
    private static final String TAG = "AppLovinImpl";
    private MaxInterstitialAd interstitialAd = null;
    private MaxRewardedAd rewardedAd = null;
    // Whether the rewarded ad on screen has given its reward; one hidden without it was cancelled.
    private boolean rewarded = false;

    /**
     * Reports Showing on display, Completed on hide and ShowError on a display failure. The next
     * ad is loaded after each hide or display failure, so one is ready for the next show.
     * mCallback is whatever the latest show call stored.
     */
    MaxAdListener interstitialAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd maxAd) {

        }

        @Override
        public void onAdDisplayed(final MaxAd maxAd) {
            mCallback.callback(IAdsManager.AdShowState.Showing);

        }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
            // Interstitial ad is hidden. Pre-load the next ad
            interstitialAd.loadAd();
            mCallback.callback(IAdsManager.AdShowState.Completed);
        }

        @Override
        public void onAdClicked(final MaxAd maxAd) {

        }

        // Retries every 3000 ms with no cap, for as long as loads keep failing. new Handler()
        // posts to the looper of the thread delivering this callback.
        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError maxError) {

            // Interstitial ad failed to load, retry after a fixed delay

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, 3000);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
            // Interstitial ad failed to display, load the next ad
            interstitialAd.loadAd();
            mCallback.callback(IAdsManager.AdShowState.ShowError);
        }
    };

    MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
            rewarded = true;
            mCallback.callback(IAdsManager.AdShowState.Completed);

        }

        @Override
        public void onAdLoaded(final MaxAd maxAd) {

        }

        @Override
        public void onAdDisplayed(final MaxAd maxAd) {
            rewarded = false;
            mCallback.callback(IAdsManager.AdShowState.Showing);

        }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
            rewardedAd.loadAd();
            if (!rewarded) {
                mCallback.callback(IAdsManager.AdShowState.Cancelled);
            }
        }

        @Override
        public void onAdClicked(final MaxAd maxAd) {

        }

        // Same 3000 ms uncapped retry as the interstitial listener.
        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError maxError) {
            // Rewarded ad failed to load, retry after a fixed delay

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    rewardedAd.loadAd();

                }
            }, 3000);

        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {

            // Rewarded ad failed to display, load the next ad

            rewardedAd.loadAd();
            mCallback.callback(IAdsManager.AdShowState.ShowError);

        }
    };

    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Ad revenue paid. Use this callback to track user revenue.
            String network = ad.getNetworkName(); // Display name of the network that showed the ad
            String adFormat = ad.getFormat().getDisplayName(); // The ad format of the ad
            String adUnitIdentifier = ad.getAdUnitId(); // The MAX Ad Unit ID of the ad
            String placement = ad.getPlacement(); // The placement this ad's postbacks are tied to
            double revenue = ad.getRevenue(); // Revenue is reported in USD
            String currency = "USD";
            String source = "applovin";
            Utils.trackAdRevenue(source, network, adFormat, adUnitIdentifier, currency, revenue);

        }
    };

    public AppLovinImpl(final Activity activity, IAdsManager listener, final Map<String, String> resource) {
        super(activity, listener, resource);
        // Falls back to null when the key is not configured, and is passed to the builder as is.
        final String key = BuildConfigUtils.getStringValue(activity, "APPLOVIN_SDK_KEY", null);
        // The identifier is applied before initialize is called.
        if (resource.containsKey("appsflyer_uid")) {
            AppLovinSdk.getInstance(activity).getSettings().setUserIdentifier(resource.get("appsflyer_uid"));
        }
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(key, activity).setMediationProvider( "max" ).build();
        AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration sdkConfiguration) {

                // Unit ids are read and ad objects created only once the SDK reports it is
                // initialized. Before that the fields stay null.
                String unit_id = BuildConfigUtils.getStringValue(activity, "APPLOVIN_INTERSTITIAL_UNIT_ID", null);
                String unit_id_reward = BuildConfigUtils.getStringValue(activity, "APPLOVIN_REWARDED_UNIT_ID", null);

                interstitialAd = new MaxInterstitialAd(unit_id, activity);
                interstitialAd.setListener(interstitialAdListener);
                interstitialAd.setRevenueListener(revenueListener);
                interstitialAd.loadAd();


                rewardedAd = MaxRewardedAd.getInstance(unit_id_reward, activity);
                rewardedAd.setListener(rewardedAdListener);
                rewardedAd.setRevenueListener(revenueListener);
                rewardedAd.loadAd();
            }
        });


    }

    @Override
    public boolean availVideo() {
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void showVideo(final String placement) {

        if (rewardedAd != null) {
            rewardedAd.showAd(placement);
        }
    }

    @Override
    public boolean availInterstitial() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void showInterstitial(final String placement) {
        if (interstitialAd != null) {
            interstitialAd.showAd(placement);
        }
    }

    /**
     * Support is reported true from construction, before any ad exists; readiness shows only in
     * avail.
     */
    @Override
    public boolean supportedInterstitial() {
        return true;
    }

    @Override
    public boolean supportedVideo() {
        return true;
    }
}
