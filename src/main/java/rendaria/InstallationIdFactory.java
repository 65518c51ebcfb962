/*
 * Wraps the installation id from the shared config in a new InstallationIdImpl on each call.
 */
package rendaria;

public final class InstallationIdFactory {

    public final InstallationIdProvider create() {
        return new InstallationIdImpl(DynamicScreen2.Companion.getConfig().getInstallationId());
    }

}
