package rendaria;

public class VersionProviderFactory {

    /**
     * Each call returns a new SdkVersionProvider that reports the same version string.
     */
    public VersionProvider createVersionProvider() {
        return new SdkVersionProvider();
    }
}
