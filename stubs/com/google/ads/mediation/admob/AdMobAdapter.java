// Stand-in for the AdMob mediation adapter class (not served by any registry); used only as a network-extras key.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
