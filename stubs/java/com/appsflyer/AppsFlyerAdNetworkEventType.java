// Stand-in for AppsFlyer's ad format names (see AppsFlyerLib): the values the SDK maps to.
package com.appsflyer;

public enum AppsFlyerAdNetworkEventType {
    BANNER,
    INTERSTITIAL,
    NATIVE,
    REWARDED,
    APP_OPEN
}
