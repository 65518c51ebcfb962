/*
 * Static slot for a shared InterstitialManager; null until something assigns it.
 */
package prirodor;

public abstract class InterstitialManagerHolder {
    public static InterstitialManager instance;
}
