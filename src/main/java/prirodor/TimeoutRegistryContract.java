/*
 * Marker interface with no methods, implemented by TimeoutRegistry.
 */
package prirodor;

public interface TimeoutRegistryContract {
}
