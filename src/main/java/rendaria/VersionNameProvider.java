/*
 * Reports the app version name, letting a forced value from the debug parameters override the
 * default given at construction.
 */
package rendaria;

/**
 * A class that provide the application version name
 */
public class VersionNameProvider implements ApplicationVersionManager {

    private final String defaultVersionName;
    private final DynamicScreenDebugController versionConfig;

    public VersionNameProvider(String defaultVersionName, DynamicScreenDebugController versionConfig) {

        // Both arguments are checked once here rather than on each lookup.
        NullChecks.requireNonNull(defaultVersionName);
        NullChecks.requireNonNull(versionConfig);
        this.defaultVersionName = defaultVersionName;
        this.versionConfig = versionConfig;
    }

    @Override
    public String getVersionName() {

        // Read on every call, so a forced name set later takes effect at once; e.g. forced "9.9"
        // wins over default "1.0", while null falls back to "1.0".
        String forcedApplicationVersionName = versionConfig.getDebugParams().getForcedApplicationVersionName();

        if (forcedApplicationVersionName != null) {

            return forcedApplicationVersionName;
        }
        return defaultVersionName;
    }
}
