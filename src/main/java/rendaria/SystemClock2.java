/*
 * Clock that reports wall-clock time in milliseconds from System.currentTimeMillis.
 */
package rendaria;

public class SystemClock2 implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
