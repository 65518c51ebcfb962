/*
 * Generic single-method test deciding whether an item is accepted.
 */
package rendaria;

public interface Predicate<T> {
    boolean accept(T item);
}
