/*
 * Opens Zendesk support screens for the help service events. createImpl(Activity) initializes
 * Zendesk with the URL and ids from string resources, then Support on top of it, and sets hasInit;
 * callMethod does nothing until that has happened. On the first callMethod the given udid becomes
 * an anonymous Zendesk identity and later udids are ignored. The conversation event opens the
 * request screen and the FAQ event opens the help center with the contact-us button hidden.
 */
package com.dalbelio.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.zendesk.logger.Logger;

import zendesk.commonui.UiConfig;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;

public class HelpshiftImpl extends IExtendLibs {
	
    Application mApplication;
    boolean hasInit;
    /**
     * Set once on the first UI-thread run of callMethod, so the identity is never replaced.
     */
    boolean has_set_udid;
    
    private static final String TAG = "HelpshiftImpl";
    static void Log(String _log) {
    	Log.i(TAG, _log);
    }
    
	@Override
	public void  createImpl(final Activity act) throws Exception {
    	Logger.setLoggable(true);
		Zendesk.INSTANCE.init(act, act.getString(R.string.zendeskUrl),
          act.getString(R.string.zendesk_applicationId),
          act.getString(R.string.zendesk_oauthClientId));
		Support.INSTANCE.init(Zendesk.INSTANCE);
		hasInit = true;
	}
	
	@Override
	public void  createImpl(final Application app) throws Exception {
	}
	
	@Override
	public void  callMethod(final Activity act, final int serviceEventType, final String udid) {
		if( !hasInit ) return ;
		// Zendesk identity and screen launches run on the activity's UI thread.
		act.runOnUiThread(new Runnable() {
            public void run() {
            	if( !has_set_udid ) {
            		has_set_udid = true;
            		Identity identity = new AnonymousIdentity.Builder()
            		                          .withNameIdentifier(udid)
            		                          .build();
            		Zendesk.INSTANCE.setIdentity(identity);
            	}
            	
            	// Any other event type still sets the identity on a first call but opens no
            	// screen.
            	switch( serviceEventType ) {
            	case	HELPSHIFT_SHOW_CONVERSTATION:
            	{
            		Log.e(TAG,"HELPSHIFT_SHOW_CONVERSTATION ");
            		RequestActivity.builder()
            		               .show(act);
            	}break;
            	case	HELPSHIFT_SHOW_FAQ:
            	{
            		Log.e(TAG,"HELPSHIFT_SHOW_FAQ");
            		// This config hides the contact-us button on article pages opened from the
            		// help center as well.
            		final UiConfig uiConfig = ViewArticleActivity.builder()
            		                                             .withContactUsButtonVisible(false)
            		                                             .config();
            		HelpCenterActivity.builder()
            		                  .withContactUsButtonVisible(false)
            		                  .show(act, uiConfig);
            	}break;
            	}
            }
		});
	}
	

};
