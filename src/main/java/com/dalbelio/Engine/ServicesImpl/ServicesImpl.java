/*
 * Acts as a static hub that builds optional service modules by class name through reflection and
 * then passes game calls on to them. OnInit(Application) must run first: it sets the device id and
 * creates the three statistics modules, which OnInit(Activity) then finishes with the activity
 * before it adds help, a store-specific billing module, ads and push. Each module created through
 * CreateFromClass, plus the ad manager, joins miActivities, and the lifecycle methods walk that
 * list. Tracking, billing, ad and help calls skip or answer empty when their module is null, so a
 * class that cannot be loaded disables only its own feature. Registered listeners receive
 * statistics events and game user ids alongside the modules.
 */
package com.dalbelio.Engine.ServicesImpl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.Engine.IGameUserIDListener;
import com.dalbelio.Engine.IStatisticsEventListener;
import com.dalbelio.Engine.Utils;
import com.dalbelio.engine.R;
import com.dalbelio.extendsupportlibs.IActivity;
import com.dalbelio.extendsupportlibs.IBillingLibs;
import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.dalbelio.extendsupportlibs.IExtendLibsCallback;
import com.dalbelio.iad.IAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ServicesImpl {

	private static final String TAG = "ServicesImpl";
    public static final String AMAZON_STORE = "amazon";
    public static final String SAMSUNG_STORE = "samsung";
	/**
	 * Listeners for statistics events, filled by RegisterEventListener and walked by ReportEvent
	 * and the Track* methods; listeners have no removal method here.
	 */
	private static List<IStatisticsEventListener> mStatisticsEventListeners = new ArrayList<IStatisticsEventListener>();
	/**
	 * Listeners told by UserIDReceived after the modules have been given the id.
	 */
	private static List<IGameUserIDListener> mGameUserIDListeners = new ArrayList<IGameUserIDListener>();
    private static IBillingLibs mStoreBilling;
	
    private static Application mApplication;
	private static IExtendLibs mAndroidHelpshift;

	private static IAdsManager mAds;
	private static IExtendLibs mPushService = null;
	private static String mPushServiceType = "";

	private static IExtendLibs mFacebook;
	private static IExtendLibs mAppsFlyer;
	private static IExtendLibs mDev2Dev;
	private static IExtendLibs mFireBase;

	/**
	 * Every module that was created successfully, in creation order; the lifecycle and
	 * activity-result methods walk this list.
	 */
	private static  ArrayList<IActivity>miActivities = new ArrayList<IActivity>();
	
	/**
	 * Filled by the broadcast receiver set up in OnInit(Activity); it stays null until that
	 * broadcast arrives.
	 */
	private static String mAppsFlyerUID = null;
	/**
	 * Set through SetKochavaDeviceID; it is read only while the ad manager is being set up.
	 */
	private static String mKochavaDeviceID = null;


	/**
	 * Writes every message at error level under TAG, whether or not it reports an error.
	 */
	private static void Log(String mes) {
		Log.e(TAG, mes);
	}

	@SuppressWarnings("unchecked")
	public static <T extends IExtendLibs> T CreateFromClass(Application application, String classImpl, Bundle settings) {
		IExtendLibs instance = null;
		try {
			instance = (IExtendLibs) Class.forName(classImpl).newInstance();
			if (settings != null) {
				instance.setUserData(settings);
			}
			instance.createImpl(application);
			miActivities.add(instance);
		} catch(Exception e) {
			Log(e.getMessage());
			instance = null;
		}
		return (T)instance;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends IExtendLibs> T CreateFromClass(Activity activity, String classImpl) {
		IExtendLibs instance = null;
		try {
			instance = (IExtendLibs) Class.forName(classImpl).newInstance();
			instance.createImpl(activity);
			miActivities.add(instance);
		} catch(Exception e) {
			Log(e.getMessage());
			instance = null;
		}
		return (T)instance;
	}
	
	/**
	 * Must run before OnInit(Activity) and TrackInApp, which use the modules and mApplication set
	 * here.
	 */
	public static void OnInit(Application application) {
		mApplication = application;
		// init device id
        Utils.initUDID(mApplication);
        
        // init stats
		mFacebook = CreateFromClass(application, "com.dalbelio.facebook.FacebookImpl", null);
		mAppsFlyer = CreateFromClass(application, "com.dalbelio.statistic.AppsFlyerImpl", null);
		mDev2Dev = CreateFromClass(application, "com.dalbelio.d2d.Dev2DevImpl", null);
	}
	
	/**
	 * Needs the modules from OnInit(Application), and should run once per process: each call
	 * creates new modules and appends them to miActivities again.
	 */
	public static void OnInit(Activity activity) {
        // create helpshift
        mAndroidHelpshift = CreateFromClass(activity, "com.dalbelio.helpshift.HelpshiftImpl");

		String store = Utils.getStore(activity);
		Log("store = " + store);

		// A store name with no case here leaves mStoreBilling as it was, which is null on the
		// first call, so the billing methods fall back to their empty answers.
		switch (store) {
            case SAMSUNG_STORE:
                mStoreBilling = CreateFromClass(activity, "com.dalbelio.billing.SamsungImpl");
                break;
            case AMAZON_STORE:
                mStoreBilling = CreateFromClass(activity, "com.dalbelio.billing.AmazonImpl");
                break;
            case "huawei":
                mStoreBilling = CreateFromClass(activity, "com.dalbelio.billing.GoogleImpl");
                break;
            case "pixtel":
                mStoreBilling = CreateFromClass(activity, "com.dalbelio.billing.PixtelImpl");
                break;
            case "xiaomi":
                mStoreBilling = CreateFromClass(activity, "com.dalbelio.billing.XiaomiBilling");
                break;
            case "google_play":
                mStoreBilling = CreateFromClass(activity, "com.dalbelio.billing.GoogleImpl");
                break;
        }


        // Java passes the callback fields by value, so the billing module gets whatever
        // BillingInAppSetCallback had stored before this point; a later call to that setter does
        // not reach it.
        if (mStoreBilling != null) {
            mStoreBilling.setCallback(retrieve_callback, buyInApp_callback, inAppConsume_callback);
        }

        // The statistics modules were already created with the Application and are not added to
        // miActivities again here. If one is null, the exception is caught and logged, and the
        // later steps still run.
        try {
            mFacebook.createImpl(activity);
        } catch (Exception e) {
            Log(e.getMessage());
        }

        try {
			// subscribe AppsFlyer uid received
			LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					mAppsFlyerUID = intent.getStringExtra("UID");
				}
			}, new IntentFilter("AppsFlyerUIDAvailable"));
            mAppsFlyer.createImpl(activity);
        } catch (Exception e) {
            Log(e.getMessage());
        }
        
        try {
			mDev2Dev.createImpl(activity);
        } catch (Exception e) {
            Log(e.getMessage());
        }

		try {
			mAds = (IAdsManager) Class.forName("com.dalbelio.ads.AdManager").newInstance();
            mAds.createImpl(activity);
            Map<String, String> args = new HashMap<>();
            args.put("user_id", Utils.getUDID());
			// The Kochava id, when set beforehand, is sent under the "appsflyer_uid" key in place
			// of the AppsFlyer UID. If neither is known, the ad manager gets only the user id.
			if (mKochavaDeviceID != null) {
				args.put("appsflyer_uid", mKochavaDeviceID);
			} else {
				if (mAppsFlyerUID != null)
					args.put("appsflyer_uid", mAppsFlyerUID);
			}
			mAds.init(args);
            // The ad manager joins the lifecycle list only after init has succeeded.
            miActivities.add(mAds);
		} catch (Exception e) {
			// A manager that failed to start is dropped, so the ad calls answer as with none.
			mAds = null;
			Log(e.getMessage());
		}
		
		// create push service
		if (store.equals(AMAZON_STORE)) {
			mPushService = CreateFromClass(activity, "com.dalbelio.worlds.amazon.AmazonMsgImpl");
			mPushServiceType = "adm";
		} else {
			mPushService = CreateFromClass(activity, "com.dalbelio.worlds.FireBaseImpl");
			mPushServiceType = "fcm";
			mFireBase = mPushService;
		}
		if (mPushService != null) {
			Log.d(TAG, "push service is ready");
		} else {
			Log.d(TAG, "push service is not ready");
		}

		Log.d(TAG, "push service type = " + mPushServiceType);
	}

	public static void SetKochavaDeviceID(String deviceID) {
		mKochavaDeviceID = deviceID;
	}



	/**
	 * The lifecycle loops have no per-module catch, so an exception from one module stops the
	 * remaining modules from being called and reaches the caller.
	 */
	public static void OnStart() {
		for (IActivity instance : miActivities) {
			instance.onStart();
		}
	}

	public static void OnResume() {
		for (IActivity instance : miActivities) {
			instance.onResume();
		}
	}

	public static void OnPause() {
		for (IActivity instance : miActivities) {
			instance.onPause();
		}
	}

	public static void OnStop() {
		for (IActivity instance : miActivities) {
			instance.onStop();
		}
	}

	/**
	 * Unlike the lifecycle loops, each module's failure is caught so the others still see the
	 * result. The method returns false whatever the modules do.
	 */
	public static boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivity instance : miActivities) {
			try {
				instance.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				Log(e.getMessage());
			}
		}
		
		return false;
	}
	
	public static String GetPushServiceType() {
		return mPushServiceType;
	}

	/**
	 * With no push service the callback gets an empty string at once. If getData throws, the error
	 * is only logged and this method does not call the callback.
	 */
	public static void GetPushToken(IExtendLibsCallback callback) {
		if (mPushService == null) {
			Log.e(TAG, "no push service detected");
			callback.call("");
			return;
		}
		try {
			Log.e(TAG, "push service is calling getData");
			mPushService.getData(callback);
		} catch (Exception e) {
			Log(e.getMessage());
		}
	}
	
	public static String GetAppsFlyerUID() {
		return mAppsFlyerUID;
	}

	public static IExtendLibs GetFacebook() {
		return mFacebook;
	}
	
	/**
	 * The id goes to the AppsFlyer, Firebase and Dev2Dev modules first, then to each listener in
	 * registration order; Facebook does not receive it.
	 */
	public static void UserIDReceived(String userId, Map<String, String> referralInfo) {
		if (mAppsFlyer != null)
			mAppsFlyer.setUserId(userId, referralInfo);
		if (mFireBase != null)
			mFireBase.setUserId(userId, referralInfo);
		if (mDev2Dev != null)
			mDev2Dev.setUserId(userId, referralInfo);
		for (IGameUserIDListener listener : mGameUserIDListeners) {
			listener.OnGameUserIDReceived(userId, referralInfo);
		}
	}

	/**
	 * Duplicates are rejected by equals, so registering the same listener twice still gives one
	 * notification.
	 */
	public static void RegisterGameUserIDListener(IGameUserIDListener listener) {
		if (!mGameUserIDListeners.contains(listener))
			mGameUserIDListeners.add(listener);
	}

	public static void RegisterEventListener(IStatisticsEventListener listener) {
		if (!mStatisticsEventListeners.contains(listener))
			mStatisticsEventListeners.add(listener);
	}

	/**
	 * Reaches only the registered listeners, not the modules.
	 */
	public static void ReportEvent(String eventName, String params) {
		for (IStatisticsEventListener listener : mStatisticsEventListeners) {
			listener.OnEvent(eventName, params);
		}
	}
	
	/**
	 * Facebook, AppsFlyer, Dev2Dev and Firebase receive the event, in that order; a module that
	 * failed to load is skipped.
	 */
	public static void TrackStat(int eventId, String params) {
		if (mFacebook != null) {
			mFacebook.track(eventId, params);
		}
 		if (mAppsFlyer != null) {
 			mAppsFlyer.track(eventId, params);
 		}
 		if (mDev2Dev != null) {
 			mDev2Dev.track(eventId, params);
 		}
 		if (mFireBase != null) {
 			mFireBase.track(eventId, params);
 		}
	}
	
	public static void TrackInApp(String currency, String productId, String originalJson, String signature, int price) {
        // Reads the store from resources rather than Utils.getStore and needs mApplication from
        // OnInit(Application). The amazon path sends no purchase record or signature; mFireBase
        // always gets the full data.
        if (mApplication.getApplicationContext().getResources().getString(R.string.store).equals(AMAZON_STORE)) {
		    if (mAppsFlyer != null) {
                mAppsFlyer.trackInAppNoValidate(currency, productId, price);
            }
            if (mDev2Dev != null) {
                mDev2Dev.trackInAppNoValidate(currency, productId, price);
            }
        } else {
            if (mAppsFlyer != null) {
                mAppsFlyer.trackInApp(currency, productId, originalJson, signature, price);
            }
            if (mDev2Dev != null) {
                mDev2Dev.trackInApp(currency, productId, originalJson, signature, price);
            }
        }
        if (mFireBase != null) {
            mFireBase.trackInApp(currency, productId, originalJson, signature, price);
        }

        // Listeners receive the purchase record and signature on every store, including amazon.
        for (IStatisticsEventListener listener : mStatisticsEventListeners) {
			listener.OnInAppPurchased(productId, originalJson, signature, currency, price);
		}
	}

	/**
	 * Only AppsFlyer, Dev2Dev and the listeners receive subscriptions; Facebook and Firebase do
	 * not.
	 */
	public static void TrackSubscription(String productId, String price, String currency, boolean success) {
		if (mAppsFlyer != null) {
			mAppsFlyer.trackSubscription(productId, price, currency, success);
		}
		if (mDev2Dev != null) {
			mDev2Dev.trackSubscription(productId, price, currency, success);
		}
		for (IStatisticsEventListener listener : mStatisticsEventListeners) {
			listener.OnSubscriptionPurchased(productId, price, currency, success);
		}
	}

	/**
	 * The revenue goes to AppsFlyer, Dev2Dev and Firebase, then to each listener.
	 */
	public static void TrackAdRevenue(String source, String network, String adFormat, String adUnitId, String currency, double revenue) {
		if (mAppsFlyer != null) {
			mAppsFlyer.trackAdRevenue(source, network, adFormat, adUnitId, currency, revenue);
		}
		if (mDev2Dev != null) {
			mDev2Dev.trackAdRevenue(source, network, adFormat, adUnitId, currency, revenue);
		}
		if (mFireBase != null) {
			mFireBase.trackAdRevenue(source, network, adFormat, adUnitId, currency, revenue);
		}
		for (IStatisticsEventListener listener : mStatisticsEventListeners) {
			listener.OnAdRevenue(source, network, adFormat, adUnitId, currency, revenue);
		}
	}
	
	public static boolean HelpshiftSupported() {
		if (mAndroidHelpshift != null) {
			return true;
		}
		return false;
	}
	
	public static void HelpshiftShowFAQ(Activity activity, String faqId) {
		if (mAndroidHelpshift != null) {
			mAndroidHelpshift.callMethod(activity, IExtendLibs.HELPSHIFT_SHOW_FAQ, faqId);
		}
	}

	public static void HelpshiftShowConverstation(Activity activity, String conversationId) {
		if (mAndroidHelpshift != null) {
			mAndroidHelpshift.callMethod(activity, IExtendLibs.HELPSHIFT_SHOW_CONVERSTATION, conversationId);
		}
	}
	
	/**
	 * Held so OnInit(Activity) can pass them to the billing module; the buy and consume methods
	 * also use them when no billing module exists.
	 */
	static IExtendLibsCallback retrieve_callback;
	static IExtendLibsCallback buyInApp_callback;
	static IExtendLibsCallback inAppConsume_callback;

	public static void BillingInAppSetCallback(IExtendLibsCallback retrieve, IExtendLibsCallback buyIn, IExtendLibsCallback consume) {
		retrieve_callback = retrieve;
		buyInApp_callback = buyIn;
		inAppConsume_callback = consume;
	}

	/**
	 * With no billing module nothing happens and retrieve_callback is never called.
	 */
	public static void BillingInAppRetrievePriceList(String list) {
		if (mStoreBilling == null) {
			return;
		}
		mStoreBilling.retrievePriceList(list);
	}

	/**
	 * With no billing module the buy callback gets an empty string, so the caller still gets an
	 * answer.
	 */
	public static void BillingInAppBuy(Activity activity, String skuid) {
		if (mStoreBilling == null) {
			buyInApp_callback.call("");
			return;
		}
		mStoreBilling.buyInApp(activity, skuid);
	}
	
	public static void BillingSetUserData(String userData) {
		if (mStoreBilling == null) {
			return;
		}
		mStoreBilling.setUserData(userData);
	}
	
	/**
	 * As with buying, a missing billing module answers the consume callback with an empty string.
	 */
	public static void BillingInAppConsume(String transactionId) {
		if (mStoreBilling == null) {
			inAppConsume_callback.call("");
			return;
		}
		mStoreBilling.consume(transactionId);
	}

	public static void CrashLyticsSetUserId(String userId) {
    }

    /**
     * The int ad type is converted with AdType.fromInt before the manager is asked.
     */
    public static boolean IsSupported(String provider, int adType) {
        if (mAds == null) {
            return false;
        }
        return mAds.isSupported(provider, IAdsManager.AdType.fromInt(adType));
    }

    public static boolean IsAvail(String provider, int adType) {
        if (mAds == null) {
            return false;
        }
        return mAds.isAvail(provider, IAdsManager.AdType.fromInt(adType));
    }

    /**
     * The types string is parsed by AdType.fromTypesStr. Without a manager the callback gets
     * NotAvailable, so the caller always gets a result.
     */
    public static void ShowTypes(String provider, String types, String placement, IAdsManager.IAdsManagerCallback callback) {
        if (mAds == null) {
            callback.callback(IAdsManager.AdShowState.NotAvailable);
            return;
        }
        mAds.showTypes(provider, IAdsManager.AdType.fromTypesStr(types), placement, callback);
    }

    public static void AdsShowTest() {
        if (mAds != null) {
            mAds.showTest("");
        }
    }

	/**
	 * Single-type form of ShowTypes, with the same NotAvailable answer when there is no ad
	 * manager.
	 */
	public static void Show(String provider, int adType, String placement, IAdsManager.IAdsManagerCallback callback) {
		if (mAds == null) {
			callback.callback(IAdsManager.AdShowState.NotAvailable);
			return;
		}
        mAds.show(provider, IAdsManager.AdType.fromInt(adType), placement, callback);
	}
}
