// Stand-in for AppLovin MAX (not served): the mediation provider name.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";
}
