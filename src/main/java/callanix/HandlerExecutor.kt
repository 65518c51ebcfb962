package callanix

import android.os.Handler

/**
 * Execute runnable on a [Handler]
 */
internal class HandlerExecutor(private val handler: Handler) : RunnableExecutor {

    /**
     * Always queued, never run inline, even on the handler's thread.
     */
    fun runOnHandler(runnable: Runnable) {
        handler.post(runnable)
    }
}
