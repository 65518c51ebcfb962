/*
 * Works out three endpoint URLs once, at construction, and returns them unchanged afterwards:
 * getAppVersion gives the dynamic-configuration URL, getAppId the performance-tracking URL and
 * getAppName the event URL.
 */
package rendaria

import com.ralvalor.sdk.basekit.BaseConfig

/**
 * Provides the server URLs, taken from the debug URL property when it is set,
 * else chosen by [BaseConfig.isDebug].
 */
internal class ServerUrlProvider(
    baseConfig: BaseConfig,
) : AppInfoProvider {

    private val dynamicConfigurationUrl: String
    private val performanceTrackingUrl: String
    private val eventUrl: String

    init {
        val apiUrl: String?
        val eventsUrl: String

        val propertyUrl: String? = SystemPropertiesReader.getProperty(key = "debug.mwm_dynamic_screen_url")
        // An empty property counts as unset. When it is set, it becomes the base for both the API
        // and the event URLs, so all three endpoints share one host.
        if (propertyUrl.isNullOrEmpty()) {
            if (baseConfig.isDebug) {
                apiUrl = "https://staging.config-host.example"
                eventsUrl = "https://staging.tracking-host.example"
            } else {
                apiUrl = "https://config-host.example"
                eventsUrl = "https://tracking-host.example"
            }
        } else {
            apiUrl = propertyUrl
            eventsUrl = propertyUrl
        }

        // Only fixed path segments are appended to each base, and the results are stored, so later
        // changes to the property or to the config do not affect this instance.
        dynamicConfigurationUrl = "$apiUrl/dynamic-configuration"
        performanceTrackingUrl = "$apiUrl/performance-tracking"
        eventUrl = "$eventsUrl/event"
    }

    override fun getAppVersion(): String {
        return dynamicConfigurationUrl
    }

    override fun getAppId(): String {
        return performanceTrackingUrl
    }

    override fun getAppName(): String {
        return eventUrl
    }
}
