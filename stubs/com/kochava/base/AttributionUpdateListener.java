// Stand-in for Kochava's AttributionUpdateListener (not served by any registry).
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
