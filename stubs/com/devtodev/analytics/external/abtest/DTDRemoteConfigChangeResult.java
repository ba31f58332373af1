// Stand-in for devtodev's DTDRemoteConfigChangeResult (not served by any registry).
package com.devtodev.analytics.external.abtest;

public class DTDRemoteConfigChangeResult {
}
