package dalnonix;

/**
 * Posts runnables at once or after a delay, and removes them by instance.
 */
public interface Scheduler {
   void postDelayed(Runnable runnable, long time);
   void post(Runnable runnable);
   void remove(Runnable runnable);
}
