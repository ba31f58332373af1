// Stand-in for devtodev's DTDRemoteConfigReceiveResult (not served by any registry).
package com.devtodev.analytics.external.abtest;

public class DTDRemoteConfigReceiveResult {
}
