package com.dalbelio.worlds;

/**
 * Build settings that BuildConfigUtils reads by name (placeholder AppLovin keys).
 */
public final class BuildConfig {
    public static final String APPLOVIN_SDK_KEY = "placeholder-applovin-sdk-key";
    public static final String APPLOVIN_INTERSTITIAL_UNIT_ID = "placeholder-interstitial-unit";
    public static final String APPLOVIN_REWARDED_UNIT_ID = "placeholder-rewarded-unit";
}
