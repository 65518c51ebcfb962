/*
 * Marker interface with no methods, implemented by InterstitialManager.
 */
package prirodor;

public interface InterstitialManagerContract {
}
