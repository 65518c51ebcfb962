/*
 * Implements Scheduler with two Android Handlers. Flush timers are posted to and cancelled on the
 * main handler, so flush tasks run on the main thread, while sends are posted to the worker
 * handler so network calls run off it.
 */
package dalnonix

import android.os.Handler

class MainAndWorkerDispatcher(
    private val mainHandler: Handler,
    private val workerHandler: Handler
) : Scheduler {
    override fun scheduleFlush(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    override fun sendJsonInWorkerThread(runnable: Runnable) {
        workerHandler.post(runnable)
    }

    override fun removePreviousScheduledFlush(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }
}
