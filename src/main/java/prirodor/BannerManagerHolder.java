/*
 * Static slot for a shared BannerManager; null until something assigns it.
 */
package prirodor;

public abstract class BannerManagerHolder {
    public static BannerManager instance;
}
