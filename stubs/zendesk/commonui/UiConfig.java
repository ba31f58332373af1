// Stand-in for Zendesk's UiConfig (not served by any registry): a screen configuration handed
// to another screen through its Intent.
package zendesk.commonui;

import java.io.Serializable;

public interface UiConfig extends Serializable {
}
