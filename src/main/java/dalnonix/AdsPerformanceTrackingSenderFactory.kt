/*
 * Builds a production AdsPerformanceTrackingSender from an AdsConfig. It pairs a new EventSender
 * with the config's BaseConfig and a MainAndWorkerDispatcher, which posts to the main looper and
 * to a background HandlerThread. Each createSender call starts a new HandlerThread.
 */
package dalnonix

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ralvalor.sdk.adskit.AdsConfig

class AdsPerformanceTrackingSenderFactory(private val adsConfig: AdsConfig) {
    private fun createHandlers(): Scheduler {
        val mainHandler = Handler(Looper.getMainLooper())
        val workerHandler = Handler(createWorkerThread().looper)

        return MainAndWorkerDispatcher(mainHandler, workerHandler)
    }

    private fun createWorkerThread(): HandlerThread =
        HandlerThread("ads_performance_tracking_sender").apply {
            // The thread must be started before its looper is read in createHandlers. Until it
            // starts, it has no looper to build the worker Handler on.
            start()
        }

    fun createSender(): JsonConsumer {
        return AdsPerformanceTrackingSender(
            EventSenderFactory().create(), adsConfig.baseConfig, createHandlers()
        )
    }
}
