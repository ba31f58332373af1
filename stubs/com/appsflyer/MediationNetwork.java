// Stand-in for AppsFlyer's MediationNetwork (not served by any registry): the networks the game reports.
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX,
    CUSTOM_MEDIATION
}
