/*
 * Single-method source that produces a String on request.
 */
package rendaria;

public interface StringSupplier {

    String getString();
}
