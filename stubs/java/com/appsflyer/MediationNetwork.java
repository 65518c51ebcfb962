// Stand-in for AppsFlyer's mediation network names (see AppsFlyerLib): the values the SDK maps to.
package com.appsflyer;

public enum MediationNetwork {
    IRONSOURCE,
    APPLOVIN_MAX,
    GOOGLE_ADMOB,
    FYBER,
    APPODEAL,
    ADMOST,
    TOPON,
    TRADPLUS,
    YANDEX,
    CHARTBOOST,
    UNITY,
    CUSTOM_MEDIATION
}
