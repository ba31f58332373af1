// Stand-in for AppLovin's AppLovinSdkConfiguration (not served by any registry): handed to the init listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
