package callanix

import android.os.Handler

/**
 * Execute runnable on a [Handler]
 */
internal class HandlerExecutor(val handler: Handler) : RunnableExecutor {

    /**
     * Always queued, never run inline, even on the handler's thread.
     */
    override fun runOnWorkerThread(runnable: Runnable) {
        handler.post(runnable)
    }
}
