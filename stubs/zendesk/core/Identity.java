// Stand-in for the Zendesk SDK's Identity (not served by any registry): the user identity set on Zendesk.
package zendesk.core;

public interface Identity {
}
