/*
 * Implements the executor over an Android Handler paired with the thread it runs on;
 * isCurrentThread compares against the given thread, not the handler's looper.
 */
package rendaria;

import android.os.Handler;

public class ThreadHandlerExecutor implements ThreadExecutor {

    private final Thread thread;
    private final Handler handler;

    public ThreadHandlerExecutor(final Thread thread, final Handler handler) {
        NullChecks.requireNonNull(thread);
        NullChecks.requireNonNull(handler);

        this.thread = thread;
        this.handler = handler;
    }

    @Override
    public boolean isCurrentThread() {
        return Thread.currentThread() == this.thread;
    }

    @Override
    public void removeCallbacks(final Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }

    @Override
    public void postDelayed(final long delayMs, final Runnable runnable) {
        // Argument order differs from Handler.postDelayed, which takes the runnable first and the
        // delay second.
        this.handler.postDelayed(runnable, delayMs);
    }

    @Override
    public void post(final Runnable runnable) {
        this.handler.post(runnable);
    }
}
