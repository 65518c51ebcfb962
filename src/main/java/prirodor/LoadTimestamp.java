/*
 * Immutable wall clock time in milliseconds, stored per mediation placement when a rewarded video
 * load begins.
 */
package prirodor;

public final class LoadTimestamp {
    public final long timestampMillis;

    public LoadTimestamp(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }
}
