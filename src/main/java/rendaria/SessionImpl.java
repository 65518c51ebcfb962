package rendaria;

/**
 * The application token of the configuration given to the SDK, unless the debug parameters force
 * another one. The debug parameters are read on each call.
 */
public final class SessionImpl implements ApplicationTokenManager {

    private final String appToken;
    private final DynamicScreenDebugController debugController;

    public SessionImpl(String appToken, DynamicScreenDebugController debugController) {
        NullChecks.requireNonNull(appToken);
        NullChecks.requireNonNull(debugController);
        this.appToken = appToken;
        this.debugController = debugController;
    }

    @Override
    public String getToken() {
        String forcedToken = debugController.getDebugParams().getForcedApplicationToken();
        if (forcedToken != null) {
            return forcedToken;
        }
        return appToken;
    }
}
