/*
 * Base class for one ad provider that routes generic ad requests by type to hooks a subclass can
 * override; by default each hook reports unsupported or unavailable, or does nothing. show, avail
 * and supported all map InterstitialVideo to the video hook, both InterstitialStatic and Banner to
 * the interstitial hook, and Mediation and Debug to their own hooks, so a subclass overrides only
 * what it offers. show stores its callback in mCallback before dispatching, so a subclass reports
 * progress through the callback of the latest show call.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;

import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public abstract class AdBase {
	/**
	 * Tag passed to IAdsManager.log; empty until setName is called.
	 */
	private String AD_NAME = "";
	public boolean tested_ID = false;

	public final Activity mActivity;
	public IAdsManager m_listener;
	IAdsManager.IAdsManagerCallback mCallback;

	/**
	 * An unmatched type reports NotAvailable at once; for matched types, reporting is left to the
	 * subclass hook.
	 */
	public void show(IAdsManager.AdType iAdViewType, String placement, IAdsManager.IAdsManagerCallback callback) {
		mCallback = callback;
		switch (iAdViewType) {
			case InterstitialVideo:
				showVideo(placement);
				return;
			case InterstitialStatic:
				showInterstitial(placement);
				break;
			case Banner:
				showInterstitial(placement);
				break;
			case Mediation:
				showMediations(placement);
				break;
			case Debug:
				showDebug(placement);
				break;
			default:
				callback.callback(IAdsManager.AdShowState.NotAvailable);
				break;
		}
	}


	public boolean avail(IAdsManager.AdType iAdViewType) {
		switch (iAdViewType) {
			case InterstitialVideo:
				return availVideo();
			case InterstitialStatic:
				return availInterstitial();
			case Banner:
				return availInterstitial();
			case Mediation:
				return availMediations();
			case Debug:
				return availShowingDebug();
			default:
				return false;
		}
	}


	public boolean supported(IAdsManager.AdType iAdViewType) {
		switch (iAdViewType) {
			case InterstitialVideo:
				return supportedVideo();
			case InterstitialStatic:
				return supportedInterstitial();
			case Banner:
				return supportedInterstitial();
			case Mediation:
				return supportedMediations();
			case Debug:
				return supportedShowingDebug();
			default:
				return false;
		}
	}

	/**
	 * The resource map is not stored here; subclasses read it in their own constructors.
	 */
	public AdBase(Activity activity, IAdsManager listener, final Map<String, String> resource) {
		mActivity = activity;
		m_listener = listener;
	}

	public void setName(String s) {
		AD_NAME = s;
	}

	/**
	 * Rejects null, empty and the literal text "null", so an id that arrives as the word null
	 * counts as unset; e.g. valid("null") is false and valid("x") is true.
	 */
	public static final boolean valid(String ad_id) {
		try {
			if (ad_id == null || ad_id.isEmpty() || 0 == ad_id.compareTo("null"))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void log(String string) {
		IAdsManager.log(AD_NAME, string);
	}

	public boolean availVideo() {
		return false;
	}

	public boolean availInterstitial() {
		return false;
	}

	public boolean availShowingDebug() {
		return false;
	}

	public boolean availMediations() {
		return false;
	}

	public boolean supportedVideo() {
		return false;
	}

	public boolean supportedInterstitial() {
		return false;
	}

	public boolean supportedMediations() {
		return false;
	}

	public boolean supportedShowingDebug() {
		return false;
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void showVideo(String placement) {
	}

	public void showInterstitial(String placement) {
	}

	public void showDebug(String placement) {
	}

	public void showMediations(String placement) {
	}
}
