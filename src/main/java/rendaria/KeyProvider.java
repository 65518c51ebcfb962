/*
 * Supplies a key string on demand through its single getKey method.
 */
package rendaria;

public interface KeyProvider {
    String getKey();
}
