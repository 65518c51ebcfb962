/*
 * Marker type that consent screen managers accept as a listener; it has no methods.
 */
package prirodor;

public interface ConsentRequestListener {
}
