package com.dalbelio.helpshift;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}

	public static final class string {
		public static int zendeskUrl = 2131820953;
		public static int zendesk_applicationId = 2131820954;
		public static int zendesk_oauthClientId = 2131820956;
		
		public static  int API_KEY = 2131820544;
		public static  int APP_ID = 2131820545;
		public static  int DOMAIN = 2131820547;
		private string() {}
	}
	
	
}
