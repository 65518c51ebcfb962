/*
 * Builds an AppInfoProvider by wrapping the shared BaseConfig from DynamicScreen2.Companion in a
 * new ServerUrlProvider on each call.
 */
package rendaria;

import com.ralvalor.sdk.basekit.BaseConfig;

public final class AppInfoProviderFactory {

    public final AppInfoProvider create() {
        BaseConfig config = DynamicScreen2.Companion.getConfig();
        return new ServerUrlProvider(config);
    }

}
