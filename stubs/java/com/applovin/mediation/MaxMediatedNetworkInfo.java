// Stand-in for AppLovin MAX (not served): the mediated network of a response.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();

    String getAdapterClassName();

    String getAdapterVersion();

    String getSdkVersion();
}
