// Stand-in for Zendesk Support's Support singleton (not served by any registry): keeps the
// Zendesk instance it was initialized with.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
	INSTANCE;

	private Zendesk zendesk;

	public void init(Zendesk zendesk) {
		this.zendesk = zendesk;
	}

	public boolean isInitialized() {
		return zendesk != null;
	}
}
