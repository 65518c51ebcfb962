/*
 * Returns a new SystemClock2 on every call, so callers receive wall-clock time.
 */
package rendaria;

public class ClockFactory {

    public Clock createClock() {
        return new SystemClock2();
    }
}
