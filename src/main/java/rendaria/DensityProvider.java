package rendaria;

/**
 * The density of the device's screen, as the name of its resource qualifier ("mdpi", "hdpi", ...)
 * and as the bucket that remote images are chosen by.
 */
public interface DensityProvider {

    enum DensityBucket {
        Default,
        Mdpi,
        Hdpi,
        Xhdpi,
        Xxhdpi,
        Xxxhdpi
    }

    String getDensity();

    DensityBucket getDensityBucket();
}
