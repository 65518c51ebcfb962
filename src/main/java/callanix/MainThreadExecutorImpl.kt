package callanix

import android.os.Handler

/**
 * Execute runnable on the main thread through a [Handler]
 */
internal class MainThreadExecutorImpl(private val mainThreadHandler: Handler) : MainThreadExecutor {

    /**
     * True only when the current thread runs the handler's looper.
     */
    fun isOnMainThread(): Boolean =
        mainThreadHandler.looper.thread == Thread.currentThread()

    /**
     * Always posts, even when already on the main thread.
     */
    fun runOnMainThread(runnable: Runnable) {
        mainThreadHandler.post(runnable)
    }
}
