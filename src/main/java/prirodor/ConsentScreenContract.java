/*
 * Marker interface with no methods, implemented by ConsentScreenWrapper.
 */
package prirodor;

public interface ConsentScreenContract {
}
