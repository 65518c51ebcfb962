package rendaria;

/**
 * Provider of application information.
 */
public interface AppInfoProvider {

    /**
     * @return the application id.
     */
    String getAppId();

    /**
     * @return the application version.
     */
    String getAppVersion();

    /**
     * @return the application name.
     */
    String getAppName();

}
