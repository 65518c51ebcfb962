package rendaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data source that delegates to an assets-backed or remote-backed source based on app settings.
 */
public class SwitchingDataSource implements RemoteDataSource {

    @NonNull
    private final DynamicScreenDebugController settings;
    @NonNull
    private final RemoteDataSource assetsSource;
    @NonNull
    private final RemoteDataSource remoteSource;

    public SwitchingDataSource(@NonNull DynamicScreenDebugController settings,
                               @NonNull RemoteDataSource assetsSource,
                               @NonNull RemoteDataSource remoteSource) {
        NullChecks.requireNonNull(settings);
        NullChecks.requireNonNull(assetsSource);
        NullChecks.requireNonNull(remoteSource);
        this.settings = settings;
        this.assetsSource = assetsSource;
        this.remoteSource = remoteSource;
    }

    /**
     * Re-read on every call, so a configuration change redirects the next request without
     * rebuilding this source.
     */
    private boolean isAssetsFolderUnset() {
        // Only null counts as unset; an empty folder name takes the other branch.
        return settings.getDebugParams().getAssetsDynamicConfigurationFolderName() == null;
    }

    @Nullable
    @Override
    public String fetchText(@NonNull String url, @NonNull Map<String, String> headers) {
        // The three methods share this test, so availability, fetches and posts agree unless the
        // configuration changes between calls.
        return isAssetsFolderUnset() ? assetsSource.fetchText(url, headers) : remoteSource.fetchText(url, headers);
    }

    @Override
    public boolean isAvailable() {
        return isAssetsFolderUnset() ? assetsSource.isAvailable() : remoteSource.isAvailable();
    }

    @Override
    public boolean postJsonToFile(@NonNull String url, @NonNull Map<String, String> headers, @NonNull JSONObject postData, @NonNull File responseFile) {
        return isAssetsFolderUnset() ? assetsSource.postJsonToFile(url, headers, postData, responseFile) : remoteSource.postJsonToFile(url, headers, postData, responseFile);
    }
}
