package rendaria;

/**
 * The application version name the SDK reports, which the debug parameters may force.
 */
public interface ApplicationVersionManager {

    String getVersionName();
}
