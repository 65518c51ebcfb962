/*
 * Supplies a product catalog to code that needs one.
 */
package dallalia;

public interface ProductCatalogProvider {
    ProductCatalog getCatalog();
}
