// Stand-in for the Zendesk SDK's Zendesk singleton (not served by any registry): keeps the
// credentials given to init and the identity last set.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
	INSTANCE;

	private String zendeskUrl;
	private String applicationId;
	private String oauthClientId;
	private Identity identity;

	public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
		this.zendeskUrl = zendeskUrl;
		this.applicationId = applicationId;
		this.oauthClientId = oauthClientId;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	public boolean isInitialized() {
		return zendeskUrl != null;
	}

	public String getZendeskUrl() {
		return zendeskUrl;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getOauthClientId() {
		return oauthClientId;
	}

	public Identity getIdentity() {
		return identity;
	}
}
