// Stand-in for AppLovin MAX (not served): a loaded ad as the listeners receive it.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();

    MaxAdWaterfallInfo getWaterfall();
}
