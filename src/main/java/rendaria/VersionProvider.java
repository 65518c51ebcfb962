package rendaria;

/**
 * Supplies the library version string. SdkVersionProvider returns a fixed one.
 */
public interface VersionProvider {

    /**
     * Get the current dynamic screen lib/sdk version
     *
     * @return ex: 5.02.03
     */
    String getVersion();
}
