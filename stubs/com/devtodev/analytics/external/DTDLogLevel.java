// Stand-in for devtodev's DTDLogLevel (not served by any registry).
package com.devtodev.analytics.external;

public enum DTDLogLevel {
    Debug
}
