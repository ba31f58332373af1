// Stand-in for devtodev's DTDRemoteConfigListener (not served by any registry).
package com.devtodev.analytics.external.abtest;

public interface DTDRemoteConfigListener {
    void onReceived(DTDRemoteConfigReceiveResult result);
    void onChanged(DTDRemoteConfigChangeResult result, Exception error);
    void onPrepareToChange();
}
