/*
 * Marker interface with no methods, implemented by BannerManager.
 */
package prirodor;

public interface BannerManagerContract {
}
