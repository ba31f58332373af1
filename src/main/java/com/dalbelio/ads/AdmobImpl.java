/*
 * Wraps the Google Mobile Ads SDK to serve interstitial and rewarded-video ads through the AdBase
 * interface. The constructor picks the ad ids, checks them, starts the SDK, creates both ad
 * objects and then calls onResume, which starts the first loads. Video listener events reach the
 * IAdsManager callback as Showing, then either Completed or Cancelled. The availability checks
 * return a cached flag and queue a refresh on the UI thread, so each answer reflects the state at
 * the previous call.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class AdmobImpl extends AdBase{

	private String APP_ID                   = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
	private String AD_INTERSTITIAL_ID 		= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private String AD_VIDEO_ID        	    = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private String USER_ID;
	
	public AdmobImpl(Activity activity, IAdsManager callback,Map<String, String> keymap) {
		super(activity, callback,keymap);

		Resources res = activity.getResources();
		// Reads user_id from keymap, so keymap must not be null.
		USER_ID = keymap.get("user_id");
		// Outside debug builds the ids come from resources
		if(!IAdsManager.DEBUG)
		{
			// In debug builds the values set on the fields above are used instead.
			APP_ID = res.getString(R.string.admob_app_id);
			AD_INTERSTITIAL_ID = res.getString(R.string.admob_intesrtitial);
			AD_VIDEO_ID = res.getString(R.string.admob_video);
		}
		
		// If any id fails valid(), construction stops with an Error before the SDK is touched.
		if(!(valid(APP_ID) && valid(AD_INTERSTITIAL_ID) && valid(AD_VIDEO_ID)))
			throw new Error("admob_mediations fail , empty Keys");


		MobileAds.initialize(mActivity, APP_ID);

		mInterstitialAd = new InterstitialAd(mActivity);
		mInterstitialAd.setAdUnitId(AD_INTERSTITIAL_ID);

		// Use an activity context to get the rewarded video instance.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
		// The listener is set before onResume starts the first load, so the loaded event updates
		// has_video.
		mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);

		// Starts loading the interstitial and the rewarded video right away.
		onResume();
	}

	@Override
	public void showDebug(String placement){
		MobileAds.openDebugMenu(mActivity, APP_ID);
	}
	
	boolean ad_init_one = true;
	private AdRequest getAdRequest(){

		AdRequest.Builder builder =  new AdRequest.Builder();
		// Each request carries an empty AdMob network-extras bundle.
		builder.addNetworkExtrasBundle(AdMobAdapter.class, new Bundle());
		ad_init_one = false;
		return  builder.build();
	}


	//free the rewarded video ad
	@Override
	public void onDestroy() {
		super.onDestroy();
		mRewardedVideoAd.destroy(mActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
		mRewardedVideoAd.resume(mActivity);

		// Skips the load while a request is in flight or an ad is waiting, so repeated resumes do
		// not stack requests.
		if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded() ) {
			mInterstitialAd.loadAd(getAdRequest());
		}

		{
			loadVideo();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mRewardedVideoAd.pause(mActivity);
	}


	//Rewarded Videos
	private RewardedVideoAd mRewardedVideoAd;
	boolean has_video = false;
	boolean has_interstitial = false;

	private InterstitialAd mInterstitialAd;

	private void loadVideo(){

		// Same guard for the video, so a ready video is not replaced.
		if(!mRewardedVideoAd.isLoaded())
			mRewardedVideoAd.loadAd(AD_VIDEO_ID, getAdRequest());
	}

	RewardedVideoAdListener mRewardedVideoAdListener = new RewardedVideoAdListener() {
		// set while a shown video has not yet reported its result
		boolean once_event = false;

		// Called when a video is opened.
		@Override public void onRewardedVideoAdOpened() {
			// Lets the next reward or close report exactly one result for this showing.
			once_event = true;
			mCallback.callback(IAdsManager.AdShowState.Showing);
		}
		@Override public void onRewarded(RewardItem item) {
			item.getAmount();
			// Reward the user for watching the video in completion.
			if(once_event)
				mCallback.callback(IAdsManager.AdShowState.Completed);
			// Cleared so the close that follows the reward does not also report Cancelled.
			once_event = false;
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int err) {
			// Retries immediately on any load error.
			loadVideo();
		}

		// Called when return from the video.
		@Override
		public void  onRewardedVideoAdClosed(){
			// Reloads on close so a new video is ready for the next request.
			loadVideo();
			if(once_event)
				mCallback.callback(IAdsManager.AdShowState.Cancelled);
			once_event = false;
		};

		// The rest of the methods do not have to be implemented.
		@Override
		public void onRewardedVideoAdLeftApplication() {}
		@Override
		public void onRewardedVideoStarted() {}
		@Override
		public void onRewardedVideoAdLoaded() {
			has_video=true;

		}
	};
	@Override
	public boolean availVideo(){
		// Returns the old flag and refreshes it on the UI thread. For example, after a video plays
		// and closes, the first call still returns true, and the next call returns false until a
		// new video loads.
		final boolean res = has_video;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				has_video = mRewardedVideoAd.isLoaded();
			}
		});
		return res;
	}
	@Override
	public boolean supportedVideo(){
		return true;
	}
	@Override
	public void showVideo(String placement){

		// If no video is loaded, nothing is shown and no callback fires.
		if(mRewardedVideoAd.isLoaded()){
			mRewardedVideoAd.show();
		}
	}
	
	// Interstitial ads
	@Override
	public boolean availInterstitial(){
		// Uses the same delayed refresh as availVideo.
		final boolean res = has_interstitial;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				has_interstitial = mInterstitialAd.isLoaded();
			}
		});
		return res;
	}
	@Override
	public void showInterstitial(String placement){
		// Show the interstitial ad if it is loaded.
		if ((mInterstitialAd != null) && mInterstitialAd.isLoaded())
			mInterstitialAd.show();
	}

	@Override
	public boolean availShowingDebug() {
		return true;
	}

	@Override
	public boolean supportedInterstitial() {
		return true;
	}
}
