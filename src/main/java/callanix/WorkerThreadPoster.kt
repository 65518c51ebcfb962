package callanix

/**
 * Runs work off the main thread. [HandlerExecutor] does it on a HandlerThread.
 */
interface WorkerThreadPoster {
    fun runOnWorkerThread(runnable: Runnable)
}

typealias RunnableExecutor = WorkerThreadPoster

typealias ThreadWorkerPost = WorkerThreadPoster

typealias Worker = WorkerThreadPoster

internal typealias HandlerWorkerThreadPoster = HandlerExecutor
