/*
 * Bridges Facebook login and app-event logging to native code. createImpl(Application) initializes
 * the SDK, createImpl(Activity) keeps the activity and builds the event logger, and onStart
 * creates the CallbackManager and registers the login callback, so login, onActivityResult,
 * onResume and track rely on those calls having run first. login stores an opaque value and starts
 * a read-permission login; the SDK answers through mStatusCallback, which on success asks the
 * Graph API for the user id and on failure goes straight to connectCallback. connectCallback then
 * hands the current access token and the stored value to the native on_login_result on the UI
 * thread. track maps the shared event constants to standard app-event names.
 */
package com.dalbelio.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalbelio.extendsupportlibs.IExtendLibs;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;

public class FacebookImpl extends IExtendLibs {
	
	private static final String TAG = "FacebookImpl";

	private CallbackManager callbackManager;
    /**
     * Value given to the last login call, returned unchanged with each login result; it stays set
     * until the next login call.
     */
    private long mLoginUserData = 0;
    private Activity mParentActivity = null;
    AppEventsLogger mLogger;
    
    /**
     * Registered with LoginManager in onStart; each of the three outcomes ends in postEvent.
     */
    private FacebookCallback mStatusCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {            
            AccessToken.getCurrentAccessToken()
                    .getDeclinedPermissions();
            AccessToken.getCurrentAccessToken()
                    .getPermissions();
            postEvent(true);
        }

        // A cancel still counts as a login if a token already grants public_profile. If a token
        // exists without that permission, a failed login is reported.
        @Override
        public void onCancel() {
            // Accesstoken is null when session closed
            if (AccessToken.getCurrentAccessToken() == null) {
                postEvent(false);
                return;
            }
            if (AccessToken.getCurrentAccessToken().getPermissions()
                    .contains("public_profile")) {
                postEvent(true);
            } else {
                postEvent(false);
            }
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(TAG,exception.toString());
            postEvent(false);
        }

        // A success is reported only after the Graph request finishes, while a failure calls
        // connectCallback at once.
        void postEvent(boolean isSuccessfullyLoggedIn) {
        	Log.d(TAG,"postEvent = " + isSuccessfullyLoggedIn);
            if (isSuccessfullyLoggedIn) {
            	getUserId();
            } else {
            	connectCallback(null);
            }
        }
    };

    // Initiate 
    @Override
    public void createImpl(Application app){
    	// Runs with the Application, ahead of the Activity-based setup that creates the logger.
    	FacebookSdk.sdkInitialize(app);
    }
    
	@Override
	public void  createImpl(Activity act) throws Exception {
		// This activity is later used to start login, to post results to the UI thread and to
		// activate app events in onResume.
		mParentActivity = act;
        mLogger = AppEventsLogger.newLogger(act);
	}
	
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    	// callbackManager is null until onStart has run; that or any other exception is logged and
    	// the result is reported as not handled by returning false.
    	try{
    		if( callbackManager.onActivityResult(requestCode, resultCode, data) )
    			return true;
    	}catch(Exception e)
    	{
    		 Log.d(TAG,e.getMessage());
    	}
       return false;
    }

    
    // Life cycle activity 
    @Override
    public void onStart() {
    	// Each onStart builds a new manager and registers it again, so onActivityResult always
    	// forwards to the newest one.
    	callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, mStatusCallback);
    } 
    
    @Override
    public void onResume() {
        AppEventsLogger.activateApp(mParentActivity.getApplication());
    }
	
    
    /**
     * The result sent to native code is read from the current AccessToken inside run, not from the
     * parameter, and is null when no token exists.
     */
    public void connectCallback( final String token ){
        mParentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	String token = null;
            	try{
            		// With no current token the getToken call throws, the exception is logged and
            		// null is sent.
            		token = AccessToken.getCurrentAccessToken().getToken();
            	}catch(Exception e)
            	{
            		Log.d(TAG,e.getMessage());
            	}
            	
                // Runs on the UI thread, so native code receives the result there.
                on_login_result(token, mLoginUserData);
            }
        });
        
    }
    
	private void getUserId() {
        
        // run() is invoked directly, so this body executes on the calling thread; only the Graph
        // request itself runs asynchronously through executeAsync.
        new Runnable() {
            @Override
            public void run() {
                final GraphRequest.Callback callback = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response)
                    {
                        // Only an error-free response whose JSON holds "id" reports that id; an
                        // error, a missing field or a null object falls through to
                        // connectCallback(null).
                        if (response.getError() == null)
                        {
                            JSONObject jsonObject = response.getJSONObject();
                            try {
								final String userID = jsonObject.getString("id");
								connectCallback(userID);
								return;
                            } catch (Exception exp) {
                            }
                        }
                        connectCallback(null);
                    }
                };
 
                Bundle parameters = new Bundle();
                // Asks the me request for the id field alone.
                parameters.putString("fields", "id");
 
                final GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response)
                            {
                                // Adapts the JSON callback to the shared GraphResponse callback,
                                // which reads the JSON from the response again.
                                callback.onCompleted(response);
                            }
                        });
 
                request.setParameters(parameters);
                request.executeAsync();
            }
        }.run();
    }
    
    // Facebook provide service 
    public void login( final List<String> permissions, final long extra_data ) {
    	// Stored before login starts, because the result arrives later through the registered
    	// callback.
    	mLoginUserData = extra_data;
    	LoginManager.getInstance().logInWithReadPermissions(mParentActivity, permissions);
    }
    
    public void logout() {
    	LoginManager.getInstance().logOut();
    }
    
    public String getCurrentAccessToken() {
    	AccessToken accessTokenInfo = AccessToken.getCurrentAccessToken(); 
    	// An expired token is treated the same as no token and yields null.
    	if( null == accessTokenInfo || true == accessTokenInfo.isExpired() ) return null;
    	return accessTokenInfo.getToken();
    }
    
    @Override
    public void track(final int secondEventType, final String eventContent){
    	// Event types not listed here are ignored.
    	switch(secondEventType){
    	case EVENT_TRACK_CUSTOM:
    	{
    		// The content becomes the event name with "fb_" in front, e.g. "bonus" is logged as
    		// "fb_bonus" with no parameters.
    		String event = "fb_"+eventContent;
    		Bundle parameter = new Bundle();
    		mLogger.logEvent(event, parameter);
    	}
    		break;
    	case EVENT_TRACK_LEVEL:
    	{
    		Bundle parameter = new Bundle();
    		parameter.putString("fb_level", eventContent);
    		mLogger.logEvent("fb_mobile_level_achieved", parameter);
    	}
    		break;
    	case EVENT_TRACK_ACHIVEMENT:
    	{
    		Bundle parameter = new Bundle();
    		parameter.putString("fb_description", eventContent);
    		mLogger.logEvent("fb_mobile_achievement_unlocked", parameter);
    	}
    		break;
    	case EVENT_TRACK_TUTORIAL:
    	{
    		Bundle parameter = new Bundle();
    		parameter.putString("fb_description", eventContent);
    		mLogger.logEvent("fb_mobile_tutorial_completion", parameter);
    	}
    		break;
    	case EVENT_TRACK_LOGINTO:
    	{
    		Bundle parameter = new Bundle();
    		parameter.putString("fb_registration_method", eventContent);
    		mLogger.logEvent("fb_mobile_complete_registration", parameter);
    	}
    		break;
    	case EVENT_TRACK_INAPP:
    	{
    		// contentId_amount_currency
    		String[] value = eventContent.split("_");
    		// Fewer than three parts logs nothing; e.g. "gem_4.99_EUR" gives content id "gem",
    		// amount 4.99, currency EUR, and because the split is on every underscore, an id
    		// holding an underscore moves the later fields.
    		if( null != value && 3 <= value.length  ){
    			Bundle parameter = new Bundle();
        		parameter.putString("fb_content_id", value[0]);
        		BigDecimal orderAmount = BigDecimal.valueOf(1);
        		try{
        			// An unparseable amount is logged as 1.
        			orderAmount = new BigDecimal(value[1]);
        		}catch(Exception e){}
        		
        		// A code that Currency.getInstance rejects leaves the purchase in USD.
        		Currency orderCurrency = Currency.getInstance("USD");
        		try{
        			orderCurrency = Currency.getInstance(value[2]);
        		}catch(Exception e){}

        		
        		// The parameters carry only fb_content_id; amount and currency go as logPurchase
        		// arguments.
        		mLogger.logPurchase(orderAmount, orderCurrency, parameter);
    		}
    	}
    		break;
    	}
    }
    
    // Passes the login result to native code
    public native static void on_login_result( String token, final long token_extra );
}
