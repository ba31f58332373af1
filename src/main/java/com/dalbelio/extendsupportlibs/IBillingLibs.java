package com.dalbelio.extendsupportlibs;

import android.app.Activity;

// In-App purchase Billing
public abstract class IBillingLibs extends IExtendLibs {
	
	public IExtendLibsCallback buy_callback;
	public IExtendLibsCallback retrieve_callback;
	public IExtendLibsCallback consume_callback;
	
	/**
	 * Arguments arrive as retrieve, buy, consume, which is not the order the fields are assigned
	 * in. All three fields stay null until this is called.
	 */
	public void setCallback(
			final IExtendLibsCallback _retrieve_callback
			, final IExtendLibsCallback _buy_callback
			, final IExtendLibsCallback _consume_callback
			)
	{
		buy_callback = _buy_callback;
		retrieve_callback = _retrieve_callback;
		consume_callback = _consume_callback;
	}
	
	/**
	 * \brief Just for specials services for each purchase
	 * ( In google play , sdk puchase is estimated for the human account, We need setup specials ID ( user defined ID ) )
	 */
	public void setUserData(final String data){
	
	};
	
	// Call to Server for querying
	public void retrievePriceList(final String item_skus){};
	// Purchase item for payment 
	public void buyInApp(final Activity act, final String item_sku){};
	// Consume item after purchased
	public void consume(final String token){};

};
