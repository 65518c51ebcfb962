/*
 * Adds a fixed set of identification headers, built from BillingConfig, to an OkHttp request
 * builder.
 */
package dallalia

import com.ralvalor.sdk.billingkit.BillingConfig
import okhttp3.Request

internal object BillingHeaders {

    const val HEADER_APP_ID = "X-App-Id"
    const val HEADER_APP_KEY = "X-App-Key"
    const val HEADER_APP_VERSION = "X-App-Version"
    const val HEADER_DEVICE_TYPE = "X-Device-Type"
    const val HEADER_SDK_VERSION = "X-Sdk-Version"
    const val HEADER_ENV = "X-Env"

    @JvmStatic
    fun addBillingHeaders(
        builder: Request.Builder,
        config: BillingConfig
    ) {
        // addHeader appends rather than replaces, so a header of the same name already on the
        // builder stays alongside these; HashMap gives no fixed header order.
        buildHeaders(config).forEach { (key, value) ->
            builder.addHeader(key, value)
        }
    }

    private fun buildHeaders(config: BillingConfig): Map<String, String> = HashMap<String, String>().apply {
        put(HEADER_APP_ID, config.appId)
        put(HEADER_APP_KEY, config.appToken)
        put(HEADER_APP_VERSION, config.appVersionName)
        put(HEADER_DEVICE_TYPE, "android")
        put(HEADER_SDK_VERSION, config.sdkVersionName)
        // If isProductionBuild is true this sends "prod", and otherwise "dev".
        put(HEADER_ENV, if (config.isProductionBuild) "prod" else "dev")
    }
}
