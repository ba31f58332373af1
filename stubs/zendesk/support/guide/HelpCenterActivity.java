// Stand-in for Zendesk Support's HelpCenterActivity (not served by any registry): a plain
// activity that its builder starts, with the contact-us flag and the UiConfigs as extras.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import zendesk.commonui.UiConfig;

public class HelpCenterActivity extends Activity {

	public static final String EXTRA_CONTACT_US_BUTTON_VISIBLE = "zendesk.support.guide.CONTACT_US_BUTTON_VISIBLE";
	public static final String EXTRA_UI_CONFIGS = "zendesk.support.guide.UI_CONFIGS";

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private boolean contactUsButtonVisible = true;

		public Builder withContactUsButtonVisible(boolean visible) {
			contactUsButtonVisible = visible;
			return this;
		}

		public void show(Context context, UiConfig... configs) {
			Intent intent = new Intent(context, HelpCenterActivity.class);
			intent.putExtra(EXTRA_CONTACT_US_BUTTON_VISIBLE, contactUsButtonVisible);
			intent.putExtra(EXTRA_UI_CONFIGS, new ArrayList<UiConfig>(Arrays.asList(configs)));
			context.startActivity(intent);
		}
	}
}
