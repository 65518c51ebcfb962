package rendaria;

/**
 * The application id the SDK reports, which the debug parameters may force.
 */
public interface ApplicationIdSource {

    String getApplicationId();
}
