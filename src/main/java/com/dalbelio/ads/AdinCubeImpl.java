/*
 * Wraps AdinCube rewarded video and interstitial ads behind the AdBase interface. The constructor
 * picks the app key, from a string resource unless IAdsManager.DEBUG is set, and stops with an
 * Error if valid rejects it. It then sets the key and consent, initializes interstitials and
 * fetches a rewarded ad. The avail methods return a cached readiness flag and post a fresh isReady
 * check to the main thread, so each call reports the result of an earlier check. The show methods
 * clear their flag first, and the rewarded listener forwards shown and completed events to
 * mCallback.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.dalbelio.doodleads.R;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class AdinCubeImpl extends AdBase {

	private String APP_KEY = "YOUR_ADINCUBE_APP_KEY";

	public AdinCubeImpl(Activity activity, IAdsManager callback, Map<String, String> values) {
		super(activity, callback, values);
		Resources rs =  activity.getResources();
		if (!IAdsManager.DEBUG) {
			// In DEBUG builds the field's initial value is kept instead of the resource key.
			APP_KEY = rs.getString(R.string.adincube_api_key);
		}
		boolean isValid = valid(APP_KEY);
		if (isValid == false) {
			// An Error, so callers catching Exception do not catch it.
			throw new Error("adincube fail , empty Keys");
		}
		
		AdinCube.setAppKey(APP_KEY);
		AdinCube.UserConsent.setAccepted(activity);
		AdinCube.Interstitial.init(activity);
		AdinCube.Rewarded.fetch(activity);

		AdinCube.Rewarded.setEventListener(adinCubeRewardedEventListener);
	}

	/**
	 * Boolean objects, guarded by flagsLock.
	 */
	Boolean has_video = false;
	Boolean has_interstitial = false;
	// Guards both flags. The flags themselves can't: each assignment puts another Boolean there.
	private final Object flagsLock = new Object();
	@Override
	public boolean availVideo() {
		 synchronized (flagsLock) {
			// A cached true returns at once without asking the SDK again.
			if (has_video == true)
				return true;
		}
		// isReady is checked on the main thread
		Handler mainHandler = new Handler(mActivity.getMainLooper());
        	Runnable myRunnable = new Runnable() { 
        		@Override
        		public void run() {
           			synchronized (flagsLock) {
					has_video = AdinCube.Rewarded.isReady(mActivity);
					// When no video is ready, another one is requested.
					if (has_video == false) // fetch it
						AdinCube.Rewarded.fetch(mActivity);
				}
        		}
        	};
       		mainHandler.post(myRunnable);
		synchronized (flagsLock) {
			return has_video;
		}
	}
	
	
	@Override
	public void showVideo() {
		synchronized (flagsLock) {
			// Cleared before showing so the next availVideo asks the SDK again.
			has_video = false;
		}
		AdinCube.Rewarded.show(mActivity);
	}
	
	AdinCubeRewardedEventListener adinCubeRewardedEventListener = new AdinCubeRewardedEventListener() {
        // Set by onAdShown and cleared after completion, so Completed is reported only for an ad
        // that fired Showing.
        boolean once_event = false;

        @Override
        public void onAdShown() {
            super.onAdShown();
            once_event = true;
            mCallback.callback(IAdsManager.AdShowState.Showing);
        }
        
        @Override
        public void onAdHidden() {
        	super.onAdHidden();
            
        }

        @Override
        public void onAdCompleted() {
        	// report completion only after the ad was actually shown
        	if (once_event == true)
        		mCallback.callback(IAdsManager.AdShowState.Completed);
        	
            once_event = false;
		synchronized (flagsLock) {
			has_video = false;
		}
		// Starts the readiness check, and a fetch if needed, for the next video.
		availVideo();
        }
    };
	
	
	@Override
	public boolean availInterstitial() {
		synchronized (flagsLock) {
			if (has_interstitial == true)
				return true;
		}
		// isReady is checked on the main thread
		Handler mainHandler = new Handler(mActivity.getMainLooper());
        	Runnable myRunnable = new Runnable() { 
        		@Override
        		public void run() {
           			synchronized (flagsLock) {
					// Unlike the video path, no fetch is issued when the interstitial is not
					// ready.
					has_interstitial =  AdinCube.Interstitial.isReady(mActivity);
				}
        		}
        	};
       		mainHandler.post(myRunnable);
		synchronized (flagsLock) {
			return has_interstitial;
		}
	}
	

	@Override
	public void showInterstitial() {
		synchronized (flagsLock) {
			has_interstitial = false;
		}
		AdinCube.Interstitial.show(mActivity);
	}


	@Override
	public boolean supportedInterstitial() {
		// Both ad types report support unconditionally.
		return true;
	}

	@Override
	public boolean supportedVideo() {
		return true;
	}

}
