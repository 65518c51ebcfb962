package callanix

/**
 * Posts work to the main thread. [MainThreadExecutorImpl] does it through a Handler.
 */
interface MainThreadPoster {
    fun isOnMainThread(): Boolean
    fun runOnMainThread(runnable: Runnable)
}

typealias MainThreadExecutor = MainThreadPoster

typealias ThreadMainPost = MainThreadPoster

internal typealias HandlerMainThreadPoster = MainThreadExecutorImpl
