package rendaria;

/**
 * Provider which holds the unique installation id.
 */
public interface InstallationIdProvider {

    /**
     *
     * @return the unique installation id.
     */
    String getInstallationId();

}
