/*
 * Turns MAX ad lifecycle callbacks into flat JSON tracking events and passes each one to a
 * JsonConsumer. Every event starts from a common base: installation id, app id, device type, a
 * fixed sdk version and format version 1. Each event then adds an event_type, the ad type name,
 * the ad unit id and the waterfall's per-network responses. The loaded, paid and impression events
 * also add the winning network name and the waterfall latency, and the paid event adds a nested
 * revenue object. Private helpers convert MAX network response, mediated network, error and Bundle
 * objects into nested JSON.
 */
package dalnonix

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.basekit.BaseConfig
import org.json.JSONArray
import org.json.JSONObject

class MaxAdEventReporter(
    private val adsPerformanceTrackingSender: JsonConsumer,
    private val baseConfig: BaseConfig
) : AdEventListener {
    override fun onAdLoadFailed(adType: AdFormat, adUnitId: String, error: MaxError) {
        val event = createBaseEvent()
        event.put("event_type", "admediation_failed_to_load")
        event.put("ad_type", adTypeName(adType))
        event.put("ad_unit_id", adUnitId)
        // A failed load may carry no waterfall. In that case network_responses is sent as an empty
        // array rather than being left out.
        val networkResponses = error.waterfall?.networkResponses?.let {
            networkResponsesToJson(it)
        } ?: JSONArray()
        event.put("network_responses", networkResponses)
        adsPerformanceTrackingSender.accept(event)
    }

    override fun onAdLoaded(adType: AdFormat, adUnitId: String, maxAd: MaxAd) {
        val event = createBaseEvent()
        event.put("event_type", "admediation_loaded")
        event.put("ad_type", adTypeName(adType))
        event.put("ad_unit_id", adUnitId)
        // The loaded, paid and impression events share the same fields apart from event_type and
        // the paid event's value.
        val networkResponses = networkResponsesToJson(maxAd.waterfall.networkResponses)
        event.put("network_responses", networkResponses)
        event.put("network_name", maxAd.networkName)
        event.put("latency", maxAd.waterfall.latencyMillis)
        adsPerformanceTrackingSender.accept(event)
    }

    override fun onAdLoadedWithRevenue(
        adType: AdFormat,
        adUnitId: String,
        maxAd: MaxAd,
        irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax
    ) {
        val event = createBaseEvent()
        event.put("event_type", "admediation_paid")
        event.put("ad_type", adTypeName(adType))
        event.put("ad_unit_id", adUnitId)
        // The value field nests revenue and its precision taken from the impression data.
        event.put("value", revenueToJson(irldEventImpressionDataMediationMax))
        val networkResponses = networkResponsesToJson(maxAd.waterfall.networkResponses)
        event.put("network_responses", networkResponses)
        event.put("network_name", maxAd.networkName)
        event.put("latency", maxAd.waterfall.latencyMillis)
        adsPerformanceTrackingSender.accept(event)
    }

    override fun onAdDisplayed(adType: AdFormat, adUnitId: String, maxAd: MaxAd) {
        val event = createBaseEvent()
        event.put("event_type", "admediation_impression")
        event.put("ad_type", adTypeName(adType))
        event.put("ad_unit_id", adUnitId)
        val networkResponses = networkResponsesToJson(maxAd.waterfall.networkResponses)
        event.put("network_responses", networkResponses)
        event.put("network_name", maxAd.networkName)
        event.put("latency", maxAd.waterfall.latencyMillis)
        adsPerformanceTrackingSender.accept(event)
    }

    private fun adTypeName(adType: AdFormat): String {
        // Because the when is used as an expression, it must cover every AdFormat value, so adding
        // a format requires a name here. Note that REWARDED is sent as "reward".
        return when (adType) {
            AdFormat.INTERSTITIAL -> "interstitial"
            AdFormat.BANNER -> "banner"
            AdFormat.APP_OPEN -> "app_open"
            AdFormat.REWARDED -> "reward"
            AdFormat.NATIVE -> "native"
        }
    }

    private fun createBaseEvent(): JSONObject {
        return JSONObject().apply {
            put("installation_id", baseConfig.getInstallationId())
            put("app_key", baseConfig.getAppId())
            put("device_type", "android")
            // The SDK version and format version are fixed literals, not values read from the
            // config.
            put("sdk_version", "5.12.01")
            put("format_version", 1)
        }
    }

    private fun networkResponsesToJson(list: List<MaxNetworkResponseInfo>): JSONArray {
        return JSONArray().apply {
            list.forEach {
                val responseJson = JSONObject()
                // The load state is encoded as a number: a missing state gives -1, loaded gives 0,
                // failed gives 1 and not attempted gives 2. For example, a network that failed in
                // the waterfall is sent as 1.
                responseJson.put("ad_load_state", when (it.adLoadState) {
                    null -> -1
                    MaxNetworkResponseInfo.AdLoadState.AD_LOADED -> 0
                    MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD -> 1
                    MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED -> 2
                })
                responseJson.put("mediated_network", mediatedNetworkToJson(it.mediatedNetwork))
                responseJson.put("credentials", bundleToJson(it.credentials))
                responseJson.put("latency", it.latencyMillis)
                // For a network with no error, this puts null, which org.json treats as removing
                // the key, so ad_error is left out.
                responseJson.put("ad_error", it.error?.let { adError -> errorToJson(adError) })
                put(responseJson)
            }
        }
    }

    private fun revenueToJson(max: ILRDEventImpressionDataMediationMax): JSONObject {
        return JSONObject().apply {
            put("revenue_precision", max.revenuePrecision)
            put("revenue", max.revenue)
        }
    }

    private fun errorToJson(error: MaxError): JSONObject {
        return JSONObject().apply {
            put("code", error.code)
            put("message", error.message)
        }
    }

    private fun mediatedNetworkToJson(info: MaxMediatedNetworkInfo): JSONObject {
        return JSONObject().apply {
            put("name", info.name)
            put("adapter_class_name", info.adapterClassName)
            put("adapter_version", info.adapterVersion)
            put("sdk_version", info.sdkVersion)
        }
    }

    private fun bundleToJson(bundle: Bundle): JSONObject {
        val json = JSONObject()
        bundle.keySet().forEach {
            // Each credential key is copied with its raw Bundle value, and a null value leaves the
            // key out of the object.
            json.put(it, bundle[it])
        }
        return json
    }
}
