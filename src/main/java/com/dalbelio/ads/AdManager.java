/*
 * Loads ad provider implementations by reflection and keys them by provider name, then answers
 * support and availability queries and show requests against one named provider or any loaded one.
 * Call createImpl before init: init starts InitAds, which waits WAIT_TIME ms on a background
 * thread and then tries each known provider on the UI thread. Until every attempt has finished,
 * isInit is false, queries return false, show reports NotAvailable, and lifecycle forwarding does
 * nothing. After that, m_ads holds the loaded providers, and each lifecycle call is forwarded to
 * all of them.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdManager extends IAdsManager {

	public static final String ADMOB = "admob";
	public static final String AMAZON = "Amazon";
	public static final String APPLOVIN = "AppLovin";
	public static final String APPODEAL = "Appodeal";
	public static final String HEYZAP = "Heyzap";
	public static final String MOBVISTA = "MobVista";

	/**
	 * The key is also the m_ads key, the name passed to setName, and the provider argument callers
	 * use. The value is a simple class name resolved under com.dalbelio.ads.
	 */
	static HashMap<String, String> ads_map = new HashMap<String, String>();

	static {
		ads_map.put(ADMOB, "AdmobImpl");
		ads_map.put(APPLOVIN, "AppLovinImpl");
		ads_map.put(MOBVISTA, "MobVistaImpl");
		ads_map.put(HEYZAP, "HeyzapImpl");
		ads_map.put(APPODEAL, "AppodealImpl");
		ads_map.put(AMAZON, "AmazonImpl");
	}

	private static final String TAG = "AdManager";

	void log(final String string) {
		IAdsManager.log(TAG, string);
	}

	Map<String, String> mResources;
	Map<String, AdBase> m_ads = new HashMap<String, AdBase>();
	Activity mMainActivity = null;
	/**
	 * Space-separated keys of loaded providers in load order, e.g. "admob AppLovin".
	 */
	private String mFindedLibs = "";

	public String getFindedLibs() {
		return mFindedLibs;
	}

	/**
	 * Sets shared statics; InitAds reads WAIT_TIME, so call this before init to change the startup
	 * delay.
	 */
	public void setParam(boolean debug, long wait_time){
		IAdsManager.DEBUG = debug;
		IAdsManager.WAIT_TIME = wait_time;
	}

	private void addFindedLibs(String lib) {
		if (!mFindedLibs.isEmpty())
			mFindedLibs += " " + lib;
		else
			mFindedLibs += lib;
	}

	Boolean isInit = false;


	/**
	 * A key with no ads_map entry is logged and skipped.
	 */
	private boolean findAndInitAds(String key) {
		String className = ads_map.get(key);
		if (className != null && className.length() > 0) {
			return findAndInitAds(className, key);
		}
		log("not found kei ads " + key);
		return false;
	}

	/**
	 * Needs a public constructor taking Activity, IAdsManager and Map. A class absent from the
	 * build is skipped silently, and other failures are printed only when DEBUG is set. On
	 * success, the instance is registered in m_ads under key.
	 */
	private boolean findAndInitAds(String className, String key) {
		try {
			Class<?> clazz = Class.forName("com.dalbelio.ads." + className);
			Log.e(TAG, className + " start");
			AdBase ads = (AdBase) clazz.getConstructor(Activity.class, IAdsManager.class, Map.class).newInstance(this.mMainActivity, this, this.mResources);
			ads.setName(key);
			m_ads.put(key, ads);
			addFindedLibs(key);
			log(className + " end");
			return true;
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Must run before init, since InitAds and show post work to this activity.
	 */
	public void createImpl(Activity activity) {
		this.mMainActivity = activity;
	}

	/**
	 * Returns at once; providers are created later on the UI thread.
	 */
	public void init(final Map<String, String> resource) {
		this.mResources = resource;
		new InitAds().execute();
	}

	public boolean isSupported(String provider, AdType adtype) {
		synchronized (isInit) {
			if (!isInit)
				return false;
		}

		// A null or empty provider means any loaded provider will do.
		if (provider == null || provider.length() == 0) {
			for (AdBase m : m_ads.values()) {
				if (m.supported(adtype))
					return true;
			}
		} else {
			AdBase ads = m_ads.get(provider);
			if (ads != null && ads.supported(adtype))
				return true;
		}

		return false;
	}

	public boolean isAvail(final String provider, final AdType adtype) {
		synchronized (isInit) {
			if (!isInit)
				return false;
		}

		if (provider == null || provider.length() == 0) {
			for (AdBase m : m_ads.values()) {
				if (m.avail(adtype))
					return true;
			}
		} else {
			AdBase ads = m_ads.get(provider);
			if (ads != null && ads.avail(adtype))
				return true;
		}

		return false;
	}

	private void callNotAvail(IAdsManagerCallback cb) {
		if (cb != null) {
			cb.callback(AdShowState.NotAvailable);
		}
	}

	public void show(final String provider, final AdType adtype, final String placement, final IAdsManagerCallback cb) {
		synchronized (isInit) {
			if (!isInit) {
				callNotAvail(cb);
				return;
			}
		}

		mMainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean shown = false;
				if (provider == null || provider.length() == 0) {
					// With no provider named, a loaded provider is picked uniformly at random
					// without checking whether it has an ad ready. With none loaded, the loop
					// matches nothing and NotAvailable is reported.
					int r = RandPos(m_ads.size());
					int i = 0;
					for (AdBase m : m_ads.values()) {
						if (i == r) {
							m.show(adtype, placement, cb);
							shown = true;
							break;
						}
						i++;
					}
				} else {
					AdBase ads = m_ads.get(provider);
					if (ads != null) {
						ads.show(adtype, placement, cb);
						shown = true;
					}
				}
				if (!shown) {
					callNotAvail(cb);
				}
			}
		});
	}

	/**
	 * Gives an index in 0..size-1; e.g. size 3 with a draw of 0.7 gives (int) 2.1 = 2. Size 0
	 * gives 0, which matches no element.
	 */
	static private int RandPos(double size) {
		return (int) (Math.random() * size);
	}

	public void showTypes(final String provider, final AdType[] adtypes, final String placement, final IAdsManagerCallback cb) {
		synchronized (isInit) {
			if (!isInit) {
				callNotAvail(cb);
				return;
			}
		}

		mMainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Collects every ready provider and type pair so each ready ad is equally likely.
				// E.g. if A is ready for video and interstitial and B only for interstitial, there
				// are three entries and A is chosen two times in three.
				ArrayList<adinfo> avails = new ArrayList<adinfo>();
				if (provider == null || provider.length() == 0) {
					for (AdBase m : m_ads.values()) {
						for (AdType adtype : adtypes) {
							if (m.avail(adtype)) {
								avails.add(new adinfo(m, adtype, placement));
							}
						}
					}
				} else {
					AdBase ads = m_ads.get(provider);
					if (ads != null) {
						for (AdType adtype : adtypes) {
							if (ads.avail(adtype)) {
								avails.add(new adinfo(ads, adtype, placement));
							}
						}
					}
				}

				int r = RandPos(avails.size());
				int i = 0;
				for (adinfo ad : avails) {
					if (i == r) {
						ad.show(cb);
						return;
					}
					i++;
				}
				// Reached only when avails is empty.
				callNotAvail(cb);
			}
		});
	}

	public void showTest(final String provider) {
		show(provider, AdType.Debug, null, null);
	}

	public boolean onBackPressed() {
		synchronized (isInit) {
			if (!isInit) {
				return false;
			}
		}

		// Stops at the first provider that consumes the press, and HashMap order decides who is
		// asked first. An exception in one provider is printed and the next is asked.
		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				if (m.getValue().onBackPressed()) return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public void onStart() {
		synchronized (isInit) {
			if (!isInit) {
				return;
			}
		}

		// Each call is wrapped separately, so a failing provider does not stop the others.
		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				m.getValue().onStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onResume() {
		synchronized (isInit) {
			if (!isInit) {
				return;
			}
		}

		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				m.getValue().onResume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onPause() {
		synchronized (isInit) {
			if (!isInit) {
				return;
			}
		}

		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				m.getValue().onPause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onStop() {
		synchronized (isInit) {
			if (!isInit) {
				return;
			}
		}

		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				m.getValue().onStop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onDestroy() {
		synchronized (isInit) {
			if (!isInit) {
				return;
			}
		}

		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				m.getValue().onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		synchronized (isInit) {
			if (!isInit) {
				return false;
			}
		}

		for (Map.Entry<String, AdBase> m : this.m_ads.entrySet()) {
			try {
				m.getValue().onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Always false, even when a provider handled the result.
		return false;
	}

	/**
	 * Binds a provider to one ad type and placement so that showTypes can pick among them as
	 * single entries.
	 */
	class adinfo {
		AdBase mAd;
		AdType mType;
		String mPlacement;

		public adinfo(AdBase ad, AdType type, String placement) {
			mAd = ad;
			mType = type;
			mPlacement = placement;
		}

		void show(IAdsManagerCallback cb) {
			mAd.show(mType, mPlacement, cb);
		}
	}

	class InitAds extends AsyncTask<Runnable, Void, Void> {
		/**
		 * Sleeps WAIT_TIME ms off the UI thread, then runs every provider constructor on the UI
		 * thread.
		 */
		protected Void doInBackground(Runnable... params) {
			try {
				Thread.sleep(WAIT_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mMainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//==============admob=====================
					findAndInitAds(ADMOB);
					//==============AppLovinImpl=====================
					findAndInitAds(APPLOVIN);
					//=================MobVistaImpl=====================
					findAndInitAds(MOBVISTA);
					//==============HeyzapImpl=====================
					findAndInitAds(HEYZAP);
					//==============AppodealImpl=====================
					findAndInitAds(APPODEAL);

					findAndInitAds(AMAZON);
					// Set after all six attempts, whether or not any provider loaded.
					synchronized (isInit) {
						isInit = true;
					}
				}
			});

			return null;
		}
	}
}
