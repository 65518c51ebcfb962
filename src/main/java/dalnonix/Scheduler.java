/*
 * Schedules delayed flushes, cancels a pending one, and runs work on a worker thread.
 */
package dalnonix;

public interface Scheduler {
   void scheduleFlush(Runnable runnable, long delayMillis);
   void sendJsonInWorkerThread(Runnable runnable);
   void removePreviousScheduledFlush(Runnable runnable);
}
