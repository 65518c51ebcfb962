/*
 * Empty interface declaring no methods, so implementing it only adds a type.
 */
package prirodor;

public interface Marker {
}
