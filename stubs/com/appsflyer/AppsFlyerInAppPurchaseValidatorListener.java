// Stand-in for AppsFlyer's AppsFlyerInAppPurchaseValidatorListener (not served by any registry).
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();
    void onValidateInAppFailure(String error);
}
