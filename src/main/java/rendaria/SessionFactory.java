package rendaria;

/**
 * Factory for creating sessions.
 */
public final class SessionFactory {

    /**
     * Creates a new session from the configured app token and storage provider.
     *
     * @return the new session.
     */
    public final ApplicationTokenManager createSession() {
        // Each call builds a new session, reading the config token and the storage provider at
        // call time.
        return new SessionImpl(
                DynamicScreen2.Companion.getConfig().getAppToken(),
                DynamicScreen2.Companion.getStorageProvider()
        );
    }
}
