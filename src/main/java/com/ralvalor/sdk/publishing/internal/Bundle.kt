/*
 * Holds the app's bundle settings: backend ids and token, the placements and timing values for
 * interstitial, rewarded video, native, banner and app-open ads, the account features that unlock
 * premium, and the available SKUs.
 */
package com.ralvalor.sdk.publishing.internal

/** Represents the bundle configuration containing app and SKU settings. */
data class Bundle(
    val gcpId: String,
    val appId: String,
    val appToken: String,
    val adsInterstitialMinDelayTimeout: Int,
    val adsInterstitialMediationPlacement: String,
    val adsRewardedVideoTimeout: Int,
    val adsRewardedVideoMediationPlacement: String,
    val adsNativeMediationPlacement: String,
    val adsBannerMediationPlacement: String,
    val adsAppOpenAdMediationPlacement: String,
    val adsAppOpenAdDaysBeforeStart: Int,
    val adsAppOpenAdTimeout: Int,
    val accountFeaturesUnlock: List<AccountFeature>,
    val availableSkus: List<Sku>
) {
    /**
     * Written by hand, it lists all fourteen properties in declaration order in the form a data
     * class would generate; the two lists print through their own toString.
     */
    override fun toString(): String =
        "Bundle(gcpId=$gcpId, appId=$appId, appToken=$appToken, " +
            "adsInterstitialMinDelayTimeout=$adsInterstitialMinDelayTimeout, " +
            "adsInterstitialMediationPlacement=$adsInterstitialMediationPlacement, " +
            "adsRewardedVideoTimeout=$adsRewardedVideoTimeout, " +
            "adsRewardedVideoMediationPlacement=$adsRewardedVideoMediationPlacement, " +
            "adsNativeMediationPlacement=$adsNativeMediationPlacement, " +
            "adsBannerMediationPlacement=$adsBannerMediationPlacement, " +
            "adsAppOpenAdMediationPlacement=$adsAppOpenAdMediationPlacement, " +
            "adsAppOpenAdDaysBeforeStart=$adsAppOpenAdDaysBeforeStart, " +
            "adsAppOpenAdTimeout=$adsAppOpenAdTimeout, " +
            "accountFeaturesUnlock=$accountFeaturesUnlock, " +
            "availableSkus=$availableSkus)"
}
