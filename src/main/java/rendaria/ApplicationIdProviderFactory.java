/*
 * Builds an ApplicationIdSource whose default is the configured app id and whose forced id comes
 * from the shared storage provider.
 */
package rendaria;

public final class ApplicationIdProviderFactory {

    public final ApplicationIdSource create() {
        return new ApplicationIdProvider(
                DynamicScreen2.Companion.getConfig().getAppId(),
                DynamicScreen2.Companion.getStorageProvider()
        );
    }

}
