/*
 * Forwards app calls to optional feature modules, each loaded by class name through reflection and
 * kept in a static IExtendLibs field that stays null when loading fails. OnInit(Application)
 * builds four modules. OnInit(Activity) then starts crash reporting, builds the billing module and
 * passes the activity to three of the earlier modules, so it must run after the application step.
 * Most later wrappers test their field for null and then either skip the call or answer the
 * callback with ShowError or an empty string.
 */
package com.dalbelio.Engine.Social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.dalbelio.extendsupportlibs.IExtendLibsCallback;

import io.fabric.sdk.android.Fabric;

public class SocialImpl {

    private static final String TAG = "SocialImpl";
    /**
     * Shared module handles: null means the class was missing or its createImpl failed, and the
     * wrappers below check for this before use.
     */
    private static IExtendLibs mFacebook;
    private static IExtendLibs mGoogleBilling;
    private static IExtendLibs mAppsFlyer;
    private static IExtendLibs mAndroidHelpshift;
    private static IExtendLibs mMobVista;

    /**
     * Logs at error level, so messages from caught exceptions stay visible.
     */
    private static void Log(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Each module is created with the application context, and a failure leaves only that module's
     * field null.
     */
    public static void OnInit(Application application) {
        mFacebook = CreateFromClass(application, "com.dalbelio.facebook.FacebookImpl");
        mAndroidHelpshift = CreateFromClass(application, "com.dalbelio.helpshift.HelpshiftImpl");
        mAppsFlyer = CreateFromClass(application, "com.dalbelio.statistic.AppsFlyerImpl");
        mMobVista = CreateFromClass(application, "com.dalbelio.ads.MobVistaImpl");
    }

    public static void OnInit(Activity activity) {
        // Crash reporting starts with the NDK kit as well, so native crashes are reported
        // alongside Java ones.
        Fabric.with(activity, new Crashlytics(), new CrashlyticsNdk());

        // The billing module is built only here, so mGoogleBilling stays null until an activity
        // has been passed in.
        mGoogleBilling = CreateFromClass(activity, "com.dalbelio.billing.GoogleImpl");

        // Each second-stage createImpl has its own try, so a null field or a failing module does
        // not skip the next one; these exceptions are dropped without logging.
        try {
            mFacebook.createImpl(activity);
        } catch (Exception e) {
        }
        try {
            mAppsFlyer.createImpl(activity);
        } catch (Exception e) {
        }
        try {
            mMobVista.createImpl(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Only mFacebook is told about start; OnResume and OnStop forward nothing.
     */
    public static void OnStart() {
        if (mFacebook != null) {
            mFacebook.onStart();
        }
    }

    public static void OnResume() {
    }

    public static void OnStop() {
    }

    /**
     * Returns true only when mFacebook reports that it handled the result; an exception is logged
     * and treated as unhandled, so the caller can process the result itself.
     */
    public static boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if ((mFacebook != null) && (mFacebook.onActivityResult(requestCode, resultCode, data))) {
                return true;
            }
        } catch (Exception e) {
            Log(e.getMessage());
        }

        return false;
    }

    public static boolean HasVideo() {
        if (mMobVista == null) {
            return false;
        }

        return mMobVista.hasVideo();
    }

    public static boolean HasInterstitial() {
        if (mMobVista == null) {
            return false;
        }

        return mMobVista.hasInterstitial();
    }

    /**
     * Without the ad module the callback gets ShowError at once, so the caller is not left
     * waiting.
     */
    public static void ShowVideo(IExtendLibsCallback iExtendLibsCallback) {
        if (mMobVista == null) {
            iExtendLibsCallback.call(IExtendLibsCallback.AdShowState.ShowError);
            return;
        }
        mMobVista.showVideo(iExtendLibsCallback);
    }

    public static void ShowInterstitial(IExtendLibsCallback iExtendLibsCallback) {
        if (mMobVista == null) {
            iExtendLibsCallback.call(IExtendLibsCallback.AdShowState.ShowError);
            return;
        }
        mMobVista.showInterstitial(iExtendLibsCallback);
    }

    public static void AdsShowTest() {
        if (mMobVista != null) {
            mMobVista.show_test_ads();
        }
    }

    /**
     * With no module the callback gets an empty string; if getData throws, only a log line is
     * written and the callback is not called.
     */
    public static void GetFacebookToken(IExtendLibsCallback callback) {
        if (mFacebook == null) {
            callback.call("");
        } else {
            try {
                mFacebook.getData(callback);
            } catch (Exception e) {
                Log(e.getMessage());
            }
        }
    }

    public static void ClearFacebookToken() {
        try {
            if (mFacebook != null) {
                mFacebook.clearData();
            }
        } catch (Exception e) {
            Log(e.getMessage());
        }
    }

    /**
     * The same event goes to both analytics modules, and either one can be missing on its own.
     */
    public static void TrackStat(int id_method, String param) {
        if (mFacebook != null) {
            mFacebook.track(id_method, param);
        }
        if (mAppsFlyer != null) {
            mAppsFlyer.track(id_method, param);
        }
    }

    public static void TrackInApp(String currency, String inAppId, String original_json, String signature, int price) {
        if (mAppsFlyer != null) {
            mAppsFlyer.trackInApp(currency, inAppId, original_json, signature, price);
        }
    }

    public static void CrashLyticsSetUserId(String uid) {
        Crashlytics.setUserIdentifier(uid);
    }

    /**
     * Support depends only on whether the module loaded in OnInit(Application).
     */
    public static boolean HelpshiftSupported() {
        return mAndroidHelpshift != null;
    }

    public static void HelpshiftShowFAQ(Activity activity) {
        if (mAndroidHelpshift != null) {
            mAndroidHelpshift.callMethod(activity, 0);
        }
    }

    public static void HelpshiftShowConverstation(Activity activity) {
        if (mAndroidHelpshift != null) {
            mAndroidHelpshift.callMethod(activity, 1);
        }
    }

    /**
     * With no billing module the callback is never called here, unlike buy and consume, which
     * answer with an empty string.
     */
    public static void GoogleInAppRetrievePriceList(String inapps, IExtendLibsCallback iExtendLibsCallback) {
        if (mGoogleBilling != null) {
            mGoogleBilling.retrievePriceList(inapps, iExtendLibsCallback);
        }
    }

    public static void GoogleInAppBuy(Activity activity, String inapp, IExtendLibsCallback iExtendLibsCallback) {
        if (mGoogleBilling == null) {
            iExtendLibsCallback.call("");
        } else {
            mGoogleBilling.buyInApp(activity, inapp, iExtendLibsCallback);
        }
    }

    public static void GoogleInAppConsume(String purchaseToken, IExtendLibsCallback iExtendLibsCallback) {
        if (mGoogleBilling == null) {
            iExtendLibsCallback.call("");
        } else {
            mGoogleBilling.consume(purchaseToken, iExtendLibsCallback);
        }
    }

    /**
     * The named class needs a public no-argument constructor and must implement IExtendLibs; a
     * missing class, a failed cast or a createImpl failure is logged and returns null.
     */
    public static IExtendLibs CreateFromClass(Application aplication, String name_class) {
        IExtendLibs ret = null;
        try {
            ret = (IExtendLibs) Class.forName(name_class).newInstance();
            ret.createImpl(aplication);
        } catch (Exception e) {
            Log(e.getMessage());
            // Resetting to null keeps an instance whose createImpl threw from being returned.
            ret = null;
        }
        return ret;
    }

    /**
     * Same as the Application overload, but createImpl receives the activity.
     */
    public static IExtendLibs CreateFromClass(Activity activity, String name_class) {
        IExtendLibs ret = null;
        try {
            ret = (IExtendLibs) Class.forName(name_class).newInstance();
            ret.createImpl(activity);
        } catch (Exception e) {
            Log(e.getMessage());
            ret = null;
        }
        return ret;
    }
}
