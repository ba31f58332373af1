package com.dalbelio.extendsupportlibs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

// Base class for the extension libraries; every method is a no-op by default
abstract public class IExtendLibs extends IActivity {
	// Constant help shift
	static public final int HELPSHIFT_SHOW_FAQ = 0;
	/**
	 * HELPSHIFT_* values are passed as serviceEventType to callMethod.
	 */
	static public final int HELPSHIFT_SHOW_CONVERSTATION = 1;
	
	// Constant event track
	static public final int EVENT_TRACK_LEVEL = 2;
	/**
	 * EVENT_TRACK_* values continue after the HELPSHIFT ones, so no two constants in this class
	 * share a number.
	 */
	static public final int EVENT_TRACK_ACHIVEMENT = 3;
	static public final int EVENT_TRACK_TUTORIAL = 4;
	static public final int EVENT_TRACK_LOGINTO = 5;
	static public final int EVENT_TRACK_INAPP = 6;
	
	// Event does not set in constant, mean custom event
	static public final int EVENT_TRACK_CUSTOM = -1;
	
	// Initiate 
	public void  createImpl(final Application app) throws Exception {}
	/**
	 * A subclass may override either overload; both do nothing by default.
	 */
	public void  createImpl(final Activity act) throws Exception {}
	
	public void trackSubscription(
			final String productId
			, final String price
			, final String currency
			, final boolean hasFreeTrial){};
			
	public void trackInApp(
		final String currency
		, final String productId
		, final String originalJson
		, final String signature
		, final int price){}
		;
			
	public void trackInAppNoValidate(
		final String currency
		, final String productId
		, final int price){};
	
	public void trackAdRevenue(
		final String source
		, final String networkName
		, final String adFormat
		, final String adUnitId
		, final String currency
		, final double revenue){};
	
	
	// callMethod triggers an event of a service, ex HELPSHIFT
	public void  callMethod(final Activity act, final int serviceEventType) {}
	public void  callMethod(final Activity act, final int serviceEventType, final String udid) {}
	
	/**
	 * secondEventType is an EVENT_TRACK_* value or EVENT_TRACK_CUSTOM. How eventContent is read
	 * depends on that type.
	 */
	public void track(final int secondEventType, final String eventContent){}
	
	/**
	 * \brief Just for specials services for each purchase
	 * ( In google play , sdk puchase is estimated for the human account, We need setup specials ID ( user defined ID ) )
	 */
	public void setUserId(final String userId, final Map<String, String> userAttributes){}
	public void setUserData(final Bundle extraData){}

	public void getData(final IExtendLibsCallback callback){}
	public void clearData(){};
};
