// Stand-in for Zendesk Support's ViewArticleActivity (not served by any registry): only its
// builder, whose config() is passed to the help center.
package zendesk.support.guide;

import zendesk.commonui.UiConfig;

public class ViewArticleActivity {

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private boolean contactUsButtonVisible = true;

		public Builder withContactUsButtonVisible(boolean visible) {
			contactUsButtonVisible = visible;
			return this;
		}

		public UiConfig config() {
			return new Config(contactUsButtonVisible);
		}
	}

	// The configuration config() returns.
	public static class Config implements UiConfig {

		private final boolean contactUsButtonVisible;

		Config(boolean contactUsButtonVisible) {
			this.contactUsButtonVisible = contactUsButtonVisible;
		}

		public boolean isContactUsButtonVisible() {
			return contactUsButtonVisible;
		}
	}
}
