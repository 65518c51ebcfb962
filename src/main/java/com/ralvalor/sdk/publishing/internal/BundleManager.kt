/*
 * Reads the bundled JSON configuration asset once and builds a Bundle from it: identifiers, ad
 * placement and timing settings, premium feature names and the purchasable SKUs. The constructor
 * only captures the context in a lazy holder, and parsing happens in the companion loader on the
 * first read of bundleConfig.value. Empty identifiers surface as BlankBundleValuesException, and
 * any other failure surfaces as MissingBundleJsonException.
 */
package com.ralvalor.sdk.publishing.internal

import android.content.Context
import java.io.BufferedReader
import org.json.JSONArray
import org.json.JSONObject

class BundleManager(
    context: Context
) {
    /**
     * This is a Lazy rather than a delegated property, so callers read bundleConfig.value. The
     * first read runs the loader and later reads reuse the Bundle. With Kotlin's default
     * synchronized mode, concurrent first reads parse only once. If the loader throws, nothing is
     * cached and the next read tries again.
     */
    val bundleConfig = lazy { loadBundleConfig(this, context) }

    private companion object {
        private fun loadBundleConfig(
            thisRef: BundleManager,
            context: Context
        ): Bundle {
            try {
                // The whole asset is read into one string, and use closes the reader even when
                // reading fails. A missing asset throws an IOException, which the generic catch
                // below converts.
                val json = context.assets.open("mwm_bundle.json")
                    .bufferedReader()
                    .use(BufferedReader::readText)
                val jsonObject = JSONObject(json)
                // Each get call throws JSONException when its key is absent, and getInt also
                // throws when the value is not numeric. A single bad field therefore fails the
                // whole load.
                val gcpId = jsonObject.getString("configuration_gcp_id")
                val appId = jsonObject.getString("configuration_app_id")
                val appToken = jsonObject.getString("configuration_app_token")

                // Ads
                val adsInterstitialMinDelayBetweenTwoInterstitialTimeoutMillis = jsonObject.getInt(
                    "ads_interstitial_min_delay_between_two_interstitial_timeout_ms"
                )
                val adsInterstitialPlaceId = jsonObject.getString("ads_interstitial_mediation_placement")
                val adsRewardedVideoTimeoutMs = jsonObject.getInt("ads_rewarded_video_timeout_ms")
                val adsRewardedVideoPlaceId = jsonObject.getString("ads_rewarded_video_mediation_placement")
                val adsNativePlaceId = jsonObject.getString("ads_native_mediation_placement")
                val adsBannerPlaceId = jsonObject.getString("ads_banner_mediation_placement")
                val adsAppOpenAdPlaceId = jsonObject.getString("ads_app_open_ad_mediation_placement")
                val adsAppOpenAdDaysBeforeStart = jsonObject.getInt("ads_app_open_ad_days_before_start")
                val adsAppOpenAdTimeoutSeconds = jsonObject.getInt("ads_app_open_ad_timeout_seconds")

                // Account
                val premiumFeatures =
                    jsonObject.getJSONArray("account_feature_premium").let { jsonArray: JSONArray ->
                        val premiumFeatures = mutableListOf<String>()
                        for (i in 0 until jsonArray.length()) {
                            premiumFeatures.add(jsonArray.getString(i))
                        }
                        premiumFeatures
                    }

                // SKUs
                val skus =
                    jsonObject.getJSONArray("available_skus").let { jsonArray: JSONArray ->
                        val stores = mutableListOf<Sku>()
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Matching is exact and case-sensitive: "subscription" gives
                            // SUBSCRIPTION, while "Subscription" or any other text gives UNKNOWN
                            // instead of failing the load.
                            val skuType = when (jsonObject.getString("sku_type")) {
                                "subscription" -> SkuType.SUBSCRIPTION
                                "product" -> SkuType.PRODUCT
                                else -> SkuType.UNKNOWN
                            }
                            val skuName = jsonObject.getString("sku_name")
                            val skuDuration = jsonObject.getString("sku_duration")
                            val skuFreePeriod = jsonObject.getInt("sku_free_period")
                            // The price arrives as a JSON string and is parsed here, so "4.99"
                            // becomes 4.99f. Non-numeric text throws NumberFormatException, which
                            // the generic catch turns into MissingBundleJsonException.
                            val skuPrice =
                                jsonObject.getString("sku_price").toFloat()
                            stores.add(
                                Sku(
                                    type = skuType,
                                    name = skuName,
                                    duration = skuDuration,
                                    freePeriod = skuFreePeriod,
                                    price = skuPrice
                                )
                            )
                        }
                        stores
                    }

                return Bundle(
                    gcpId = gcpId,
                    appId = appId,
                    appToken = appToken,

                    // Ads
                    adsInterstitialMinDelayTimeout =
                    adsInterstitialMinDelayBetweenTwoInterstitialTimeoutMillis,
                    adsInterstitialMediationPlacement =
                    adsInterstitialPlaceId,
                    adsRewardedVideoTimeout =
                    adsRewardedVideoTimeoutMs,
                    adsRewardedVideoMediationPlacement =
                    adsRewardedVideoPlaceId,
                    adsNativeMediationPlacement =
                    adsNativePlaceId,
                    adsBannerMediationPlacement =
                    adsBannerPlaceId,
                    adsAppOpenAdMediationPlacement =
                    adsAppOpenAdPlaceId,
                    adsAppOpenAdDaysBeforeStart =
                    adsAppOpenAdDaysBeforeStart,
                    adsAppOpenAdTimeout =
                    adsAppOpenAdTimeoutSeconds,

                    // Account
                    accountFeaturesUnlock =
                    premiumFeatures,

                    // SKUs
                    availableSkus =
                    skus
                ).also {
                    // The identifiers are mandatory
                    if (appId.isEmpty() || appToken.isEmpty() || gcpId.isEmpty()) {
                        // This runs only after every field has parsed, so a file that also lacks a
                        // key reports MissingBundleJsonException instead. Because the check is
                        // isEmpty, a value made only of spaces still passes.
                        throw BlankBundleValuesException()
                    }
                }
            } catch (e: BlankBundleValuesException) {
                // The exception is rethrown unchanged; without this clause, the broader catch
                // below would turn it into MissingBundleJsonException.
                throw e
            } catch (e: Exception) {
                // A missing asset, malformed JSON, absent keys and bad numbers all end here, and
                // the original exception is not attached to the one thrown.
                throw MissingBundleJsonException()
            }
        }
    }
}
