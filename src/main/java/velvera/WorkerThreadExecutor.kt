/*
 * Runs submitted blocks one at a time, in posting order, on a single background thread started at
 * construction.
 */
package velvera

import android.os.Handler
import android.os.HandlerThread

class WorkerThreadExecutor : ActionQueue {

    private val workerThread = HandlerThread("account-worker").apply {
        start()
    }
    private val handler = Handler(workerThread.looper)

    override fun runWhenReady(block: () -> Unit) {
        handler.post {
            block.invoke()
        }
    }
}
