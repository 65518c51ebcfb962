/*
 * Holds a fixed installation id, checked to be non-null at construction, and returns it unchanged
 * on every call.
 */
package rendaria;

public class InstallationIdImpl implements InstallationIdProvider {

    private final String installationId;

    public InstallationIdImpl(String installationId) {
        NullChecks.requireNonNull(installationId);
        this.installationId = installationId;
    }

    @Override
    public String getInstallationId() {
        return installationId;
    }
}
