package callanix

import android.os.Handler

/**
 * Execute runnable on the main thread through a [Handler]
 */
internal class MainThreadExecutorImpl(val handler: Handler) : MainThreadExecutor {

    /**
     * True only when the current thread runs the handler's looper.
     */
    override fun isOnMainThread(): Boolean =
        handler.looper.thread == Thread.currentThread()

    /**
     * Always posts, even when already on the main thread.
     */
    override fun runOnMainThread(runnable: Runnable) {
        handler.post(runnable)
    }
}
