/*
 * Marker interface with no methods, implemented by ScreenTimeoutTarget.
 */
package prirodor;

public interface TimeoutTarget {
}
