// Stand-in for AppLovin MAX (not served): the waterfall of a load, one network response.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();

    long getLatencyMillis();
}
