/*
 * Schedules runnables onto one thread and tells whether the caller is on it.
 */
package rendaria;

public interface ThreadExecutor {

    void post(final Runnable runnable);

    void postDelayed(final long delayMs, final Runnable runnable);

    void removeCallbacks(final Runnable runnable);

    boolean isCurrentThread();
}
