// Stand-in for devtodev's DTDAnalyticsConfiguration (not served by any registry).
package com.devtodev.analytics.external.analytics;

import com.devtodev.analytics.external.DTDLogLevel;

public class DTDAnalyticsConfiguration {
    private DTDLogLevel logLevel;

    public void setLogLevel(DTDLogLevel logLevel) { this.logLevel = logLevel; }
}
