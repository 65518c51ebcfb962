package rendaria;

/**
 * The application token sent to the configuration server (X-App-Token).
 */
public interface ApplicationTokenManager {

    String getToken();
}
