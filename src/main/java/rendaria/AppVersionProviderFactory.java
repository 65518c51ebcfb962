/*
 * Builds a VersionNameProvider from the DynamicScreen2 companion's configured app version name and
 * its storage provider.
 */
package rendaria;

public final class AppVersionProviderFactory {

    public final ApplicationVersionManager create() {

        DynamicScreen2.Companion companion = DynamicScreen2.Companion;
        return new VersionNameProvider(companion.getConfig().getAppVersionName(), companion.getStorageProvider());
    }
}
