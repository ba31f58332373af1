// Stand-in for AppLovin MAX's MaxReward (not served by any registry): passed to onUserRewarded.
package com.applovin.mediation;

public final class MaxReward {
}
