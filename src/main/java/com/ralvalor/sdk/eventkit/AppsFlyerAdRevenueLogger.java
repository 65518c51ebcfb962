/*
 * Translates one ad revenue record from the SDK's own types into an AppsFlyer AFAdRevenueData and
 * hands it to the AppsFlyerLib given at construction. The ad type and mediation network are mapped
 * case by case onto AppsFlyer's enums, and the currency code is validated through
 * java.util.Currency. The ad unit, the ad type and the optional country and placement go into an
 * extra parameter map sent along with the record.
 */
package com.ralvalor.sdk.eventkit;

import android.util.Log;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

/**
 * Adapter to the ad revenue part of the AppsFlyer API
 */
@SuppressWarnings("RedundantMethodOverride")
class AppsFlyerAdRevenueLogger implements AdRevenueLogger {

    public final AppsFlyerLib appsFlyerLib;

    public AppsFlyerAdRevenueLogger(AppsFlyerLib appsFlyerLib) {
        this.appsFlyerLib = appsFlyerLib;
    }

    @Override
    public void logAdRevenue(
            String monetizationNetwork,
            String adUnit,
            AdType adType,
            MediationNetwork mediationNetwork,
            double revenue,
            String currencyCode,
            String placement,
            String country
    ) {
        // The five required arguments are checked before any work; country and placement may be
        // null and are then just left out of the parameter map.
        Precondition.checkNotNull(monetizationNetwork);
        Precondition.checkNotNull(adUnit);
        Precondition.checkNotNull(adType);
        Precondition.checkNotNull(mediationNetwork);
        Precondition.checkNotNull(currencyCode);

        // Extra parameters sent beside the revenue data, keyed by "country", "ad_unit", "ad_type"
        // and "placement"; ad_unit and ad_type are always present.
        HashMap<String, Object> additionalParams = new HashMap<>();
        if (country != null) {
            String countryAppsFlyerKey = "country";
            String countryValue = country;
            additionalParams.put(countryAppsFlyerKey, countryValue);
        }
        String adUnitAppsFlyerKey = "ad_unit";
        additionalParams.put(adUnitAppsFlyerKey, adUnit);

        com.appsflyer.AppsFlyerAdNetworkEventType afAdType;
        // Only the string form of the mapped AppsFlyer type is used, stored under "ad_type" in the
        // parameter map rather than inside AFAdRevenueData.
        switch (adType) {
            case BANNER:
                afAdType = com.appsflyer.AppsFlyerAdNetworkEventType.BANNER;
                break;
            case INTERSTITIAL:
                afAdType = com.appsflyer.AppsFlyerAdNetworkEventType.INTERSTITIAL;
                break;
            case NATIVE:
                afAdType = com.appsflyer.AppsFlyerAdNetworkEventType.NATIVE;
                break;
            case REWARDED:
                afAdType = com.appsflyer.AppsFlyerAdNetworkEventType.REWARDED;
                break;
            case APP_OPEN:
                afAdType = com.appsflyer.AppsFlyerAdNetworkEventType.APP_OPEN;
                break;
            // An ad type with no case here throws, so adding a constant to AdType needs a matching
            // case here or every revenue call for it fails.
            default:
                throw new IllegalStateException("Unknown this. " + adType);
        }

        String adTypeAppsFlyerKey = "ad_type";
        String adTypeValue = afAdType.toString();
        additionalParams.put(adTypeAppsFlyerKey, adTypeValue);

        if (placement != null) {
            String placementAppsFlyerKey = "placement";
            String placementValue = placement;
            additionalParams.put(placementAppsFlyerKey, placementValue);
        }

        // A code that Currency does not recognise is logged and replaced by the US locale's
        // currency; the revenue amount is passed on unchanged.
        Currency currencyObj;
        try {
            currencyObj = Currency.getInstance(currencyCode);
        } catch (IllegalArgumentException e) {
            // Using default currency instead : US
            Log.e("EventKit", "Invalid currency code: " + currencyCode);
            currencyObj = Currency.getInstance(Locale.US);
        }

        // Some AppsFlyer names differ from the SDK's, e.g. APPLOVINMAX becomes APPLOVIN_MAX and
        // CUSTOMMEDIATION becomes CUSTOM_MEDIATION.
        final com.appsflyer.MediationNetwork network;
        switch (mediationNetwork) {
            case IRONSOURCE:
                network = com.appsflyer.MediationNetwork.IRONSOURCE;
                break;
            case APPLOVINMAX:
                network = com.appsflyer.MediationNetwork.APPLOVIN_MAX;
                break;
            case GOOGLEADMOB:
                network = com.appsflyer.MediationNetwork.GOOGLE_ADMOB;
                break;
            case FYBER:
                network = com.appsflyer.MediationNetwork.FYBER;
                break;
            case APPODEAL:
                network = com.appsflyer.MediationNetwork.APPODEAL;
                break;
            case ADMOST:
                network = com.appsflyer.MediationNetwork.ADMOST;
                break;
            case TOPON:
                network = com.appsflyer.MediationNetwork.TOPON;
                break;
            case TRADPLUS:
                network = com.appsflyer.MediationNetwork.TRADPLUS;
                break;
            case YANDEX:
                network = com.appsflyer.MediationNetwork.YANDEX;
                break;
            case CHARTBOOST:
                network = com.appsflyer.MediationNetwork.CHARTBOOST;
                break;
            case UNITY:
                network = com.appsflyer.MediationNetwork.UNITY;
                break;
            case CUSTOMMEDIATION:
                network = com.appsflyer.MediationNetwork.CUSTOM_MEDIATION;
                break;
            // A network with no case here throws IllegalStateException, as with the ad type.
            default:
                throw new IllegalStateException("Unknown this. " + mediationNetwork);
        }

        // Taken from the Currency object rather than from the argument, so after the fallback this
        // is "USD", not the rejected input.
        String currencyCodeForAF = currencyObj.getCurrencyCode();
        AFAdRevenueData afAdRevenueData = new AFAdRevenueData(monetizationNetwork, network, currencyCodeForAF, revenue);
        appsFlyerLib.logAdRevenue(afAdRevenueData, additionalParams);
    }
}
