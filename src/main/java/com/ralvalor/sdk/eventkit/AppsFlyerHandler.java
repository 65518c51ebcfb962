package com.ralvalor.sdk.eventkit;

/**
 * Passes a change of the advertising identifiers setting on to AppsFlyer, once it is started.
 */
class AppsFlyerHandler implements AdvertisingIdentifiers.AdvertisingListener {

    @Override
    public void onAdvertisingIdentifiersChanged(boolean advertisingIdentifiersDisabled) {
        if (AppsFlyerHolder.appsFlyerLib != null) {
            AppsFlyerHolder.appsFlyerLib.setDisableAdvertisingIdentifiers(advertisingIdentifiersDisabled);
        }
    }
}
