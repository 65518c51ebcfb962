/*
 * Exposes the shared InstallReferrerDefaults.INSTANCE as the constant DEFAULT_HOLDER.
 */
package obbevel;

public interface InstallReferrerConstants {

    InstallReferrerDefaults DEFAULT_HOLDER = InstallReferrerDefaults.INSTANCE;
}
