/*
 * Exposes the A/B test server's app details as thin getters over one BaseConfig. Each value is
 * read from that config on every call.
 */
package dravario;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;

/**
 * What the A/B test server is told about the app, read from the base config.
 */
public class AbTestAppInfo {
    public final BaseConfig baseConfig;

    public AbTestAppInfo(BaseConfig baseConfig) {
        // Failing here at construction means the getters never dereference a null config.
        Precondition.checkNotNull(baseConfig);
        this.baseConfig = baseConfig;
    }

    /**
     * The app key sent to the A/B test server is the app token.
     */
    public String getAppKey() {
        return baseConfig.getAppToken();
    }

    public String getAppVersion() {
        return baseConfig.getAppVersionName();
    }

    public String getInstallationId() {
        return baseConfig.getInstallationId();
    }

    public MobileService getMobileService() {
        return baseConfig.getMobileService();
    }

    public String getProjectId() {
        return baseConfig.getGcpId();
    }

    /**
     * Any non-debug build counts as production.
     */
    public boolean isProduction() {
        return !baseConfig.isDebug();
    }
}
