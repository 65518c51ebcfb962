/*
 * Wires a MaxAdEventReporter to a new batching sender built from the same AdsConfig and shares
 * that config's BaseConfig. Each create call builds a new sender along with its own worker thread.
 */
package dalnonix

import com.ralvalor.sdk.adskit.AdsConfig

class MaxAdEventReporterFactory(private val adsConfig: AdsConfig) {
    fun create(): AdEventListener = MaxAdEventReporter(
        AdsPerformanceTrackingSenderFactory(adsConfig).createSender(),
        adsConfig.baseConfig,
    )
}
