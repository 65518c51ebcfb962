package rendaria;

/**
 * Implementation of {@link ApplicationIdSource} based on the configuration storage provider.
 */
public class ApplicationIdProvider implements ApplicationIdSource {

    /**
     * Application ID to use if no forced application ID is defined.
     */
    private final String defaultAppId;

    /**
     * Environment configuration from which get the application ID.
     */
    private final DynamicScreenDebugController appConfigSource;

    /**
     * Constructor.
     */
    public ApplicationIdProvider(String defaultAppId, DynamicScreenDebugController appConfigSource) {
        NullChecks.requireNonNull(defaultAppId);
        NullChecks.requireNonNull(appConfigSource);
        this.defaultAppId = defaultAppId;
        this.appConfigSource = appConfigSource;
    }

    @Override
    public String getApplicationId() {
        // Read on every call, so a forced id that is set or cleared in the configuration applies
        // without recreating this provider. A null value means no forced id, and the default is
        // used.
        String appEnvId = appConfigSource.getDebugParams().getForcedApplicationId();
        if (appEnvId != null) {
            return appEnvId;
        }
        return defaultAppId;
    }

}
