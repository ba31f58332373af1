// Stand-in for AppLovin MAX's MaxError (not served by any registry): passed when an ad that is not ready is shown.
package com.applovin.mediation;

public final class MaxError {
}
