// Stand-in for Google Mobile Ads' MobileAds entry point (not served by any registry): initializes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String applicationId) {
		// Nothing to set up: the stand-in is ready at once.
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}

	// The stand-in has no debug menu to open.
	public static void openDebugMenu(Context context, String adUnitId) {
	}
}
