/*
 * Single-method contract for posting a Runnable; implementations choose where it runs.
 */
package rendaria;

public interface MainThreadRunner {
    void post(Runnable runnable);
}
